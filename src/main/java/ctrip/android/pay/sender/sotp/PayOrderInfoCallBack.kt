package ctrip.android.pay.sender.sotp

import android.app.Activity

import ctrip.android.pay.foundation.server.service.PayListSearchResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.sender.cachebean.PaymentCacheBean

/**
 * The pay list asked by pay token: the answer carries the order the server holds, taken into the
 * cache as the merchant-order pay list's answer is.
 */
class PayOrderInfoCallBack(
    paymentCacheBean: PaymentCacheBean,
    startTime: Long,
    callback: PaySOTPCallback<PayListSearchResponse>,
    activity: Activity
) : PaySOTPCallback<PayListSearchResponse> by SendGetPayInfoCallback(paymentCacheBean, startTime, callback, activity)
