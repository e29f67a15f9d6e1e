/*
 * Sends work either to one lazily created background thread or to the main looper. runOnIO tasks
 * run one at a time in submission order. runOnUiThread always posts, even when called from the
 * main thread, and its delay is in milliseconds.
 */
package com.ctrip.ct.corpvoip.android.call.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ThreadUtils {

    private static Object lock = new Object();
    private static Executor ioExecutor;
    private static Handler mainHandler;

    private static Executor getIOExecutor() {
        synchronized (lock) {
            if (ioExecutor == null) {
                ioExecutor = Executors.newSingleThreadExecutor();
            }
        }
        return ioExecutor;
    }

    public static Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }

        return mainHandler;
    }

    private static void internalRunOnUiThread(Runnable runnable, long delay) {
        // Called for its side effect of creating mainHandler before the field below is read.
        getMainHandler();
        mainHandler.postDelayed(runnable, delay);
    }

    public static void runOnIO(Runnable runnable) {
        getIOExecutor().execute(runnable);
    }

    public static void runOnUiThread(Runnable runnable) {
        internalRunOnUiThread(runnable, 0);
    }

    public static void runOnUiThread(Runnable runnable, long delay) {
        internalRunOnUiThread(runnable, delay);
    }
}
