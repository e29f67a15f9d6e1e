package com.ctrip.ct.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The app's base OkHttp client; MainApplication derives OkGo's client from it. It is built on the
 * framework's client, so the hosts the debug setting "debug.hosts" names are spoken to at the
 * address it gives.
 */
public class CtripHTTPClient {

    private static final long TIMEOUT_SECONDS = 15;
    private static CtripHTTPClient instance;

    private final OkHttpClient okHttpClient;

    private CtripHTTPClient() {
        okHttpClient = ctrip.android.http.CtripHTTPClientV2.getInstance().getOkHttpClient().newBuilder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized CtripHTTPClient getInstance() {
        if (instance == null) {
            instance = new CtripHTTPClient();
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
