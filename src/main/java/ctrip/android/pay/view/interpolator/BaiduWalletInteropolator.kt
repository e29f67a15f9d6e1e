/*
 * Launches a Baidu Wallet payment from the given activity and turns the wallet's state code into a
 * result for the ThirdPayResponseListener. startPay builds the remote-app parameters and calls
 * BaiduWallet.doPay. The callback's state code is posted through mThirdPayHandler as a Message,
 * with the code in what and a fixed marker in arg1. handleResponse accepts that Message, maps the
 * code to listener result 0, 1 or 2, and logs a trace for each outcome.
 */
package ctrip.android.pay.view.interpolator

import android.os.Message
import android.text.TextUtils

import androidx.fragment.app.FragmentActivity

import com.baidu.wallet.api.BaiduWallet
import com.baidu.wallet.api.PayCallBack

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.view.listener.ThirdPayResponseListener
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayRequestViewModel

import java.util.HashMap

class BaiduWalletInteropolator(listener: ThirdPayResponseListener, private val mRequestViewModel: ThirdPayRequestViewModel, private val mContext: FragmentActivity?, isShowToast: Boolean) : ThirdPayInterpolator(listener, isShowToast) {

    private val mThirdPayHandler: ThirdPayHandler
    /**
     * Marker that handleBaiDuWalletResponse sets in arg1 and handleResponse checks for; any
     * Message without it goes to the error path at the end of handleResponse.
     */
    private val MSG_ARG1_BAIDU_WALLET_RESPONSE = 13113

    init {
        mThirdPayHandler = ThirdPayHandler(this)
    }

    protected override fun startPay() {

        // With no activity or an empty jumpUrl nothing is launched, and the listener is told the
        // payment failed.
        if (mContext != null) {
            // Tells the wallet which app, package and activity class started the payment, using
            // the wallet's key_remote_* keys.
            val params = HashMap<String, String>()
            val appName = mContext.getString(R.string.app_name)
            params["key_remote_app_name"] = appName
            val packageName = mContext.packageName
            params["key_remote_pkg_name"] = packageName
            val className = mContext.javaClass.name
            params["key_remote_where_to_back"] = className
            if (!TextUtils.isEmpty(mRequestViewModel.jumpUrl)) {
                PayLogTraceUtil.logTrace(mRequestViewModel.logTrace, "o_pay_begin_baiduwallet")
                BaiduWallet.getInstance().doPay(mContext, mRequestViewModel.jumpUrl, object : PayCallBack {
                    // The listener is not called directly here; the code goes through the handler
                    // so that handleResponse does the mapping.
                    override fun onPayResult(stateCode: Int, payDesc: String) {
                        PayLogTraceUtil.logTrace(mRequestViewModel.logTrace, "o_pay_response_baiduwallet stateCode: $stateCode payDesc: $payDesc")
                        handleBaiDuWalletResponse(stateCode)
                    }

                    override fun isHideLoadingDialog(): Boolean {
                        return false
                    }
                }, params)
            } else if (responseListener != null) {
                responseListener.onResult(1)
            }
        } else if (responseListener != null) {
            responseListener.onResult(1)
        }
    }

    fun handleBaiDuWalletResponse(stateCode: Int) {
        // obtainMessage(stateCode) puts the state code in what, so wallet code 2 becomes what = 2
        // with arg1 set to MSG_ARG1_BAIDU_WALLET_RESPONSE.
        val msg = mThirdPayHandler.obtainMessage(stateCode)
        msg.arg1 = MSG_ARG1_BAIDU_WALLET_RESPONSE
        mThirdPayHandler.sendMessage(msg)
    }

    override fun handleResponse(o: Any) {

        if (o is Message) {
            val msg = o
            if (msg.arg1 == MSG_ARG1_BAIDU_WALLET_RESPONSE) {
                when (msg.what) {
                    // Codes 0 and 1 both count as success and report 0; the return skips the error
                    // tail below.
                    0, 1 -> {
                        PayLogTraceUtil.logTrace(mRequestViewModel.logTrace, "o_pay_baiduwallet_success")
                        if (responseListener != null) {
                            responseListener.onResult(0)
                        }
                        return
                    }

                    -5, 2 -> {
                        // Codes -5 and 2 count as cancellation and report 2.
                        PayLogTraceUtil.logTrace(mRequestViewModel.logTrace, "o_pay_baiduwallet_cancel")
                        // This toast only appears when isShowToast() allows it.
                        if (isShowToast()) {
                            CommonUtil.showToast(CtripPayInit.application.applicationContext.getString(R.string.pay_user_cancel))
                        }
                        if (responseListener != null) {
                            responseListener.onResult(2)
                        }
                        return
                    }

                    // Codes 3, 4 and 5 report 1, like any unlisted code in the else branch, but
                    // they log a different trace.
                    3, 4, 5 -> {
                        PayLogTraceUtil.logTrace(mRequestViewModel.logTrace, "o_pay_baiduwallet_failed")
                        if (responseListener != null) {
                            responseListener.onResult(1)
                        }
                        return
                    }

                    else -> {

                        PayLogTraceUtil.logTrace(mRequestViewModel.logTrace, "o_pay_baiduwallet_failed_else")
                        if (responseListener != null) {
                            responseListener.onResult(1)
                        }
                        return

                    }
                }

            }
        }
        // Reached only when o is not a Message or its arg1 lacks the marker, because every branch
        // of the when returns.
        PayLogTraceUtil.logTrace(mRequestViewModel.logTrace, "o_pay_baiduwallet_error")
        if (responseListener != null) {
            responseListener.onResult(1)
        }

    }
}
