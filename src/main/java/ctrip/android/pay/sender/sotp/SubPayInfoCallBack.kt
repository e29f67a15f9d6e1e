package ctrip.android.pay.sender.sotp

import ctrip.android.pay.foundation.server.service.QuerySubPayInfoResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.util.payLogTrace
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.business.comm.SOTPClient

/**
 * The sub-payment query of a split pay (operationType tells the step), answered on the request
 * thread: a failure is kept in the cache (errorCode, errorMessage).
 */
class SubPayInfoCallBack(private val operationType: Int, private val payCacheBean: PaymentCacheBean) :
    PaySOTPCallback<QuerySubPayInfoResponse> {

    override fun onSucceed(response: QuerySubPayInfoResponse) {
        payLogTrace("o_pay_query_sub_payinfo_succeed", "" + payCacheBean.orderInfoModel.orderID,
            payCacheBean.requestID, "" + payCacheBean.mBuzTypeEnum, "" + operationType)
    }

    override fun onFailed(error: SOTPClient.SOTPError?) {
        payCacheBean.errorCode = error?.errorCode ?: 0
        payCacheBean.errorMessage = error?.errorInfo ?: ""
        payLogTrace("o_pay_query_sub_payinfo_failed", "" + payCacheBean.orderInfoModel.orderID,
            payCacheBean.requestID, "" + payCacheBean.mBuzTypeEnum, "" + operationType, "" + payCacheBean.errorCode)
    }
}
