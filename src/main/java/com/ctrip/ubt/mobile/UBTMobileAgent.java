package com.ctrip.ubt.mobile;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * User-behaviour tracking agent: takes trace events (a tag, its data and a priority) and writes
 * them to the log. Written for the localization part with only the members it calls; the shell's
 * CtripActionLogUtil adds page views, events, metrics and delta metrics (counters whose change
 * since the last report is logged).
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

    private final Map<String, Long> deltaBaselines = new HashMap<>();
    private final Map<String, Object> globalVars = new HashMap<>();
    private String appId;
    private String clientCode;
    private boolean mainProcess;
    private Environment environment;

    public void init(Context context, String appId, String clientCode, boolean isMainProcess, Environment environment) {
        this.appId = appId;
        this.clientCode = clientCode;
        this.mainProcess = isMainProcess;
        this.environment = environment;
        Log.i(TAG, "init app=" + appId + " client=" + clientCode + " main=" + isMainProcess + " env=" + environment);
    }

    public void updateClientCode(String clientCode) {
        this.clientCode = clientCode;
    }

    public void setGlobalVars(Map<String, ?> vars) {
        if (vars != null) {
            globalVars.putAll(vars);
        }
    }

    public void trace(String tag, Object data) {
        Log.i(TAG, "trace " + tag + " " + data);
    }

    public void startPageView(String pageCode, Map<String, ?> pageInfo) {
        Log.i(TAG, "page " + pageCode + " " + pageInfo + " client=" + clientCode);
    }

    public void sendEvent(String code, String type, String action, Map<String, ?> data) {
        Log.i(TAG, "event " + code + " " + type + "/" + action + " " + data);
    }

    public void sendMetric(String code, Number value, Map<String, String> tags) {
        Log.i(TAG, "metric " + code + "=" + value + " " + tags);
    }

    public void trackMonitor(String code, Number value, Map<String, String> tags) {
        Log.i(TAG, "monitor " + code + "=" + value + " " + tags);
    }

    public synchronized void initDeltaMetric(String code, long value) {
        deltaBaselines.put(code, value);
    }

    /** Logs how far the counter moved since the last report, and makes value the new baseline. */
    public synchronized void sendDeltaMetric(String code, long value, Map<String, String> tags) {
        Long last = deltaBaselines.get(code);
        deltaBaselines.put(code, value);
        Log.i(TAG, "delta " + code + "=" + (last == null ? 0 : value - last) + " " + tags);
    }

    public void processURL(String url) {
        Log.i(TAG, "processURL " + url);
    }

    public void appTerminated() {
        Log.i(TAG, "appTerminated");
    }
}
