package ctrip.android.view.h5.util;

import android.os.SystemClock;

/**
 * Tells a second click that follows the last one too closely.
 */
public class CheckDoubleClick {
    private static final long MIN_INTERVAL_MS = 500;
    private static long lastClickTime;

    /** True when called again within half a second of the last accepted click. */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
