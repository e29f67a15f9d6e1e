/*
 * Reads account flags for fast pay and records them on a PayAccountInfoModel. The request's
 * opBitMap says which flags were asked for, and the response's statusBitMap gives their values;
 * only requested flags are written. A non-zero result is routed to onFailed, which marks the
 * request as failed and logs a fail trace, while a success marks it succeeded and logs a success
 * trace.
 */
package ctrip.android.pay.business.server

import com.hotfix.patchdispatcher.ASMUtils

import ctrip.android.pay.business.common.model.PayAccountInfoModel
import ctrip.android.pay.foundation.server.service.GetAccountInfoRequest
import ctrip.android.pay.foundation.server.service.GetAccountInfoResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.business.comm.SOTPClient

/**
 * 快速支付账户信息查询回调
 */
class SendGetAccountInfoForFastPayCallBack(private val request: GetAccountInfoRequest,private val payAccountInfoModel: PayAccountInfoModel,
                                           private val logTraceViewModel:LogTraceViewModel) : PaySOTPCallback<GetAccountInfoResponse> {

    override fun onSucceed(response: GetAccountInfoResponse) {
        if (ASMUtils.getInterface("4a619437c4d0ac2bfac3a4179bc1e74f", 1) != null) {
            ASMUtils.getInterface("4a619437c4d0ac2bfac3a4179bc1e74f", 1).accessFunc(1, arrayOf(response), this)
            return
        }
        // Passing null makes onFailed run its own patch check and then record failure, the same
        // path as a transport error.
        if (response.result!=0) {
            onFailed(null)
            return
        }
        response.let {
            // With a result of 0 but no accountInfoModel, nothing is written, neither success nor
            // failure, and no trace is logged.
            if (it.accountInfoModel!=null) {
                // 请求位 2：是否已设置支付密码
                if (request.opBitMap and 2 == 2) {
                    payAccountInfoModel.setHasSetTicketPassword(it.accountInfoModel.statusBitMap and 1 == 1)
                }
                // 请求位 4：是否已开通指纹支付
                if (request.opBitMap and 4 == 4) {
                    if (it.accountInfoModel.statusBitMap and 2 == 2) {
                        payAccountInfoModel.setHasOpenFingerPay(true)
                        payAccountInfoModel.setPayToken(it.payToken)
                    } else {
                        payAccountInfoModel.setHasOpenFingerPay(false)
                    }
                }
                payAccountInfoModel.setHasRequestSucceed(true)
                PayLogTraceUtil.logTrace(logTraceViewModel,"o_pay_sendGetAccountInfo_31001501_success")
            }
        }


    }

    override fun onFailed(error: SOTPClient.SOTPError?) {
        if (ASMUtils.getInterface("4a619437c4d0ac2bfac3a4179bc1e74f", 2) != null) {
            ASMUtils.getInterface("4a619437c4d0ac2bfac3a4179bc1e74f", 2).accessFunc(2, arrayOf(error), this)
            return
        }
        payAccountInfoModel.setHasRequestSucceed(false)
        PayLogTraceUtil.logTrace(logTraceViewModel, "o_pay_sendGetAccountInfo_31001501_fail")
    }
}
