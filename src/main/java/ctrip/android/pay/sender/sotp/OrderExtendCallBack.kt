/*
 * Holds the caller's callback and the pay cache; the cache is only read, for the log keys (order
 * id, request id, business type), never written.
 */
package ctrip.android.pay.sender.sotp

import ctrip.android.pay.foundation.server.service.UnifiedQueryOrderExtendResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.util.ThreadUtils
import ctrip.android.pay.foundation.util.payLogTrace
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.business.comm.SOTPClient

/**
 * The order's extension query, answered on the request thread: logged for the order, then handed to
 * the caller on the UI thread.
 */
class OrderExtendCallBack(
    private val callback: PaySOTPCallback<UnifiedQueryOrderExtendResponse>,
    private val paymentCacheBean: PaymentCacheBean
) : PaySOTPCallback<UnifiedQueryOrderExtendResponse> {

    override fun onSucceed(response: UnifiedQueryOrderExtendResponse) {
        payLogTrace("o_pay_order_extend_succeed", "" + paymentCacheBean.orderInfoModel.orderID,
            paymentCacheBean.requestID, "" + paymentCacheBean.mBuzTypeEnum)
        // Posted rather than called directly, because this runs on the request thread and the
        // caller's code may update views.
        ThreadUtils.runOnUiThread(Runnable { callback.onSucceed(response) })
    }

    override fun onFailed(error: SOTPClient.SOTPError?) {
        // The failure log adds the error code and info; a null error logs its code as the text
        // "null".
        payLogTrace("o_pay_order_extend_failed", "" + paymentCacheBean.orderInfoModel.orderID,
            paymentCacheBean.requestID, "" + paymentCacheBean.mBuzTypeEnum, "" + error?.errorCode, error?.errorInfo)
        ThreadUtils.runOnUiThread(Runnable { callback.onFailed(error) })
    }
}
