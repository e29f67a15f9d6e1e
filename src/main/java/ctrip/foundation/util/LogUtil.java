/*
 * Wraps android.util.Log behind the xlgEnabled flag and forwards metrics, traces and event codes
 * to the UBTMobileAgent singleton. Both flags are private and only read inside this class. The
 * analytics calls ignore the flag and are always forwarded.
 */
package ctrip.foundation.util;

import android.util.Log;

import java.util.Map;

/**
 * Debug logging and the analytics shortcuts (metrics, traces, codes) of the foundation library.
 * Debug output goes to logcat while xlg is on; metrics and traces go to the UBT agent.
 */
public class LogUtil {
    private static final String DEFAULT_TAG = "CtripLog";
    private static boolean xlgEnabled = true;
    private static boolean toastLgEnabled = false;

    public static boolean xlgEnabled() {
        return xlgEnabled;
    }

    public static boolean toastLgEnable() {
        return toastLgEnabled;
    }

    public static void v(String msg) {
        v(DEFAULT_TAG, msg);
    }

    public static void v(String tag, String msg) {
        // Message-only overloads drop a null message; the Throwable overloads log
        // String.valueOf(e), which turns a null exception into "null".
        if (xlgEnabled && msg != null) Log.v(tag, msg);
    }

    public static void v(String tag, Throwable e) {
        if (xlgEnabled) Log.v(tag, String.valueOf(e), e);
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (xlgEnabled && msg != null) Log.d(tag, msg);
    }

    public static void d(String tag, Throwable e) {
        if (xlgEnabled) Log.d(tag, String.valueOf(e), e);
    }

    public static void d(String tag, String msg, Throwable e) {
        // String.valueOf turns a null message into "null", so the exception is still logged.
        if (xlgEnabled) Log.d(tag, String.valueOf(msg), e);
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (xlgEnabled && msg != null) Log.e(tag, msg);
    }

    public static void e(String tag, Throwable e) {
        if (xlgEnabled) Log.e(tag, String.valueOf(e), e);
    }

    public static void e(String tag, String msg, Throwable e) {
        if (xlgEnabled) Log.e(tag, String.valueOf(msg), e);
    }

    /** Logs a formatted message; used for raw frames and socket traffic. */
    public static void f(String tag, String msg) {
        // Same as d, so it is logged at debug level only while xlgEnabled is set.
        d(tag, msg);
    }

    public static void logMetrics(String key, Number value, Map<String, ?> tags) {
        logMetric(key, value, tags);
    }

    public static void logMetric(String key, Number value, Map<String, ?> tags) {
        // Tag values are turned into strings first; null tags pass on as null.
        com.ctrip.ubt.mobile.UBTMobileAgent.getInstance().sendMetric(key, value, toStringMap(tags));
    }

    public static void logTrace(String key, Object data) {
        com.ctrip.ubt.mobile.UBTMobileAgent.getInstance().trace(key, data);
    }

    public static void logRealtimeTrace(String key, Map<String, ?> data) {
        // Differs from logTrace only in taking a map and passing the extra argument 99.
        com.ctrip.ubt.mobile.UBTMobileAgent.getInstance().trace(key, data, 99);
    }

    public static void logCode(String code) {
        logCode(code, null);
    }

    public static void logCode(String code, Map<String, ?> data) {
        // Every code is sent with the fixed category "control" and action "click"; the
        // one-argument form sends null data.
        com.ctrip.ubt.mobile.UBTMobileAgent.getInstance().sendEvent(code, "control", "click", data);
    }

    /**
     * Values are converted with String.valueOf and nulls stay null, e.g. {"n": 3} becomes {"n":
     * "3"}.
     */
    private static Map<String, String> toStringMap(Map<String, ?> tags) {
        if (tags == null) return null;
        Map<String, String> out = new java.util.HashMap<String, String>();
        for (Map.Entry<String, ?> e : tags.entrySet()) {
            out.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
        }
        return out;
    }
}
