package ctrip.android.http;

import android.util.Base64;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.EncodeUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The framework's HTTP client over OkHttp. Each request gets a tag by which it can be cancelled;
 * a status other than 2xx is a failure.
 */
public class CtripHTTPClientV2 {
    private static final int DEFAULT_TIMEOUT = 15000;
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static volatile CtripHTTPClientV2 instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Map<String, Call> calls = new ConcurrentHashMap<>();

    public static CtripHTTPClientV2 getInstance() {
        if (instance == null) {
            synchronized (CtripHTTPClientV2.class) {
                if (instance == null) instance = new CtripHTTPClientV2();
            }
        }
        return instance;
    }

    /** The common head of an SOA request body. */
    public static com.alibaba.fastjson.JSONObject buildRequestHeadForFastjson(Map<String, String> extension) {
        com.alibaba.fastjson.JSONObject head = new com.alibaba.fastjson.JSONObject();
        head.put("syscode", AppInfoConfig.getSystemCode());
        head.put("cver", AppInfoConfig.getAppInnerVersionCode());
        head.put("lang", "01");
        head.put("cid", ctrip.android.service.clientinfo.ClientID.getClientID());
        if (extension != null) head.put("extension", extension);
        return head;
    }

    public String asyncGetWithTimeout(String url, Map<String, String> params, CtripHTTPCallbackV2 callback, int timeout) {
        return asyncGetWithTimeout(url, params, callback, timeout, null, false, false);
    }

    public String asyncGetWithTimeout(String url, Map<String, String> params, CtripHTTPCallbackV2 callback, int timeout,
                                      Map<String, String> headers, boolean callbackToMainThread, boolean enableEncrypt) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            deliverFailure(callback, new IOException("Bad URL: " + url), callbackToMainThread);
            return null;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) builder.addQueryParameter(e.getKey(), e.getValue());
        }
        Request.Builder request = new Request.Builder().url(builder.build()).get();
        return execute(request, headers, timeout, callback, callbackToMainThread);
    }

    public String asyncPostWithTimeout(String url, String body, CtripHTTPCallbackV2 callback, int timeout) {
        return asyncPostWithTimeout(url, body, callback, timeout, null, false, false);
    }

    /** With enableEncrypt the body is sent EncodeUtil-encoded and Base64 text. */
    public String asyncPostWithTimeout(String url, String body, CtripHTTPCallbackV2 callback, int timeout,
                                       Map<String, String> headers, boolean callbackToMainThread, boolean enableEncrypt) {
        if (HttpUrl.parse(url) == null) {
            deliverFailure(callback, new IOException("Bad URL: " + url), callbackToMainThread);
            return null;
        }
        String content = body == null ? "" : body;
        if (enableEncrypt) content = Base64.encodeToString(EncodeUtil.Encode(content.getBytes()), Base64.NO_WRAP);
        Request.Builder request = new Request.Builder().url(url).post(RequestBody.create(JSON_TYPE, content));
        return execute(request, headers, timeout, callback, callbackToMainThread);
    }

    public void cancelRequest(String tag) {
        if (tag == null) return;
        Call call = calls.remove(tag);
        if (call != null) call.cancel();
    }

    private String execute(Request.Builder request, Map<String, String> headers, int timeout,
                           final CtripHTTPCallbackV2 callback, final boolean callbackToMainThread) {
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) request.header(e.getKey(), e.getValue());
        }
        int ms = timeout > 0 ? timeout : DEFAULT_TIMEOUT;
        OkHttpClient timed = client.newBuilder().connectTimeout(ms, TimeUnit.MILLISECONDS)
                .readTimeout(ms, TimeUnit.MILLISECONDS).writeTimeout(ms, TimeUnit.MILLISECONDS).build();
        final String tag = UUID.randomUUID().toString();
        Call call = timed.newCall(request.build());
        calls.put(tag, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                calls.remove(tag);
                deliverFailure(callback, e, callbackToMainThread);
            }

            @Override
            public void onResponse(Call call, final Response response) {
                calls.remove(tag);
                if (!response.isSuccessful()) {
                    response.close();
                    deliverFailure(callback, new IOException("HTTP " + response.code()), callbackToMainThread);
                    return;
                }
                if (callback == null) {
                    response.close();
                    return;
                }
                Runnable deliver = new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(new CtripHttpResponse(response));
                    }
                };
                if (callbackToMainThread) ThreadUtils.post(deliver);
                else deliver.run();
            }
        });
        return tag;
    }

    private static void deliverFailure(final CtripHTTPCallbackV2 callback, final Exception e, boolean callbackToMainThread) {
        if (callback == null) return;
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                callback.onFailure(new CtripHttpFailure(e));
            }
        };
        if (callbackToMainThread) ThreadUtils.post(deliver);
        else deliver.run();
    }
}
