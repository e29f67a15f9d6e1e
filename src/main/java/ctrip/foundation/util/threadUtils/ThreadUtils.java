package ctrip.foundation.util.threadUtils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Runs the task later on the UI thread. */
    public static void runOnUiThread(Runnable task) {
        MAIN.post(task);
    }
}
