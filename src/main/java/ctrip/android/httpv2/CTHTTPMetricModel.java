/*
 * Holds what is logged about one finished request. The success and fail factories both go through
 * create, which fills the shared fields and times the request.
 */
package ctrip.android.httpv2;

import java.util.Map;

/**
 * What is logged of one finished request.
 */
public class CTHTTPMetricModel {
    public String url;
    public String method;
    public Map<String, String> responseHeaders;
    public String httpStatus;
    public boolean success;
    public String errorCode;
    public String errorMessage;
    public boolean isSOTP;
    public long startTime;
    public long duration;
    public String fromCode;
    public Map<String, String> extInfo;
    public boolean needRetry;

    /**
     * Duration is measured when the model is built, so it must be built right after the request
     * ends; a start of 1000 read at 1350 gives 350 ms.
     */
    private static CTHTTPMetricModel create(String url, String method, Map<String, String> headers, String httpStatus, boolean isSOTP, long startTime) {
        CTHTTPMetricModel m = new CTHTTPMetricModel();
        m.url = url;
        m.method = method;
        m.responseHeaders = headers;
        m.httpStatus = httpStatus;
        m.isSOTP = isSOTP;
        m.startTime = startTime;
        m.duration = System.currentTimeMillis() - startTime;
        return m;
    }

    /**
     * Sets success to true; errorCode and errorMessage stay null.
     */
    public static CTHTTPMetricModel success(String url, String method, Map<String, String> headers, String httpStatus, int requestSize, int responseSize, boolean isSOTP, long startTime) {
        CTHTTPMetricModel m = create(url, method, headers, httpStatus, isSOTP, startTime);
        m.success = true;
        return m;
    }

    /**
     * success stays false; needRetry, fromCode and extInfo are left for the caller to set.
     */
    public static CTHTTPMetricModel fail(String url, String method, Map<String, String> headers, String httpStatus, int requestSize, int responseSize, String errorCode, String errorMessage, boolean isSOTP, long startTime) {
        CTHTTPMetricModel m = create(url, method, headers, httpStatus, isSOTP, startTime);
        m.errorCode = errorCode;
        m.errorMessage = errorMessage;
        return m;
    }
}
