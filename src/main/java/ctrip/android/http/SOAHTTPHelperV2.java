package ctrip.android.http;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

/**
 * Sends SOA requests (JSON POST) and parses the replies, either as a fastjson JSONObject or as a
 * typed BaseHTTPResponse. A reply whose ResponseStatus.Ack is "Failure" counts as failed. The
 * callbacks run on the main thread.
 */
public class SOAHTTPHelperV2 {
    private static final SOAHTTPHelperV2 INSTANCE = new SOAHTTPHelperV2();
    private static String soaBaseUrl = "https://m.example/restapi/soa2/";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface HttpCallback<T> {
        void onSuccess(T response);

        void onFailed(BaseHTTPRequest request, Exception e);
    }

    public static SOAHTTPHelperV2 getInstance() {
        return INSTANCE;
    }

    /** The gateway that relative request paths are resolved against. */
    public static String getSoaBaseUrl() {
        return soaBaseUrl;
    }

    public static void setSoaBaseUrl(String url) {
        soaBaseUrl = url.endsWith("/") ? url : url + "/";
    }

    public String sendRequest(BaseHTTPRequest request, HttpCallback<JSONObject> callback) {
        return sendRequest(request, JSONObject.class, callback);
    }

    public <V> String sendRequest(final BaseHTTPRequest request, final Class<V> returnCls, final HttpCallback<V> callback) {
        return CtripHTTPClientV2.getInstance().asyncPostJson(request.getUrl(), request.toJsonBody(), new CtripHTTPCallbackV2() {
            @Override
            public void onFailure(final CtripHttpFailure failure) {
                deliverFailure(request, failure.getException(), callback);
            }

            @Override
            public void onResponse(CtripHttpResponse response) {
                final V result;
                try {
                    JSONObject json = JSON.parseObject(response.getResponseString());
                    JSONObject status = json == null ? null : json.getJSONObject("ResponseStatus");
                    if (status != null && "Failure".equalsIgnoreCase(status.getString("Ack"))) {
                        deliverFailure(request, new IOException("SOA ack failure: " + status), callback);
                        return;
                    }
                    result = returnCls == JSONObject.class ? returnCls.cast(json) : json.toJavaObject(returnCls);
                } catch (Exception e) {
                    deliverFailure(request, e, callback);
                    return;
                }
                if (callback != null) {
                    mainHandler.post(() -> callback.onSuccess(result));
                }
            }
        }, request.getTimeout());
    }

    private <V> void deliverFailure(final BaseHTTPRequest request, final Exception e, final HttpCallback<V> callback) {
        if (callback != null) {
            mainHandler.post(() -> callback.onFailed(request, e));
        }
    }

    public void cancelRequest(String tag) {
        CtripHTTPClientV2.getInstance().cancelRequest(tag);
    }
}
