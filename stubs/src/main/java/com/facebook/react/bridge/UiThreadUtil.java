// Stand-in for the React Native runtime (com.facebook.react, plain stand-in of the host): runs work on the main thread.
package com.facebook.react.bridge;

import android.os.Handler;
import android.os.Looper;

public class UiThreadUtil {
    private static Handler sMainHandler;

    public static boolean isOnUiThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static void assertOnUiThread() {
        if (!isOnUiThread()) throw new IllegalStateException("Expected to run on UI thread!");
    }

    public static synchronized void runOnUiThread(Runnable runnable) {
        runOnUiThread(runnable, 0);
    }

    public static synchronized void runOnUiThread(Runnable runnable, long delayInMs) {
        if (sMainHandler == null) sMainHandler = new Handler(Looper.getMainLooper());
        sMainHandler.postDelayed(runnable, delayInMs);
    }
}
