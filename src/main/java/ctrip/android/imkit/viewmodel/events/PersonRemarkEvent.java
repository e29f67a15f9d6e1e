package ctrip.android.imkit.viewmodel.events;

/** A memo name was saved for a user. */
public class PersonRemarkEvent {
    public String uid;
    public String memoName;

    public PersonRemarkEvent(String uid, String memoName) {
        this.uid = uid;
        this.memoName = memoName;
    }
}
