/*
 * Decides whether app HTTP traffic should go through a proxy service, and carries out the proxied
 * request when it should. Request outcomes enter through markNoProxyResourceResponse and
 * markSotpRequestStatus. A shared failure history, guarded by mFailedURLList, feeds
 * checkDNSHijackStatus, which sets mDNSHijacked and tells CTHTTPClientExecutor whether retries
 * should use the proxy. Three proxy adapters (okhttp resources, hybrid ajax, WebView resources)
 * consult that flag plus any registered IBaseServiceProxyPolicy. When proxying applies, each
 * adapter packs the request into a ResourceListRequestBean and calls sendProxySOTPRequest, which
 * blocks until the service replies. A network type change resets all counters.
 */
package ctrip.business.proxy;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.SOAHTTPHelperV2;
import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPClientExecutor;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPEventManager;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.business.util.CtripCookieManager;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

public class HttpServiceProxyClient {
    private static final String TAG = HttpServiceProxyClient.class.getName();
    /**
     * Holds at most MAX_URL_COUNT recent failed URLs, oldest first. It is also the lock object for
     * every counter and timestamp below.
     */
    private final List<String> mFailedURLList = new ArrayList<>(MAX_URL_COUNT);
    private static final int MAX_URL_COUNT = 5;
    /**
     * Result of the last checkDNSHijackStatus; it is read by the need*Request checks to decide
     * whether requests should be proxied.
     */
    private boolean mDNSHijacked;
    private long mLastHttpReqSucTime;
    /**
     * Both timestamps are in milliseconds. Hijack detection requires the latest SOTP success to be
     * later than the latest plain HTTP success.
     */
    private long mLastSotpReqSucTime;
    /**
     * Counts failures since the last HTTP success or reset. Repeats of a URL still in
     * mFailedURLList are not counted again.
     */
    private int mHttpRequestFailCount;
    private int mImageRequestFailCount, mPostRequestFailCount, mWebViewRequestFailCount;
    /**
     * Consecutive SOTP successes; a single SOTP failure sets it back to zero.
     */
    private int mSotpRequestSucCount;
    /**
     * Cached connectivity result. It is refreshed on reset, and in checkDNSHijackStatus only while
     * it is still false.
     */
    private boolean mNetworkAvailable;
    /**
     * Extra proxy rules keyed by each policy's tag, so adding a policy with an existing tag
     * replaces the old one.
     */
    private final Map<String, IBaseServiceProxyPolicy> mProxyExtendPolicies = new HashMap<>();

    public static HttpServiceProxyClient getInstance() {
        // When ASMUtils returns a handler for this key and index, the call is handed to it and the
        // body below is skipped. The same guard opens most methods and callbacks in this class.
        if (ASMUtils.getInterface("aeeb4d0c1db12510e3eda1f325014efb", 1) != null) {
            return (HttpServiceProxyClient) ASMUtils.getInterface("aeeb4d0c1db12510e3eda1f325014efb", 1).accessFunc(1, new Object[0], null);
        }
        return DNSProxyServiceClientHolder.mHttpServiceProxyClient;
    }

    /**
     * Holder idiom: the JVM creates the single instance lazily and thread-safely on the first
     * access to this class.
     */
    private static class DNSProxyServiceClientHolder {
        private static HttpServiceProxyClient mHttpServiceProxyClient = new HttpServiceProxyClient();

        private DNSProxyServiceClientHolder() {
        }
    }

    /**
     * Construction order matters here: counters are cleared and the HTTP finish listener is
     * installed before the network listener starts. Any later change of network type clears the
     * failure history, so old failures do not count against a new network.
     */
    private HttpServiceProxyClient() {
        resetDNSHijackStatus();
        settleHttpRequestFinishListener();

        mLastNetworkType = NetworkStateUtil.getNetworkTypeInfo();
        NetworkStateUtil.addNetworkChangeListener(new NetworkStateUtil.CTNetworkChangeListener() {
            public void onChange(String networkTypeInfo, boolean error) {
                if (ASMUtils.getInterface("977ca01e269b90ed4dd9ce0359065e81", 1) != null) {
                    ASMUtils.getInterface("977ca01e269b90ed4dd9ce0359065e81", 1).accessFunc(1, new Object[]{networkTypeInfo, new Byte(error ? (byte) 1 : (byte) 0)}, this);
                    return;
                }
                // Only an actual change of network type string triggers a reset; repeated
                // callbacks for the same type keep the history.
                if (HttpServiceProxyClient.this.mLastNetworkType == null || !HttpServiceProxyClient.this.mLastNetworkType.equals(networkTypeInfo)) {
                    HttpServiceProxyClient.this.mLastNetworkType = networkTypeInfo;
                    HttpServiceProxyClient.this.resetDNSHijackStatus();
                }
            }
        });
    }

    /**
     * All three switches start off. Until they are enabled, only a matching
     * IBaseServiceProxyPolicy can route a request through the proxy.
     */
    private boolean mEnableResourceByProxy = false;
    private boolean mEnableProxyHttpRequestInRetry = false;
    private boolean mEnableSendRequestByProxyInWebview = false;

