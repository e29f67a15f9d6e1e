/*
 * Wraps the caller's callback for the third-party payment-info request. On the SOTP callback
 * thread it copies fields from the response into the shared ThirdPaymentVO, then posts success or
 * failure to the caller on the UI thread, with paymentVO.resultCode recording the outcome.
 */
package ctrip.android.pay.sender.sotp

import ctrip.android.pay.foundation.server.service.PayListSearchResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.util.ThreadUtils
import ctrip.android.pay.thirdpay.viewmodel.ThirdPaymentVO
import ctrip.business.comm.SOTPClient

class RequestPaymentInfoCallback constructor(val paymentVO: ThirdPaymentVO, val callback: PaySOTPCallback<PayListSearchResponse>) : PaySOTPCallback<PayListSearchResponse> {
    override fun onSucceed(response: PayListSearchResponse) {
        // resultCode starts at 1 and stays 1 on every path where the response code is non-zero or
        // the mapping code is not "31000101".
        paymentVO.resultCode = 1
        if (response.resultCode == 0) {
            val mappingServiceCode = response.mappingServiceCode
            if (mappingServiceCode != null && !mappingServiceCode.isBlank()) {
                // Only this mapping code counts as success; a null, blank or different code falls
                // through to onFailed with the response's code and message.
                if ("31000101" == response.mappingServiceCode) {
                    paymentVO.resultCode = response.responseInfo101Model.result
                    paymentVO.foreignCardCharge = response.responseInfo101Model.foreignCardCharge
                    paymentVO.payEType = response.responseInfo101Model.payEType
                    paymentVO.isUnifiedParams = response.responseInfo101Model.isUnified
                    paymentVO.payToken = response.responseInfo101Model.payToken
                    val thirdPartyInfoList = response.responseInfo101Model.thirdPartyList
                    // Third-party fields are copied only when the list has exactly one entry. Zero
                    // or several entries set resultCode to -1 but still report onSucceed, so
                    // callers must check paymentVO.resultCode.
                    if (thirdPartyInfoList != null && thirdPartyInfoList.size == 1) {
                        paymentVO.thirdInfo.brandId = thirdPartyInfoList[0].brandId
                        paymentVO.thirdInfo.brandType = thirdPartyInfoList[0].brandType
                        paymentVO.thirdInfo.channelId = thirdPartyInfoList[0].channelId
                        paymentVO.thirdInfo.paymentWayId = thirdPartyInfoList[0].paymentWayID
                        paymentVO.thirdInfo.thirdTypeCode = thirdPartyInfoList[0].thirdTypeCode
                        paymentVO.thirdInfo.thirdTypeId = thirdPartyInfoList[0].thirdTypeID
                        paymentVO.thirdInfo.chargeMode = thirdPartyInfoList[0].chargeMode
                    } else{
                        paymentVO.resultCode = -1
                    }
                    ThreadUtils.runOnUiThread {
                        callback.onSucceed(response)
                    }
                    // This return skips the failure post below.
                    return
                }
            }
            ThreadUtils.runOnUiThread {
                callback.onFailed(SOTPClient.SOTPError(response.resultCode, response.resultMessage))
            }
        } else {
            ThreadUtils.runOnUiThread {
                callback.onFailed(SOTPClient.SOTPError(response.resultCode, response.resultMessage))
            }
        }
    }

    override fun onFailed(error: SOTPClient.SOTPError?) {
        // Stores the error's code, or 1 when error is null, before forwarding.
        paymentVO.resultCode = error?.errorCode ?: 1
        ThreadUtils.runOnUiThread {
            callback.onFailed(error)
        }
    }

}
