/*
 * Entry point and service calls for the standalone third-party pay. doPayment parses the caller's
 * JSON into a ThirdPaymentVO and passes it to ThirdPayController. If the activity is null or the
 * JSON cannot be parsed, it reports result code 2 at once instead. startThirdPayActivity stores
 * the controller in PayDataStore under a time-stamped key and sends only that key to the pay
 * activity. requestPayInfo writes the pay token, pay kinds and matched pay way back into the same
 * ThirdPaymentVO, which the submit and result-query calls receive as it is.
 */
package ctrip.android.pay.thirdpay

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSON
import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.business.risk.IExcuteBlockProcess
import ctrip.android.pay.foundation.data.PayDataStore
import ctrip.android.pay.foundation.server.creator.SOTPCreator
import ctrip.android.pay.foundation.server.service.PayListSearchRequest
import ctrip.android.pay.foundation.server.service.PayListSearchResponse
import ctrip.android.pay.foundation.server.service.PaymentQueryPayResultResponse
import ctrip.android.pay.foundation.server.service.PaymentSubmitSearchResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.RequestUtils
import ctrip.android.pay.sender.sotp.PaymentSOTPClient
import ctrip.android.pay.thirdpay.viewmodel.ThirdPaymentVO
import ctrip.android.pay.view.sdk.ordinarypay.OrdinaryPayUtil
import ctrip.android.pay.view.sdk.ordinarypay.ThirdPayOrderInfoBuilder
import ctrip.business.comm.SOTPClient
import ctrip.business.handle.PriceType
import ctrip.business.pay.ThirdPayResultCallback

/**
 * The standalone third-party pay (Bus "payment/buildThirdPay"): the caller's content (ThirdPaymentVO's
 * JSON: payType 1 WeChat, 2 Alipay, requestID, orderId, orderAmount in cents, currency, orderDesc,
 * busType) goes to ThirdPayController, which runs on its own pay activity (ThirdPayActivity); and
 * the services it asks: the order's pay list, the submit and the result query.
 */
object ThirdPayHelper {
    const val KEY_CONTROLLER = "third_pay_controller"

    @JvmStatic
    fun doPayment(activity: CtripBaseActivity?, content: String?, callback: ThirdPayResultCallback?) {
        // Malformed JSON makes parseObject throw a RuntimeException subclass. That case becomes
        // null, so it takes the same failure path as a null activity.
        val paymentVO = try {
            JSON.parseObject(content, ThirdPaymentVO::class.java)
        } catch (e: RuntimeException) {
            null
        }
        if (activity == null || paymentVO == null) {
            // Result code 2 is sent both as the int argument and inside the JSON body, with oid 0
            // because no order was read.
            callback?.onResult(2, "{\"oid\":0,\"resultCode\":2}")
            return
        }
        ThirdPayController.newInstance(activity, paymentVO, callback)
    }

    @JvmStatic
    fun toastSysError(code: String) {
        // The code goes in parentheses at the end of the toast; ParamsErrorCheck, for example,
        // passes "6001".
        CommonUtil.showToast("系统繁忙,请稍后重试($code)")
    }

    /** Opens the pay activity the controller runs on. */
    @JvmStatic
    fun startThirdPayActivity(activity: CtripBaseActivity, controller: IThirdPayController) {
        // Appending the current millisecond time gives each start its own key, so a later start
        // does not overwrite a controller stored for an earlier one. Two starts in the same
        // millisecond would share a key.
        val key = KEY_CONTROLLER + System.currentTimeMillis()
        PayDataStore.putValue(key, controller)
        val intent = Intent(activity, ThirdPayActivity::class.java)
        // Only the key string travels in the intent; the controller object itself stays in
        // PayDataStore.
        intent.putExtra(KEY_CONTROLLER, key)
        activity.startActivity(intent)
        // Both transitions use the no_animation resource, so the pay activity opens with no
        // visible switch.
        activity.overridePendingTransition(R.anim.no_animation, R.anim.no_animation)
    }

