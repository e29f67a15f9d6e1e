package ctrip.android.httpv2;

import com.alibaba.fastjson.JSON;

import java.io.IOException;

import ctrip.android.http.CtripHTTPCallbackV2;
import ctrip.android.http.CtripHTTPClientV2;
import ctrip.android.http.CtripHttpFailure;
import ctrip.android.http.CtripHttpResponse;

/**
 * Sends CTHTTPRequests over the framework's HTTP client. Unless retry is disabled, a request
 * that got no answer is sent once more. The answer is parsed into the request's response class;
 * callbacks run on the HTTP thread.
 */
public class CTHTTPClient {
    private static final CTHTTPClient INSTANCE = new CTHTTPClient();

    public static CTHTTPClient getInstance() {
        return INSTANCE;
    }

    public <T> String sendRequest(final CTHTTPRequest<T> request, final CTHTTPCallback<T> callback) {
        return send(request, callback, request.disableRetry ? 0 : 1);
    }

    private <T> String send(final CTHTTPRequest<T> request, final CTHTTPCallback<T> callback, final int retriesLeft) {
        CtripHTTPCallbackV2 http = new CtripHTTPCallbackV2() {
            @Override
            public void onFailure(CtripHttpFailure failure) {
                Exception e = failure.getException();
                String message = e == null ? "" : String.valueOf(e.getMessage());
                boolean answered = message.startsWith("HTTP ");
                if (!answered && retriesLeft > 0) {
                    send(request, callback, retriesLeft - 1);
                    return;
                }
                if (callback != null) {
                    int status = answered ? Integer.parseInt(message.substring(5).trim()) : -1;
                    callback.onError(new CTHTTPError(status, e == null ? new IOException("request failed") : e));
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(CtripHttpResponse response) {
                if (callback == null) return;
                CTHTTPResponse<T> answer = new CTHTTPResponse<T>();
                answer.statusCode = response.getResponse().code();
                try {
                    String text = response.getResponseString();
                    answer.responseBean = request.responseClass == null || request.responseClass == String.class
                            ? (T) text : JSON.parseObject(text, request.responseClass);
                } catch (Exception e) {
                    callback.onError(new CTHTTPError(answer.statusCode, e));
                    return;
                }
                callback.onResponse(answer);
            }
        };
        int timeout = (int) request.timeout;
        if (request.method == CTHTTPRequest.HTTPMethod.GET) {
            return CtripHTTPClientV2.getInstance().asyncGetWithTimeout(request.url, null, http, timeout);
        }
        return CtripHTTPClientV2.getInstance().asyncPostWithTimeout(request.url, request.bodyText(), http, timeout);
    }

    public void cancelRequest(String tag) {
        CtripHTTPClientV2.getInstance().cancelRequest(tag);
    }
}
