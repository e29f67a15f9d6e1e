/*
 * Builds and sends payment SOTP requests: getInstance fixes the response class, the chained
 * setters collect settings, and create copies them into a new STOPImp whose send issues the
 * request. While a request runs, a progress dialog is shown through the fragment manager unless a
 * custom LoadingProgressListener replaces it, and the wrapped main-thread callback dismisses it
 * when a result arrives. Requests that share a session string are tracked in the companion's
 * serverMap, so a newer send cancels the older task still recorded for that session. cancelRequest
 * cancels by the token that send returned and notifies the cancel callback.
 */
package ctrip.android.pay.foundation.server.creator

import androidx.fragment.app.FragmentManager

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController
import ctrip.android.pay.foundation.callback.Result
import ctrip.android.pay.foundation.callback.ResultCallback
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.listener.LoadingProgressListener
import ctrip.android.pay.foundation.server.sotp.CtripPaySOTPClient
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.ThreadUtils
import ctrip.android.pay.foundation.util.setCookie
import ctrip.base.component.dialog.CtripProcessDialogFragmentV2
import ctrip.business.BusinessRequestEntity
import ctrip.business.CtripBusinessBean
import ctrip.business.comm.SOTPClient
import ctrip.foundation.util.StringUtil

/**
 * The constructor is private, so instances come only from getInstance, which is the only place
 * costClass is assigned.
 */
class SOTPCreator<T : CtripBusinessBean> private constructor() {
    private var costClass: Class<T>? = null
    private var requestBean: CtripBusinessBean? = null
    private var mainThreadCallBack = PaySOTPCallback.NULL<T>().getNULL()
    private var subThreadCallBack = PaySOTPCallback.NULL<T>().getNULL()
    private var session = ""
    private var cancelCallBack: ResultCallback<Void?, Void?>? = null
    private var loadingText: String = ""
    private var supportFragmentManager: FragmentManager? = null
    private var timeoutInterval = 0
    private var loadingProgressListener: LoadingProgressListener? = null

    fun setRequestBean(requestBean: CtripBusinessBean):SOTPCreator<T>{
        this.requestBean = requestBean
        return this
    }

    fun setShowDefaultLoading(supportFragmentManager: FragmentManager?): SOTPCreator<T> {
        this.supportFragmentManager = supportFragmentManager
        return this
    }

    fun setMainThreadCallBack(mainThreadCallBack:PaySOTPCallback<T>): SOTPCreator<T> {
        this.mainThreadCallBack = mainThreadCallBack
        return this
    }

    fun setSubThreadCallBack(subThreadCallBack:PaySOTPCallback<T>): SOTPCreator<T> {
        this.subThreadCallBack = subThreadCallBack
        return this
    }

    fun setLoadingProgressListener(loadingProgressListener: LoadingProgressListener?): SOTPCreator<T> {
        this.loadingProgressListener = loadingProgressListener
        return this
    }

    fun setLoadingText(loadingText: String): SOTPCreator<T> {
        this.loadingText = loadingText
        return this
    }

    fun setCancelCallBack(cancelCallBack: ResultCallback<Void?, Void?>?): SOTPCreator<T> {
        this.cancelCallBack = cancelCallBack
        return this
    }

    /**
     * 通过session取消前一个相同session的请求任务
     */
    fun cancelOtherSession(session: String): SOTPCreator<T> {
        if (!StringUtil.emptyOrNull(session)) {
            this.session = session
        }
        return this
    }

    fun setTimeoutInterval(timeoutInterval: Int): SOTPCreator<T> {
        this.timeoutInterval = timeoutInterval
        return this
    }

    /**
     * Each call builds a new STOPImp from the current settings; setter calls made afterwards don't
     * reach SOTP objects already created.
     */
    fun create(isShortConn: Boolean = false): SOTP {
        val imp = STOPImp<T>()
        imp.requestEntity = BusinessRequestEntity.getInstance()
        imp.requestEntity.requestBean = requestBean
        imp.requestEntity.isShortConn = isShortConn
        imp.requestEntity.timeoutInterval = timeoutInterval
        imp.mainThreadCallBack = mainThreadCallBack
        imp.subThreadCallBack = subThreadCallBack
        imp.costClass = costClass
        imp.session = session
        imp.cancelCallBack = cancelCallBack
        imp.loadingText = loadingText
        imp.supportFragmentManager = supportFragmentManager
        // A null listener keeps STOPImp's built-in dialog listener rather than clearing it.
        if (loadingProgressListener != null){
            imp.loadingProgressListener = loadingProgressListener!!
        }
        return imp
    }

    interface SOTP {
        fun send(): String
        fun cancelRequest(token: String)
    }

    private class STOPImp<T : CtripBusinessBean> : SOTP {
        private val PROGRESS_TAG = "SOTP_PROGRESS_DIALOG_TAG"
        var costClass: Class<T>? = null
        var supportFragmentManager: FragmentManager? = null
        var requestEntity = BusinessRequestEntity.getInstance()
        var mainThreadCallBack = PaySOTPCallback.NULL<T>().getNULL()
        var subThreadCallBack = PaySOTPCallback.NULL<T>().getNULL()
        var session = ""
        var loadingText: String = ""
        var cancelCallBack: ResultCallback<Void?, Void?>? = null

