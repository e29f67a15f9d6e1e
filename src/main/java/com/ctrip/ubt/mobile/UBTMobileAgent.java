package com.ctrip.ubt.mobile;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The analytics agent: keeps the current page view, the global variables and the delta-metric
 * baselines, and queues every page view, event, metric and trace as a record (newest last, at
 * most MAX_RECORDS) for upload.
 */
public class UBTMobileAgent {
    public static final int MAX_RECORDS = 500;
    private static final String TAG = "UBT";
    private static final UBTMobileAgent INSTANCE = new UBTMobileAgent();

    /** One queued record: type is pv, event, metric, monitor, trace or exception. */
    public static class Record {
        public final String type;
        public final String key;
        public final Object value;
        public final Map<String, Object> data;
        public final long time = System.currentTimeMillis();

        Record(String type, String key, Object value, Map<String, ?> data) {
            this.type = type;
            this.key = key;
            this.value = value;
            this.data = data == null ? null : new HashMap<String, Object>(data);
        }
    }

    private Context context;
    private String appId;
    private String clientCode;
    private boolean mainProcess;
    private Environment environment;
    private final Map<String, Object> globalVars = new LinkedHashMap<String, Object>();
    private final Map<String, Long> deltaBaselines = new HashMap<String, Long>();
    private final List<Record> records = new ArrayList<Record>();
    private Map<String, String> currentPage;

    public static UBTMobileAgent getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, String appId, String clientId, boolean isMainProcess, Environment env) {
        this.context = context == null ? null : context.getApplicationContext();
        this.appId = appId;
        this.clientCode = clientId;
        this.mainProcess = isMainProcess;
        this.environment = env;
    }

    public synchronized void updateClientCode(String clientId) {
        this.clientCode = clientId;
    }

    public synchronized void setGlobalVars(Map<String, ?> vars) {
        if (vars != null) globalVars.putAll(vars);
    }

    /** Starts a new page view with a fresh view id; later records are tagged with it. */
    public synchronized void startPageView(String pageCode, Map<String, ?> pageInfo) {
        Map<String, String> page = new HashMap<String, String>();
        page.put("page", pageCode);
        page.put("vid", UUID.randomUUID().toString());
        currentPage = page;
        add(new Record("pv", pageCode, null, pageInfo));
    }

    public synchronized Map<String, String> getCurrentPage() {
        return currentPage == null ? null : new HashMap<String, String>(currentPage);
    }

    public synchronized void sendEvent(String code, String type, String action, Map<String, ?> data) {
        Map<String, Object> all = new HashMap<String, Object>();
        if (data != null) all.putAll(data);
        all.put("type", type);
        all.put("action", action);
        add(new Record("event", code, null, all));
    }

    public synchronized void sendMetric(String key, Number value, Map<String, String> tags) {
        add(new Record("metric", key, value, tags));
    }

    public synchronized void trackMonitor(String key, Number value, Map<String, String> tags) {
        add(new Record("monitor", key, value, tags));
    }

    public synchronized void trace(String key, Object data) {
        trace(key, data, 0);
    }

    /** priority 99 marks a real-time trace, sent ahead of the others. */
    @SuppressWarnings("unchecked")
    public synchronized void trace(String key, Object data, int priority) {
        Map<String, Object> m = new HashMap<String, Object>();
        if (data instanceof Map) m.putAll((Map<String, Object>) data);
        else if (data != null) m.put("data", data);
        m.put("priority", priority);
        add(new Record("trace", key, null, m));
    }

    /** A trace with the caller's custom tags kept beside its data. */
    @SuppressWarnings("unchecked")
    public synchronized void trace(String key, Object data, Map<String, String> customTags) {
        if (customTags != null) {
            Map<String, Object> m = new HashMap<String, Object>();
            if (data instanceof Map) m.putAll((Map<String, Object>) data);
            else if (data != null) m.put("data", data);
            m.putAll(customTags);
            data = m;
        }
        trace(key, data, 0);
    }

    public synchronized void initDeltaMetric(String key, long baseline) {
        deltaBaselines.put(key, baseline);
    }

    /** Reports the growth since the last baseline and moves the baseline to the new value. */
    public synchronized void sendDeltaMetric(String key, long current, Map<String, String> tags) {
        Long base = deltaBaselines.get(key);
        deltaBaselines.put(key, current);
        if (base == null) return;
        add(new Record("metric", key, current - base, tags));
    }

    /** A debug QR URL may switch the agent's environment ("env=uat" or "env=prd"). */
    public synchronized void processURL(String url) {
        if (url == null) return;
        String env = Uri.parse(url).getQueryParameter("env");
        if ("uat".equalsIgnoreCase(env)) environment = Environment.UAT;
        else if ("prd".equalsIgnoreCase(env)) environment = Environment.PRD;
    }

    public synchronized void wrapReactJSException(Map<String, ?> errorInfo) {
        add(new Record("exception", "react_js_exception", null, errorInfo));
    }

    /** Drops the queue of a terminated app session and the current page. */
    public synchronized void appTerminated() {
        records.clear();
        currentPage = null;
    }

    public synchronized List<Record> getRecords() {
        return Collections.unmodifiableList(new ArrayList<Record>(records));
    }

    public synchronized Environment getEnvironment() {
        return environment;
    }

    private void add(Record r) {
        if (currentPage != null && r.data != null && !r.data.containsKey("vid")) {
            r.data.put("vid", currentPage.get("vid"));
        }
        records.add(r);
        while (records.size() > MAX_RECORDS) records.remove(0);
        if (UBTInitiator.getInstance().isNeedDebugLog()) Log.d(TAG, r.type + " " + r.key + " " + r.value + " " + r.data);
    }
}
