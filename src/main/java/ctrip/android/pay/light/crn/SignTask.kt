/*
 * A Runnable that builds a PayAgreementSignedModel from the CRN map and starts the sign controller
 * on the UI thread, so run may be called from any thread. The callback maps the controller's
 * sign-result code to the CRN sign status. It sends that as {status} together with the success map
 * of function. The page therefore gets a success map even when signing failed, and the status
 * field carries the real outcome.
 */
package ctrip.android.pay.light.crn

import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.pay.business.common.callback.IPayAgreementSignedCallback
import ctrip.android.pay.business.common.model.PayAgreementSignedModel
import ctrip.android.pay.foundation.util.ThreadUtils
import ctrip.android.pay.foundation.util.invokeCallback
import ctrip.android.pay.light.common.constant.Consts
import ctrip.android.pay.light.sign.PayAgreementSignedController
import ctrip.android.reactnative.manager.CRNPluginManager
import org.json.JSONObject

/**
 * The CRN page's withholding sign: reads the order from the page's map {orderId, busType,
 * brandId}, signs on the page's activity and answers the page with the sign status
 * (Consts.CRNSignStatus) once the sign ends.
 */
class SignTask(private val map: ReadableMap, private val activity: CtripBaseActivity,
               private val function: String, private val callback: Callback) : Runnable {

    override fun run() {
        val model = PayAgreementSignedModel()
        // orderId may arrive as a string or as a number, which is read as a double. "123" and
        // 123.0 both give 123, while a missing key or an unparseable string gives 0.
        model.orderId = when {
            !map.hasKey("orderId") -> 0L
            map.getType("orderId") == ReadableType.String -> map.getString("orderId")?.toLongOrNull() ?: 0L
            else -> map.getDouble("orderId").toLong()
        }
        // A missing busType falls back to 0, and a missing or null brandId falls back to the empty
        // string.
        model.busType = if (map.hasKey("busType")) map.getInt("busType") else 0
        model.brandId = if (map.hasKey("brandId")) map.getString("brandId") ?: "" else ""
        val signedCallback = IPayAgreementSignedCallback { code ->
            val result = JSONObject()
            result.put("status", crnStatus(code))
            invokeCallback(callback, CRNPluginManager.buildSuccessMap(function), result)
        }
        ThreadUtils.runOnUiThread(Runnable {
            PayAgreementSignedController(activity, model, signedCallback).startAgreementSigned()
        })
    }

    /**
     * Any code other than the four listed is reported as failed, unknown codes included.
     */
    private fun crnStatus(code: Int): Int = when (code) {
        Consts.SignResult.SIGN_SUCCESS -> Consts.CRNSignStatus.SIGN_SUCCESS
        Consts.SignResult.SIGNED -> Consts.CRNSignStatus.SIGNED
        Consts.SignResult.SIGN_CANCEL -> Consts.CRNSignStatus.SIGN_CANCEL
        Consts.SignResult.SIGN_UNINSTALLED -> Consts.CRNSignStatus.SIGN_UNINSTALLED
        else -> Consts.CRNSignStatus.SIGN_FAILED
    }
}
