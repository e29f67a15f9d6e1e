package ctrip.android.http;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import ctrip.android.basebusiness.env.Env;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

/**
 * Sends SOA requests (JSON POST) and parses the replies, either as a fastjson JSONObject or as a
 * typed response class. A reply whose ResponseStatus.Ack is "Failure" counts as failed. The
 * callbacks run on the main thread. Relative paths are resolved against the service prefix of the
 * current environment; outside production the debug environment screen's "ConfigSetting" value
 * "SOAServerURL", when set, replaces that prefix, and setSoaBaseUrl replaces it everywhere.
 */
public class SOAHTTPHelperV2 {
    private static final String URL_FAT_PREFIX = "https://m.fat.qa.example/restapi/soa2/";
    private static final String URL_UAT_PREFIX = "https://m.uat.qa.example/restapi/soa2/";
    private static final String URL_PRO_PREFIX = "https://m.service.example/restapi/soa2/";
    private static final String KEY_SOA_SERVER_URL = "SOAServerURL";
    private static final SOAHTTPHelperV2 instance = new SOAHTTPHelperV2();
    private static volatile String soaBaseUrl;

    public interface HttpCallback<T> {
        void onSuccess(T response);

        void onFailed(BaseHTTPRequest request, Exception e);
    }

    public static SOAHTTPHelperV2 getInstance() {
        return instance;
    }

    /** The gateway that relative request paths are resolved against. */
    public static String getSoaBaseUrl() {
        return soaBaseUrl != null ? soaBaseUrl : getServicePrefix();
    }

    public static void setSoaBaseUrl(String url) {
        soaBaseUrl = url == null ? null : (url.endsWith("/") ? url : url + "/");
    }

    /**
     * A fixed service url (the slide view's captcha services) on the configured gateway: when a
     * gateway is set (setSoaBaseUrl, or "SOAServerURL" outside production), its scheme and host
     * take the place of the url's; otherwise the url stays as it is.
     */
    public static String onConfiguredGateway(String url) {
        String base = getSoaBaseUrl();
        if (url == null || base.equals(URL_FAT_PREFIX) || base.equals(URL_UAT_PREFIX) || base.equals(URL_PRO_PREFIX)) {
            return url;
        }
        java.net.URI gateway = java.net.URI.create(base);
        java.net.URI fixed = java.net.URI.create(url);
        return gateway.getScheme() + "://" + gateway.getRawAuthority() + fixed.getRawPath()
                + (fixed.getRawQuery() == null ? "" : "?" + fixed.getRawQuery());
    }

    static String getServicePrefix() {
        if (!Env.isProductEnv() && FoundationContextHolder.context != null) {
            String debugUrl = FoundationContextHolder.context.getSharedPreferences("ConfigSetting", Context.MODE_PRIVATE)
                    .getString(KEY_SOA_SERVER_URL, null);
            if (!StringUtil.emptyOrNull(debugUrl)) return debugUrl.endsWith("/") ? debugUrl : debugUrl + "/";
        }
        if (Env.isFAT()) return URL_FAT_PREFIX;
        if (Env.isUAT()) return URL_UAT_PREFIX;
        return URL_PRO_PREFIX;
    }

    public String sendRequest(BaseHTTPRequest request, HttpCallback<JSONObject> callback) {
        return sendRequest(request, JSONObject.class, callback);
    }

    @SuppressWarnings("unchecked")
    public <V> String sendRequest(final BaseHTTPRequest request, final Class<V> returnCls, final HttpCallback<V> callback) {
        return CtripHTTPClientV2.getInstance().asyncPostWithTimeout(request.getUrl(), request.buildRequest(), new CtripHTTPCallbackV2() {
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
                    Class<V> cls = returnCls == null ? (Class<V>) (Class) BaseHTTPResponse.class : returnCls;
                    result = cls == JSONObject.class ? cls.cast(json) : json.toJavaObject(cls);
                } catch (Exception e) {
                    deliverFailure(request, e, callback);
                    return;
                }
                if (callback != null) {
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                }
            }
        }, request.getTimeout());
    }

    private <V> void deliverFailure(final BaseHTTPRequest request, final Exception e, final HttpCallback<V> callback) {
        if (callback != null) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailed(request, e == null ? new IOException("SOA request failed") : e);
                }
            });
        }
    }

    public void cancelRequest(String tag) {
        CtripHTTPClientV2.getInstance().cancelRequest(tag);
    }
}
