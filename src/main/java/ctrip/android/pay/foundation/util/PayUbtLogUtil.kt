package ctrip.android.pay.foundation.util

import ctrip.business.ubt.CtripActionLogUtil

/**
 * Pay's behaviour traces, each with the order and business ids it concerns.
 */
@JvmOverloads
fun payLogTrace(key: String, orderId: String?, requestId: String?, buzType: String?, extra1: String? = "", extra2: String? = "") {
    val data = HashMap<String, Any?>()
    data["orderId"] = orderId
    data["requestId"] = requestId
    data["buzType"] = buzType
    data["extra1"] = extra1
    data["extra2"] = extra2
    CtripActionLogUtil.logTrace(key, data)
}

fun payLogTraceMerchantId(key: String, orderId: String?, requestId: String?, merchantId: String?) {
    val data = HashMap<String, Any?>()
    data["orderId"] = orderId
    data["requestId"] = requestId
    data["merchantId"] = merchantId
    CtripActionLogUtil.logTrace(key, data)
}

/**
 * A trace with the time a step took, in milliseconds.
 */
fun payLogTraceTimeCost(key: String, orderId: String?, requestId: String?, buzType: String?, timeCost: String?) {
    val data = HashMap<String, Any?>()
    data["orderId"] = orderId
    data["requestId"] = requestId
    data["buzType"] = buzType
    data["timeCost"] = timeCost
    CtripActionLogUtil.logTrace(key, data)
}

/**
 * Pay's error codes (c_pay_*), each with the order and business ids it concerns.
 */
fun payLogCode(code: String, orderId: String?, requestId: String?, buzType: String?) {
    CtripActionLogUtil.logCode(code, payGetBasicData(orderId, requestId, buzType))
}

/**
 * The order, request and business ids a pay log carries, as a map the caller may add its own
 * values to before logging it.
 */
fun payGetBasicData(orderId: String?, requestId: String?, buzType: String?): HashMap<String, Any?> {
    val data = HashMap<String, Any?>()
    data["orderId"] = orderId
    data["requestId"] = requestId
    data["buzType"] = buzType
    return data
}

/**
 * A page shown (o_pay_page_<pageCode>), with the order and business ids it concerns.
 */
fun payLogPage(pageCode: String, orderId: String?, requestId: String?, buzType: String?) {
    val data = HashMap<String, Any?>()
    data["orderId"] = orderId
    data["requestId"] = requestId
    data["buzType"] = buzType
    CtripActionLogUtil.logTrace("o_pay_page_$pageCode", data)
}
