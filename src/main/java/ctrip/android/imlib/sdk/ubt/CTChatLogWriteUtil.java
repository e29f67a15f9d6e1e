/*
 * Turns SDK events into CtripActionLogUtil entries. Exceptions become "o_im_exception" traces
 * tagged with the method and message. Timings become monitor entries whose value is the seconds
 * elapsed since a start time in milliseconds, which callers take from System.currentTimeMillis
 * before the work and pass in afterwards.
 */
package ctrip.android.imlib.sdk.ubt;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import ctrip.android.imlib.sdk.manager.IMLoginManager;

import org.json.JSONObject;

/** Writes the SDK's exception, timing and user entries to the behaviour log. */
public class CTChatLogWriteUtil {

    public static String getCurTime() {
        // Creates a new SimpleDateFormat on each call, so no formatter instance is shared between
        // threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }

    /** The logged-in account, as a JSON object for trace entries. */
    public static JSONObject logUserInfo() {
        JSONObject info = new JSONObject();
        try {
            // An exception from put leaves an empty object instead of failing the caller.
            info.put("uid", IMLoginManager.instance().currentAccount());
        } catch (Exception e) {
            // an entry without user
        }
        return info;
    }

    public static void logExceptionMessage(Exception e, String where) {
        Map<String, String> tags = new HashMap<>();
        tags.put("method", where);
        // A null exception gives "". A null message gives the text "null" through String.valueOf.
        tags.put("error", e == null ? "" : String.valueOf(e.getMessage()));
        CtripActionLogUtil.logTrace("o_im_exception", tags);
    }

    /** result 1 success, 0 failure; the time since startTime goes in seconds. */
    public static void logApiPerformance(String api, long startTime, int result) {
        performance("o_im_api_performance", api, startTime, result);
    }

    public static void logSDKApiPerformance(String api, long startTime, int result) {
        performance("o_im_sdk_api_performance", api, startTime, result);
    }

    private static void performance(String key, String api, long startTime, int result) {
        Map<String, String> tags = new HashMap<>();
        tags.put("api", api);
        tags.put("result", String.valueOf(result));
        // Divides the elapsed milliseconds by 1000.0, so a call that started 1500 ms earlier logs
        // 1.5. The result is sent as text, for example "1".
        CtripActionLogUtil.logMonitor(key, (System.currentTimeMillis() - startTime) / 1000.0, tags);
    }

    public static void logSynchronizetime(long startTime, String type) {
        Map<String, String> tags = new HashMap<>();
        tags.put("type", type);
        CtripActionLogUtil.logMonitor("o_im_synchronize_time", (System.currentTimeMillis() - startTime) / 1000.0, tags);
    }
}
