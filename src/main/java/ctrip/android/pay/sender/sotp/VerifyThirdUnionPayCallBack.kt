/*
 * Logs each outcome with the order id and the UnionPay reference number from the request model,
 * then forwards the response or error unchanged to an optional callback; the model is only read.
 */
package ctrip.android.pay.sender.sotp

import ctrip.android.pay.foundation.server.service.UpmpVerifyResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.util.payLogTrace
import ctrip.android.pay.sender.model.VerifyUnionPayModel
import ctrip.business.comm.SOTPClient

/**
 * The server's check of a UnionPay result: logs it for the order and hands it to the caller.
 */
class VerifyThirdUnionPayCallBack(
    private val requestModel: VerifyUnionPayModel,
    private val callback: PaySOTPCallback<UpmpVerifyResponse>?
) : PaySOTPCallback<UpmpVerifyResponse> {

    override fun onSucceed(response: UpmpVerifyResponse) {
        payLogTrace("o_pay_verify_unionpay_succeed", "" + requestModel.orderid, "", "", requestModel.referenceNo)
        callback?.onSucceed(response)
    }

    override fun onFailed(error: SOTPClient.SOTPError?) {
        // The failure log adds only the error code, not its info.
        payLogTrace("o_pay_verify_unionpay_failed", "" + requestModel.orderid, "", "", requestModel.referenceNo, "" + error?.errorCode)
        callback?.onFailed(error)
    }
}
