/*
 * Gets a face-liveness token for a LivenessModel and reports the outcome through the listener.
 * getToken passes the model straight back when it already has a non-blank token. Otherwise it
 * stores the model in livenessModel and sends a GetFinFaceTokenRequest built from the model's
 * fields, with mainSotpResult as the main-thread callback. That callback writes the returned token
 * into the stored model and reports success, or reports TOKEN_ERROR when the result is nonzero or
 * the call fails.
 */
package ctrip.android.pay.facekit

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import ctrip.android.pay.foundation.server.creator.SOTPCreator
import ctrip.android.pay.foundation.server.service.GetFinFaceTokenRequest
import ctrip.android.pay.foundation.server.service.GetFinFaceTokenResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.util.RequestUtils
import ctrip.business.comm.SOTPClient

class LivenessTokenHelper(val listener: LivenessTokenListener) {
    /**
     * Set only on the server path of getToken and read by mainSotpResult. If it is null when a
     * successful response arrives, the listener is never called.
     */
    var livenessModel: LivenessModel? = null

    interface LivenessTokenListener {
        fun getTokenSuccess(livenessModel: LivenessModel)
        fun getTokenFailed(result: LivenessError)
    }

    /**
     * 获取token
     */
    fun getToken(activity: FragmentActivity?, liveness: LivenessModel) {
        val token = liveness.token
        // A token that is empty or only whitespace counts as missing, so the server is asked
        // instead.
        if (token.isNotBlank()) {
            // 模型自带token
            listener.getTokenSuccess(liveness)
        } else {
            // This must be set before sending, because the callback takes the model from this
            // field rather than from the response.
            this.livenessModel = liveness
            // 模型不含token，向后台申请
            sendGetFaceTokenInfo(liveness, mainSotpResult, activity?.supportFragmentManager)
        }
    }

    fun sendGetFaceTokenInfo(liveness: LivenessModel, mainThreadCallBack: PaySOTPCallback<GetFinFaceTokenResponse>,
                             supportFragmentManager: FragmentManager? = null) {
        // The request copies the model's identifying fields. The response is delivered to
        // mainThreadCallBack, which getToken sets to mainSotpResult.
        val request = GetFinFaceTokenRequest()
        request.serviceVersion = RequestUtils.getServiceVersion()
        request.platform = 2
        request.bustype = liveness.businessType
        request.requestID = liveness.requestID
        request.orderid = liveness.orderID
        request.source = liveness.source
        request.productNo = liveness.productNo
        request.tppCode = liveness.tppCode

        SOTPCreator.getInstance(GetFinFaceTokenResponse::class.java)
                .setRequestBean(request)
                .setMainThreadCallBack(mainThreadCallBack)
                .setShowDefaultLoading(supportFragmentManager)
                .cancelOtherSession("sendGetFaceTokenInfo")
                .create()
                .send()
    }

    private val mainSotpResult: PaySOTPCallback<GetFinFaceTokenResponse> = object : PaySOTPCallback<GetFinFaceTokenResponse> {
        override fun onSucceed(response: GetFinFaceTokenResponse) {
            // Any nonzero result is treated as a failure, even if the response also carries a
            // token.
            if (response.result != 0) {
                listener.getTokenFailed(LivenessError.TOKEN_ERROR)
                return
            }
            livenessModel?.let {
                it.token = response.token
                // The server's actions are used only when the model has no step of its own, so a
                // step supplied by the caller is kept.
                if (it.step.isBlank()) it.step = response.actions
                listener.getTokenSuccess(it)
            }
        }

        override fun onFailed(error: SOTPClient.SOTPError?) {
            // Transport errors and nonzero results both map to the same TOKEN_ERROR, so the
            // listener cannot tell them apart.
            listener.getTokenFailed(LivenessError.TOKEN_ERROR)
        }
    }
}
