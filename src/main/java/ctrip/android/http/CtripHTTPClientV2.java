/*
 * All requests go through execute. It copies the caller's headers in, derives a client with the
 * chosen timeout from the shared one, registers the call in calls under a fresh tag and enqueues
 * it. The outcome goes to the callback either directly on OkHttp's thread or, when asked, posted
 * through ThreadUtils. A tag leaves calls when its call ends or is cancelled. The shared client
 * carries the host-mapping interceptor, so mapHost applies to every request, including those sent
 * through derived clients.
 */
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
 * a status other than 2xx is a failure. The debug setting "debug.hosts" (system property,
 * "name=ip:port,...") points the named hosts at another address, for example a stand-in server
 * on this machine; that address is then spoken to in plain http.
 */
public class CtripHTTPClientV2 {
    /**
     * Used when the caller passes 0 or a negative timeout; asyncGet passes 0.
     */
    private static final int DEFAULT_TIMEOUT = 15000;
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * volatile so the double-checked locking in getInstance never hands out a half-built client.
     */
    private static volatile CtripHTTPClientV2 instance;
    /**
     * The interceptor rewrites each request's URL through mapHost before it goes out; clients
     * derived with newBuilder keep it.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(chain -> chain.proceed(chain.request().newBuilder().url(mapHost(chain.request().url())).build()))
            .build();
    /**
     * Maps tag to call for cancelRequest. It is concurrent because OkHttp's threads remove entries
     * while callers add and cancel.
     */
    private final Map<String, Call> calls = new ConcurrentHashMap<>();

