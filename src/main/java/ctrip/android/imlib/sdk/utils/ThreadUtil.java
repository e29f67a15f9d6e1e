/*
 * Routes Runnables to lazily created executors and to a Handler on the main Looper. Four pools of
 * five threads each sit behind getCovWork, getLoadMsgWork, sendMsgWork and threadWork. Two
 * single-thread executors run tcpWork and loginWork tasks one at a time, in order, on named
 * threads. Each executor getter checks and creates under the shared lock, so every executor is
 * built once and then reused. UI posts go through getMainHandler, either delayed, immediate or at
 * the front of the queue.
 */
package ctrip.android.imlib.sdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;

public class ThreadUtil {
    /**
     * Bound to the main Looper, so every Runnable posted through it runs on the UI thread.
     */
    private static Handler mainHandler;

    private static Executor threadExecutor;
    private static Executor msgExecutor;
    private static Executor tcpExecutor;
    private static Executor covExecutor;
    private static Executor loadMsgExecutor;
    private static Executor loginExecutor;

    /**
     * Single monitor shared by all executor getters, so concurrent first calls create each
     * executor only once.
     */
    private static Object lock = new Object();

    private static final String TCP_THREAD_NAME = "imlib_tcp_thread";
    private static final String LOGIN_THREAD_NAME = "imlib_login_thread";

    private static Executor getCovExecutor() {
        synchronized (lock) {
            if (covExecutor == null) {
                // 最多5个线程
                covExecutor = Executors.newFixedThreadPool(5);
            }
        }
        return covExecutor;
    }

    /**
     * Queued on the five-thread pool from getCovExecutor; when all five threads are busy, further
     * tasks wait in the pool's queue.
     */
    public static void getCovWork(Runnable runnable) {
        getCovExecutor().execute(runnable);
    }

    private static Executor getLoadMsgExecutor() {
        synchronized (lock) {
            if (loadMsgExecutor == null) {
                // 最多5个线程
                loadMsgExecutor = Executors.newFixedThreadPool(5);
            }
        }
        return loadMsgExecutor;
    }

    private static Executor getLoginExecutor() {
        synchronized (lock) {
            if (loginExecutor == null) {
                // The factory names the one worker thread, so login tasks run one after another in
                // the order they were submitted.
                loginExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable runnable) {
                        return new Thread(runnable, LOGIN_THREAD_NAME);
                    }
                });
            }
        }
        return loginExecutor;
    }

    public static void loginWork(Runnable runnable) {
        getLoginExecutor().execute(runnable);
    }

    public static void getLoadMsgWork(Runnable runnable) {
        getLoadMsgExecutor().execute(runnable);
    }

    public static Handler getMainHandler() {
        // Made on the first call; later calls return the same Handler.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private static Executor getMsgExecutor() {
        synchronized (lock) {
            if (msgExecutor == null) {
                // 最多5个线程
                msgExecutor = Executors.newFixedThreadPool(5);
            }
        }

        return msgExecutor;
    }

    private static Executor getTCPExecutor() {
        synchronized (lock) {
            if (tcpExecutor == null) {
                // Naming the worker thread lets tcpWork tell whether it is already running on this
                // executor.
                tcpExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable runnable) {
                        return new Thread(runnable, TCP_THREAD_NAME);
                    }
                });
            }
        }

        return tcpExecutor;
    }

    private static Executor getThreadExecutor() {
        synchronized (lock) {
            if (threadExecutor == null) {
                threadExecutor = Executors.newFixedThreadPool(5);
            }
        }

        return threadExecutor;
    }

    /**
     * The delay l is in milliseconds; with 0 the task still waits behind messages already queued
     * on the main thread.
     */
    private static void internalRunOnUiThread(Runnable runnable, long l) {
        getMainHandler().postDelayed(runnable, l);
    }

    private static Thread thread;

    /**
     * Unbounded queue; the thread from startWorkThread takes tasks from it one at a time.
     */
    private static LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();

    /**
     * When no thread exists yet, starts one that loops forever, taking and running tasks in FIFO
     * order. An InterruptedException is printed and the loop goes on waiting.
     */
    private static Thread startWorkThread() {
        if (thread == null) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            Runnable runnable = queue.take();
                            runnable.run();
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

    public static void runOnUiThread(Runnable runnable) {
        internalRunOnUiThread(runnable, 0);
    }

    public static void runOnUiThread(Runnable runnable, long l) {
        internalRunOnUiThread(runnable, l);
    }

    /**
     * Runs before messages already queued, unlike runOnUiThread, which adds to the tail.
     */
    public static void runOnUiThreadAtFront(Runnable runnable) {
        getMainHandler().postAtFrontOfQueue(runnable);
    }

    public static void sendMsgWork(Runnable runnable) {
        getMsgExecutor().execute(runnable);
    }

    public static void tcpWork(Runnable runnable) {
        // A call made from the tcp thread itself runs inline, so the nested work finishes before
        // the calling task continues instead of being queued behind it.
        if (TextUtils.equals(Thread.currentThread().getName(),TCP_THREAD_NAME)) {
            runnable.run();
        } else {
            getTCPExecutor().execute(runnable);
        }
    }

    public static void threadWork(Runnable runnable) {
        getThreadExecutor().execute(runnable);
    }
}
