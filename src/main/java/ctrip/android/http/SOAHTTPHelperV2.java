package ctrip.android.http;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.io.IOException;

import ctrip.android.basebusiness.env.Env;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

/**
 * Sends SOA requests: POSTs the request's JSON to the service URL of the current environment and
 * parses the answer into the given class. Callbacks run on the main thread. Outside production
 * the debug environment screen's "ConfigSetting" value "SOAServerURL", when set, replaces the
 * environment's service prefix.
 */
public class SOAHTTPHelperV2 {
    private static final String URL_FAT_PREFIX = "https://m.fat.qa.example/restapi/soa2/";
    private static final String URL_UAT_PREFIX = "https://m.uat.qa.example/restapi/soa2/";
    private static final String URL_PRO_PREFIX = "https://m.service.example/restapi/soa2/";
    private static final String KEY_SOA_SERVER_URL = "SOAServerURL";
    private static final SOAHTTPHelperV2 instance = new SOAHTTPHelperV2();

    public interface HttpCallback<T> {
        void onSuccess(T response);

        void onFailed(BaseHTTPRequest request, Exception e);
    }

    public static SOAHTTPHelperV2 getInstance() {
        return instance;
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

    public <T> void sendRequest(final BaseHTTPRequest request, final Class<T> responseClass, final HttpCallback<T> callback) {
        String url = getServicePrefix() + request.getPath();
        CtripHTTPClientV2.getInstance().asyncPostWithTimeout(url, request.buildRequest(), new CtripHTTPCallbackV2() {
            @Override
            public void onFailure(CtripHttpFailure failure) {
                fail(failure.getException());
            }

            @Override
            public void onResponse(CtripHttpResponse response) {
                try {
                    String body = response.getResponse().body().string();
                    final T result = JSON.parseObject(body, responseClass == null ? (Class<T>) (Class) BaseHTTPResponse.class : responseClass);
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) callback.onSuccess(result);
                        }
                    });
                } catch (Exception e) {
                    fail(e);
                } finally {
                    response.getResponse().close();
                }
            }

            private void fail(final Exception e) {
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) callback.onFailed(request, e == null ? new IOException("SOA request failed") : e);
                    }
                });
            }
        }, request.getTimeout());
    }
}
