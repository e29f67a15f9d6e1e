/*
 * Reads the active network from ConnectivityManager through the shared context. checkNetworkState
 * and getNetworkTypeInfo both use activeInfo, whose null on any failure counts as no network.
 * Wi-Fi and mobile connections are labelled, mobile ones by subtype from 2G to 5G, and anything
 * else is "Unknown". Listeners sit in a static list guarded by the class lock. The first add made
 * while a context exists registers one receiver, and that receiver hands each connectivity
 * broadcast to a snapshot of the list.
 */
package ctrip.foundation.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

import ctrip.foundation.FoundationContextHolder;

/**
 * Network state: whether a network is up, its type ("WIFI", "4G", "3G", "2G", "None", "Unknown")
 * and the carrier, plus listeners told of connectivity changes.
 */
public class NetworkStateUtil {
    public static final String NETWORK_TYPE_WIFI = "WIFI";
    public static final String NETWORK_TYPE_NONE = "None";
    public static final String NETWORK_TYPE_UNKNOWN = "Unknown";

    public interface CTNetworkChangeListener {
        void onChange(String networkTypeInfo, boolean error);
    }

    /**
     * Guarded by the NetworkStateUtil.class lock, taken by the synchronized add and by the
     * receiver's copy step.
     */
    private static final List<CTNetworkChangeListener> listeners = new ArrayList<CTNetworkChangeListener>();
    /**
     * Set at most once; later adds reuse it.
     */
    private static BroadcastReceiver receiver;

    private static NetworkInfo activeInfo() {
        try {
            Context c = FoundationContextHolder.getContext();
            // A null context throws here and yields null, which callers read as "None" or false.
            ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Throwable e) {
            return null;
        }
    }

    public static boolean checkNetworkState() {
        NetworkInfo info = activeInfo();
        return info != null && info.isConnected();
    }

    @SuppressWarnings("deprecation")
    public static String getNetworkTypeInfo() {
        NetworkInfo info = activeInfo();
        // A network that exists but is not connected yet, such as one still connecting, also
        // reports "None".
        if (info == null || !info.isConnected()) return NETWORK_TYPE_NONE;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return NETWORK_TYPE_WIFI;
        // Other transports, such as Ethernet or Bluetooth, report "Unknown".
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) return NETWORK_TYPE_UNKNOWN;
        // For example, subtype LTE gives "4G" and HSPAP gives "3G"; a subtype not listed,
        // including TelephonyManager's own unknown value, gives "Unknown".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return NETWORK_TYPE_UNKNOWN;
        }
    }

    public static String getCarrierName() {
        try {
            // A null context or any other failure gives "".
            TelephonyManager tm = (TelephonyManager) FoundationContextHolder.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            String name = tm == null ? null : tm.getNetworkOperatorName();
            return name == null ? "" : name;
        } catch (Throwable e) {
            return "";
        }
    }

    /** Adds a listener; the first one registers the connectivity receiver. */
    public static synchronized void addNetworkChangeListener(CTNetworkChangeListener listener) {
        // Null and duplicate (equals) listeners are ignored, so each one is called once per
        // broadcast.
        if (listener == null || listeners.contains(listener)) return;
        listeners.add(listener);
        Context c = FoundationContextHolder.getContext();
        // If the first add comes before a context exists, the listener is stored without a
        // receiver; the next add that finds a context registers it.
        if (receiver == null && c != null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String type = getNetworkTypeInfo();
                    // EXTRA_NO_CONNECTIVITY is true when no network is left at all and is passed
                    // on as the error flag.
                    boolean error = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                    List<CTNetworkChangeListener> copy;
                    // Listeners are copied under the lock and called outside it, so a callback can
                    // add a listener without a ConcurrentModificationException.
                    synchronized (NetworkStateUtil.class) {
                        copy = new ArrayList<CTNetworkChangeListener>(listeners);
                    }
                    for (CTNetworkChangeListener l : copy) l.onChange(type, error);
                }
            };
            // Registering on the application context keeps the receiver independent of any single
            // activity.
            c.getApplicationContext().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }
}
