/*
 * Runs a stored Runnable once after a delay, keeping at most one pending java.util.Timer; starting
 * a new countdown cancels the previous one. Timed runs happen on the Timer's background thread.
 * execteNow and the delayed cancel instead post to an android Handler, which needs a Looper on the
 * calling thread.
 */
package com.ctrip.ct.model.navigator;

import android.os.Handler;

import com.ctrip.ct.corpfoundation.base.CorpLog;

import java.util.Timer;
import java.util.TimerTask;

class BaseTimer {
    public static String PAGEOUT_TIME_OUTER = "PageOutTimer";

    private BaseTimer() {
    }

    protected BaseTimer(Runnable action) {
        this();
        taskRunnable = action;
    }

    private Runnable taskRunnable;
    private Timer timer;
    private TimerTask task;

    protected void setAction(Runnable action) {
        this.taskRunnable = action;
    }

    public void cancelExecuting() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
    }

    public void cancelExecuting(long delayMillis) {
        // Cancels whichever timer is current when the delay ends, not the one current now.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                cancelExecuting();
            }
        }, delayMillis);
    }

    public void execteNow() {
        cancelExecuting();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (taskRunnable != null) {
                    taskRunnable.run();
                }
            }
        }, 1000);
    }

    public void executeAfterSeconds(int seconds) {
        if (timer != null) {
            cancelExecuting();
        }
        final Timer current = new Timer();
        timer = current;
        task = new TimerTask() {

            @Override
            public void run() {
                if (taskRunnable != null) {
                    taskRunnable.run();
                    CorpLog.e("BaseTimer", "executed");
                }
                // Cancels its own captured Timer, not the field, so that timer's thread ends even
                // if a newer timer has replaced it.
                current.cancel();
            }
        };
        // Delay in milliseconds, e.g. 5 seconds becomes 5000.
        timer.schedule(task, seconds * 1000);
    }
}
