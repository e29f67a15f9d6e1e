package ctrip.foundation.util;

import android.util.Log;

import java.util.Map;

/**
 * Logging and the metric and trace records of the framework. Metrics and traces go to the log
 * under the tags "Metric" and "Trace".
 */
public class LogUtil {
    private static final String DEFAULT_TAG = "CtripLog";
    private static boolean xlgEnabled = false;

    /** True when the extra log switch of test builds is on. */
    public static boolean xlgEnabled() {
        return xlgEnabled;
    }

    public static void setxlgEnabled(boolean enabled) {
        xlgEnabled = enabled;
    }

    public static void d(String msg) {
        Log.d(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, Throwable tr) {
        Log.d(tag, "", tr);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void v(String tag, Throwable tr) {
        Log.v(tag, "", tr);
    }

    public static void e(String msg) {
        Log.e(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg, Throwable tr) {
        Log.e(DEFAULT_TAG, String.valueOf(msg), tr);
    }

    /** A log line that is always written, also in production. */
    public static void f(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logMetrics(String name, Number value, Map<String, ?> tags) {
        Log.i("Metric", name + "=" + value + " " + tags);
    }

    public static void logMetric(String name, Number value, Map<String, ?> tags) {
        logMetrics(name, value, tags);
    }

    /** A trace sent at once rather than batched. */
    public static void logRealtimeTrace(String name, Map<String, ?> data) {
        logTrace(name, data);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void logTrace(String name, Map<String, ?> data) {
        Log.i("Trace", name + " " + data);
    }
}
