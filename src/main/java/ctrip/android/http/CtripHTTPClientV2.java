package ctrip.android.http;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's HTTP client over OkHttp. Requests get a tag that cancelRequest takes. The debug
 * setting "debug.hosts" (system property, "name=ip:port,...") points the named hosts at another
 * address, for example a stand-in server on this machine; that address is then spoken to in
 * plain http.
 */
public class CtripHTTPClientV2 {
    private static final CtripHTTPClientV2 INSTANCE = new CtripHTTPClientV2();
    private final OkHttpClient client;
    private final Map<String, Call> calls = new ConcurrentHashMap<>();

    private CtripHTTPClientV2() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder().url(mapHost(chain.request().url())).build()))
                .build();
    }

    public static CtripHTTPClientV2 getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    static HttpUrl mapHost(HttpUrl url) {
        String map = System.getProperty("debug.hosts", "");
        for (String entry : map.split(",")) {
            int eq = entry.indexOf('=');
            if (eq > 0 && entry.substring(0, eq).trim().equalsIgnoreCase(url.host())) {
                String target = entry.substring(eq + 1).trim();
                int colon = target.lastIndexOf(':');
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

    /** Sends the request and hands the reply to the callback on OkHttp's thread; returns the tag. */
    public String enqueue(Request request, int timeoutMillis, final CtripHTTPCallbackV2 callback) {
        final String tag = request.url() + "#" + System.nanoTime();
        OkHttpClient c = timeoutMillis > 0
                ? client.newBuilder().readTimeout(timeoutMillis, TimeUnit.MILLISECONDS).connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS).build()
                : client;
        Call call = c.newCall(request);
        calls.put(tag, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                calls.remove(tag);
                if (callback != null) {
                    callback.onFailure(new CtripHttpFailure(call, e));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                calls.remove(tag);
                String body = response.body() == null ? "" : response.body().string();
                if (callback == null) {
                    return;
                }
                if (!response.isSuccessful()) {
                    callback.onFailure(new CtripHttpFailure(call, new IOException("HTTP " + response.code())));
                } else {
                    callback.onResponse(new CtripHttpResponse(response, body));
                }
            }
        });
        return tag;
    }

    public String asyncGet(String url, Map<String, String> params, CtripHTTPCallbackV2 callback) {
        return asyncGetWithTimeout(url, params, callback, 0);
    }

    public String asyncGetWithTimeout(String url, Map<String, String> params, CtripHTTPCallbackV2 callback, int timeoutMillis) {
        HttpUrl.Builder b = HttpUrl.parse(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                b.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        return enqueue(new Request.Builder().url(b.build()).get().build(), timeoutMillis, callback);
    }

    public String asyncPostJson(String url, String json, CtripHTTPCallbackV2 callback, int timeoutMillis) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        return enqueue(new Request.Builder().url(url).post(body).build(), timeoutMillis, callback);
    }

    public void cancelRequest(String tag) {
        Call call = tag == null ? null : calls.remove(tag);
        if (call != null) {
            call.cancel();
        }
    }
}
