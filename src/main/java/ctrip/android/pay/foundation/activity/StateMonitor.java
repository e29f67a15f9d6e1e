package ctrip.android.pay.foundation.activity;

/**
 * Tells whether the page that waits for a third-party pay result is in front again.
 */
public interface StateMonitor {
    boolean isTargetResumed();
}
