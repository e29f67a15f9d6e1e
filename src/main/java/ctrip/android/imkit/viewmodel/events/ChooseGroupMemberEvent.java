package ctrip.android.imkit.viewmodel.events;

import ctrip.android.imlib.sdk.model.IMGroupMember;

/** A group member was chosen (or the choice was cancelled) for the given request. */
public class ChooseGroupMemberEvent {
    public String requestId;
    public IMGroupMember member;
    public boolean success;

    public ChooseGroupMemberEvent(String requestId, IMGroupMember member, boolean success) {
        this.requestId = requestId;
        this.member = member;
        this.success = success;
    }
}
