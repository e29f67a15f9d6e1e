package com.ctrip.ubt.mobile;

import android.util.Log;

import java.util.Map;

/**
 * User-behaviour tracking agent: takes trace events (a tag, its data and a priority) and writes
 * them to the log. Written for the localization part with only the members it calls.
 */
public class UBTMobileAgent {
    private static final String TAG = "UBTMobileAgent";
    private static final int DEFAULT_PRIORITY = 0;
    private static final UBTMobileAgent INSTANCE = new UBTMobileAgent();

    public static UBTMobileAgent getInstance() {
        return INSTANCE;
    }

    public void trace(String tag, Map<String, ?> data) {
        trace(tag, data, DEFAULT_PRIORITY);
    }

    public void trace(String tag, Map<String, ?> data, int priority) {
        Log.i(TAG, "trace " + tag + " priority=" + priority + " " + data);
    }
}
