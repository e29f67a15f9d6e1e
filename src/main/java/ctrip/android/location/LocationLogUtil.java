package ctrip.android.location;

import java.util.Map;

import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.LogUtil;

/**
 * Log, monitor and trace of the location runs; the sequence id ties the events of one request.
 */
class LocationLogUtil {
    private static final String TAG = "CTLocation";
    private static long sequenceId;

    static void d(String msg) {
        LogUtil.d(TAG, msg);
    }

    static long getSequenceId() {
        return sequenceId;
    }

    static void setSequenceId(long id) {
        sequenceId = id;
    }

    static void logMonitor(String key, double value, Map<String, ?> tags) {
        CtripActionLogUtil.logTrace(key, "value:" + value + " " + tags);
    }

    static void logTrace(String key, Map<String, ?> data) {
        CtripActionLogUtil.logTrace(key, data);
    }
}
