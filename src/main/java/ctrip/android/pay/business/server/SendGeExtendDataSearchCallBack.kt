/*
 * Handles the extended-data query reply: when the result is 0, the returned data list is written
 * through PaymentDBUtil together with the server version given at construction, and any other
 * result or a failure leaves stored data untouched.
 */
package ctrip.android.pay.business.server

import com.hotfix.patchdispatcher.ASMUtils

import ctrip.android.pay.business.db.PaymentDBUtil
import ctrip.android.pay.foundation.server.service.ExtendDataSearchResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.business.comm.SOTPClient

/**
 * 扩展数据查询回调，成功后按服务端数据版本更新本地数据
 */
class SendGeExtendDataSearchCallBack(private val serverVersion: Int) : PaySOTPCallback<ExtendDataSearchResponse> {
    override fun onSucceed(response: ExtendDataSearchResponse) {
        if (ASMUtils.getInterface("544de4f4c5547767da09a5aa63ff238b", 1) != null) {
            ASMUtils.getInterface("544de4f4c5547767da09a5aa63ff238b", 1).accessFunc(1, arrayOf(response), this)
            return
        }
        // A non-zero result is ignored silently, so the caller gets no signal and local data stays
        // at its previous version.
        if (response.result == 0) {
            PaymentDBUtil.updateExtendData(response.datasList, serverVersion)
        }
    }

    override fun onFailed(error: SOTPClient.SOTPError?) {
        if (ASMUtils.getInterface("544de4f4c5547767da09a5aa63ff238b", 2) != null) {
            ASMUtils.getInterface("544de4f4c5547767da09a5aa63ff238b", 2).accessFunc(2, arrayOf(error), this)
            return
        }
    }

}
