/*
 * Builds a LivenessModel from JSON. The String overload parses the text and delegates to the
 * JSONObject overload. On a JSONException it logs a trace containing the raw text and returns a
 * default LivenessModel() rather than throwing. The JSONObject overload reads every field with opt
 * defaults, so missing keys become "" or 0. Its only throwing step is parsing a non-blank ext.
 */
package ctrip.android.pay.facekit

import ctrip.business.ubt.CtripActionLogUtil

import org.json.JSONException
import org.json.JSONObject

fun parseLivenessJson(livenessJson: String) : LivenessModel {
    var liveness: LivenessModel
    try {
        liveness = parseLivenessJson(JSONObject(livenessJson))
    } catch (e: JSONException) {
        e.printStackTrace()
        CtripActionLogUtil.logTrace("o_pay_face_parse_failed", "parse failed:$livenessJson")
        liveness = LivenessModel()
    }
    return liveness
}

@Throws(JSONException::class)
fun parseLivenessJson(livenessJson: JSONObject): LivenessModel {
    // Keys absent from the JSON yield "" here, which getToken treats as a missing token.
    val token = livenessJson.optString("token", "")
    val source = livenessJson.optString("source", "")
    val productNo = livenessJson.optString("productNo", "")
    val step = livenessJson.optString("step", "")
    val tppCode = livenessJson.optString("tppCode", "")
    val skipVerify = livenessJson.optString("skipVerify", "")
    val ext = livenessJson.optString("ext", "")
    var platform: String = ""
    if (ext.isNotBlank()) {
        // The platform comes from JSON nested inside the ext string. For example, an ext of
        // {"platform":"a"} gives "a". A non-JSON ext throws here.
        platform = JSONObject(ext).optString("platform", "")
    }
    val orderID = livenessJson.optLong("orderID", 0)
    val requestID = livenessJson.optString("requestID", "")
    val businessType = livenessJson.optInt("businessType", 0)

    // The arguments are positional, so their order must match the LivenessModel constructor.
    return LivenessModel(token, source, productNo, tppCode, step, skipVerify, ext,
            orderID, requestID, businessType, platform) 
}
