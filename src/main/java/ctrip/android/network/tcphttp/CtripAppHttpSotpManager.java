package ctrip.android.network.tcphttp;

import android.content.Context;
import android.content.SharedPreferences;

import ctrip.foundation.FoundationContextHolder;

/**
 * Settings of sending HTTP requests over the SOTP (TCP) channel.
 */
public class CtripAppHttpSotpManager {
    public static final String SP_NAME = "HttpOverTcp";

    /** The preferences holding those settings (such as disable_sotp_over_http). */
    public static SharedPreferences getHttpOverTcpSP() {
        return FoundationContextHolder.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
