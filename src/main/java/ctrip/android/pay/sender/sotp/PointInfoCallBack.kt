/*
 * A pass-through callback: it logs each outcome with the order id, the request id from the order's
 * comm model and the business type, then forwards the answer unchanged. The view model, its comm
 * model and the business type may each be null, and missing values log as "null". A null result
 * callback drops the answer.
 */
package ctrip.android.pay.sender.sotp

import ctrip.android.pay.business.viewmodel.PayOrderInfoViewModel
import ctrip.android.pay.foundation.server.service.QueryPointResponse
import ctrip.android.pay.foundation.server.service.UnifiedQueryPointRequest
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.util.payLogTrace
import ctrip.business.comm.SOTPClient

/**
 * The card points query: logs the outcome for the order and hands the answer to the caller.
 */
class PointInfoCallBack(
    private val payOrderInfoViewModel: PayOrderInfoViewModel?,
    private val request: UnifiedQueryPointRequest,
    private val businessEType: Int?,
    private val resultCallback: PaySOTPCallback<QueryPointResponse>?
) : PaySOTPCallback<QueryPointResponse> {

    override fun onSucceed(response: QueryPointResponse) {
        payLogTrace("o_pay_query_point_succeed", "" + payOrderInfoViewModel?.orderID,
            payOrderInfoViewModel?.payOrderCommModel?.requestId, "" + businessEType)
        // Called on whatever thread invokes this callback; no thread switch is made here.
        resultCallback?.onSucceed(response)
    }

    override fun onFailed(error: SOTPClient.SOTPError?) {
        payLogTrace("o_pay_query_point_failed", "" + payOrderInfoViewModel?.orderID,
            payOrderInfoViewModel?.payOrderCommModel?.requestId, "" + businessEType, "" + error?.errorCode, error?.errorInfo)
        resultCallback?.onFailed(error)
    }
}
