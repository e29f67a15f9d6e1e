package ctrip.android.pay.view.sdk.ordinarypay.provider

import android.os.Bundle
import ctrip.android.pay.view.sdk.ordinarypay.model.MerchantInfo
import org.json.JSONObject

/**
 * Hands the merchant's return URL for the result back to the caller: sback on success (status 1
 * or 0), rback on a third-party cancel (-4), eback otherwise; with the bill number of the
 * submitted payment when there is one.
 */
class BackURLProvider(private val merchant: MerchantInfo?) : DataProvider {
    private var resultBundle: Bundle? = null

    fun setResultBundle(bundle: Bundle?) {
        resultBundle = bundle
    }

    override fun getTag(): String = TAG

    override fun provide(resultStatus: Int, result: JSONObject) {
        val (key, url) = when (resultStatus) {
            1, 0 -> "sback" to merchant?.sback
            -4 -> "rback" to merchant?.rback
            else -> "eback" to merchant?.eback
        }
        if (!url.isNullOrEmpty()) {
            result.put(key, url)
        }
        val billNo = resultBundle?.getString("order_bill_no")
        if (!billNo.isNullOrEmpty()) {
            result.put("billNo", billNo)
        }
    }

    companion object {
        val TAG: String = "BackURLProvider"
    }
}
