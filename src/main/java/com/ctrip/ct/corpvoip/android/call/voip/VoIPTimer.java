/*
 * Counts call time in whole seconds by having a Runnable repost itself to a main-looper Handler
 * every 1000 ms, adding one to duration on each tick and handing the new value to a callback on
 * the UI thread. Each start method sets the callback and posts the first tick after the given
 * delay, but only when running is false, so repeat calls just change duration and callback.
 * endCount removes the pending tick, clears running and drops the callback. Separately, timeout
 * runs a one-shot java.util.Timer whose task passes the callback to the SIP thread, cancelling any
 * earlier Timer first.
 */
package com.ctrip.ct.corpvoip.android.call.voip;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.ctrip.ct.corpvoip.android.call.util.VoIPThreadUtils;

import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.Timer;
import java.util.TimerTask;

public class VoIPTimer {

    public interface OnTimeCallback{
        public void onTime(int duration);
    }

    private static VoIPTimer instance;
    /**
     * Creates the shared instance on first call and returns that same one afterwards; the public
     * constructor can still make separate instances.
     */
    public static VoIPTimer instance(){
        if (instance == null) {
            instance = new VoIPTimer();
        }
        return instance;
    }
    private int duration = 0;
    private Handler timeHandler;
    private Timer timer;

    private long start_millis = 0;

    /**
     * Keeps a second start from posting another tick chain, which would make the count advance
     * twice per second.
     */
    private boolean running = false;//mark it if has been started.

    public VoIPTimer(){
        timeHandler = new Handler(Looper.getMainLooper());
    }

    private OnTimeCallback onTimeCallback;
    private Runnable voipTimer = new Runnable()
    {
        public void run()
        {
            // Schedules the next tick before counting this one, so ticks keep coming one second of
            // uptime apart until endCount removes the runnable.
            if (timeHandler != null)
                timeHandler.postAtTime(voipTimer, SystemClock.uptimeMillis()
                        + (1000));
            // duration counts ticks, so after starting at 5 with delay 0 the first callback
            // reports 6.
            duration++;

            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The callback is read when the UI runnable runs, so a delivery still queued
                    // after endCount nulls it reports nothing.
                    if(onTimeCallback != null){
                        onTimeCallback.onTime(duration);
                    }
                }
            });
        }
    };

    /**
     * Resets only the counter; if ticks are running they carry on from 0.
     */
    public void clearDuration(){
        duration = 0;
    }

    public void clearTimout(){
        if(timer != null)
            timer.cancel();
    }

    public void endCount(){
        if (timeHandler != null)
            timeHandler.removeCallbacks(voipTimer);
        running = false;

        onTimeCallback = null;
    }

    public int getDuration(){
        return duration;
    }

    /**
     * Wall-clock milliseconds since the last start that posted a tick; before any start,
     * start_millis is 0, so this returns the current epoch time.
     */
    public long getDurationMillis(){
        return System.currentTimeMillis() - start_millis;
    }

    /**
     * startTimeMills is the delay before the first tick, not a timestamp. Duration and callback
     * are replaced even while running, so a mid-call call rebases the count, e.g. duration 10 with
     * delay 1000 gives 11 one second later.
     */
    public void startCount(int duration,OnTimeCallback callback, long startTimeMills){
        this.duration = duration;
        this.onTimeCallback = callback;

        if(!running && timeHandler != null){
            timeHandler.postDelayed(voipTimer, startTimeMills);
            start_millis = System.currentTimeMillis();
            running = true;
        }

    }

    /**
     * Same as the method above, but the count always restarts at 0.
     */
    public void startCount(OnTimeCallback callback, long startTimeMills){
        this.duration = 0;
        this.onTimeCallback = callback;

        if(!running && timeHandler != null){
            timeHandler.postDelayed(voipTimer, startTimeMills);
            start_millis = System.currentTimeMillis();
            running = true;
        }
    }

    /**
     * Leaves duration untouched, so counting after endCount resumes from the last value unless
     * clearDuration ran in between.
     */
    public void startCountByCountingTime(OnTimeCallback callback, long startTimeMills){
        this.onTimeCallback = callback;

        if(!running && timeHandler != null){
            timeHandler.postDelayed(voipTimer, startTimeMills);
            start_millis = System.currentTimeMillis();
            running = true;
        }
    }

    public interface OnTimeOutCallback{
        public void onTimeOut();
    }

    /**
     * timeout is in milliseconds; the Timer fires once on its own background thread, which only
     * forwards the callback to the SIP thread.
     */
    public void timeout(long timeout, final OnTimeOutCallback onTimeOutCallback){
        clearTimout();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                VoIPThreadUtils.runOnSipThread(new Runnable() {
                    @Override
                    public void run() {
                        onTimeOutCallback.onTimeOut();
                    }
                });
            }
        }, timeout);
    }
}
