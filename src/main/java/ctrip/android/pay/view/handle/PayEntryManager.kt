package ctrip.android.pay.view.handle

import ctrip.android.pay.foundation.server.service.PayListSearchResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.util.payLogTrace
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.sender.sotp.PayRequestSOTPClient
import ctrip.android.pay.sender.sotp.PaymentSOTPClient
import ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayTransaction2
import ctrip.android.pay.view.sdk.ordinarypay.PayEntryActivity
import ctrip.business.comm.SOTPClient

/**
 * Loads the pay list for PayEntryActivity: by pay token (sendService) or from the merchant's order
 * (sendOldService), then hands the answer to the transaction's result handler.
 */
class PayEntryManager(
    private val activity: PayEntryActivity,
    private val paymentCacheBean: PaymentCacheBean?,
    private val resultHandler: PayEntryRequestResultHandler?
) {

    fun sendService() {
        PaymentSOTPClient.sendGetPayOrderInfo(activity.supportFragmentManager, paymentCacheBean, activity, callback())
    }

    fun sendOldService() {
        PayRequestSOTPClient.sendGetPayInfo(activity.supportFragmentManager, paymentCacheBean, activity, callback())
    }

    private fun callback(): PaySOTPCallback<PayListSearchResponse> =
        object : PaySOTPCallback<PayListSearchResponse> {
            override fun onSucceed(response: PayListSearchResponse) {
                resultHandler?.onSucceed(activity, paymentCacheBean)
            }

            override fun onFailed(error: SOTPClient.SOTPError?) {
                resultHandler?.onFailed(activity, paymentCacheBean, error)
            }
        }

    /**
     * What the pay entry does with the pay list's answer: go on to the pay page, or close the entry
     * and report the failure to the transaction's caller.
     */
    class PayEntryRequestResultHandler(private val transaction: CtripOrdinaryPayTransaction2) {

        fun onSucceed(activity: PayEntryActivity, paymentCacheBean: PaymentCacheBean?) {
            transaction.startPayPage(activity)
        }

        fun onFailed(activity: PayEntryActivity, paymentCacheBean: PaymentCacheBean?, error: SOTPClient.SOTPError?) {
            payLogTrace("o_pay_entry_paylist_failed", "" + paymentCacheBean?.orderInfoModel?.orderID,
                paymentCacheBean?.requestID, "" + paymentCacheBean?.mBuzTypeEnum, "" + error?.errorCode, error?.errorInfo)
            activity.finishCurrentActivity()
            transaction.payWorker?.onCreditCardFailed(error?.errorCode ?: -1, error?.errorInfo, transaction.getOrderSubmitModel())
        }
    }
}
