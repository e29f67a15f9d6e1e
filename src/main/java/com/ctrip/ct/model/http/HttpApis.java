/*
 * Static helpers for the app's backend HTTP calls: push-token binding, version and site checks, ad
 * info, coordinate conversion and log uploads. Most requests go through OkGo and report to an
 * async callback; uploadExceptionLog instead blocks on an HttpsURLConnection and returns the body
 * text. createCVHeader builds the shared form for app/version2, and the filter value is the only
 * part that differs between checkVersion and updateSite. createCustomHttpClient builds clients
 * with one timeout and a cookie jar chosen by SDK level. Its interceptor rewrites each request's
 * headers from createHeaders, whose Referer comes from the current WebView through getReferer.
 */
package com.ctrip.ct.model.http;

import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.ctrip.ct.config.CorpConfig;
import com.ctrip.ct.config.CorpEngine;
import com.ctrip.ct.corpfoundation.base.Config;
import com.ctrip.ct.corpfoundation.base.CorpLog;
import com.ctrip.ct.corpfoundation.base.Env;
import com.ctrip.ct.model.handler.NativeStorage;
import com.ctrip.ct.model.http.extension.HttpUtils;
import com.ctrip.ct.model.http.extension.OkHttpCookieHandler;
import com.ctrip.ct.model.log.LeomaLogInfo;
import com.ctrip.ct.model.log.LogInfo;
import com.ctrip.ct.ui.fragment.WebViewComponent;
import com.ctrip.ct.util.AppUtils;
import com.ctrip.ct.util.DeviceUtils;
import com.ctrip.ct.util.EncryptUtils;
import com.ctrip.ct.util.SharedPrefUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.SPCookieStore;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * http delegate class
 */
public class HttpApis {

    /**
     * Sent as filterSites by checkVersion; updateSite sends FILTER_UPDATE_SITES (1) to the same
     * app/version2 path.
     */
    public static final int FILTER_CHECK_VERSION = 0;

    public static final int FILTER_UPDATE_SITES = 1;

