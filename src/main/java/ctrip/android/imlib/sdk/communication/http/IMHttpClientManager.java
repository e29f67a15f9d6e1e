/*
 * Sends the IM library's HTTP traffic through one shared instance. JSON POST calls go through the
 * shared SOA helper, and the map-based variant first adds a "head" object carrying the login
 * token, client id, device id, config values and name/value extension pairs. Replies are converted
 * to org.json objects, judged by the ack in the body and reported through IMResultCallBack on a
 * worker thread, and a timing metric is logged for each. Typed requests are passed to the helper
 * with a thin callback adapter. Raw downloads go straight to the underlying okhttp client, and
 * cancellation is available on both paths.
 */
package ctrip.android.imlib.sdk.communication.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.BaseHTTPResponse;
import ctrip.android.http.CtripHTTPClientV2;
import ctrip.android.http.SOAHTTPHelperV2;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.config.IMSDKConfig;
import ctrip.android.imlib.sdk.db.util.IMLogger;
import ctrip.android.imlib.sdk.login.IMLoginInfo;
import ctrip.android.imlib.sdk.manager.IMLoginManager;
import ctrip.android.imlib.sdk.manager.IMManager;
import ctrip.android.imlib.sdk.ubt.CtripActionLogUtil;
import ctrip.android.imlib.sdk.utils.BaseContextUtil;
import ctrip.android.imlib.sdk.utils.DeviceUtil;
import ctrip.android.imlib.sdk.utils.IMLibUtil;
import ctrip.android.imlib.sdk.utils.ThreadUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * http请求管理
 *
 */
public class IMHttpClientManager extends IMManager {
    /**
     * Created when the class loads, so every caller shares this instance and the static client
     * below.
     */
    private static IMHttpClientManager inst         = new IMHttpClientManager();
    private IMLogger                   logger       = IMLogger.getLogger(IMHttpClientManager.class);
    private static CtripHTTPClientV2   httpClient   = CtripHTTPClientV2.getInstance();

    private IMHttpClientManager() {
        logger.d("IMHttpClientManager in ... ");
        if (!IMSDKConfig.isMainApp()) {
            initHtpClient();
        }
    }

    private void initHtpClient() {

    }

    public ctrip.android.http.CtripHTTPClientV2 getHttpClient() {
        logger.d("getHttpClient in ... and httpClient = " + httpClient);
        return httpClient;
    }

    public static IMHttpClientManager instance() {
        return inst;
    }

    @Override
    public void reset() {
    }

    @Override
    public void doOnStart() {
    }


