package com.ctrip.ibu.localization.network

import org.json.JSONObject

/**
 * Answer of one INetworkProxy request: success and the reply body, or false with an empty object.
 */
interface NetworkCallBack {
    fun onResult(isSuccess: Boolean, result: JSONObject)
}