    public static CtripHTTPClientV2 getInstance() {
        if (instance == null) {
            synchronized (CtripHTTPClientV2.class) {
                if (instance == null) instance = new CtripHTTPClientV2();
            }
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    static HttpUrl mapHost(HttpUrl url) {
        // The empty default splits into a single empty entry that has no '=', so it matches
        // nothing and the URL is returned unchanged.
        String map = System.getProperty("debug.hosts", "");
        for (String entry : map.split(",")) {
            int eq = entry.indexOf('=');
            // eq > 0 skips entries with no name; the first entry whose trimmed name equals the
            // host, ignoring case, is used.
            if (eq > 0 && entry.substring(0, eq).trim().equalsIgnoreCase(url.host())) {
                String target = entry.substring(eq + 1).trim();
                // Splits at the last colon; an entry without a port gets port 80.
                int colon = target.lastIndexOf(':');
                // The scheme becomes http because the mapped address is spoken to without TLS.
                HttpUrl.Builder b = url.newBuilder().scheme("http");
                if (colon > 0) {
                    b.host(target.substring(0, colon)).port(Integer.parseInt(target.substring(colon + 1)));
                } else {
                    b.host(target).port(80);
                }
                return b.build();
            }
        }
        return url;
    }

    /** The common head of an SOA request body. */
    public static com.alibaba.fastjson.JSONObject buildRequestHeadForFastjson(Map<String, String> extension) {
        // Example: with extension {"k":"v"} the head carries cid, syscode, cver, lang "01" and
        // that extension; with null there is no extension key.
        com.alibaba.fastjson.JSONObject head = new com.alibaba.fastjson.JSONObject();
        head.put("cid", ctrip.android.service.clientinfo.ClientID.getClientID());
        head.put("syscode", AppInfoConfig.getSystemCode());
        head.put("cver", AppInfoConfig.getAppInnerVersionCode());
        head.put("lang", "01");
        head.put("cid", ctrip.android.service.clientinfo.ClientID.getClientID());
        if (extension != null) head.put("extension", extension);
        return head;
    }

    /** Sends the request and hands the answer to the callback on OkHttp's thread; returns the tag. */
    public String enqueue(Request request, int timeoutMillis, final CtripHTTPCallbackV2 callback) {
        // No extra headers and no main-thread post, so the callback runs on OkHttp's thread;
        // headers already on the request stay in the builder.
        return execute(request.newBuilder(), null, timeoutMillis, callback, false);
    }

    public String asyncGet(String url, Map<String, String> params, CtripHTTPCallbackV2 callback) {
        // Timeout 0 means the 15-second default.
        return asyncGetWithTimeout(url, params, callback, 0);
    }

    public String asyncGetWithTimeout(String url, Map<String, String> params, CtripHTTPCallbackV2 callback, int timeout) {
        return asyncGetWithTimeout(url, params, callback, timeout, null, false, false);
    }

    public String asyncGetWithTimeout(String url, Map<String, String> params, CtripHTTPCallbackV2 callback, int timeout,
                                      Map<String, String> headers, boolean callbackToMainThread, boolean enableEncrypt) {
        // A null or unparsable URL fails at once through the callback and returns a null tag, so
        // there is nothing to cancel.
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            deliverFailure(callback, new IOException("Bad URL: " + url), callbackToMainThread);
            return null;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        if (params != null) {
            // addQueryParameter encodes each key and value and appends them after any query the
            // URL already has.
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
        if (url == null || HttpUrl.parse(url) == null) {
            deliverFailure(callback, new IOException("Bad URL: " + url), callbackToMainThread);
            return null;
        }
        // A null body is sent as an empty one.
        String content = body == null ? "" : body;
        // NO_WRAP keeps the Base64 text on one line, with no line breaks inside the body.
        if (enableEncrypt) content = Base64.encodeToString(EncodeUtil.Encode(content.getBytes()), Base64.NO_WRAP);
        Request.Builder request = new Request.Builder().url(url).post(RequestBody.create(JSON_TYPE, content));
        return execute(request, headers, timeout, callback, callbackToMainThread);
    }

    public void cancelRequest(String tag) {
        // A null tag, as returned for a bad URL, does nothing. A tag whose call has already ended
        // is no longer in calls and is ignored.
        if (tag == null) return;
        Call call = calls.remove(tag);
        // OkHttp reports the cancel through onFailure, so the callback still hears about it.
        if (call != null) call.cancel();
    }

    private String execute(Request.Builder request, Map<String, String> headers, int timeout,
                           final CtripHTTPCallbackV2 callback, final boolean callbackToMainThread) {
        if (headers != null) {
            // header replaces any value of the same name already set on the builder.
            for (Map.Entry<String, String> e : headers.entrySet()) request.header(e.getKey(), e.getValue());
        }
        int ms = timeout > 0 ? timeout : DEFAULT_TIMEOUT;
        // newBuilder shares the base client's connection pool and interceptor, so a per-request
        // timeout opens no new pool.
        OkHttpClient timed = client.newBuilder().connectTimeout(ms, TimeUnit.MILLISECONDS)
                .readTimeout(ms, TimeUnit.MILLISECONDS).writeTimeout(ms, TimeUnit.MILLISECONDS).build();
        final String tag = UUID.randomUUID().toString();
        Call call = timed.newCall(request.build());
        // Stored before enqueue so that a fast answer's remove cannot run ahead of the put and
        // leave a stale entry.
        calls.put(tag, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                calls.remove(tag);
                deliverFailure(callback, new CtripHttpFailure(call, e), callbackToMainThread);
            }

            @Override
            public void onResponse(Call call, final Response response) {
                calls.remove(tag);
                // Only a 2xx status counts. Any other, such as 404, becomes a failure with "HTTP
                // 404", and the body is never read.
                if (!response.isSuccessful()) {
                    response.close();
                    deliverFailure(callback, new CtripHttpFailure(call, new IOException("HTTP " + response.code())), callbackToMainThread);
                    return;
                }
                // With no callback the body is only closed, which frees the connection.
                if (callback == null) {
                    response.close();
                    return;
                }
                final CtripHttpResponse answer;
                try {
                    // Reads the whole body here. The finally closes the original response whether
                    // or not reading worked; the copy inside answer needs no connection.
                    answer = new CtripHttpResponse(response);
                } catch (IOException e) {
                    deliverFailure(callback, new CtripHttpFailure(call, e), callbackToMainThread);
                    return;
                } finally {
                    response.close();
                }
                Runnable deliver = new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(answer);
                    }
                };
                // With callbackToMainThread the callback is posted through ThreadUtils; otherwise
                // it runs on OkHttp's thread.
                if (callbackToMainThread) ThreadUtils.post(deliver);
                else deliver.run();
            }
        });
        // Returned at once; the outcome arrives later through the callback.
        return tag;
    }

    private static void deliverFailure(CtripHTTPCallbackV2 callback, Exception e, boolean callbackToMainThread) {
        // Used for failures before any call exists, so the failure carries no Call.
        deliverFailure(callback, new CtripHttpFailure(e), callbackToMainThread);
    }

    private static void deliverFailure(final CtripHTTPCallbackV2 callback, final CtripHttpFailure failure, boolean callbackToMainThread) {
        // With a null callback the failure is dropped without notice.
        if (callback == null) return;
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                callback.onFailure(failure);
            }
        };
        if (callbackToMainThread) ThreadUtils.post(deliver);
        else deliver.run();
    }
}
