package ctrip.android.pay.view.sdk.ordinarypay

import ctrip.android.pay.view.sdk.ordinarypay.provider.DataProvider
import org.json.JSONObject

/**
 * The result handed to an IPayCallback as JSON: resultStatus (1 paid, 0 card payment not yet
 * confirmed, -1 failed, -2/-3 rejected by the caller's checks, -4 third-party cancel), the error
 * of a failure, the pay type bits used, and what the registered providers add.
 */
class PayResultModel {
    var errorCode: Int = 0
    var errorMessage: String? = null
    var payType: Int = 0
    private val providers = LinkedHashMap<String, DataProvider>()

    fun addProvider(provider: DataProvider) {
        providers[provider.getTag()] = provider
    }

    fun getProvider(tag: String): DataProvider? = providers[tag]

    fun getJsonObject(resultStatus: Int): JSONObject {
        val json = JSONObject()
        json.put("resultStatus", resultStatus)
        if (resultStatus < 0) {
            json.put("errorCode", errorCode)
            if (!errorMessage.isNullOrEmpty()) {
                json.put("errorMessage", errorMessage)
            }
        }
        if (payType != 0) {
            json.put("payType", payType)
        }
        for (provider in providers.values) {
            provider.provide(resultStatus, json)
        }
        return json
    }
}
