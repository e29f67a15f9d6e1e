package ctrip.android.pay.view.sdk.ordinarypay.provider

import org.json.JSONObject

/**
 * A part of the pay result that a caller asked for; it adds its fields to the result JSON.
 */
interface DataProvider {
    fun getTag(): String

    fun provide(resultStatus: Int, result: JSONObject)
}
