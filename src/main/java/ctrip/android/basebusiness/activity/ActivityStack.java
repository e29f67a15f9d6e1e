package ctrip.android.basebusiness.activity;

import java.util.ArrayList;

/**
 * The app's stack of screens.
 */
public class ActivityStack {
    /** A screen of the stack; the framework's base activity is one. */
    public interface ActivityProxy {
    }

    private static final ArrayList<String> stack = new ArrayList<>();

    /** A screen was created: it goes on top. */
    static synchronized void push(ActivityProxy activity) {
        stack.add(activity.getClass().getName());
    }

    /** A screen was destroyed: its last entry leaves the stack. */
    static synchronized void remove(ActivityProxy activity) {
        int i = stack.lastIndexOf(activity.getClass().getName());
        if (i >= 0) stack.remove(i);
    }

    /** The class names of the open screens, bottom first. */
    public static synchronized ArrayList<String> getActivityStackList() {
        return new ArrayList<>(stack);
    }
}
