package ctrip.android.imlib.sdk.utils;

import android.text.TextUtils;

import ctrip.android.imlib.sdk.model.IMMessage;

import org.json.JSONObject;

public class IMLibUtil {

    /** A real id: not empty and not one of the placeholders "-1", "0" and "null". */
    public static boolean effectiveID(String id) {
        return !TextUtils.isEmpty(id) && !"-1".equals(id) && !"0".equals(id) && !"null".equalsIgnoreCase(id);
    }

    /** The time a message is ordered by: its received time, or its sent time when none. */
    public static long messageTimeStamp(IMMessage message) {
        if (message == null) {
            return 0;
        }
        return message.getReceivedTime() > 0 ? message.getReceivedTime() : message.getSentTime();
    }

    /** True when an SOA reply's ResponseStatus.Ack is "Success". */
    public static boolean isSoaAckSuccess(String result) {
        try {
            JSONObject status = new JSONObject(result).optJSONObject("ResponseStatus");
            return status != null && "Success".equalsIgnoreCase(status.optString("Ack"));
        } catch (Exception e) {
            return false;
        }
    }
}
