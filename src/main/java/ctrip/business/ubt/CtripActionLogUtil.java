/*
 * Writes user-behaviour traces and codes as debug lines through LogUtil under the ubt tag. Each
 * line is built from a kind word, the key or code, and the data's string form.
 */
package ctrip.business.ubt;

import android.content.Context;

import java.util.Map;

import ctrip.foundation.util.LogUtil;

/**
 * User-behaviour trace: each trace and code is written to the log with its data.
 */
public class CtripActionLogUtil {
    private static final String TAG = "ubt";

    public static void initAppEnvironment(Context context) {
        // A null context still logs, with an empty package name.
        LogUtil.d(TAG, "init " + (context == null ? "" : context.getPackageName()));
    }

    public static void logTrace(String key, Object data) {
        LogUtil.d(TAG, "trace " + key + " " + data);
    }

    public static void logTrace(String key, Map<String, ?> data) {
        LogUtil.d(TAG, "trace " + key + " " + data);
    }

    public static void logCode(String code) {
        LogUtil.d(TAG, "code " + code);
    }

    public static void logCode(String code, Map<String, ?> data) {
        LogUtil.d(TAG, "code " + code + " " + data);
    }
}
