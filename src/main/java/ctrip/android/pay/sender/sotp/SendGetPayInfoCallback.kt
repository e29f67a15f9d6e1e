/*
 * Handles the pay-list response for sendGetPayInfo and logs the time elapsed since startTime under
 * separate success and failure keys. On resultCode 0 it writes the pay token and order info into
 * the PaymentCacheBean and runs PayInfoServiceSucceeed on the callback thread. Only after that
 * does it forward the response to the caller on the UI thread, so the bean is already updated when
 * the callback fires.
 */
package ctrip.android.pay.sender.sotp

import android.app.Activity

import ctrip.android.pay.foundation.server.service.PayListSearchResponse
import ctrip.android.pay.foundation.server.service.PaymentListSearchResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.util.ThreadUtils
import ctrip.android.pay.foundation.util.payLogTraceTimeCost
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.sdk.ordinarypay.PayInfoServiceSucceeed
import ctrip.business.comm.SOTPClient

class SendGetPayInfoCallback constructor(
    val paymentCacheBean: PaymentCacheBean,
    val startTime: Long,
    val callback: PaySOTPCallback<PayListSearchResponse>,
    val activity: Activity
) : PaySOTPCallback<PayListSearchResponse> {

    override fun onSucceed(response: PayListSearchResponse) {
        payLogTraceTimeCost("o_pay_timecost_31000102_succeed", "" + paymentCacheBean.orderInfoModel.orderID, "" + paymentCacheBean.requestID, "" + paymentCacheBean.mBuzTypeEnum, "" + (System.currentTimeMillis() - startTime))

        if (response.resultCode == 0) {
            val succeeed = PayInfoServiceSucceeed(paymentCacheBean)
            val paymentListSearchResponse: PaymentListSearchResponse? = succeeed.getPaymentListSearchResponse(response)
            // The token and order info are applied only when getPaymentListSearchResponse returns
            // non-null, while serviceSucceeed runs in either case.
            paymentListSearchResponse?.let {
                paymentCacheBean.orderInfoModel.payOrderCommModel.setPayToken(it.payToken)
                PayInfoServiceSucceeed.assignOrderInfoValue(paymentCacheBean.orderInfoModel, it.payOrderInfo)
            }

            succeeed.serviceSucceeed(response, activity)
            ThreadUtils.runOnUiThread {
                callback.onSucceed(response)
            }
        } else {
            // A non-zero result code is turned into an SOTPError carrying the response's code and
            // message.
            ThreadUtils.runOnUiThread {
                callback.onFailed(SOTPClient.SOTPError(response.resultCode, response.resultMessage))
            }
        }
    }

    override fun onFailed(error: SOTPClient.SOTPError?) {
        payLogTraceTimeCost("o_pay_timecost_31000102_failed", "" + paymentCacheBean.orderInfoModel.orderID, "" + paymentCacheBean.requestID, "" + paymentCacheBean.mBuzTypeEnum, "" + (System.currentTimeMillis() - startTime))
        ThreadUtils.runOnUiThread {
            callback.onFailed(error)
        }
    }
}