    /**
     * Sets the timeout and replaces the request URL only when url starts with "http"; otherwise
     * the request keeps the address it already has. Both helper callbacks move their work onto a
     * worker through ThreadUtil before the caller's callback runs.
     */
    public String asyncPostRequest(final String url, BaseHTTPRequest request, final IMResultCallBack<JSONObject> callback,int timeout) {
        final long startTime = System.currentTimeMillis();
        request.setTimeout(timeout);
        if (url.startsWith("http")) {
            request.fullUrl(url);
        }

        return SOAHTTPHelperV2.getInstance().sendRequest(request, new SOAHTTPHelperV2.HttpCallback<com.alibaba.fastjson.JSONObject>() {

            @Override
            public void onFailed(final BaseHTTPRequest request, final Exception e) {
                ThreadUtil.threadWork(new Runnable() {
                    @Override
                    public void run() {
                        final long endTime = System.currentTimeMillis();
                        logger.d("IMHTTPClientManager: asyncPostRequest success & url path = " + url);
                        logger.d("IMHTTPClientManager: asyncPostRequest fail & response body = " + (e != null ? e.getMessage() : ""));
                        if (callback != null) {
                            callback.onResult(IMResultCallBack.ErrorCode.FAILED, null, e);
                        }
                        //记录日志 UBT
                        if (!TextUtils.isEmpty(url) && url.lastIndexOf("/") != -1) {
                            // Elapsed seconds plus a metric named after the last path segment. For
                            // example, a start of 1000 ms and an end of 2500 ms gives 1.5, and a
                            // url ending "/getMessages" gives "o_im_getMessages_fail".
                            double useTime = (double) (endTime - startTime) / 1000.0;
                            CtripActionLogUtil.logMonitor("o_im_" + url.substring(url.lastIndexOf("/") + 1, url.length()) + "_fail", useTime, null);
                        }
                    }
                });

            }

            @Override
            public void onSuccess(final com.alibaba.fastjson.JSONObject json) {
                ThreadUtil.threadWork(new Runnable() {
                    @Override
                    public void run() {
                        final long endTime = System.currentTimeMillis();
                        logger.d("IMHTTPClientManager: asyncPostRequest success & url path = " + url);
                        JSONObject res = null;
                        try {
                            // The fastjson result is written out and parsed again with org.json,
                            // so callers receive the org.json type. A parse error lands in the
                            // catch and is reported as FAILED together with the exception.
                            String result = json.toString();
                            res = new JSONObject(result);
                            logger.d("IMHTTPClientManager: asyncPostRequest success & response body = " + res.toString());
                            // A transport success is not enough on its own: the ack in the body
                            // decides between SUCCESS and FAILED. On FAILED, neither a body nor an
                            // exception is passed.
                            if(IMLibUtil.isSoaAckSuccess(result)) {
                                if(callback != null) {
                                    callback.onResult(IMResultCallBack.ErrorCode.SUCCESS, res, null);
                                }
                            } else {
                                if(callback != null) {
                                    callback.onResult(IMResultCallBack.ErrorCode.FAILED, null, null);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if(callback != null) {
                                callback.onResult(IMResultCallBack.ErrorCode.FAILED, null, e);
                            }
                        } finally {
                            //记录日志 UBT
                            if (!TextUtils.isEmpty(url) && url.lastIndexOf("/") != -1) {
                                double useTime = (double) (endTime - startTime) / 1000.0;
                                CtripActionLogUtil.logMonitor("o_im_" + url.substring(url.lastIndexOf("/") + 1, url.length()) + "_success", useTime, null);
                            }
                        }
                    }
                });

            }
        });
    }

    /**
     * A null params becomes a new map. Otherwise, the caller's own map is changed in place.
     */
    public String asyncPostRequest(String url, Map<String, Object> params, IMResultCallBack<JSONObject> callback,int timeout) {
        if(params == null) {
            params = new HashMap<>();
        }

        // Replaces any "head" entry the caller had already put into params.
        params.put("head", getFastJsonHead(null));
        logger.d("IMHTTPClientManager: asyncPostRequest & url path = " + url);

        return asyncPostRequest(url, BaseHTTPRequest.buildReqeust(url, params), callback,timeout);
    }

    public <T extends BaseHTTPRequest, V extends BaseHTTPResponse>
    String sendRequest(T helperRequest, final Class<V> returnCls, final SOAHTTPHelperV2.HttpCallback<V> callback) {
        return SOAHTTPHelperV2.getInstance().sendRequest(helperRequest,returnCls,callback);
    }

    /**
     * Adapts the helper's callback to IMResultCallBack, giving SUCCESS with the typed response or
     * FAILED with the exception. Unlike asyncPostRequest, there is no ack check, no thread hop and
     * no metric.
     */
    public <T extends BaseHTTPRequest, V extends BaseHTTPResponse>
    String sendRequest(T helperRequest, final Class<V> returnCls, final IMResultCallBack<V> callback) {
        return SOAHTTPHelperV2.getInstance().sendRequest(helperRequest, returnCls, new SOAHTTPHelperV2.HttpCallback<V>() {
            @Override
            public void onSuccess(V response) {
                if (callback != null) {
                    callback.onResult(IMResultCallBack.ErrorCode.SUCCESS, response, null);
                }
            }

            @Override
            public void onFailed(BaseHTTPRequest request, Exception e) {
                if (callback != null) {
                    callback.onResult(IMResultCallBack.ErrorCode.FAILED, null, e);
                }
            }
        });
    }


    /********************************
     *         文件下载              *
     *******************************/
    public void excuteDownload(String url, IMResultCallBack<Response> callback) {
        logger.d("excuteDownload", "url:"+url);

        // A plain GET on the okhttp client, with no SOA helper and no head. The raw Response is
        // delivered through wrapCallback.
        Request httpRequest = new Request.Builder().url(url).build();
        Call call = httpClient.getOkHttpClient().newCall(httpRequest);
        Callback cb = wrapCallback(call, httpRequest, callback);
        call.enqueue(cb);
    }

    /**
     * Cancels on the SOA helper, which is the path used by asyncPostRequest and sendRequest,
     * whereas cancelRequest below goes to the underlying client.
     */
    public void cancelHelperRequest(String tag) {
        SOAHTTPHelperV2.getInstance().cancelRequest(tag);
    }
    public void cancelRequest(final String tag) {
        logger.d("IMHTTPClientManager: cancelRequest & tag = " + tag);
        // An empty or null tag is ignored. Otherwise the cancel runs later on a worker, not before
        // this method returns.
        if (!TextUtils.isEmpty(tag)) {
            ThreadUtil.threadWork(new Runnable() {
                @Override
                public void run() {
                    httpClient.cancelRequest(tag);
                }
            });
        }
    }

    /**
     * Only the exact stored value "B" gives true. A missing entry reads as "" and gives false.
     */
    private static boolean isNewIMHttpVersion() {
        String version = BaseContextUtil.getApplicationContext()
                .getSharedPreferences("IMHttpHeadVersionExpTestResult", Context.MODE_PRIVATE)
                .getString("IMHttpHeadVersion", "");
        if ("B".equals(version)) {
            return true;
        }
        return false;
    }

    private Callback wrapCallback(final Call call, final Request request, final IMResultCallBack<Response> callback) {
        // With no call or request there is nothing to observe, so null is returned instead of a
        // callback.
        if(call == null || request == null) {
            return null;
        }

        Callback rpCallback = new Callback() {
            @Override
            public void onFailure(Call callResult, IOException e) {
                // A cancelled call is only logged, and the caller's callback is never invoked, so
                // callers hear nothing after a cancel.
                if(callResult.isCanceled()) {
                    logger.d("Request cancel : " + request.toString());
                } else {
                    logger.d("Request error : " + request.toString() + ", exception = " + e.toString());
                    if(callback != null) {
                        callback.onResult(IMResultCallBack.ErrorCode.FAILED, null, e);
                    }
                }
            }

            @Override
            public void onResponse(Call callResult, Response response) {
                // The same rule applies to a response that arrives after cancellation: it is
                // dropped without a callback and without closing its body.
                if(callResult.isCanceled()) {
                    return;
                }

                if(response != null) {

                    if(response.isSuccessful()) {
                        logger.d("Response success : " + response.toString());
                        if(callback != null) {
                            callback.onResult(IMResultCallBack.ErrorCode.SUCCESS, response, null);
                        }
                    } else {
                        logger.d("Response error : " + response.toString());
                        if(callback != null) {
                            callback.onResult(IMResultCallBack.ErrorCode.FAILED, null, new IOException("response is failed"));
                        }
                    }
                    // The body is closed as soon as the callback returns, so a callback that needs
                    // the downloaded bytes must read them before returning.
                    response.body().close();
                }
            }
        };

        return rpCallback;
    }

    /**
     * 使用 fastjson  生成 head 头信息
     */
    public  com.alibaba.fastjson.JSONObject getFastJsonHead(Map<String, Object> params) {

        // Builds the head from login, client-id, device and config values. Example: with params
        // null and a logged-in token "t", the extension holds two name/value items, isNewIMVersion
        // "1" and openimtoken "t", in HashMap iteration order.
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(BaseContextUtil.getApplicationContext());
        com.alibaba.fastjson.JSONObject head = new com.alibaba.fastjson.JSONObject();
        // Any exception is printed and the partly filled head is still returned, not thrown.
        try {
            IMLoginInfo loginInfo = IMLoginManager.instance().currentLoginInfo();
            head.put("syscode", IMSDKConfig.currentSystemCode());
            head.put("lang", "01");
            // A missing login gives an empty auth token instead of failing.
            head.put("auth", loginInfo != null ? loginInfo.getToken() : "");
            head.put("cid", ClientIDManager.getClientId());
            head.put("ctok", DeviceUtil.getAndroidID());
            head.put("cver", IMSDKConfig.currentHttpVersion());
            head.put("sid", IMSDKConfig.currentSourceID());
            head.put("appid", IMSDKConfig.getChatAppID());
            head.put("sauth", pref.getString("sauth", ""));
            // Only a null or empty map is replaced. A non-empty map passed by the caller gains the
            // two entries below.
            if (params == null || params.keySet().size() == 0) {
                params = new HashMap<>();
            }
            // These two entries are always added, so extension is present whenever no exception
            // occurs.
            params.put("isNewIMVersion", "1");
            params.put("openimtoken", loginInfo != null ? loginInfo.getToken() : "");
            if (params != null && params.keySet().size() > 0) {
                com.alibaba.fastjson.JSONArray extension = new com.alibaba.fastjson.JSONArray();
                Iterator it = params.keySet().iterator();
                while (it.hasNext()) {
                    com.alibaba.fastjson.JSONObject item = new com.alibaba.fastjson.JSONObject();
                    String key = (String) it.next();
                    item.put("name", key);
                    item.put("value", params.get(key));
                    extension.add(item);
                }
                head.put("extension", extension);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return head;
    }

    /**
     * 使用  JSONObject 生成 head 头信息
     */

    public static JSONObject buildRequestHead(HashMap<String, Object> params) {
        // The same fields and extension rules as getFastJsonHead, but static and built with
        // org.json types for callers that use those.
        JSONObject head = new JSONObject();
        try {
            SharedPreferences pref = PreferenceManager
                    .getDefaultSharedPreferences(BaseContextUtil.getApplicationContext());
            IMLoginInfo loginInfo = IMLoginManager.instance().currentLoginInfo();
            head.put("syscode", IMSDKConfig.currentSystemCode());
            head.put("lang", "01");
            head.put("auth", loginInfo != null ? loginInfo.getToken() : "");
            // With org.json, putting a null client id removes the cid key rather than storing
            // null, so this head has no cid until an id is known.
            head.put("cid", ClientIDManager.getClientId());
            head.put("ctok", DeviceUtil.getAndroidID());
            head.put("cver", IMSDKConfig.currentHttpVersion());
            head.put("sid", IMSDKConfig.currentSourceID());
            head.put("appid", IMSDKConfig.getChatAppID());
            head.put("sauth", pref.getString("sauth", ""));
            if(params == null || params.keySet().size() == 0) {
                params = new HashMap<>();
            }
            params.put("isNewIMVersion", "1");
            params.put("openimtoken", loginInfo != null ? loginInfo.getToken() : "");
            if(params != null && params.keySet().size() > 0) {
                JSONArray extension = new JSONArray();
                Iterator it = params.keySet().iterator();
                while(it.hasNext()) {
                    JSONObject item = new JSONObject();
                    String key = (String)it.next();
                    item.put("name", key);
                    item.put("value", params.get(key));
                    // The org.json array is filled with put, where the fastjson version uses add;
                    // the resulting name/value list has the same shape.
                    extension.put(item);
                }
                head.put("extension", extension);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return head;
    }
}
