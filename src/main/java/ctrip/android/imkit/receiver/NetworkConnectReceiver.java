/*
 * Classifies the active network as none, Wi-Fi or mobile, and on each broadcast received
 * reconnects IM when a network is up, a user is logged in and the connection is down.
 */
package ctrip.android.imkit.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.login.IMLoginService;
import ctrip.android.imlib.sdk.socket.IMConnectionService;

/**
 * Watches connectivity: when the network comes back and a user is logged in, the IM connection
 * is made again.
 */
public class NetworkConnectReceiver extends BroadcastReceiver {
    public enum NetworkStatus {
        NOT_CONNECTED, WIFI, MOBILE
    }

    public static NetworkStatus getNetworkStatus(Context context) {
        // A null context or missing ConnectivityManager yields NOT_CONNECTED instead of an
        // exception.
        ConnectivityManager cm = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkStatus.NOT_CONNECTED;
        }
        // Any connected type other than Wi-Fi counts as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkStatus.WIFI : NetworkStatus.MOBILE;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Checking isConnected first keeps connect from being called on a live connection; connect
        // gets a null callback, so its outcome is not observed here.
        if (getNetworkStatus(context) != NetworkStatus.NOT_CONNECTED
                && IMSDK.getService(IMLoginService.class).isLogined()
                && !IMSDK.getService(IMConnectionService.class).isConnected()) {
            IMSDK.getService(IMConnectionService.class).connect(null);
        }
    }
}
