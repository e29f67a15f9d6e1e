/*
 * Singleton call-duration counter. While call-quality reporting is enabled, startTimer schedules a
 * task that adds one to duration each second and passes the new count to the listener. stopTimer
 * cancels that task and zeroes the count. Both methods and the tick share the TimerManager class
 * lock.
 */
package com.ctrip.basebiz.phonesdk.wrap.core;

import com.ctrip.basebiz.phonesdk.wrap.listener.OnDurationChangedListener;
import com.ctrip.basebiz.phonesdk.wrap.utils.CommonUtils;

import java.util.Timer;
import java.util.TimerTask;

public class TimerManager {
	private boolean isTimerRunning = false;
	private static TimerManager mInstance;
	private volatile long duration = 0l;
	private Timer timer;
	private OnDurationChangedListener mOnDurationChangedListener;
	private TimerManager() {
		
	}
	
	public static TimerManager getInstance() {
		if (mInstance == null) {
			synchronized (TimerManager.class) {
				if (mInstance == null) {
					mInstance = new TimerManager();
				}
			}
		}
		return mInstance;
	}
	
	public long getDuration() {
		return duration;
	}
	
	public void setOnDurationChangedListener(OnDurationChangedListener listener) {
		mOnDurationChangedListener = listener;
	}
	
	public void startTimer() {
		synchronized (TimerManager.class) {
			// Starting again while the timer runs does nothing, and nothing starts while
			// call-quality reporting is disabled.
			if (CommonUtils.isEnableCallQualityReport() && !isTimerRunning) {
				CommonUtils.setNotifyRtpTimeout(false);
				final Timer newTimer = new Timer();
				timer = newTimer;
				timer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						LogWriter.d("schedule timer task start");
						long current;
						synchronized (TimerManager.class) {
							// A tick from a timer that was already stopped or replaced sees a
							// different timer reference and exits, so it cannot bump the new
							// count.
							if (timer != newTimer) {
								return;
							}
							current = ++duration;
						}
						if (mOnDurationChangedListener != null) {
							// The listener is called outside the lock. The first tick runs at
							// once, so it reports 1, then 2 one second later.
							mOnDurationChangedListener.onChanged(current);
						}
						
					}
				}, 0, 1000);
				isTimerRunning = true;
			}
		}
	}
	
	public void stopTimer() {
		synchronized (TimerManager.class) {
			if (timer != null) {
				timer.cancel();
				timer.purge();
				timer = null;
			}

			isTimerRunning = false;
			// Resetting here makes the next startTimer count again from 1.
			duration = 0L;
		}
	}

}
