/*
 * Logs the outcome of an agreement sign or query call for the given PayAgreementSignedModel and
 * changes no state. onFailed writes a "nozero" trace with the order id and business type, plus a
 * file log carrying the error info. onSucceed writes a "zero" trace with the same fields. The
 * response content itself is not read.
 */
package ctrip.android.pay.business.server

import com.hotfix.patchdispatcher.ASMUtils

import ctrip.android.basebusiness.env.Env
import ctrip.android.pay.business.common.model.PayAgreementSignedModel
import ctrip.android.pay.foundation.server.service.PaymentSignContractResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.util.payFileWritePaymentLog
import ctrip.android.pay.foundation.util.payLogTrace
import ctrip.business.comm.SOTPClient

class SendThirdSignOrQuerySubThreadCallBack(private val payAgreementSignedModel: PayAgreementSignedModel) : PaySOTPCallback<PaymentSignContractResponse> {
    override fun onFailed(error: SOTPClient.SOTPError?) {
        if (ASMUtils.getInterface("5dd285e26929fa850c0b7bdb818f7779", 1) != null) {
            ASMUtils.getInterface("5dd285e26929fa850c0b7bdb818f7779", 1).accessFunc(1, arrayOf(error), this)
            return
        }
        payLogTrace("o_pay_sendAgreementSigned_nozero_response", payAgreementSignedModel.orderId.toString(), "", payAgreementSignedModel.busType.toString(),"","")
        // A null error is logged as the text "error is null", so the log line is written even
        // without error details.
        payFileWritePaymentLog("31003301，服务结果是：bussinessFail；error.errorInfo：" + if (error == null) "error is null" else error.errorInfo)
    }

    override fun onSucceed(response: PaymentSignContractResponse) {
        if (ASMUtils.getInterface("5dd285e26929fa850c0b7bdb818f7779", 2) != null) {
            ASMUtils.getInterface("5dd285e26929fa850c0b7bdb818f7779", 2).accessFunc(2, arrayOf(response), this)
            return
        }

        // The success file log is skipped in the production environment, while the trace below is
        // written in every environment.
        if(!Env.isProductEnv()) {
            payFileWritePaymentLog("31003301，服务结果是：" + "bussinessSuccess")
        }
        payLogTrace("o_pay_sendAgreementSigned_zero_response", payAgreementSignedModel.orderId.toString(), "",payAgreementSignedModel.busType.toString(),"","")
    }
}
