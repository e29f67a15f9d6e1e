/*
 * Runs SIP work on one named worker thread that takes tasks from an unbounded queue in FIFO order.
 * Calls made on a thread named THREAD_NAME run inline, all others are queued, and the worker
 * starts on first use.
 */
package com.ctrip.ct.corpvoip.android.call.util;

import android.text.TextUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

public class VoIPThreadUtils {

    public final static String THREAD_NAME = "voip_thread";

    private static LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();

    private static Thread thread;


    public static void runOnSipThread(final Runnable runnable) {
        // The match is by name, so any thread called voip_thread runs the task inline. A task
        // posted from the worker therefore runs at once instead of after everything already
        // queued.
        if (TextUtils.equals(THREAD_NAME, Thread.currentThread().getName())) {
            runnable.run();
        } else {
            startWorkThread();

            try {
                queue.put(runnable);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each call creates its own Timer thread. After delay milliseconds it hands the task to
     * runOnSipThread, then cancels the timer so that thread ends.
     */
    public static void runOnSipThread(final Runnable runnable, long delay) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                try {
                    runOnSipThread(runnable);
                } finally {
                    timer.cancel();
                }
            }
        }, delay);
    }

    /**
     * Synchronized so concurrent first calls start only one worker.
     */
    private static synchronized Thread startWorkThread() {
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
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, THREAD_NAME);

            thread.start();
        }

        return thread;
    }
}
