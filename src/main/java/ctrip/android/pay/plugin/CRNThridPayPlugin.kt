/*
 * thirdPay sends the RN map as a JSON string to the Bus route, with a ThirdPayResultCallback that
 * turns the result code into an RN success or failed map and passes the answer's JSON along.
 */
package ctrip.android.pay.plugin

import android.app.Activity
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReadableMap
import ctrip.android.bus.Bus
import ctrip.android.pay.foundation.util.invokeCallback
import ctrip.android.pay.foundation.util.parseMapToJson
import ctrip.android.reactnative.manager.CRNPluginManager
import ctrip.business.pay.ThirdPayResultCallback
import org.json.JSONException
import org.json.JSONObject

/**
 * The "thirdPay" method of the CRN plugin "Pay": a standalone third-party payment through the pay
 * Bus route payment/buildThirdPay, its answer (0 paid, 1 failed, 2 cancelled) back to the RN
 * callback.
 */
class CRNThridPayPlugin {

    fun thirdPay(activity: Activity?, function: String, readableMap: ReadableMap?, callback: Callback?) {
        // When the map gives no JSON, the RN callback is never called.
        val content = parseMapToJson(readableMap) ?: return
        val resultCallback = object : ThirdPayResultCallback {
            override fun onResult(code: Int, result: String?) {
                val resultJson = try {
                    // A null answer is parsed as the empty string. That, or any other non-JSON
                    // answer, still reaches the RN callback, with null data.
                    JSONObject(result ?: "")
                } catch (e: JSONException) {
                    null
                }
                val resultMap = when (code) {
                    0 -> CRNPluginManager.buildSuccessMap(function)
                    // Any code other than 0 and 2 is a failure, and each failed map carries the
                    // code itself.
                    2 -> CRNPluginManager.buildFailedMap(code, function, "third pay cancel")
                    else -> CRNPluginManager.buildFailedMap(code, function, "third pay failed")
                }
                invokeCallback(callback, resultMap, resultJson)
            }
        }
        Bus.callData(activity, "payment/buildThirdPay", content.toString(), resultCallback)
    }
}
