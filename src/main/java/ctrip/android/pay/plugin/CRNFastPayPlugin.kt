/*
 * The three public entry points differ only in the operation code they hand to fastPay. fastPay
 * turns the RN map into JSON for the request header and wraps the RN callback in an
 * IOnPayCallBack. It then commits the fast-pay task on the activity. Answers that are not JSON are
 * logged and reported as unhandled. A CtripPayException while starting fails the RN callback at
 * once.
 */
package ctrip.android.pay.plugin

import android.app.Activity
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReadableMap
import ctrip.android.pay.business.initpay.IOnPayCallBack
import ctrip.android.pay.foundation.exception.CtripPayException
import ctrip.android.pay.foundation.util.invokeCallback
import ctrip.android.pay.foundation.util.parseMapToJson
import ctrip.android.reactnative.manager.CRNPluginManager
import ctrip.business.pay.bus.CtripPayProxy
import ctrip.business.ubt.CtripActionLogUtil
import org.json.JSONException
import org.json.JSONObject

/**
 * The fast-pay methods of the CRN plugin "Pay": the RN map goes to fast pay (through
 * CtripPayProxy.initFastPay, as the H5 jobs send theirs) with the operation of the method, and
 * the fast-pay answer (resultcode 0 is success) goes back to the RN callback.
 */
class CRNFastPayPlugin {

    fun rapidPay(activity: Activity?, function: String, readableMap: ReadableMap?, callback: Callback?) {
        fastPay(activity, function, readableMap, callback, OPERATE_PAY)
    }

    fun rapidPayBindCard(activity: Activity?, function: String, readableMap: ReadableMap?, callback: Callback?) {
        fastPay(activity, function, readableMap, callback, OPERATE_BIND_CARD)
    }

    fun rapidPayCheckBindStatus(activity: Activity?, function: String, readableMap: ReadableMap?, callback: Callback?) {
        fastPay(activity, function, readableMap, callback, OPERATE_BIND_STATUS)
    }

    private fun fastPay(activity: Activity?, function: String, readableMap: ReadableMap?, callback: Callback?, operateCode: Int) {
        // When parsing gives null, the call ends here and the RN callback is never invoked.
        val header = parseMapToJson(readableMap) ?: return
        val onResult = object : IOnPayCallBack {
            override fun onResult(activity: Activity?, result: String?): Boolean {
                val resultJson = try {
                    JSONObject(result ?: "")
                } catch (e: JSONException) {
                    CtripActionLogUtil.logTrace("o_pay_crn_fastpay_result_error", e.message)
                    // Returning false tells fast pay that the result was not handled; the RN
                    // callback gets nothing for this answer.
                    return false
                }
                // A missing resultcode counts as -1, a failure. For example, {"resultcode":0}
                // gives the success map, and {"resultcode":5} gives a failed map with code 5.
                val resultCode = resultJson.optInt("resultcode", -1)
                val resultMap = if (resultCode == 0) CRNPluginManager.buildSuccessMap(function)
                else CRNPluginManager.buildFailedMap(resultCode, function, "fast pay failed")
                // The parsed answer goes along as the result data for both success and failure.
                invokeCallback(callback, resultMap, resultJson)
                return true
            }
        }
        try {
            CtripPayProxy.initFastPay(header.toString(), operateCode, CALLER_CRN, onResult).commit(activity)
        } catch (e: CtripPayException) {
            CtripActionLogUtil.logTrace("o_pay_crn_fastpay_error", e.message)
            // A start failure uses the failed map without a result code and sends no result data.
            invokeCallback(callback, CRNPluginManager.buildFailedMap(function, "fast pay unavailable"), null)
        }
    }

    companion object {
        /**
         * Operation codes passed to initFastPay, one per public method. CALLER_CRN is the caller
         * code sent with each of them.
         */
        private const val OPERATE_BIND_STATUS = 11001
        private const val OPERATE_BIND_CARD = 11002
        private const val OPERATE_PAY = 11003
        private const val CALLER_CRN = 3
    }
}
