package ctrip.android.pay.view.sdk.ordinarypay

import ctrip.android.pay.business.common.model.CtripPaymentDeviceInfosModel
import ctrip.android.pay.business.common.util.DeviceInfos
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Pair

import ctrip.android.basebusiness.pagedata.CacheBean
import ctrip.android.basebusiness.pagedata.CtripPageExchangeModel
import ctrip.android.pay.business.viewmodel.OrderSubmitPaymentModel
import ctrip.android.pay.foundation.data.PayDataStore
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.openapi.IPayCallback
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.handle.PayEntryManager
import ctrip.android.pay.view.sdk.base.CtripPayTransaction

import org.json.JSONException
import org.json.JSONObject

/**
 * An ordinary pay started through CtripPayTask. The caller's order is either the merchant's order
 * JSON (header, order, paymentType, merchant, ...) or the ids of an order the pay server already
 * holds (requestId, orderId, merchantId, payToken, extData, caller). PayEntryActivity loads the pay
 * list for it; the result goes back to the caller's IPayCallback through the pay worker.
 */
class CtripOrdinaryPayTransaction2(private val payOrder: String, private val payCallback: IPayCallback) : CtripPayTransaction(null) {

    private val paymentCacheBean = PaymentCacheBean()

    /** True when the order came as ids and a pay token: the pay list is then asked by token. */
    private var isNewOrdinaryPay = false

    /** Whether a failed or cancelled pay closes the pay pages before the caller is told. */
    var isClosePay = false

    init {
        paymentCacheBean.payResultModel = PayResultModel()
        payWorker?.mPayCallback = payCallback
    }

    override fun getOrderSubmitModel(): OrderSubmitPaymentModel? = paymentCacheBean.orderSubmitPaymentModel

    override fun getCacheBean(): CacheBean? = paymentCacheBean

    /** Reads the caller's order into the pay cache; false when it can't be paid. */
    fun checkArgs(): Boolean {
        val json = try {
            JSONObject(payOrder)
        } catch (e: JSONException) {
            PayLogTraceUtil.logTrace("o_pay_ordinary_order_error", Pair("message", e.message))
            return false
        }
        isClosePay = json.optBoolean("isClosePay")
        val commModel = paymentCacheBean.orderInfoModel.payOrderCommModel
        val payToken = json.optString("payToken")
        if (payToken.isNotEmpty()) {
            isNewOrdinaryPay = true
            commModel.requestId = json.optString("requestId")
            commModel.orderId = json.optLong("orderId")
            commModel.merchantId = json.optString("merchantId")
            commModel.payToken = payToken
            paymentCacheBean.caller = json.optInt("caller")
            paymentCacheBean.requestID = commModel.requestId
            paymentCacheBean.orderInfoModel.orderID = commModel.orderId
            paymentCacheBean.orderInfoModel.merchantId = commModel.merchantId
            if (commModel.requestId.isEmpty() || commModel.orderId <= 0L) {
                PayLogTraceUtil.logTrace("o_pay_ordinary_order_error", Pair("requestId", commModel.requestId), Pair("orderId", commModel.orderId.toString()))
                return false
            }
            return true
        }
        val header = json.optJSONObject("header")
        val order = json.optJSONObject("order")
        commModel.requestId = header?.optString("requestId") ?: ""
        commModel.orderId = order?.optString("orderId")?.toLongOrNull() ?: 0L
        commModel.merchantId = json.optJSONObject("merchant")?.optString("merchantId") ?: ""
        paymentCacheBean.caller = json.optInt("caller")
        paymentCacheBean.requestID = commModel.requestId
        // The parser answers true when the order can't be paid (it has shown the error code).
        return !PayInfoParser.payOrderInfoParser(paymentCacheBean, payOrder)
    }

    /** Opens PayEntryActivity, which loads the pay list and goes on to the pay page. */
    fun doOperate(activity: Activity) {
        // Until a submit builds it anew, the submit model holds the order as read, so a result
        // before any submit (a pay list that fails) still names the order.
        paymentCacheBean.orderSubmitPaymentModel.orderInfoModel = paymentCacheBean.orderInfoModel.clone()
        paymentCacheBean.orderSubmitPaymentModel.businessTypeEnum = paymentCacheBean.mBuzTypeEnum
        // The device the pay runs on, which the account's services (account info) go with.
        DeviceInfos.getInstance().handlerGetDeviceInfos(object : DeviceInfos.GetDeviceInfosListener {
            override fun onGetDeviceInfos(infosModel: CtripPaymentDeviceInfosModel?, isSuccess: Boolean) {
                paymentCacheBean.ctripPaymentDeviceInfosModel = infosModel
            }
        })
        val exchangeModel = CtripPageExchangeModel()
        exchangeModel.viewData = paymentCacheBean
        val extras = Bundle()
        extras.putParcelable("CtripBaseExchangeModel", exchangeModel)
        extras.putBoolean("IS_NEW_ORDINARY_PAY", isNewOrdinaryPay)
        // The entry finds what to do with the pay list's answer under this key.
        val handlerKey = REQUEST_RESULT_HANDLER_KEY + System.currentTimeMillis()
        PayDataStore.putValue(handlerKey, PayEntryManager.PayEntryRequestResultHandler(this))
        extras.putString(REQUEST_RESULT_HANDLER_KEY, handlerKey)
        val intent = Intent()
        intent.setClassName(activity, "ctrip.android.pay.view.sdk.ordinarypay.PayEntryActivity")
        intent.putExtras(extras)
        startActivityWithTransactionTag(intent, activity)
    }

    /** The pay list is in the pay cache: the entry closes and the pay-type page opens. */
    fun startPayPage(activity: PayEntryActivity) {
        val exchangeModel = CtripPageExchangeModel()
        exchangeModel.viewData = paymentCacheBean
        val intent = Intent()
        intent.setClassName(activity, "ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayActivity")
        intent.putExtra("CtripBaseExchangeModel", exchangeModel)
        startActivityWithTransactionTag(intent, activity)
        activity.finishCurrentActivity()
    }

    companion object {
        const val REQUEST_RESULT_HANDLER_KEY = "PAY_REQUEST_RESULT_HANDLER"
    }
}
