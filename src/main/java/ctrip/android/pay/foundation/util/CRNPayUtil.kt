package ctrip.android.pay.foundation.util

import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableNativeMap
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.view.utils.PaymentUtil
import ctrip.android.reactnative.manager.CRNPluginManager
import ctrip.crn.utils.ReactNativeJson
import org.json.JSONObject

/** The RN map a pay method was called with, as JSON; null for no map. */
fun parseMapToJson(readableMap: ReadableMap?): JSONObject? = ReactNativeJson.convertMapToJson(readableMap)

/** Answers the RN caller: the status map, then the pay result (when there is one) as a map. */
fun invokeCallback(callback: Callback?, resultMap: WritableNativeMap, result: JSONObject?) {
    if (result == null) {
        CRNPluginManager.gotoCallback(callback, resultMap)
    } else {
        CRNPluginManager.gotoCallback(callback, resultMap, ReactNativeJson.convertJsonToMap(result))
    }
}

/** A pay parameter the caller got wrong, shown by its code as the order checks show theirs. */
fun showErrorInfo(errorCode: Int) {
    PaymentUtil.paramErrorToast(errorCode.toString())
}

/** A pay parameter the caller got wrong, shown with the check's own message. */
fun showErrorInfo(errorInfo: String?) {
    CommonUtil.showToast(errorInfo)
}
