/*
 * Dispatches runnables to one of three places: a single named IO thread, a fixed pool of ten
 * network threads, or the main looper through a Handler. The two executors are created lazily
 * inside a shared lock, so concurrent first calls build only one of each. The Handler is created
 * lazily without the lock. A separate worker thread drains an unbounded queue fed by testPost and
 * runs tasks one at a time in arrival order.
 */
package ctrip.android.imkit.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;

public class ThreadUtils {
    private final static String IO_THREAD_NAME = "imkit_io_thread";

    private static Handler mainHandler;
    private static Executor ioExecutor;
    private static Executor networkExecutor;
    private static Object lock = new Object();

    /**
     *
     * 获取一个单线程的线程池
     */
    private static Executor getIOExecutor() {
        synchronized (lock) {
            if (ioExecutor == null) {
                ioExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(r, IO_THREAD_NAME);
                    }
                });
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

    /**
     * 获取一个最大线程为 10 的线程池
     */
    private static Executor getNetworkExecutor() {
        synchronized (lock) {
            if (networkExecutor == null) {
                networkExecutor = Executors.newFixedThreadPool(10);
            }
        }
        return networkExecutor;
    }

    private static void internalRunOnUiThread(Runnable runnable, long delayMillis) {
        // Called for its side effect of creating mainHandler before it is used.
        getMainHandler();
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public static void runOnIO(Runnable runnable) {
        // A task already on the IO thread runs inline, so nested IO work starts at once rather
        // than queuing behind the task that posted it. The check matches by thread name.
        if (TextUtils.equals(Thread.currentThread().getName(), IO_THREAD_NAME)) {
            runnable.run();
        } else {
            getIOExecutor().execute(runnable);
        }
    }

    public static void runOnNetwork(Runnable runnable) {
        getNetworkExecutor().execute(runnable);
    }

    public static void runOnUiThread(Runnable runnable) {
        internalRunOnUiThread(runnable, 0);
    }

    public static void runOnUiThread(Runnable runnable, long delayMillis) {
        internalRunOnUiThread(runnable, delayMillis);
    }

    public static void runOnUiThreadAtFront(Runnable runnable) {
        getMainHandler();
        // Jumps ahead of messages already waiting in the main queue.
        mainHandler.postAtFrontOfQueue(runnable);
    }

    private static LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();

    private static Thread thread;

    private static Thread startWorkThread(){
        if (thread == null) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            // take blocks until work arrives. An interrupt is printed and the loop
                            // keeps waiting, so the thread does not exit on its own.
                            queue.take().run();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            thread.start();
        }
        return thread;
    }

    public static void testPost(Runnable runnable){
        startWorkThread();
        try {
            // The queue is unbounded, so put does not wait for space.
            queue.put(runnable);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
