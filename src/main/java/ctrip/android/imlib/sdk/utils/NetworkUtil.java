/*
 * Reads the active network from the system connectivity service to answer two questions: is it
 * connected, and what class is it (Wi-Fi, a mobile generation, or none). Both public methods go
 * through activeNetwork. A null context, a missing service or no active network each count as not
 * connected.
 */
package ctrip.android.imlib.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtil {
    /** Network class of a Wi-Fi connection. */
    public static final int NETWORK_WIFI = -101;
    /**
     * Returned when there is no active network or it is not connected.
     */
    public static final int NETWORK_NONE = -1;
    public static final int NETWORK_2G = 1;
    public static final int NETWORK_3G = 2;
    public static final int NETWORK_4G = 3;

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** NETWORK_WIFI, NETWORK_2G/3G/4G for a mobile network, or NETWORK_NONE. */
    public static int getNetworkClassByType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Wi-Fi is checked first because only the subtype of a non-Wi-Fi connection is classed
        // below.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        // GPRS, EDGE, CDMA and 1xRTT map to 2G, and LTE and NR both map to NETWORK_4G. Every other
        // subtype, including an unknown one, falls to NETWORK_3G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return NETWORK_4G;
            default:
                return NETWORK_3G;
        }
    }
}