    /**
     * 开启文件请求proxy模式
     */
    public void enableResourceByProxy(boolean enable) {
        if (ASMUtils.getInterface("aeeb4d0c1db12510e3eda1f325014efb", 2) != null) {
            ASMUtils.getInterface("aeeb4d0c1db12510e3eda1f325014efb", 2).accessFunc(2, new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)}, this);
            return;
        }
        // Affects okhttp and WebView resource requests only; ajax requests follow the other
        // switch.
        mEnableResourceByProxy = enable;
        LogUtil.d(TAG, "enableResourceByProxy=" + enable);
    }

    /**
     * 发起请求重试时，是否启用proxy发起
     */
    public void enableSendRequestByProxyInWebview(boolean enable) {
        if (ASMUtils.getInterface("aeeb4d0c1db12510e3eda1f325014efb", 3) != null) {
            ASMUtils.getInterface("aeeb4d0c1db12510e3eda1f325014efb", 3).accessFunc(3, new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)}, this);
            return;
        }
        // One setting drives two flags: retry proxying in CTHTTPClientExecutor (applied at the
        // next checkDNSHijackStatus) and WebView ajax proxying.
        mEnableProxyHttpRequestInRetry = enable;
        mEnableSendRequestByProxyInWebview = enable;
        LogUtil.d(TAG, "enableSendRequestByProxyInWebview=" + enable);
    }

    /**
     * Registers a global listener, so every finished CTHTTPClient request feeds the hijack
     * statistics without its caller reporting it.
     */
    private void settleHttpRequestFinishListener() {
        if (ASMUtils.getInterface("aeeb4d0c1db12510e3eda1f325014efb", 4) != null) {
            ASMUtils.getInterface("aeeb4d0c1db12510e3eda1f325014efb", 4).accessFunc(4, new Object[0], this);
            return;
        }
        CTHTTPEventManager.setCheckNeedProxyListener(new CTHTTPEventManager.CTHTTPEventListener() {
            public void performRequestFinish(CTHTTPClient.RequestDetail detail, boolean isSuccess, int statusCode, CTHTTPResponse response, CTHTTPError error, Map<String, String> map) {
                if (ASMUtils.getInterface("62c00ff0edd02053c6fe80520a89c589", 1) != null) {
                    ASMUtils.getInterface("62c00ff0edd02053c6fe80520a89c589", 1).accessFunc(1, new Object[]{detail, new Byte(isSuccess ? (byte) 1 : (byte) 0), new Integer(statusCode), response, error, map}, this);
                    return;
                }
                // Requests without a detail, or not sent over the plain HTTP pipe, are ignored.
                // SOTP outcomes are reported separately through markSotpRequestStatus.
                if (detail == null) {
                    return;
                }
                if (detail.pipeType != CTHTTPClient.PipeType.HTTP)
                    return;

                String errorMsg;
                String url = detail.url;
                boolean isPost = detail.method == CTHTTPRequest.HTTPMethod.POST;
                // Appending the exception message makes the same URL failing with different errors
                // count as separate entries in the de-duplicated failure list.
                if (error != null && error.exception != null && !TextUtils.isEmpty(error.exception.getMessage())) {
                    errorMsg = error.exception.getMessage();
                    url = url + "#" + errorMsg;
                }

                // Reported as neither image nor WebView, so only the total and the POST counter
                // can grow from this path.
                HttpServiceProxyClient.this.markNoProxyResourceResponse(url, isPost, false, false, statusCode, System.currentTimeMillis());
            }
        });
    }


    /**
     * Records one request outcome and, on failure, re-evaluates hijack status. Any status from 200
     * to 599 means the server answered, even with an error page, so it counts as success. Other
     * codes, such as 0 for a transport failure, count as failures. For example, failures with
     * status 0 for URLs A, B, A add only 2 to the counters, because the second A is a duplicate
     * while it is still in the list.
     */
    public void markNoProxyResourceResponse(String url, boolean isPost, boolean isImage, boolean isWebView, int responseCode, long reqTime) {
        if (ASMUtils.getInterface("aeeb4d0c1db12510e3eda1f325014efb", 5) != null) {
            ASMUtils.getInterface("aeeb4d0c1db12510e3eda1f325014efb", 5).accessFunc(5, new Object[]{url, new Byte(isPost ? (byte) 1 : (byte) 0), new Byte(isImage ? (byte) 1 : (byte) 0), new Byte(isWebView ? (byte) 1 : (byte) 0), new Integer(responseCode), new Long(reqTime)}, this);
            return;
        }
        // Each counter and the list change under one lock, so checkDNSHijackStatus reads a
        // consistent snapshot.
        synchronized (mFailedURLList) {
            // A success wipes every failure counter and the list. The SOTP counters are left as
            // they are.
            if (responseCode >= 200 && responseCode < 600) {
                mLastHttpReqSucTime = reqTime;
                mHttpRequestFailCount = 0;
                mPostRequestFailCount = 0;
                mImageRequestFailCount = 0;
                mWebViewRequestFailCount = 0;
                mFailedURLList.clear();
            } else {
                // A duplicate URL returns early, without counting and without re-running the
                // hijack check.
                if (mFailedURLList.contains(url)) {
                    return;
                }
                mHttpRequestFailCount++;
                if (isPost) {
                    mPostRequestFailCount++;
                }
                if (isImage) {
                    mImageRequestFailCount++;
                }
                if (isWebView) {
                    mWebViewRequestFailCount++;
                }
                // Keeps the list at no more than five entries by dropping the oldest before adding
                // the new one.
                if (mFailedURLList.size() >= MAX_URL_COUNT) {
                    mFailedURLList.remove(0);
                }
                mFailedURLList.add(url);
                // Runs inside the lock on every new failure.
                checkDNSHijackStatus();
            }
        }
    }

    /**
     * Tracks SOTP health, which serves as the evidence that the network works while plain HTTP
     * fails.
     */
    public void markSotpRequestStatus(boolean isSuccess, long reqTime) {
        if (ASMUtils.getInterface("aeeb4d0c1db12510e3eda1f325014efb", 6) != null) {
            ASMUtils.getInterface("aeeb4d0c1db12510e3eda1f325014efb", 6).accessFunc(6, new Object[]{new Byte(isSuccess ? (byte) 1 : (byte) 0), new Long(reqTime)}, this);
            return;
        }
        // Uses the same lock as the HTTP counters, because checkDNSHijackStatus compares the two
        // sets of values.
        synchronized (mFailedURLList) {
            if (isSuccess) {
                mLastSotpReqSucTime = reqTime;
                mSotpRequestSucCount++;
            } else {
                mSotpRequestSucCount = 0;
            }
        }
    }

    /**
     * Last seen network type string, compared on each change callback; null forces a reset on the
     * first callback.
     */
    private String mLastNetworkType = null;

    /**
     * Called only from markNoProxyResourceResponse while it holds the mFailedURLList lock. It
     * recomputes mDNSHijacked, pushes the retry-proxy decision to CTHTTPClientExecutor, and logs a
     * metric when the state turns on.
     */
    private void checkDNSHijackStatus() {
        if (ASMUtils.getInterface("aeeb4d0c1db12510e3eda1f325014efb", 7) != null) {
            ASMUtils.getInterface("aeeb4d0c1db12510e3eda1f325014efb", 7).accessFunc(7, new Object[0], this);
            return;
        }
        long curTime = System.currentTimeMillis();
        // Saved so the unavailability metric is logged only on a false-to-true transition, not on
        // every failure.
        boolean lastDNSHijacked = mDNSHijacked;
        // All conditions must hold. For example: the last HTTP success was 6000 ms ago, 6 failures
        // of which 2 are images, and one SOTP success newer than that HTTP success; this gives
        // true. If all 6 failures were images, the image count would have to exceed 30 instead.
        mDNSHijacked = (curTime - mLastHttpReqSucTime > 5000) && (mHttpRequestFailCount > 5) && ((mHttpRequestFailCount > mImageRequestFailCount) || (mImageRequestFailCount > 30)) && (mSotpRequestSucCount > 0) && (mLastSotpReqSucTime > mLastHttpReqSucTime);

        // Connectivity is checked only when a hijack is suspected and the cached value is false,
        // which avoids a check on every failure.
        if (mDNSHijacked && !mNetworkAvailable) {
            mNetworkAvailable = NetworkStateUtil.checkNetworkState();
        }
        // Without a working network the failures mean no connection rather than hijacking, so the
        // flag is cleared.
        mDNSHijacked = mDNSHijacked && mNetworkAvailable;

        LogUtil.d(TAG, "DNSStatus: hijacked=" + mDNSHijacked + ", httpFailCount=" + mHttpRequestFailCount + ", sotpSucCount=" + mSotpRequestSucCount + ", avaliable=" + mNetworkAvailable);

        // Re-applied on every check, so disabling retry proxying or a cleared hijack state also
        // turns off executor proxying.
        CTHTTPClientExecutor.setNeedProxyRequest(mEnableProxyHttpRequestInRetry && mDNSHijacked);

        // The tags hold the live failure list and the counter values at the moment the state
        // turned on.
        if (mDNSHijacked && !lastDNSHijacked) {
            Map<String, Object> tags = new HashMap<>();
            tags.put("failURLList", mFailedURLList);
            tags.put("httpFailCount", mHttpRequestFailCount);
            tags.put("sotpSuccessCount", mSotpRequestSucCount);
            tags.put("imgFailCount", mImageRequestFailCount);
            tags.put("postFaillCount", mPostRequestFailCount);
            tags.put("webviewFailCount", mWebViewRequestFailCount);
            LogUtil.logMetric("o_http_unavaliable", 1, tags);
        }

        //失败全是图片请求时，再次请求确认是否真的失败
        if (mNetworkAvailable && mHttpRequestFailCount == mImageRequestFailCount && (mImageRequestFailCount == 6 || mImageRequestFailCount == 10)) {
            // Only when every failure so far is an image, a confirmation request for the oldest
            // failed URL is sent at exactly the 6th and 10th failure, so it is not sent on every
            // failure.
            String uri = null;
            if (mFailedURLList.size() > 0) {
                uri = mFailedURLList.get(0);
            }
            // Entries with a non-http prefix are skipped.
            if (!TextUtils.isEmpty(uri) && uri.startsWith("http")) {
                checkHttpRequestFailedConfirm(uri);
            }
        }
    }

    /**
     * Fire-and-forget GET whose result is only logged. It does not change any counter in this
     * class directly.
     */
    private void checkHttpRequestFailedConfirm(String url) {
        if (ASMUtils.getInterface("aeeb4d0c1db12510e3eda1f325014efb", 8) != null) {
            ASMUtils.getInterface("aeeb4d0c1db12510e3eda1f325014efb", 8).accessFunc(8, new Object[]{url}, this);
            return;
        }
        CTHTTPRequest<byte[]> request = new CTHTTPRequest<>();
        request.url(url);
        // Plain request: no common headers, no cache, and SOTP proxy disabled, so the probe really
        // goes over direct HTTP.
        request.setUseCommonHead(false);
        request.isPreload = false;
        request.method(CTHTTPRequest.HTTPMethod.GET);
        request.cacheConfig(new CTHTTPClient.CacheConfig(false));
        request.disableSOTPProxy(true);
        // Passing false keeps retries on; with maxRetryCount 2 the probe can make up to three
        // attempts.
        request.disableRetry(false);
        CTHTTPClient.RetryConfig retryConfig = new CTHTTPClient.RetryConfig();
        retryConfig.maxRetryCount = 2;
        request.retryConfig(retryConfig);
        request.setSendImmediately(true);

        CTHTTPClient.getInstance().sendRequest(request, new CTHTTPCallback<byte[]>() {
            public void onResponse(CTHTTPResponse<byte[]> response) {
                if (ASMUtils.getInterface("c51ca51857156dfa0e89211325e8b49c", 1) != null) {
                    ASMUtils.getInterface("c51ca51857156dfa0e89211325e8b49c", 1).accessFunc(1, new Object[]{response}, this);
                    return;
                }
                LogUtil.e(TAG, "checkHttpRequestFailedConfirm success: " + response.statusCode);
            }

            public void onError(CTHTTPError error) {
                if (ASMUtils.getInterface("c51ca51857156dfa0e89211325e8b49c", 2) != null) {
                    ASMUtils.getInterface("c51ca51857156dfa0e89211325e8b49c", 2).accessFunc(2, new Object[]{error}, this);
                    return;
                }
                LogUtil.e(TAG, "checkHttpRequestFailedConfirm failed: " + error.statusCode);
            }
        });
    }

    /**
     * Clears all hijack state and samples connectivity again. It runs at construction and whenever
     * the network type changes.
     */
    public void resetDNSHijackStatus() {
        if (ASMUtils.getInterface("aeeb4d0c1db12510e3eda1f325014efb", 9) != null) {
            ASMUtils.getInterface("aeeb4d0c1db12510e3eda1f325014efb", 9).accessFunc(9, new Object[0], this);
            return;
        }
        synchronized (mFailedURLList) {
            mDNSHijacked = false;
            mLastHttpReqSucTime = 0;
            mLastSotpReqSucTime = 0;
            mSotpRequestSucCount = 0;
            mHttpRequestFailCount = 0;
            mImageRequestFailCount = 0;
            mWebViewRequestFailCount = 0;
            mFailedURLList.clear();
            // Connectivity is sampled under the lock together with the reset, so it is the fresh
            // baseline for the next hijack check.
            mNetworkAvailable = NetworkStateUtil.checkNetworkState();
        }
    }

    /**
     * Null policies and policies with an empty tag are ignored silently.
     */
    public void addBaseServiceProxyPolicy(IBaseServiceProxyPolicy policy) {
        if (ASMUtils.getInterface("aeeb4d0c1db12510e3eda1f325014efb", 10) != null) {
            ASMUtils.getInterface("aeeb4d0c1db12510e3eda1f325014efb", 10).accessFunc(10, new Object[]{policy}, this);
            return;
        }
        synchronized (mProxyExtendPolicies) {
            if (policy == null) return;
            String id = policy.getServiceProxyPolicyTag();
            if (TextUtils.isEmpty(id)) return;
            // Removing before putting replaces any policy that has the same tag.
            this.mProxyExtendPolicies.remove(id);
            this.mProxyExtendPolicies.put(id, policy);
        }
    }

    public void removeBaseServiceProxyPolicy(IBaseServiceProxyPolicy policy) {
        if (ASMUtils.getInterface("aeeb4d0c1db12510e3eda1f325014efb", 11) != null) {
            ASMUtils.getInterface("aeeb4d0c1db12510e3eda1f325014efb", 11).accessFunc(11, new Object[]{policy}, this);
            return;
        }
        synchronized (mProxyExtendPolicies) {
            if (policy == null) return;
            String id = policy.getServiceProxyPolicyTag();
            if (TextUtils.isEmpty(id)) return;
            this.mProxyExtendPolicies.remove(id);
        }
    }

    /**
     * Returns true as soon as any registered policy wants the URL; an empty URL or no policies
     * gives false.
     */
    private boolean checkBaseProxyPolicy(String url) {
        if (ASMUtils.getInterface("aeeb4d0c1db12510e3eda1f325014efb", 12) != null) {
            return (boolean) ASMUtils.getInterface("aeeb4d0c1db12510e3eda1f325014efb", 12).accessFunc(12, new Object[]{url}, this);
        }
        synchronized (mProxyExtendPolicies) {
            if (!TextUtils.isEmpty(url)) {
                Set<Map.Entry<String, IBaseServiceProxyPolicy>> entrySet = mProxyExtendPolicies.entrySet();
                for (Map.Entry<String, IBaseServiceProxyPolicy> entry : entrySet) {
                    // Null entries and null policies are skipped, so one bad registration does not
                    // stop the check.
                    if (entry != null && entry.getValue() != null && entry.getValue().shouldProxyServiceRequest(url)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * A policy match forces proxying regardless of hijack state. Otherwise proxying needs both the
     * resource switch and a detected hijack.
     */
    private boolean needProxyHttpResourceRequest(String url) {
        if (ASMUtils.getInterface("aeeb4d0c1db12510e3eda1f325014efb", 13) != null) {
            return (boolean) ASMUtils.getInterface("aeeb4d0c1db12510e3eda1f325014efb", 13).accessFunc(13, new Object[]{url}, this);
        }
        return checkBaseProxyPolicy(url) || (mEnableResourceByProxy && mDNSHijacked);
    }

    /**
     * Same rule as for okhttp resources, exposed publicly for WebView callers.
     */
    public boolean needProxyWebViewResourceRequest(String url) {
        if (ASMUtils.getInterface("aeeb4d0c1db12510e3eda1f325014efb", 14) != null) {
            return (boolean) ASMUtils.getInterface("aeeb4d0c1db12510e3eda1f325014efb", 14).accessFunc(14, new Object[]{url}, this);
        }
        return checkBaseProxyPolicy(url) || (mEnableResourceByProxy && mDNSHijacked);
    }

    /**
     * Ajax requests use the WebView send switch instead of the resource switch.
     */
    private boolean needProxyWebViewAjaxRequest(String url) {
        if (ASMUtils.getInterface("aeeb4d0c1db12510e3eda1f325014efb", 15) != null) {
            return (boolean) ASMUtils.getInterface("aeeb4d0c1db12510e3eda1f325014efb", 15).accessFunc(15, new Object[]{url}, this);
        }
        return checkBaseProxyPolicy(url) || (mEnableSendRequestByProxyInWebview && mDNSHijacked);
    }

    /**
     * One result entry from the proxy service. resultBody arrives Base64-encoded;
     * sendProxySOTPRequest decodes it to UTF-8 text except for images, which stay encoded for the
     * caller.
     */
    public static class ResourceResponseData {
        public int resultCode;
        public String resultBody;
        public Map<String, String> resultHead;
    }

    /**
     * Response envelope. Only succeed true with a non-empty result is treated as usable.
     */
    public static class ResourceListResponseBean {
        public boolean succeed;
        public String message;
        public List<ResourceResponseData> result;
    }

    /**
     * One proxied request as sent to the service. ispost is the only method information, and head
     * may receive a Cookie entry added by sendProxySOTPRequest.
     */
    public static class ResourceRequestData {
        public String appid;
        public String url;
        public boolean ispost;
        public String body;
        public Map<String, String> head;
        public String bodyMediaType;
    }

    /**
     * Each adapter in this class puts exactly one entry in dataRequest, and each reads only result
     * index 0.
     */
    public static class ResourceListRequestBean {
        public List<ResourceRequestData> dataRequest;
    }

    /**
     * Returns a new adapter on each call. The adapter has no state of its own and works through
     * this singleton's state.
     */
    public IHttpResourceRequestProxy getHttpResourceRequestProxy() {
        if (ASMUtils.getInterface("aeeb4d0c1db12510e3eda1f325014efb", 16) != null) {
            return (IHttpResourceRequestProxy) ASMUtils.getInterface("aeeb4d0c1db12510e3eda1f325014efb", 16).accessFunc(16, new Object[0], this);
        }
        // A null return from proxyResourceRequest means no proxied response was produced, whether
        // proxying did not apply or it failed.
        return new IHttpResourceRequestProxy() {
            @Override
            public Response proxyResourceRequest(Request request, boolean ignoreStatusCode) {
                if (ASMUtils.getInterface("b28957df40434502dfce1bab0d5738b9", 1) != null) {
                    return (Response) ASMUtils.getInterface("b28957df40434502dfce1bab0d5738b9", 1).accessFunc(1, new Object[]{request, new Byte(ignoreStatusCode ? (byte) 1 : (byte) 0)}, this);
                }
                if (request == null) {
                    return null;
                }

                HttpUrl httpUrl = request.url();
                // Proxying is decided per URL before any body or header is copied.
                if (httpUrl == null) return null;
                String url = httpUrl.toString();
                if (!needProxyHttpResourceRequest(url)) return null;
                try {
                    Headers headers = request.headers();
                    RequestBody requestBody = request.body();
                    String requestType = request.method();
                    ResourceListRequestBean requestBean = new ResourceListRequestBean();
                    requestBean.dataRequest = new ArrayList<>();
                    ResourceRequestData data = new ResourceRequestData();
                    data.appid = AppInfoConfig.getAppId();
                    String bodyText = "";
                    // The body is copied into a buffer and read as UTF-8 text. If writing fails,
                    // the body is sent empty rather than aborting the proxy request.
                    if (requestBody != null) {
                        try {
                            Buffer buffer = new Buffer();
                            requestBody.writeTo(buffer);
                            bodyText = buffer.readUtf8();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    data.body = bodyText;
                    data.url = url;
                    String mediaType = null;
                    // The ignoreStatusCode flag marks an image request. For images the request's
                    // own content type is not sent, and the response is rebuilt as binary.
                    if (ignoreStatusCode) {//for image
                        mediaType = "image/*";
                    } else if (requestBody != null) {
                        MediaType contentType = requestBody.contentType();
                        if (contentType != null) {
                            mediaType = contentType.toString();
                            data.bodyMediaType = mediaType;
                        }
                    }

                    // Any method other than POST is sent as a non-POST request; PUT, for example,
                    // becomes ispost false.
                    data.ispost = "post".equalsIgnoreCase(requestType);
                    // Headers are flattened to one value per name; for repeated names, Headers.get
                    // keeps only the last value.
                    if (headers != null && headers.size() > 0) {
                        Map<String, String> headMap = new HashMap<>();
                        Set<String> headNames = headers.names();
                        if (headNames.size() > 0) {
                            for (String key : headNames) {
                                headMap.put(key, headers.get(key));
                            }
                        }
                        data.head = headMap;
                    }
                    requestBean.dataRequest.add(data);

                    // Request source type 1 identifies this okhttp path in the log lines inside
                    // sendProxySOTPRequest.
                    ResourceListResponseBean responseBean = sendProxySOTPRequest(requestBean, data.url, ignoreStatusCode, 1);
                    // A null bean, null result, or empty result all collapse to null, which leads
                    // to the null return below.
                    ResourceResponseData responseData = responseBean == null || responseBean.result == null || responseBean.result.isEmpty() ? null : responseBean.result.get(0);
                    // An empty body is treated as no response even when a status code came back.
                    if (responseData != null && !TextUtils.isEmpty(responseData.resultBody)) {
                        okhttp3.Response.Builder builder = new okhttp3.Response.Builder();
                        // The response is synthetic: the status text is just the numeric code, and
                        // the protocol is fixed because okhttp requires one.
                        builder.protocol(Protocol.HTTP_1_0);
                        builder.message("" + responseData.resultCode);
                        builder.request(request);
                        // For images the body is still Base64 here, because sendProxySOTPRequest
                        // decodes only non-image bodies, so it is decoded to raw bytes now.
                        if (ignoreStatusCode) {
                            byte[] content = Base64.decode(responseData.resultBody, Base64.DEFAULT);
                            builder.body(ResponseBody.create(MediaType.get("image/*"), content));
                        } else {
                            builder.body(ResponseBody.create(MediaType.get(mediaType == null ? "*/*" : mediaType), responseData.resultBody));
                        }
                        // okhttp builds the response with this status even when it is an error
                        // status, so error statuses reach the caller as proxied responses.
                        builder.code(responseData.resultCode);
                        if (responseData.resultHead != null && !responseData.resultHead.isEmpty()) {
                            for (Map.Entry<String, String> entry : responseData.resultHead.entrySet()) {
                                if (entry != null) {
                                    builder.addHeader(entry.getKey(), entry.getValue());
                                }
                            }
                        }
                        return builder.build();
                    }
                } catch (Throwable e) {
                    LogUtil.e(TAG, "proxyResourceRequest error: ", e);
                }
                return null;
            }

            // Lets okhttp callers report a direct request's outcome. saveCookieHost is not used,
            // and the outcome is never counted as WebView.
            @Override
            public void markNoProxyHttpResourceResponse(String url, boolean isPost, boolean isImage, int responseCode, String saveCookieHost, long mapStartTime) {
                if (ASMUtils.getInterface("b28957df40434502dfce1bab0d5738b9", 2) != null) {
                    ASMUtils.getInterface("b28957df40434502dfce1bab0d5738b9", 2).accessFunc(2, new Object[]{url, new Byte(isPost ? (byte) 1 : (byte) 0), new Byte(isImage ? (byte) 1 : (byte) 0), new Integer(responseCode), saveCookieHost, new Long(mapStartTime)}, this);
                    return;
                }
                // mapStartTime becomes the success timestamp when the status is 200 to 599.
                markNoProxyResourceResponse(url, isPost, isImage, false, responseCode, mapStartTime);
            }
        };
    }

    /**
     * hybrid ajax request proxy handler.
     */
    public IHybridAjaxRequestProxy getHybridAjaxRequestProxy() {
        if (ASMUtils.getInterface("aeeb4d0c1db12510e3eda1f325014efb", 17) != null) {
            return (IHybridAjaxRequestProxy) ASMUtils.getInterface("aeeb4d0c1db12510e3eda1f325014efb", 17).accessFunc(17, new Object[0], this);
        }
        // Returns a new adapter for hybrid page ajax calls on each call.
        return new IHybridAjaxRequestProxy() {
            @Override
            public CTHTTPResponse<String> proxyHybridAjaxRequest(String url, String headString, String bodyString, String requestSrc, String mediaType, int urlHash) {
                if (ASMUtils.getInterface("ada83bc98f30ae97bff5209a41ef2471", 1) != null) {
                    return (CTHTTPResponse) ASMUtils.getInterface("ada83bc98f30ae97bff5209a41ef2471", 1).accessFunc(1, new Object[]{url, headString, bodyString, requestSrc, mediaType, new Integer(urlHash)}, this);
                }
                if (url == null) {
                    return null;
                }
                // A null URL or a negative proxy decision gives null, which signals that no
                // proxied response was produced.
                if (!needProxyWebViewAjaxRequest(url)) return null;

                try {
                    ResourceListRequestBean requestBean = new ResourceListRequestBean();
                    requestBean.dataRequest = new ArrayList<>();
                    ResourceRequestData data = new ResourceRequestData();
                    data.appid = AppInfoConfig.getAppId();

                    data.body = bodyString;
                    data.url = url;
                    data.bodyMediaType = mediaType;
                    // requestSrc carries the HTTP method here; only post, in any letter case, is
                    // sent as POST.
                    data.ispost = "post".equalsIgnoreCase(requestSrc);
                    // The literal text null, as some script callers send it, is treated as no
                    // headers. Otherwise the string is parsed as a JSON object into a flat map.
                    if (!StringUtil.emptyOrNull(headString) && !headString.equalsIgnoreCase("null")) {
                        data.head = JsonUtils.toSimpleMap(headString);
                    }
                    requestBean.dataRequest.add(data);

                    // Type 2 marks ajax. Images are never assumed here, so the body comes back
                    // already decoded to UTF-8 text.
                    ResourceListResponseBean responseBean = sendProxySOTPRequest(requestBean, url, false, 2);
                    ResourceResponseData responseData = responseBean == null || responseBean.result == null || responseBean.result.isEmpty() ? null : responseBean.result.get(0);
                    // The decoded text body and the remote status and headers are passed through
                    // unchanged.
                    if (responseData != null && !TextUtils.isEmpty(responseData.resultBody)) {
                        CTHTTPResponse<String> resp = new CTHTTPResponse<>();
                        resp.statusCode = responseData.resultCode;
                        resp.headers = responseData.resultHead;
                        resp.responseBean = responseData.resultBody;
                        return resp;
                    }
                } catch (Throwable e) {
                    LogUtil.e(TAG, "proxyHybridAjaxRequest error: ", e);
                }
                return null;
            }
        };
    }

    /**
     * web view request proxy handler.
     */
    public IWebViewResourceRequestProxy getWebViewResourceRequestProxy() {
        if (ASMUtils.getInterface("aeeb4d0c1db12510e3eda1f325014efb", 18) != null) {
            return (IWebViewResourceRequestProxy) ASMUtils.getInterface("aeeb4d0c1db12510e3eda1f325014efb", 18).accessFunc(18, new Object[0], this);
        }
        // Returns a new adapter for WebView resource requests on each call.
        return new IWebViewResourceRequestProxy() {
            @Override
            public WebResourceResponse proxyWebViewResourceRequest(String url, Map<String, String> headers, String methods) {
                if (ASMUtils.getInterface("c33e6bbe8e38b0237dfce799dcf3a58a", 1) != null) {
                    return (WebResourceResponse) ASMUtils.getInterface("c33e6bbe8e38b0237dfce799dcf3a58a", 1).accessFunc(1, new Object[]{url, headers, methods}, this);
                }
                if (TextUtils.isEmpty(url)) {
                    return null;
                }
                // Only non-empty URLs that pass needProxyWebViewResourceRequest are proxied; null
                // means no proxied response was produced.
                if (!needProxyWebViewResourceRequest(url)) return null;

                try {
                    ResourceListRequestBean requestBean = new ResourceListRequestBean();
                    requestBean.dataRequest = new ArrayList<>();
                    ResourceRequestData data = new ResourceRequestData();
                    data.appid = AppInfoConfig.getAppId();

                    data.url = url;
                    data.ispost = false;
                    // The caller's header map is used as is. sendProxySOTPRequest may add a Cookie
                    // entry to it, which changes the caller's map.
                    data.head = headers;

                    // Only the two common spellings of the header are looked up, because map keys
                    // are matched exactly.
                    if (headers != null) {
                        String contentType = headers.containsKey("Content-Type") ? headers.get("Content-Type") :
                                headers.containsKey("content-type") ? headers.get("content-type") : null;
                        data.bodyMediaType = contentType;
                    }

                    boolean ignoreStatusCode = false;
                    // Binary types are detected only from the suffix of the last path segment. For
                    // example, a segment logo.PNG lowers to logo.png and is treated as binary,
                    // while a bare directory path is not.
                    Uri urlUri = Uri.parse(url);
                    String urlPath = urlUri.getLastPathSegment();
                    String lowerCaseURLPath = urlPath == null ? null : urlPath.toLowerCase();
                    if (lowerCaseURLPath != null && (lowerCaseURLPath.endsWith("webp") || lowerCaseURLPath.endsWith("png")
                            || lowerCaseURLPath.endsWith("jpg") || lowerCaseURLPath.endsWith("gif")
                            || lowerCaseURLPath.endsWith("ttf") || lowerCaseURLPath.endsWith("woff") || lowerCaseURLPath.endsWith("woff2"))) {
                        data.bodyMediaType = "image/*";
                        ignoreStatusCode = true;
                    }

                    requestBean.dataRequest.add(data);

                    // Type 3 marks WebView. The binary flag keeps the body Base64-encoded through
                    // sendProxySOTPRequest.
                    ResourceListResponseBean responseBean = sendProxySOTPRequest(requestBean, url, ignoreStatusCode, 3);
                    ResourceResponseData responseData = null;
                    if (responseBean == null || responseBean.result == null || responseBean.result.isEmpty()) {
                        responseData = null;
                    } else {
                        responseData = responseBean.result.get(0);
                    }
                    if (responseData != null) {
                        WebResourceResponse webResp = null;
                        int responseCode = responseData.resultCode;
                        Map<String, String> respHeaders = responseData.resultHead;
                        // A missing header map is replaced by an empty one so the CORS headers
                        // below can always be added.
                        if (respHeaders == null) {
                            responseData.resultHead = respHeaders = new HashMap<>();
                        }
                        String webRespContentType = respHeaders.get("Content-Type");
                        if (TextUtils.isEmpty(webRespContentType)) {
                            webRespContentType = respHeaders.get("content-type");
                        }
                        // The parameter part is dropped, because WebResourceResponse takes the
                        // MIME type and encoding separately. For example, text/html; charset=utf-8
                        // becomes text/html.
                        if (webRespContentType != null && webRespContentType.contains(";")) {
                            webRespContentType = webRespContentType.substring(0, webRespContentType.indexOf(";"));
                        }

                        // A 405 is turned into 200. The request's Origin header is echoed, with
                        // the request URL as fallback, and credentials are allowed.
                        if (responseCode == 405) {//补充跨域响应头并按200返回
                            String origin = null;
                            if (headers != null) {
                                origin = headers.containsKey("Origin") ? headers.get("Origin") : null;
                                if (TextUtils.isEmpty(origin)) {
                                    origin = headers.get("origin");
                                }
                            }
                            if (StringUtil.isEmpty(origin)) {
                                origin = url;
                            }
                            respHeaders.put("Access-Control-Allow-Origin", origin);
                            respHeaders.put("Access-Control-Allow-Headers", "*");
                            respHeaders.put("Access-Control-Allow-Credentials", "true");
                            responseCode = 200;
                        } else {
                            // Other responses get a wildcard origin and wildcard allowed headers.
                            respHeaders.put("Access-Control-Allow-Origin", "*");
                            respHeaders.put("Access-Control-Allow-Headers", "*");
                        }

                        // A null body becomes an empty string so the decoding and getBytes calls
                        // below do not fail on null.
                        if (responseData.resultBody == null) {
                            responseData.resultBody = "";
                        }
                        // Binary responses set headers only where the API level supports it and
                        // never set a status code, so WebView uses its default status.
                        if (ignoreStatusCode) {
                            byte[] content = Base64.decode(responseData.resultBody, Base64.DEFAULT);
                            ByteArrayInputStream bais = new ByteArrayInputStream(content);
                            webResp = new WebResourceResponse(webRespContentType, "UTF-8", bais);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                webResp.setResponseHeaders(respHeaders);
                            }
                        } else {
                            ByteArrayInputStream bais = new ByteArrayInputStream(responseData.resultBody.getBytes());
                            // The full constructor is used only on Lollipop and later, because
                            // only those releases let the status, reason text and headers be set.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                // api 21 or higher
                                String respMsg = responseCode == 302 ? "302" : "OK";
                                // WebResourceResponse rejects status codes from 300 to 399, so a
                                // 302 is reported as 200 with the reason text 302.
                                int statusCode = responseCode == 302 ? 200 : responseCode;
                                webResp = new WebResourceResponse(webRespContentType, "UTF-8", statusCode, respMsg, respHeaders, bais);
                            } else {
                                // Before Lollipop only type, encoding and body can be passed, so
                                // the status and headers are not set on this path.
                                webResp = new WebResourceResponse(webRespContentType, "UTF-8", bais);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    webResp.setResponseHeaders(respHeaders);
                                }
                            }
                        }
                        return webResp;
                    }
                } catch (Throwable e) {
                    LogUtil.e(TAG, "proxyWebViewResourceRequest error: ", e);
                }
                return null;
            }

            // Lets WebView callers report a direct load's outcome. It counts toward the WebView
            // failure counter but never the image counter.
            @Override
            public void markWebViewResourceRequestStatus(String url, boolean isPost, int statusCode, long timeStamp) {
                if (ASMUtils.getInterface("c33e6bbe8e38b0237dfce799dcf3a58a", 2) != null) {
                    ASMUtils.getInterface("c33e6bbe8e38b0237dfce799dcf3a58a", 2).accessFunc(2, new Object[]{url, new Byte(isPost ? (byte) 1 : (byte) 0), new Integer(statusCode), new Long(timeStamp)}, this);
                    return;
                }
                markNoProxyResourceResponse(url, isPost, false, true, statusCode, timeStamp);
            }
        };
    }

    /**
     * Sends one proxy call and blocks the current thread until the HTTP callback arrives. It
     * returns the bean only when the service reports success with a non-empty result, and entry 0
     * is then modified in place. Side effects: Cookie headers are added to the request, cookies
     * are stored from the response, and a metric is logged. reqSrcType is used only in log text.
     */
    private ResourceListResponseBean sendProxySOTPRequest(final ResourceListRequestBean requestBean, final String url, final boolean isImage, final int reqSrcType) {
        if (ASMUtils.getInterface("aeeb4d0c1db12510e3eda1f325014efb", 19) != null) {
            return (ResourceListResponseBean) ASMUtils.getInterface("aeeb4d0c1db12510e3eda1f325014efb", 19).accessFunc(19, new Object[]{requestBean, url, new Byte(isImage ? (byte) 1 : (byte) 0), new Integer(reqSrcType)}, this);
        }
        // An empty batch or an empty URL gives null without any network call.
        if (requestBean == null || requestBean.dataRequest == null || requestBean.dataRequest.isEmpty() || TextUtils.isEmpty(url)) {
            return null;
        }
        LogUtil.d(TAG, "sendProxySOTPRequest, type=" + reqSrcType + ", url=" + url);
        // 请求头里没有cookie时，带上WebView的cookie
        ResourceRequestData reqData = requestBean.dataRequest.get(0);
        // A Cookie header from the caller wins. Only when both spellings are absent are the
        // WebView CookieManager cookies for this URL attached.
        if (reqData != null) {
            Map<String, String> heads = reqData.head;
            if (heads == null) {
                heads = new HashMap<>();
                reqData.head = heads;
            }
            String cookies = heads.get("Cookie");
            if (TextUtils.isEmpty(cookies)) {
                cookies = heads.get("cookie");
            }

            if (TextUtils.isEmpty(cookies)) {
                CookieManager cookieManager = CookieManager.getInstance();
                cookies = cookieManager.getCookie(url);
                if (!TextUtils.isEmpty(cookies)) {
                    heads.put("Cookie", cookies);
                }
            }
        }

        // The start time feeds the duration value of the success and failure metrics.
        long startTs = System.currentTimeMillis();
        final StringBuilder responseString = new StringBuilder();
        final StringBuilder errorInfo = new StringBuilder();
        // The callbacks write into the builders, and the latch hands the result back to this
        // thread after it waits.
        final CountDownLatch latch = new CountDownLatch(1);
        final Map<String, Object> request = new HashMap<String, Object>();
        request.put("dataRequest", requestBean.dataRequest);
        // Only the dataRequest list is sent; the bean wrapper itself is not serialized.
        BaseHTTPRequest req = BaseHTTPRequest.buildReqeust("/18088/json/getAppStaticResourceProxy", request);
        // Both callbacks count down the latch exactly once. A callback that never fires would
        // leave await waiting forever, because it has no timeout.
        SOAHTTPHelperV2.getInstance().sendRequest(req, new SOAHTTPHelperV2.HttpCallback<JSONObject>() {
            public void onFailed(BaseHTTPRequest req, Exception exception) {
                if (ASMUtils.getInterface("f2783e31ac8a3f6af0b0017d7b123336", 1) != null) {
                    ASMUtils.getInterface("f2783e31ac8a3f6af0b0017d7b123336", 1).accessFunc(1, new Object[]{req, exception}, this);
                    return;
                }
                LogUtil.e(TAG, "GetAppStaticResourceProxy, status=failed, type=" + reqSrcType + ", url=" + url + ", error=", exception);
                if (exception != null) {
                    errorInfo.append(exception.getMessage());
                } else {
                    errorInfo.append("Get app static resource failed.");
                }
                latch.countDown();
            }

            public void onSuccess(JSONObject t) {
                if (ASMUtils.getInterface("f2783e31ac8a3f6af0b0017d7b123336", 2) != null) {
                    ASMUtils.getInterface("f2783e31ac8a3f6af0b0017d7b123336", 2).accessFunc(2, new Object[]{t}, this);
                    return;
                }
                LogUtil.d(TAG, "GetAppStaticResourceProxy, status=success, type=" + reqSrcType + ", url=" + url);
                // The JSON is turned back into text and parsed again into ResourceListResponseBean
                // below.
                responseString.append(t.toJSONString());
                latch.countDown();
            }
        });

        try {
            // Returns only after one of the callbacks above has counted down.
            latch.await();
            ResourceListResponseBean responseBean = null;
            ResourceResponseData responseData = null;
            // Any recorded error overrides a response. succeed false, or an empty result, also
            // leaves responseData null.
            if (TextUtils.isEmpty(errorInfo) && !TextUtils.isEmpty(responseString)) {
                responseBean = JSON.parseObject(responseString.toString(), ResourceListResponseBean.class);
                responseData = (responseBean == null || !responseBean.succeed || responseBean.result == null || responseBean.result.isEmpty()) ? null : responseBean.result.get(0);
            }

            if (responseBean != null && responseData != null) {
                // Cookies arrive as a JSON array string under either spelling of SetCookieList.
                // Each non-empty item is stored for the request URL, and the store is synced once
                // after the loop.
                String setCookieList = responseData.resultHead != null ? responseData.resultHead.get("SetCookieList") : null;
                if (TextUtils.isEmpty(setCookieList)) {
                    setCookieList = responseData.resultHead != null ? responseData.resultHead.get("setcookielist") : null;
                }
                if (!TextUtils.isEmpty(setCookieList)) {
                    JSONArray cookieList = JSON.parseArray(setCookieList);
                    if (cookieList != null && !cookieList.isEmpty()) {
                        for (int i = 0; i < cookieList.size(); i++) {
                            String ckItem = cookieList.getString(i);
                            if (!TextUtils.isEmpty(ckItem)) {
                                CtripCookieManager.instance().setCookie(url, ckItem);
                            }
                        }
                        CtripCookieManager.instance().syncCookie();
                    }
                }

                // Non-image bodies are decoded here from Base64 to UTF-8 text. Image bodies stay
                // encoded, so callers that pass the image flag must decode them themselves.
                if (!isImage && !TextUtils.isEmpty(responseData.resultBody)) {
                    byte[] unzippedBodyBuf = Base64.decode(responseData.resultBody, Base64.DEFAULT);
                    responseData.resultBody = new String(unzippedBodyBuf, StandardCharsets.UTF_8);
                }
            } else {
                // An unsuccessful or empty reply is reported as null, the same as a transport
                // failure.
                responseBean = null;
            }

            if (responseBean != null) {
                Map tags = new HashMap();
                tags.put("url", url);
                // The metric value is the elapsed milliseconds since the request was built.
                LogUtil.logMetric("o_getResourceProxy_success", System.currentTimeMillis() - startTs, tags);
                return responseBean;
            } else {
                Map tags = new HashMap();
                tags.put("url", url);
                // A failure without an exception message, for example succeed false, still logs a
                // generic reason.
                if (TextUtils.isEmpty(errorInfo)) {
                    errorInfo.append("Get app static resource failed.");
                }
                tags.put("error", errorInfo.toString());
                LogUtil.logMetric("o_getResourceProxy_fail", System.currentTimeMillis() - startTs, tags);
            }
        } catch (Exception e) {
            // Interruption while waiting, or a JSON parse error, ends up here and gives null
            // without any failure metric.
            LogUtil.e(TAG, "sendProxySOTPRequest, status=failed, type=" + reqSrcType + ", url=" + url, e);
        }
        return null;
    }

    /**
     * Reads the redirect target from either spelling of Location. An empty value is returned as
     * null.
     */
    public static String getRedirectLocationUrl(Map<String, String> headers) {
        if (ASMUtils.getInterface("aeeb4d0c1db12510e3eda1f325014efb", 20) != null) {
            return (String) ASMUtils.getInterface("aeeb4d0c1db12510e3eda1f325014efb", 20).accessFunc(20, new Object[]{headers}, null);
        }
        String url = headers != null && headers.containsKey("Location") ? headers.get("Location") : null;
        if (TextUtils.isEmpty(url) && headers != null && headers.containsKey("location")) {
            url = headers.get("location");
        }
        if (TextUtils.isEmpty(url)) {
            return null;
        } else {
            return url;
        }
    }

    public static String getSaveCookieHost(String url) {
        if (ASMUtils.getInterface("aeeb4d0c1db12510e3eda1f325014efb", 21) != null) {
            return (String) ASMUtils.getInterface("aeeb4d0c1db12510e3eda1f325014efb", 21).accessFunc(21, new Object[]{url}, null);
        }
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            if (!TextUtils.isEmpty(scheme) && !TextUtils.isEmpty(host)) {
                return scheme.concat("://").concat(host);
            }
        }
        return url;
    }

    /**
     * Treats a request as a page load if the URL ends with html, htmld or htm, or if Content-Type
     * or Accept mentions text/html.
     */
    public static boolean isHtmlPageRequest(String url, Map<String, String> headers) {
        if (ASMUtils.getInterface("aeeb4d0c1db12510e3eda1f325014efb", 22) != null) {
            return (boolean) ASMUtils.getInterface("aeeb4d0c1db12510e3eda1f325014efb", 22).accessFunc(22, new Object[]{url, headers}, null);
        }
        //html, htm, htmld
        if (url != null) {
            // The suffix is checked on the whole string, so a query or fragment after .html stops
            // the suffix from matching.
            if (url.endsWith("html")) return true;
            if (url.endsWith("htmld")) return true;
            if (url.endsWith("htm")) return true;
        }

        // Content-Type is checked before Accept. Either spelling of each header is accepted, and a
        // header that contains text/html alongside other types still matches.
        if (headers != null && !headers.isEmpty()) {
            String contentType = headers.containsKey("Content-Type") ? headers.get("Content-Type")
                    : (headers.containsKey("content-type") ? headers.get("content-type") : null);
            if (contentType != null) {
                if (contentType.contains("text/html")) return true;
            }

            String acceptText = headers.get("Accept");
            if (TextUtils.isEmpty(acceptText)) {
                acceptText = headers.get("accept");
            }
            if (acceptText != null) {
                if (acceptText.contains("text/html")) return true;
            }
        }
        return false;
    }
}
