package ctrip.android.basebusiness.activity;

/**
 * The app's stack of screens.
 */
public class ActivityStack {
    /** A screen of the stack; the framework's base activity is one. */
    public interface ActivityProxy {
    }
}
