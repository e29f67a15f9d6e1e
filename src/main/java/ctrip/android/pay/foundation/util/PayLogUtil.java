package ctrip.android.pay.foundation.util;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import ctrip.business.ubt.CtripActionLogUtil;

/**
 * Records an exception of the pay flow as an o_pay_exception trace, with the caller's extra data.
 */
public class PayLogUtil {

    public static void logException(Throwable e, Map<String, Object> extra) {
        if (e == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        if (extra != null) {
            map.putAll(extra);
        }
        map.put("exception", e.getClass().getName());
        map.put("message", e.getMessage());
        map.put("stack", Log.getStackTraceString(e));
        CtripActionLogUtil.logTrace("o_pay_exception", map);
    }
}