        /**
         * The trace key is the fixed prefix followed by session, so with no session set it is the
         * prefix alone.
         */
        var fakeCancelCallBack: ResultCallback<Void?, Void?> = object : ResultCallback<Void?, Void?> {
            override fun onResult(result: Result<Void?>?): Void? {
                PayLogTraceUtil.logTrace("o_pay_user_cancel_request_" + session)
                ThreadUtils.runOnUiThread(Runnable { cancelCallBack?.onResult(null) })
                return null
            }
        }
        /**
         * Only the main-thread callback is wrapped; subThreadCallBack goes to the client
         * unchanged. On both success and failure the session entry is cleared and the dialog
         * dismissed before the caller's callback runs.
         */
        val fakeMainThreadCallBack = object : PaySOTPCallback<T> {
            override fun onSucceed(response: T) {
                removeCallBackedSession()
                loadingProgressListener.dismissProgress()
                mainThreadCallBack.onSucceed(response)
            }

            override fun onFailed(error: SOTPClient.SOTPError?) {
                removeCallBackedSession()
                loadingProgressListener.dismissProgress()
                mainThreadCallBack.onFailed(error)
            }
        }
        var loadingProgressListener: LoadingProgressListener = object : LoadingProgressListener {
            override fun dismissProgress() {
                // With no fragment manager set, or once it is destroyed, both show and dismiss do
                // nothing.
                if (supportFragmentManager != null) {
                    if (!supportFragmentManager!!.isDestroyed) {
                        CtripFragmentExchangeController.removeFragment(supportFragmentManager, PROGRESS_TAG)
                    }
                }
            }

            override fun showProgress() {
                if (supportFragmentManager != null) {
                    if (!supportFragmentManager!!.isDestroyed) {
                        val v = CtripProcessDialogFragmentV2()
                        // The dialog can't be dismissed by the user; it goes away only through
                        // dismissProgress.
                        v.isCancelable = false
                        v.setContentText(loadingText)
                        // commitAllowingStateLoss avoids the exception a plain commit throws after
                        // the host saved its state, and executePendingTransactions applies the add
                        // right away instead of later.
                        supportFragmentManager!!.beginTransaction()
                            .add(v, PROGRESS_TAG).commitAllowingStateLoss()
                        supportFragmentManager?.executePendingTransactions()
                    }
                }
            }
        }

        /**
         * The progress dialog is requested on the UI thread before the request goes out, and the
         * token returned here is what cancelRequest later needs.
         */
        override fun send(): String {
            ThreadUtils.runOnUiThread(object : Runnable {
                override fun run() {
                    loadingProgressListener.showProgress()
                }
            })
            // The payversion cookie is set only when running outside the Ctrip app.
            if (!CtripPayInit.isCtripAPP) {
                setCookie("payversion", CtripPayInit.INNER_VERSION)
            }
            // These entity flags and the response class are set again on every send, whatever the
            // builder supplied.
            requestEntity!!.isProtocolBuffer = true
            requestEntity!!.isSupportExtention = true
            requestEntity!!.responseClass = costClass
            val token = CtripPaySOTPClient.sendSOTPRequest(
                requestEntity!!,
                fakeMainThreadCallBack, subThreadCallBack, costClass
            )
            // Session tracking needs both a session and a token; with either empty, earlier
            // requests are left running.
            if (!StringUtil.emptyOrNull(session) && !StringUtil.emptyOrNull(token)) {
                cancelOtherSession(token)
            }
            return token
        }

        /**
         * Example: with session "pay", a first send stores token A under "pay"; a second send
         * returning token B cancels A and stores B.
         */
        private fun cancelOtherSession(token: String) {
            val currentToken = serverMap[session]
            // On the first send for a session the lookup finds nothing, so nothing is cancelled.
            if (!StringUtil.emptyOrNull(currentToken)) {
                SOTPClient.getInstance().cancelTask(currentToken!!)
            }
            serverMap[session] = token
        }

        /**
         * Besides cancelling the task, this always logs the cancel and posts cancelCallBack on the
         * UI thread with a null result. A superseded request of the same session only has its task
         * cancelled.
         */
        override fun cancelRequest(token: String) {
            SOTPClient.getInstance().cancelTask(token)
            fakeCancelCallBack.onResult(null)
        }

        /**
         * Removes the entry by session key alone, whatever token it currently holds.
         */
        private fun removeCallBackedSession() {
            serverMap.remove(session)
        }
    }

    companion object {
        /**
         * Shared by every creator and request of any type, mapping a session string to the last
         * token stored for it.
         */
        private var serverMap: HashMap<String, String> = HashMap()
        fun <T : CtripBusinessBean> getInstance(costClass: Class<T>): SOTPCreator<T> {
            val creator = SOTPCreator<T>()
            creator.costClass = costClass
            return creator
        }
    }
}
