package ctrip.android.imkit.utils;

import android.util.Log;

import ctrip.android.imlib.sdk.utils.LogUtils;

/** The chat screens' log: the IM SDK's LogUtils, plus entries with an exception's stack trace. */
public class LogUtil extends LogUtils {

    public static void e(String message, Throwable t) {
        e(message + "\n" + Log.getStackTraceString(t));
    }

    public static void d(String message, Throwable t) {
        d(message + "\n" + Log.getStackTraceString(t));
    }
}
