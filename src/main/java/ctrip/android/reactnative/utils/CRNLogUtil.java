/*
 * Merges the caller's tags with the page URL and the instance's id, product name and package id
 * into one new map. It then passes the metric name, the value and that map to LogUtil.logMetrics.
 */
package ctrip.android.reactnative.utils;

import com.facebook.react.ReactInstanceManager;

import java.util.HashMap;
import java.util.Map;

import ctrip.foundation.util.LogUtil;

/**
 * Logs a metric of a CRN page, tagged with the instance's product and package.
 */
public class CRNLogUtil {
    public static void logCRNMetrics(ReactInstanceManager manager, String url, String metricName, Number value, Map<String, ?> tags) {
        Map<String, Object> all = new HashMap<>();
        if (tags != null) all.putAll(tags);
        // Entries put after putAll win. A tag named "url" is overwritten when url is non-null, and
        // the same holds for the three instance keys when an instance is given.
        if (url != null) all.put("url", url);
        if (manager != null && manager.getCRNInstanceInfo() != null) {
            all.put("instanceID", manager.getCRNInstanceInfo().instanceID);
            all.put("productName", manager.getCRNInstanceInfo().inUseProductName);
            all.put("pkgId", manager.getCRNInstanceInfo().inUseProductPkgId);
        }
        LogUtil.logMetrics(metricName, value, all);
    }
}
