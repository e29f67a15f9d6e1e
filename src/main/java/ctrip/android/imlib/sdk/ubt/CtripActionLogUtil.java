/*
 * Formats every entry the same way through write: the kind, the key, an optional value and data,
 * then the stored client id, user id and test flag. initAppEnvironment only stores its values in
 * static fields; until it runs, entries show cid=null uid=null.
 */
package ctrip.android.imlib.sdk.ubt;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * The IM SDK's behaviour log (codes, metrics, traces and pages). Entries go to the Android log
 * under the tag "IMUBT", tagged with the environment set by initAppEnvironment.
 */
public class CtripActionLogUtil {
    private static final String TAG = "IMUBT";
    private static String clientId;
    private static String userId;
    private static boolean isTest;

    public static void initAppEnvironment(Context context, String clientID, String uid, boolean test) {
        clientId = clientID;
        userId = uid;
        isTest = test;
    }

    private static void write(String kind, String key, Object value, Object data) {
        // Example: logMonitor("k", 1.5, a map {api=x}) writes "monitor k 1.5 {api=x} [cid=…
        // uid=…]", with " test" added when isTest is set. A null value or null data is left out
        // rather than printed as null.
        Log.d(TAG, kind + " " + key + (value == null ? "" : " " + value) + (data == null ? "" : " " + data)
                + " [cid=" + clientId + " uid=" + userId + (isTest ? " test" : "") + "]");
    }

    public static void logCode(String code) {
        write("code", code, null, null);
    }

    public static void logCode(String code, Map<String, ?> data) {
        write("code", code, null, data);
    }

    public static void logMonitor(String key, double value, Map<String, ?> tags) {
        write("monitor", key, value, tags);
    }

    public static void logMetrics(String key, double value, Map<String, ?> tags) {
        write("metric", key, value, tags);
    }

    public static void logTrace(String key, Object data) {
        write("trace", key, null, data);
    }

    public static void logPage(String pageCode) {
        write("page", pageCode, null, null);
    }

    public static void logPage(String pageCode, Map<String, ?> pageInfo) {
        write("page", pageCode, null, pageInfo);
    }
}