    /**
     * The order's pay list: the pay token, the pay kinds (payEType) and the third-party way of the
     * order's app (the way already named, else the first of its type) go into paymentInfo.
     */
    @JvmStatic
    fun requestPayInfo(paymentInfo: ThirdPaymentVO, callback: PaySOTPCallback<PayListSearchResponse>) {
        val request = PayListSearchRequest()
        request.serviceVersion = RequestUtils.getServiceVersion()
        request.platform = 2
        request.payListReqPayInfoModel.requestID = paymentInfo.requestID
        // The request's payType takes the deal type. The VO's own payType (1 WeChat, 2 Alipay) is
        // used only below, to pick the pay way.
        request.payListReqPayInfoModel.payType = paymentInfo.payDealType
        request.payListReqPayInfoModel.payee = paymentInfo.payee
        request.orderInfoModel.businessEType = paymentInfo.busType
        request.orderInfoModel.orderID = paymentInfo.orderId
        request.orderInfoModel.orderDesc = paymentInfo.orderDesc
        request.orderInfoModel.currency = paymentInfo.currency
        request.orderInfoModel.orderAmount = PriceType(paymentInfo.orderAmount)
        request.extendInfoModel.extendBitMap = OrdinaryPayUtil.getExtendBitMap(0).toInt()
        request.payOrderInfo = ThirdPayOrderInfoBuilder(paymentInfo).build()
        SOTPCreator.getInstance(PayListSearchResponse::class.java)
            .setRequestBean(request)
            .setMainThreadCallBack(object : PaySOTPCallback<PayListSearchResponse> {
                override fun onSucceed(response: PayListSearchResponse) {
                    paymentInfo.resultCode = response.resultCode
                    val list = response.responseInfo101Model
                    paymentInfo.payToken = list.payToken
                    paymentInfo.payEType = list.payEType
                    // This is the type id to match when no way is named: payType 1 gives 1, and
                    // any other payType gives 2.
                    val thirdTypeId = if (paymentInfo.payType == 1) 1 else 2
                    // A non-empty paymentWayId on the VO wins: only the way with exactly that ID
                    // matches, and thirdTypeID is ignored. Otherwise the first way of the type is
                    // taken. For example, payType 1 with an empty paymentWayId picks the first way
                    // whose thirdTypeID is 1.
                    val way = list.thirdPartyList.firstOrNull {
                        if (paymentInfo.thirdInfo.paymentWayId.isNotEmpty()) it.paymentWayID == paymentInfo.thirdInfo.paymentWayId
                        else it.thirdTypeID == thirdTypeId
                    }
                    if (way == null) {
                        // When no way matched, the bit with value 4 is cleared and all other bits
                        // stay; for example, 7 becomes 3 and 5 becomes 1.
                        paymentInfo.payEType = paymentInfo.payEType and 4.inv()
                    } else {
                        // Every field of the matched way is copied into thirdInfo. This overwrites
                        // any IDs the caller supplied, including a paymentWayId it named.
                        paymentInfo.thirdInfo.paymentWayId = way.paymentWayID
                        paymentInfo.thirdInfo.brandId = way.brandId
                        paymentInfo.thirdInfo.brandType = way.brandType
                        paymentInfo.thirdInfo.channelId = way.channelId
                        paymentInfo.thirdInfo.thirdTypeCode = way.thirdTypeCode
                        paymentInfo.thirdInfo.thirdTypeId = way.thirdTypeID
                        paymentInfo.thirdInfo.chargeMode = way.chargeMode
                    }
                    // The caller's callback runs only after the VO is filled, so it can read the
                    // token and pay way from paymentInfo.
                    callback.onSucceed(response)
                }

                override fun onFailed(error: SOTPClient.SOTPError?) {
                    // resultCode is set to -1 before onFailed runs, so a code left from an earlier
                    // call does not remain on the VO.
                    paymentInfo.resultCode = -1
                    callback.onFailed(error)
                }
            })
            .cancelOtherSession("requestThirdPayInfo")
            .create()
            .send()
    }

    @JvmStatic
    fun requestPayment(paymentInfo: ThirdPaymentVO, callback: PaySOTPCallback<PaymentSubmitSearchResponse>) {
        // The VO and callback go straight to the shared SOTP client; nothing is checked here.
        PaymentSOTPClient.requestPaySubmit(paymentInfo, callback)
    }

    @JvmStatic
    fun queryPayResult(paymentInfo: ThirdPaymentVO, callback: PaySOTPCallback<PaymentQueryPayResultResponse>) {
        // This is the same direct hand-off as the submit, used for the result query.
        PaymentSOTPClient.sendQueryPayResult(paymentInfo, callback)
    }

    /**
     * The risk-control page is not in the build (its pay pieces are missing): the risk step can't be
     * verified, so the pay goes back as not approved.
     */
    @JvmStatic
    fun go2RiskControlPage(activity: FragmentActivity?, process: IExcuteBlockProcess, paymentInfo: ThirdPaymentVO) {
        PayLogTraceUtil.logTrace("o_pay_third_pay_risk_page_missing")
        // The process is resumed at once, and no page is opened.
        process.backFromRiskCtrl()
    }
}
