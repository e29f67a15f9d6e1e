/*
 * Lets an H5 page start liveness detection from JavaScript. startLiveNess parses the raw parameter
 * into an H5URLCommand. It then passes the command's argument dictionary, as a JSON string, to
 * startLivenessFromWrap. The first element of the async result goes back to the page under the
 * command's callback tag.
 */
package ctrip.android.pay.facekitwrap

import android.webkit.JavascriptInterface

import ctrip.android.bus.BusObject
import ctrip.android.view.h5.plugin.H5Plugin
import ctrip.android.view.h5.plugin.H5URLCommand
import ctrip.android.view.h5.view.H5Fragment

class H5LivenessPlugin(h5Fragment: H5Fragment) : H5Plugin(h5Fragment) {
    @JavascriptInterface
    fun startLiveNess(param: String) {
        d = H5URLCommand(param)
        startLiveNessWithCmd(d)
    }

    fun startLiveNessWithCmd(cmd: H5URLCommand) {
        val json = cmd.argumentsDict
        startLivenessFromWrap(context, BusObject.AsyncCallResultListener { tag, data ->
            if(data != null && data.isNotEmpty()) {
                backToLiveness(cmd.callbackTagName, data[0] as String)
            }
        }, json.toString())
    }

    private fun backToLiveness(tag: String, data: String) {
        try {
            // Exceptions from the page callback are caught and printed, so they do not escape the
            // async result listener.
            callBackToH5(tag, data)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        const val TAG = "Liveness_a"
    }

}
