/*
 * Logs each outcome under a fixed key with no order data (failures add the error code and info),
 * then forwards the same response or error to the given callback, which may be null.
 */
package ctrip.android.pay.sender.sotp

import ctrip.android.pay.foundation.server.service.SignContractBankPayResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.util.payLogTrace
import ctrip.business.comm.SOTPClient

/**
 * The bank-pay contract signing: logs the outcome and hands it to the caller.
 */
class SignContractBankPayCallBack(
    private val mainThreadCallBack: PaySOTPCallback<SignContractBankPayResponse>?
) : PaySOTPCallback<SignContractBankPayResponse> {

    override fun onSucceed(response: SignContractBankPayResponse) {
        payLogTrace("o_pay_sign_contract_bankpay_succeed", "", "", "")
        mainThreadCallBack?.onSucceed(response)
    }

    override fun onFailed(error: SOTPClient.SOTPError?) {
        payLogTrace("o_pay_sign_contract_bankpay_failed", "", "", "", "" + error?.errorCode, error?.errorInfo)
        // A null error still reaches the callback; its code logs as "null".
        mainThreadCallBack?.onFailed(error)
    }
}
