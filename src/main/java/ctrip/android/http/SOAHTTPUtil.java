/*
 * Turns a CTHTTPMetricModel into a map of string tags and one numeric value, which it hands to
 * LogUtil.logMetric.
 */
package ctrip.android.http;

import java.util.HashMap;
import java.util.Map;

import ctrip.android.httpv2.CTHTTPMetricModel;
import ctrip.foundation.util.LogUtil;

/**
 * Logging of the app's HTTP requests.
 */
public class SOAHTTPUtil {

    /** Logs one finished request as the o_http_request metric (its duration in seconds). */
    public static void logHTTPMetrics(CTHTTPMetricModel model) {
        // A null model logs nothing.
        if (model == null) return;
        Map<String, String> tags = new HashMap<>();
        // extInfo goes in first, so the fixed keys below overwrite any entry of the same name.
        if (model.extInfo != null) tags.putAll(model.extInfo);
        tags.put("url", model.url);
        tags.put("method", model.method);
        tags.put("httpStatus", model.httpStatus);
        tags.put("success", model.success ? "1" : "0");
        tags.put("isSOTP", model.isSOTP ? "1" : "0");
        // Optional fields are left out when null instead of being sent as null values.
        if (model.errorCode != null) tags.put("errorCode", model.errorCode);
        if (model.errorMessage != null) tags.put("errorMessage", model.errorMessage);
        if (model.fromCode != null) tags.put("from", model.fromCode);
        tags.put("needRetry", model.needRetry ? "1" : "0");
        // Dividing by 1000f gives seconds as a float: a duration of 2500 logs 2.5.
        LogUtil.logMetric("o_http_request", model.duration / 1000f, tags);
    }
}
