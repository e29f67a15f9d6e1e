package ctrip.business.util;

/**
 * Tells a second tap that comes too soon after the first (a double click) from a new one.
 */
public class CheckDoubleClick {
    private static final long MIN_INTERVAL = 500;
    private static long lastClickTime = -1;

    /** True when the last tap was less than half a second ago; each call counts as a tap. */
    public static synchronized boolean isFastDoubleClick() {
        long now = android.os.SystemClock.elapsedRealtime();
        boolean fast = lastClickTime >= 0 && now - lastClickTime >= 0 && now - lastClickTime < MIN_INTERVAL;
        lastClickTime = now;
        return fast;
    }
}