    public static void bindPushToken(String token) {

        String token_push = CorpConfig.PUSH_TOKEN;
        // With no push token stored, the global device number is sent in its place.
        if (TextUtils.isEmpty(token_push))
            token_push = CorpConfig.GLOBAL_DEVICE_NO;

        // The language is upper-cased, so "en" is sent as "EN". Both success and error only log
        // the response body.
        OkGo.<String>post(HttpUtils.apiToAbsLocation("/Account/BindDevice"))
                .params("push_token", token_push)
                .params("identifier", CorpConfig.appContext.getPackageName())
                .params("platform", "android")
                .params("token", token)
                .params("language", CorpConfig.SYSTEM_LANGUAGE.toUpperCase())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        CorpLog.d("ContentValues", response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        CorpLog.d("ContentValues", response.body());
                    }
                });
    }


    /**
     * Posts the version form with no retries, using a client whose connect, read and write limits
     * are 2000 ms each; useBackup selects which host CorpEngine supplies.
     */
    public static void checkVersion(boolean useBackup, Callback callback) {

        HttpParams header = createCVHeader(FILTER_CHECK_VERSION);
        String serviceUrl;
        // In debug builds, a URL saved under current_url_key in switch_urls_share_pref_name
        // replaces the host. An empty saved value falls back to the same host a release build
        // uses.
        if (Env.isDebug) {
            SharedPreferences currentUrlShare = SharedPrefUtils.getSharedPreferences("switch_urls_share_pref_name");
            String currentUrl = SharedPrefUtils.getString(currentUrlShare, "current_url_key", "");
            if (TextUtils.isEmpty(currentUrl)) {
                serviceUrl = HttpUtils.apiToAbsLocation("app/version2", CorpEngine.getInstance().getCheckVersionHost(useBackup));
            } else {
                serviceUrl = HttpUtils.apiToAbsLocation("app/version2", currentUrl);
            }
        } else {
            serviceUrl = HttpUtils.apiToAbsLocation("app/version2", CorpEngine.getInstance().getCheckVersionHost(useBackup));
        }

        OkGo.<String>post(serviceUrl)
                .params(header)
                .retryCount(0)
                .client(createCustomHttpClient(2000))
                .execute(callback);
    }


    public static void convertGoogleToAMap(double lng, double lat, StringCallback callback) {

        // CorpConfig.googleConvertURL takes longitude, then latitude.
        String url = String.format(CorpConfig.googleConvertURL, lng, lat);
        OkGo.<String>get(url).execute(callback);
    }

    private static HttpParams createCVHeader(int filterSites) {

        HttpParams params = new HttpParams();
        params.put("deviceType", "Android");
        params.put("versionName", DeviceUtils.getVersionName(CorpConfig.appContext));
        params.put("deviceNumber", AppUtils.getDeviceNO(CorpConfig.appContext));
        params.put("appIdentifier", DeviceUtils.getPackageName());
        params.put("width", DeviceUtils.getDisplayWidth() + "");
        params.put("height", DeviceUtils.getDisplayHeight() + "");
        params.put("language", Config.CURRENT_LANGUAGE.toUpperCase());
        // n is a fresh Math.random() value in [0, 1), so every form sent differs even when all
        // other fields match.
        params.put("n", Math.random() + "");
        params.put("filterSites", filterSites);
        return params;
    }

    /**
     * Connect, read and write all use timeoutMS. On API 21 (Lollipop) and later, cookies go
     * through OkHttpCookieHandler; below that they go to a SharedPreferences-backed SPCookieStore.
     */
    public static OkHttpClient createCustomHttpClient(long timeoutMS) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(timeoutMS, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMS, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMS, TimeUnit.MILLISECONDS)
                .cookieJar(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? new OkHttpCookieHandler() :
                        new CookieJarImpl(new SPCookieStore(CorpConfig.appContext)))
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        Headers headers = createHeaders(chain.request().url().toString());
                        // headers(...) replaces the whole header set, so any header already on the
                        // request is dropped and only the createHeaders set is sent. The final URL
                        // is then logged at network level.
                        request = request.newBuilder().headers(headers).build();
                        LeomaLogInfo.getInstance().addLogAtMessageLevel(LeomaLogInfo.Status.NETWORK, request.url().toString(), null);
                        return chain.proceed(request);
                    }
                })
                .build();

        return client;
    }

    /**
     * Same as the one-argument version, plus a second interceptor that repeats unsuccessful calls.
     */
    public static OkHttpClient createCustomHttpClient(long timeoutMS, final int retryCount) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(timeoutMS, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMS, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMS, TimeUnit.MILLISECONDS)
                .cookieJar(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? new OkHttpCookieHandler() :
                        new CookieJarImpl(new SPCookieStore(CorpConfig.appContext)))
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        Headers headers = createHeaders(chain.request().url().toString());
                        request = request.newBuilder().headers(headers).build();
                        LeomaLogInfo.getInstance().addLogAtMessageLevel(LeomaLogInfo.Status.NETWORK, request.url().toString(), null);
                        return chain.proceed(request);
                    }
                })
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {

                        Request request = chain.request();
                        // Registered after the header interceptor, so it receives the request that
                        // already carries the createHeaders set, and the URL is logged once
                        // however many attempts follow.
                        okhttp3.Response response = chain.proceed(request);
                        int tryCount = 0;
                        // A status outside 200–299 is retried up to retryCount more times, so
                        // retryCount 3 means at most 4 attempts. An IOException from proceed is
                        // not caught and stops the loop. The last response is returned even if it
                        // still failed.
                        while (!response.isSuccessful() && tryCount < retryCount) {
                            // Each discarded response is closed before the next attempt so its
                            // body and connection are released.
                            response.close();
                            response = chain.proceed(request);
                            tryCount++;
                        }

                        return response;
                    }
                })
                .build();

        return client;
    }

    public static Headers createHeaders(String requestUrl) {
        Headers.Builder builder = new Headers.Builder();
        try {
            // The value encodes the device number, "+" and the current epoch milliseconds, so it
            // changes on every request. If encoding throws, only this header is left out.
            builder.add("ctripecName", EncryptUtils.encode(CorpConfig.GLOBAL_DEVICE_NO + "+" + System.currentTimeMillis()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        builder.add("devicInfoStr", DeviceUtils.getDevString(CorpConfig.appContext));
        builder.add("versionCode", DeviceUtils.getVersionCode(CorpConfig.appContext) + "");
        builder.add("versionName", DeviceUtils.getVersionName(CorpConfig.appContext));
        builder.add("User-Agent", AppUtils.getCommonUA());

        // The current WebView's URL is used as Referer; when there is no WebView or its URL is
        // empty, the request's own URL is used.
        String referer = getReferer();
        if (!TextUtils.isEmpty(referer)) {
            builder.add("Referer", referer);
        } else {
            builder.add("Referer", requestUrl);
        }

        return builder.build();
    }

    /**
     * 获取当前WebView的Url
     */
    private static String getReferer() {
        // Returns null when CorpEngine has no current WebView.
        WebViewComponent webView = CorpEngine.getInstance().currentWebView();
        if (null != webView) {
            return webView.getUrl();
        }

        return null;
    }

    public static void getAdvInfo(StringCallback callback) {
        try {
            // Double quotes are stripped from the stored token, so a stored "\"abc\"" is sent as
            // abc. A null token leaves the token key out of the JSON, since JSONObject.put with a
            // null value removes the name.
            String token = NativeStorage.getValueFromStorage("token");
            if (!TextUtils.isEmpty(token) && token.contains("\"")) {
                token = token.replaceAll("\"", "");
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("corpId", CorpConfig.ADV_CORP_ID);
            jsonObject.put("token", token);
            jsonObject.put("width", DeviceUtils.getDisplayWidth() + "");
            jsonObject.put("height", DeviceUtils.getDisplayHeight() + "");
            jsonObject.put("deviceType", "Android");
            jsonObject.put("version", DeviceUtils.getVersionName(CorpConfig.appContext));
            jsonObject.put("identity", AppUtils.getChannelName());
            jsonObject.put("language", CorpConfig.SYSTEM_LANGUAGE.toUpperCase());
            // The endpoint is the home location's URL with ADV_REQUEST_URL appended.
            String url = CorpEngine.homeLocation().getUrl() + CorpConfig.ADV_REQUEST_URL;
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            // Sent as a raw JSON body, with 5000 ms timeouts and up to 3 retries on non-2xx
            // responses (4 attempts in all).
            OkGo.<String>post(url)
                    .upRequestBody(requestBody)
                    .client(createCustomHttpClient(5000, 3))
                    .execute(callback);

        } catch (JSONException e) {
            // Any failure while building or sending the request is only printed, and the callback
            // is then never called.
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Uses the same form and path as checkVersion, but with filterSites 1 and single-argument host
     * resolution. No custom client is passed, so OkGo's global client and retry setting apply.
     */
    public static void updateSite(Callback callback) {
        HttpParams params = createCVHeader(FILTER_UPDATE_SITES);
        OkGo.<String>post(HttpUtils.apiToAbsLocation("app/version2"))
                .params(params)
                .execute(callback);
    }

    public static String replaceProtocolToHttps(String url) {

        if (TextUtils.isEmpty(url))
            return url;

        if (url.startsWith("http://"))
            url = url.replaceFirst("http", "https");

        return url;
    }


    /**
     * Blocks the calling thread while it posts args as a form body to Utility/Logger and reads the
     * reply. It returns the body text, or null on any IOException, including an HTTP error status
     * that makes getInputStream throw.
     */
    public static String uploadExceptionLog(Map args) {
        HttpsURLConnection connection = null;
        String response = null;
        String responseLine = null;
        try {
            StringBuffer parameters = new StringBuffer();
            Iterator iter = args.entrySet().iterator();
            while (iter.hasNext()) {

                Map.Entry element = (Map.Entry) iter.next();
                parameters.append(element.getKey().toString());
                parameters.append("=");
                // Only values are URL-encoded and keys go in as written, so {msg: "a b&c"} becomes
                // "msg=a+b%26c". A null value throws NullPointerException, which is not caught
                // here.
                parameters.append(URLEncoder.encode(element.getValue().toString(), "UTF-8"));
                parameters.append("&");
            }

            // Drops the trailing "&"; an empty map yields an empty body.
            if (parameters.length() > 0) {
                parameters = parameters.deleteCharAt(parameters.length() - 1);
            }

            URL realUrl = new URL(HttpUtils.apiToAbsLocation("Utility/Logger"));
            // The cast requires the resolved URL to use https; otherwise it throws
            // ClassCastException, which the IOException handler does not catch.
            connection = (HttpsURLConnection) realUrl
                    .openConnection();
            connection.setRequestMethod("POST");
            // Connect and read each give up after 10 seconds, surfacing as IOException and a null
            // result.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);

            byte[] mydata = parameters.toString().getBytes();
            connection.getOutputStream().write(mydata, 0, mydata.length);
            connection.getOutputStream().flush();
            connection.getOutputStream().close();

            StringBuffer buffer = new StringBuffer();

            InputStream is = connection.getInputStream();

            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(is, "UTF-8"));

            responseLine = reader.readLine();

            while (responseLine != null) {
                buffer.append(responseLine);
                // Every line, the last one included, is followed by the platform line separator.
                buffer.append(System.getProperty("line.separator"));
                responseLine = reader.readLine();
            }

            response = buffer.toString();

            reader.close();

            is.close();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Releases the connection whether or not the exchange succeeded.
            if (null != connection) {
                connection.disconnect();
            }
        }

        return response;

    }

    /**
     * level must hold an integer string; otherwise parseInt throws NumberFormatException before
     * any request is sent. TagS carries the full logInfo.toString() text, and the call is not
     * retried.
     */
    public static void uploadLog(LogInfo logInfo, Callback callback) {

        HttpParams params = new HttpParams();
        params.put("level", Integer.parseInt(logInfo.getLevel()));
        params.put("TagS", logInfo.toString());
        params.put("value", logInfo.getValue());
        OkGo.<String>post(HttpUtils.apiToAbsLocation("Utility/Logger"))
                .params(params)
                .retryCount(0)
                .execute(callback);
    }
}
