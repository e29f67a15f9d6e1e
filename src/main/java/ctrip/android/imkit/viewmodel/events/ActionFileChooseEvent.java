package ctrip.android.imkit.viewmodel.events;

/** A file was chosen to be sent. */
public class ActionFileChooseEvent {
    public String path;

    public ActionFileChooseEvent(String path) {
        this.path = path;
    }
}
