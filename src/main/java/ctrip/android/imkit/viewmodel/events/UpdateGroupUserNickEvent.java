package ctrip.android.imkit.viewmodel.events;

/** The user changed the nick name in a group. */
public class UpdateGroupUserNickEvent {
    public String groupId;
    public String uid;

    public UpdateGroupUserNickEvent(String groupId, String uid) {
        this.groupId = groupId;
        this.uid = uid;
    }
}
