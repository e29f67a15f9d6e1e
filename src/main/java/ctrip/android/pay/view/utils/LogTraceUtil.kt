package ctrip.android.pay.view.utils

import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.sender.cachebean.PaymentCacheBean

/**
 * The trace fields (order, request, business type) of a pay, for the pay logs.
 */
object LogTraceUtil {
    @JvmStatic
    fun getLogTraceViewModel(cacheBean: PaymentCacheBean?): LogTraceViewModel = LogTraceViewModel(cacheBean)
}
