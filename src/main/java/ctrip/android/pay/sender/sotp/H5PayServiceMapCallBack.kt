/*
 * Turns the typed pay-service answer into the generic BusinessResponseEntity the H5 pipe's
 * SOTPCallback expects, and logs each outcome under a key built from the pipe code.
 */
package ctrip.android.pay.sender.sotp

import ctrip.android.pay.foundation.server.service.PayServiceMapResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.util.payLogTrace
import ctrip.android.view.h5.plugin.H5PipeCachebean
import ctrip.business.BusinessResponseEntity
import ctrip.business.comm.SOTPClient

/**
 * Hands the answer of an H5 page's SOTP pipe request (31000701/702) back to the page's callback.
 */
class H5PayServiceMapCallBack(
    private val pipeCode: Int,
    private val h5PipeCachebean: H5PipeCachebean,
    private val callback: SOTPClient.SOTPCallback
) : PaySOTPCallback<PayServiceMapResponse> {

    override fun onSucceed(response: PayServiceMapResponse) {
        payLogTrace("o_pay_get_sotppipe" + pipeCode + "_succeed", "", "", "", "", "")
        val entity = BusinessResponseEntity.getInstance()
        // State "0" marks success; the response bean carries the answer and the error argument is
        // null.
        entity.responseState = "0"
        entity.responseBean = response
        callback.onResponse(entity, null)
    }

    override fun onFailed(error: SOTPClient.SOTPError?) {
        payLogTrace("o_pay_get_sotppipe" + pipeCode + "_failed", "", "", "", "" + error?.errorCode, error?.errorInfo ?: "")
        val entity = BusinessResponseEntity.getInstance()
        // State "1" marks failure; a missing error gives code 0 and empty info, and the error is
        // passed on as it came.
        entity.responseState = "1"
        entity.errorCode = error?.errorCode ?: 0
        entity.errorInfo = error?.errorInfo ?: ""
        callback.onResponse(entity, error)
    }
}
