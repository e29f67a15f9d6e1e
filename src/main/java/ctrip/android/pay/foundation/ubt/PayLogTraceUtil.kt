/*
 * Wraps CtripActionLogUtil so pay code can log with Pair varargs or a LogTraceViewModel instead of
 * building maps. Every entry point except the one-argument logTrace builds its map through toMap.
 */
package ctrip.android.pay.foundation.ubt

import android.util.Pair
import ctrip.business.ubt.CtripActionLogUtil

/**
 * Pay's traces (o_pay_*), codes (c_pay_*) and page views, with the order ids when known.
 */
object PayLogTraceUtil {

    @JvmStatic
    fun logTrace(key: String) {
        CtripActionLogUtil.logTrace(key, HashMap<String, Any?>())
    }

    @JvmStatic
    fun logTrace(key: String, vararg params: Pair<String, String?>) {
        CtripActionLogUtil.logTrace(key, toMap(null, params))
    }

    @JvmStatic
    fun logTrace(logModel: LogTraceViewModel?, key: String) {
        CtripActionLogUtil.logTrace(key, toMap(logModel, emptyArray()))
    }

    @JvmStatic
    fun logCode(key: String, vararg params: Pair<String, String?>) {
        CtripActionLogUtil.logCode(key, toMap(null, params))
    }

    @JvmStatic
    fun logCode(logModel: LogTraceViewModel?, code: String) {
        CtripActionLogUtil.logCode(code, toMap(logModel, emptyArray()))
    }

    @JvmStatic
    fun logPage(logModel: LogTraceViewModel?, pageCode: String) {
        // For pageCode "pay" the key becomes "o_pay_page_pay".
        CtripActionLogUtil.logTrace("o_pay_page_$pageCode", toMap(logModel, emptyArray()))
    }

    private fun toMap(logModel: LogTraceViewModel?, params: Array<out Pair<String, String?>>): Map<String, Any?> {
        val map = HashMap<String, Any?>()
        if (logModel != null) {
            // The ids go in as strings, so an order id left at 0 is logged as "0".
            map["orderId"] = logModel.orderId.toString()
            map["requestId"] = logModel.requestId
            map["businessType"] = logModel.buzTypeEnum.toString()
        }
        // Params go in after the ids, so a param named orderId, requestId or businessType replaces
        // the model's value, and a repeated key keeps its last value.
        for (param in params) {
            map[param.first] = param.second
        }
        return map
    }
}
