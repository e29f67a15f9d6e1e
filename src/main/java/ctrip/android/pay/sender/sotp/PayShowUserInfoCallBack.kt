package ctrip.android.pay.sender.sotp

import ctrip.android.pay.foundation.server.service.ShowUserInfoServiceResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.util.payLogTrace
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.business.comm.SOTPClient

/**
 * The saved-user-info query, answered on the request thread: a failure is kept in the cache
 * (errorCode, errorMessage), which the request cleared before it was sent.
 */
class PayShowUserInfoCallBack(private val cacheBean: PaymentCacheBean) : PaySOTPCallback<ShowUserInfoServiceResponse> {

    override fun onSucceed(response: ShowUserInfoServiceResponse) {
        payLogTrace("o_pay_get_payShowUserInfo_succeed", "" + cacheBean.orderInfoModel.orderID,
            cacheBean.requestID, "" + cacheBean.mBuzTypeEnum)
    }

    override fun onFailed(error: SOTPClient.SOTPError?) {
        cacheBean.errorCode = error?.errorCode ?: 0
        cacheBean.errorMessage = error?.errorInfo ?: ""
        payLogTrace("o_pay_get_payShowUserInfo_failed", "" + cacheBean.orderInfoModel.orderID,
            cacheBean.requestID, "" + cacheBean.mBuzTypeEnum, "" + cacheBean.errorCode, cacheBean.errorMessage)
    }
}
