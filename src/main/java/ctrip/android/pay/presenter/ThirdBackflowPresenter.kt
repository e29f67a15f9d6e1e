/*
 * Queries the payment result through PaymentSOTPClient and reports the outcome to a registered
 * callback. queryPayResult sends the query with resultInterface as the callback. Both success and
 * failure then pass through handleResult, which may show a fixed toast for an error. It then maps
 * the cache bean's errorCode to 0, 1 or 2 for BuCallback. setBuCallback has to be called before
 * the reply arrives, or the outcome is not reported.
 */
package ctrip.android.pay.presenter

import android.text.TextUtils

import androidx.fragment.app.Fragment

import com.hotfix.patchdispatcher.ASMUtils

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.foundation.server.service.PaymentQueryPayResultResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.sender.sotp.PaymentSOTPClient
import ctrip.business.comm.SOTPClient

/**
 * 第三方返回页presenter
 */
class ThirdBackflowPresenter(private val mFragment: Fragment?, private val mCacheBean: PaymentCacheBean?) : IPresenter {
    /**
     * Set by setBuCallback; while it is null, replies are still handled but reported to no one.
     */
    private var buCallback: BuCallback? = null

    fun queryPayResult() {
        if (ASMUtils.getInterface("3dc6bda3acb511fddd14d53b57153554", 2) != null) {
            ASMUtils.getInterface("3dc6bda3acb511fddd14d53b57153554", 2).accessFunc(2,
                    arrayOf<Any>(),
                    this@ThirdBackflowPresenter)
            return
        }
        // The query needs the fragment, its activity and the cache bean; if any of them is
        // missing, nothing is sent and no callback fires.
        if (mFragment == null || mCacheBean == null || mFragment.activity == null) return

        // resultInterface is declared below, but as a property it is initialised during
        // construction, so it already exists when this runs.
        PaymentSOTPClient.sendQueryPayResult(mCacheBean, 0, true, resultInterface, mFragment.fragmentManager)

    }

    fun setBuCallback(buCallback: BuCallback) {
        if (ASMUtils.getInterface("3dc6bda3acb511fddd14d53b57153554", 3) != null) {
            ASMUtils.getInterface("3dc6bda3acb511fddd14d53b57153554", 3).accessFunc(3,
                    arrayOf<Any>(buCallback),
                    this@ThirdBackflowPresenter)
            return
        }
        this.buCallback = buCallback
    }

    private val resultInterface = object : PaySOTPCallback<PaymentQueryPayResultResponse> {
        override fun onSucceed(response: PaymentQueryPayResultResponse) {
            if (ASMUtils.getInterface("67ccee6253b598d54d8fbd0b2dfc53f1", 1) != null) {
                ASMUtils.getInterface("67ccee6253b598d54d8fbd0b2dfc53f1", 1).accessFunc(1,
                        arrayOf<Any>(response),
                        this)
                return
            }

            // The response body is not inspected; the outcome comes from the cache bean's
            // errorCode in handleResult.
            handleResult(null, RESULT_SUCCESS)
        }

        override fun onFailed(error: SOTPClient.SOTPError?) {
            if (ASMUtils.getInterface("67ccee6253b598d54d8fbd0b2dfc53f1", 2) != null) {
                ASMUtils.getInterface("67ccee6253b598d54d8fbd0b2dfc53f1", 2).accessFunc(2,
                        arrayOf<Any?>(error),
                        this)
                return
            }

            handleResult(error, RESULT_FAILURE)
        }
    }


    //处理结果。。
    private fun handleResult(error: SOTPClient.SOTPError?, result: Int) {
        if (ASMUtils.getInterface("3dc6bda3acb511fddd14d53b57153554", 1) != null) {
            ASMUtils.getInterface("3dc6bda3acb511fddd14d53b57153554", 1).accessFunc(1,
                    arrayOf<Any?>(error, result),
                    this@ThirdBackflowPresenter)
            return
        }
        // A fragment that is no longer added, or a missing cache bean, drops the reply entirely,
        // including any toast.
        if (mFragment == null || !mFragment.isAdded || mCacheBean == null) return

        if (result == RESULT_FAILURE) {
            var errorTip = ""
            // Only a failure with a non-null error shows the fixed message; a null error leaves
            // the tip empty, so no toast appears.
            if (error != null) {
                errorTip = "\u7f51\u7edc\u4e0d\u7ed9\u529b"
            }
            if (!TextUtils.isEmpty(errorTip)) CommonUtil.showToast(errorTip)
        }

        // The reported code depends on mCacheBean.errorCode, not on the result argument: for
        // example, a failed query with errorCode 0 still reports 0, and errorCode 2 reports 1.
        val temp = buCallback
        temp?.run {
            if (mCacheBean.errorCode == 0) {
                temp.call(0)//成功       支付成功情况
            } else if (mCacheBean.errorCode == 1 ||
                    mCacheBean.errorCode == 2) {
                temp.call(1)//失败       支付失败情况
            } else {//无结果
                temp.call(2)//其余无结果
            }
        }
    }

    companion object {
        /**
         * These are the values passed as handleResult's result argument; only the failure value is
         * compared there.
         */
        val RESULT_SUCCESS = 0
        var RESULT_FAILURE = 1
            private set
    }


    /**
     * Receives 0, 1 or 2, as derived from the cache bean's errorCode in handleResult.
     */
    interface BuCallback {
        fun call(resultCode: Int)
    }


}
