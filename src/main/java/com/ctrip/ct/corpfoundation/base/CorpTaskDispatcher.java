package com.ctrip.ct.corpfoundation.base;

import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks on the main thread or on background pools: one for general work, one for HTTP
 * requests and a single thread that fetches site manifests one after another.
 */
public class CorpTaskDispatcher {

    private static final ExecutorService backgroundPool = Executors.newCachedThreadPool();
    private static final ExecutorService httpPool = Executors.newFixedThreadPool(4);
    private static final ExecutorService manifestPool = Executors.newSingleThreadExecutor();

    /** Runs the task at once when already on the main thread, else posts it there. */
    public static void runOnUIThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            CorpContextHolder.getUIHandler().post(runnable);
        }
    }

    public static void runOnUIThread(Runnable runnable, long delayMillis) {
        CorpContextHolder.getUIHandler().postDelayed(runnable, delayMillis);
    }

    public static void runBackGround(Runnable runnable) {
        backgroundPool.execute(runnable);
    }

    public static void httpPost(Runnable runnable) {
        httpPool.execute(runnable);
    }

    public static void manifestRequest(Runnable runnable) {
        manifestPool.execute(runnable);
    }
}
