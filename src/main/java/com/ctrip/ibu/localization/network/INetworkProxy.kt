package com.ctrip.ibu.localization.network

import android.net.Uri
import org.json.JSONObject

/**
 * Sends Shark's JSON requests; extras carry the serviceCode and businessKey of the call.
 */
interface INetworkProxy {
    fun postRequest(requestBody: JSONObject, requestUri: Uri, callBack: NetworkCallBack, extras: Map<String, String>)
}
