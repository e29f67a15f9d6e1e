package ctrip.foundation.util;

import android.util.Log;

import java.util.Map;

public class LogUtil {
    private static final String TAG = "ctrip";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, Throwable e) {
        Log.d(tag, String.valueOf(e), e);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }

    public static void logMetrics(String name, Number value, Map<String, String> tags) {
        Log.i("metrics", name + "=" + value + " " + tags);
    }
}
