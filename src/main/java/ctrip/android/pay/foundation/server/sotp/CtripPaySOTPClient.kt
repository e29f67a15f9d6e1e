package ctrip.android.pay.foundation.server.sotp

import ctrip.android.pay.foundation.util.ThreadUtils
import ctrip.business.BusinessRequestEntity
import ctrip.business.BusinessResponseEntity
import ctrip.business.CtripBusinessBean
import ctrip.business.comm.SOTPClient

/**
 * Sends a pay request over SOTP. The answer goes first to the sub-thread callback on the thread
 * that received it, then to the main-thread callback on the UI thread. A response of another
 * class than the one asked for counts as a failure.
 */
object CtripPaySOTPClient {
    /** Error code of an answer that carries no response bean of the asked class. */
    const val ERROR_NO_RESPONSE = -1

    @JvmStatic
    fun <T : CtripBusinessBean> sendSOTPRequest(
        requestEntity: BusinessRequestEntity,
        mainThreadCallBack: PaySOTPCallback<T>,
        subThreadCallBack: PaySOTPCallback<T>,
        responseClass: Class<T>?
    ): String {
        return SOTPClient.getInstance().sendSOTPRequest(requestEntity, object : SOTPClient.SOTPCallback {
            override fun onResponse(response: BusinessResponseEntity?, error: SOTPClient.SOTPError?) {
                val bean = response?.responseBean
                if (error == null && bean != null && (responseClass == null || responseClass.isInstance(bean))) {
                    @Suppress("UNCHECKED_CAST")
                    val result = bean as T
                    subThreadCallBack.onSucceed(result)
                    ThreadUtils.runOnUiThread(Runnable { mainThreadCallBack.onSucceed(result) })
                } else {
                    val failure = error ?: SOTPClient.SOTPError(ERROR_NO_RESPONSE, "no response")
                    subThreadCallBack.onFailed(failure)
                    ThreadUtils.runOnUiThread(Runnable { mainThreadCallBack.onFailed(failure) })
                }
            }
        })
    }
}
