package com.ctrip.apm.uiwatch;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The page render watch: a screen reports its host creation and resume; the watch keeps, per
 * screen, when it was created and first resumed, and whether the check is on for it. H5 pages
 * get the options the page-side watch script runs with.
 */
public class CTUIWatch {
    private static final CTUIWatch INSTANCE = new CTUIWatch();

    /** One screen's watch state. */
    public static class WatchEntry {
        public String pageName;
        public boolean enabled = true;
        public long createTime;
        public long resumeTime;
    }

    private final Map<Activity, WatchEntry> entries = new WeakHashMap<>();
    private boolean watchOpen = true;

    public static CTUIWatch getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isWatchOpen() {
        return watchOpen;
    }

    public synchronized void setWatchOpen(boolean open) {
        watchOpen = open;
    }

    private WatchEntry entry(Activity activity) {
        WatchEntry e = entries.get(activity);
        if (e == null) {
            e = new WatchEntry();
            entries.put(activity, e);
        }
        return e;
    }

    /** Turns the check on or off for one screen. */
    public synchronized void enableWatch(Activity activity, boolean enable) {
        if (activity != null) entry(activity).enabled = enable;
    }

    /** A host screen was created: starts its watch unless it is ignored. */
    public synchronized void onHostCreated(Activity activity, Object host, String pageName, boolean isH5, boolean isCRN) {
        if (activity == null || activity.getClass().isAnnotationPresent(UIWatchIgnore.class)) return;
        WatchEntry e = entry(activity);
        e.pageName = pageName;
        e.createTime = System.currentTimeMillis();
        e.resumeTime = 0;
    }

    /** A host screen was resumed: the first resume after creation is kept. */
    public synchronized void onHostResume(Activity activity, Object host, String pageName) {
        if (activity == null || activity.getClass().isAnnotationPresent(UIWatchIgnore.class)) return;
        WatchEntry e = entry(activity);
        if (e.pageName == null) e.pageName = pageName;
        if (e.resumeTime == 0) e.resumeTime = System.currentTimeMillis();
    }

    public synchronized WatchEntry getWatchEntry(Activity activity) {
        return entries.get(activity);
    }

    /** The options the page-side check runs with, or null when the check is off for the screen. */
    public synchronized JSONObject getH5Options(Activity activity) {
        WatchEntry e = activity == null ? null : entries.get(activity);
        if (e != null && !e.enabled) return null;
        JSONObject options = new JSONObject();
        try {
            options.put("pageName", e == null || e.pageName == null ? (activity == null ? "" : activity.getClass().getName()) : e.pageName);
            options.put("startTime", e == null ? 0 : e.createTime);
        } catch (JSONException ignored) {
        }
        return options;
    }
}
