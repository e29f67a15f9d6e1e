/*
 * Starts a WeChat payment and maps WeChat's response code to a ThirdPayResponseListener result.
 * startPay parses jumpUrl as XML into a parameter map, fills a PayReq from it and sends the
 * request through the WeChat API for its AppId. When the send succeeds, this controller is
 * registered in GlobalDataController under ThirdPayInterpolator's class name. handleResponse
 * removes that same registration, then reports 0 for success, 3 for cancel and 1 for anything
 * else.
 */
package ctrip.android.pay.view.interpolator

import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.foundation.data.GlobalDataController
import ctrip.android.pay.foundation.thirdpay.ThirdPay
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.view.PullCtripXML
import ctrip.android.pay.view.listener.ThirdPayResponseListener
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayRequestViewModel
import ctrip.business.ubt.CtripActionLogUtil
import ctrip.foundation.util.LogUtil
import ctrip.foundation.util.StringUtil

import java.util.HashMap

class WeChatPayInterpolator(listener: ThirdPayResponseListener, private val mRequestViewModel: ThirdPayRequestViewModel
                            , isShowToast: Boolean) : ThirdPayInterpolator(listener, isShowToast) {

    protected override fun startPay() {

        val req = PayReq()
        val xmlparams = HashMap<String, String>()
        // If the XML yields no map, no request is sent and the listener is told the payment failed.
        val params: Map<String, String>? = PullCtripXML.getValueMapl(mRequestViewModel.jumpUrl, xmlparams)
        if (params != null) {
            // A key missing from the map leaves the matching PayReq field null.
            req.appId = params["AppId"]
            req.partnerId = params["PartnerId"]
            req.prepayId = params["PrepayId"]
            req.nonceStr = params["NonceStr"]
            req.timeStamp = params["TimeStamp"]
            req.packageValue = params["PackageValue"]
            req.sign = params["Sign"]
            // extData carries the same class name that is used as the GlobalDataController key.
            req.extData = ThirdPayInterpolator::class.java.getName()
            PayLogTraceUtil.logTrace(mRequestViewModel.logTrace, "o_pay_begin_wxpay")

            // Falls back to an empty string when AppId is null or empty, so getWeChatAPI always
            // receives a non-null String.
            var appId= if(StringUtil.emptyOrNull(params["AppId"])){ "" }else{params["AppId"]!!}
            // If getWeChatAPI returns null, isRequestSuccess stays null and is treated like a
            // failed send.
            var isRequestSuccess: Boolean? = ThirdPay.instance.getWeChatAPI(appId)?.sendReq(req)
            if (isRequestSuccess != null && isRequestSuccess) {

                GlobalDataController.putPayController(this, ThirdPayInterpolator::class.java?.name)

            } else {
                //跳转失败
                PayLogTraceUtil.logTrace(mRequestViewModel.logTrace, "o_pay_begin_wxpay_failed")
                if (isShowToast()) {
                    CommonUtil.showToast("跳转失败，请重试")
                }
            }

        } else {
            responseListener?.onResult(1)
        }
    }

    override fun handleResponse(o: Any) {


        // The removal happens before the cast, so the registration is cleared even when o is not a
        // BaseResp; in that case the cast then throws ClassCastException.
        GlobalDataController.removePayController(ThirdPayInterpolator::class.java.name)
        val baseResponse = o as BaseResp
        val errCode = baseResponse.errCode
        LogUtil.d("handleWxPay, errCode = $errCode")
        CtripActionLogUtil.logTrace("o_pay_wxpay_resp", "errCode=$errCode")
        // For example, errCode -2 reports 3, errCode 0 reports 0, and -1, -3, -4, -5 or any other
        // value reports 1.
        when (errCode) {
            -1, -3, -4, -5 -> {
                PayLogTraceUtil.logTrace(mRequestViewModel.logTrace, "o_pay_wxpay_failed")
                responseListener?.onResult(1)
            }
            -2 -> {
                PayLogTraceUtil.logTrace(mRequestViewModel.logTrace, "o_pay_wxpay_cancel")
                responseListener?.onResult(3)
            }
            0 -> {
                PayLogTraceUtil.logTrace(mRequestViewModel.logTrace, "o_pay_wxpay_success")
                responseListener?.onResult(0)
            }
            else -> {
                PayLogTraceUtil.logTrace(mRequestViewModel.logTrace, "o_pay_wxpay_failed1")
                responseListener?.onResult(1)
            }
        }
    }
}
