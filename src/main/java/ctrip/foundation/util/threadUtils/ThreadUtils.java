/*
 * Gives callers a lazily created handler on the main looper and a cached pool of daemon threads;
 * the run and post methods send a runnable either to the main thread, at once or after a delay, or
 * to that pool.
 */
package ctrip.foundation.util.threadUtils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The main-thread handler and a shared background pool.
 */
public class ThreadUtils {
    /**
     * Volatile so the double-checked creation in getMainHandler hands other threads a fully built
     * handler.
     */
    private static volatile Handler mainHandler;
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            // Names threads ctrip-bg-1, ctrip-bg-2 and so on, counting every thread the pool
            // makes.
            Thread t = new Thread(r, "ctrip-bg-" + count.incrementAndGet());
            // Daemon threads do not keep the JVM alive once other threads end.
            t.setDaemon(true);
            return t;
        }
    });

    public static Handler getMainHandler() {
        if (mainHandler == null) {
            synchronized (ThreadUtils.class) {
                if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        return mainHandler;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Runs at once when already on the main thread, else posts to it. */
    public static void runOnUiThread(Runnable r) {
        // On the main thread the runnable runs before this call returns; elsewhere it only queues.
        if (isMainThread()) r.run();
        else getMainHandler().post(r);
    }

    public static void post(Runnable r) {
        getMainHandler().post(r);
    }

    /** Runs the runnable on the main thread after the delay. */
    public static void runOnUiThread(Runnable r, long delayMillis) {
        getMainHandler().postDelayed(r, delayMillis);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        getMainHandler().postDelayed(r, delayMillis);
    }

    public static void runOnBackgroundThread(Runnable r) {
        BACKGROUND.execute(r);
    }
}
