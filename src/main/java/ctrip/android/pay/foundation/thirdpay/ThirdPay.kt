package ctrip.android.pay.foundation.thirdpay

import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import ctrip.foundation.FoundationContextHolder

/**
 * The third-party pay apps' APIs: the WeChat API for an app id, registered with WeChat once.
 */
class ThirdPay private constructor() {
    private val weChatApis = HashMap<String, IWXAPI>()

    /** The WeChat API registered under appId; null without an app id or a context. */
    fun getWeChatAPI(appId: String): IWXAPI? {
        if (appId.isBlank()) return null
        val context = FoundationContextHolder.getContext() ?: return null
        return synchronized(weChatApis) {
            weChatApis.getOrPut(appId) {
                val api = WXAPIFactory.createWXAPI(context, appId, true)
                api.registerApp(appId)
                api
            }
        }
    }

    companion object {
        @JvmStatic
        val instance: ThirdPay = ThirdPay()
    }
}
