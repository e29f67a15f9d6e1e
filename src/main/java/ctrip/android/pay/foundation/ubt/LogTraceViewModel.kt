package ctrip.android.pay.foundation.ubt

import ctrip.android.pay.sender.cachebean.PaymentCacheBean

/**
 * The ids a pay trace carries: order, request and business type.
 */
class LogTraceViewModel(
    @JvmField var orderId: Long = 0L,
    @JvmField var requestId: String? = "",
    @JvmField var buzTypeEnum: Int = 0
) {
    constructor(cacheBean: PaymentCacheBean?) : this(
        cacheBean?.orderInfoModel?.orderID ?: 0L,
        cacheBean?.requestID ?: "",
        cacheBean?.mBuzTypeEnum ?: 0
    )
}
