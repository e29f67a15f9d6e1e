/*
 * Names the device's active network by its transport for pay's requests: "NONE" when the context,
 * the connectivity service or the active network's capabilities are missing, else "WIFI",
 * "MOBILE", "ETHERNET" or "OTHER".
 */
package ctrip.android.pay.foundation.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * The network the device is on, as pay reports it with its requests.
 */
object PayNetUtil {
    @JvmStatic
    fun getNetWorkDes(context: Context?): String {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return "NONE"
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return "NONE"
        // The transports are checked in this order, so a network that reports both Wi-Fi and
        // cellular gives "WIFI".
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WIFI"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "MOBILE"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ETHERNET"
            else -> "OTHER"
        }
    }
}
