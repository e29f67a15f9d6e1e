/*
 * Queues work on the main looper, so the runnable runs later on the UI thread, even when it is
 * posted from that thread.
 */
package ctrip.android.view.slideviewlib.util;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable runnable) {
        MAIN.post(runnable);
    }
}
