/*
 * Sends an app request over plain HTTP and reports it to a NetworkRequestCallbackListener in one
 * of two shapes. Headers are copied into a string map, GET or POST is chosen from the method name,
 * and one callback turns the client's answer into a JSON object. On success the object holds the
 * text under "body"; on failure it holds the exception message under "error". needHttpToTcp
 * answers false for any URL.
 */
package ctrip.android.basebusiness.sotp;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import ctrip.android.http.CtripHTTPCallbackV2;
import ctrip.android.http.CtripHTTPClientV2;
import ctrip.android.http.CtripHttpFailure;
import ctrip.android.http.CtripHttpResponse;
import ctrip.business.comm.TaskFailEnum;
import ctrip.foundation.util.StringUtil;

/**
 * App HTTP requests meant for the SOTP channel. No URL is mapped to that channel in this build
 * (needHttpToTcp is false for all), and a request sent here goes out over HTTP to its URL; the
 * listener gets the answer text under "body", or the status code as the error.
 */
public class CtripAppHttpSotpManager {

    public interface NetworkRequestCallbackListener {
        void onCallBack(boolean isSuccess, String errorCode, TaskFailEnum failType, com.alibaba.fastjson.JSONObject responseJson);
    }

    public static boolean needHttpToTcp(String url) {
        return false;
    }

    public static String sendAppHttpRequestForSOA(String url, String method, com.alibaba.fastjson.JSONObject headers, String body,
                                                  String sequenceId, int timeout, String from, final NetworkRequestCallbackListener listener) {
        Map<String, String> headerMap = new HashMap<>();
        if (headers != null) {
            for (String key : headers.keySet()) headerMap.put(key, headers.getString(key));
        }
        CtripHTTPCallbackV2 callback = new CtripHTTPCallbackV2() {
            @Override
            public void onFailure(CtripHttpFailure failure) {
                String message = failure.getException() == null ? "" : String.valueOf(failure.getException().getMessage());
                // The error code is the text after an "HTTP " prefix, so "HTTP 404" gives "404";
                // any other message, or an empty one, gives "-1".
                String code = message.startsWith("HTTP ") ? message.substring(5) : "-1";
                com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
                json.put("error", message);
                listener.onCallBack(false, code, TaskFailEnum.CONNECTION_FAIL, json);
            }

            @Override
            public void onResponse(CtripHttpResponse response) {
                try {
                    com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
                    // Reading the body can throw, so an unreadable body is reported through
                    // onFailure rather than as a success.
                    json.put("body", response.getResponse().body().string());
                    listener.onCallBack(true, "200", TaskFailEnum.NO_FAIL, json);
                } catch (IOException e) {
                    onFailure(new CtripHttpFailure(e));
                }
            }
        };
        // The method name is matched ignoring case; anything other than "get" is sent as a POST
        // carrying the body, while GET sends none.
        if (StringUtil.equalsIgnoreCase(method, "get")) {
            return CtripHTTPClientV2.getInstance().asyncGetWithTimeout(url, null, callback, timeout, headerMap, true, false);
        }
        return CtripHTTPClientV2.getInstance().asyncPostWithTimeout(url, body, callback, timeout, headerMap, true, false);
    }

    /**
     * Cancels the request through the shared client by the given tag.
     */
    public static void cancelRequest(String requestTag) {
        CtripHTTPClientV2.getInstance().cancelRequest(requestTag);
    }
}
