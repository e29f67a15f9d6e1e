/*
 * Runs network requests for JavaScript and settles a Promise with the parsed JSON response. fetch
 * turns the JS parameters into RNHttpParams and, for non-string bodies, adds a "head" object. It
 * then sends over SOTP when enabled or required and the body is at most 128K, and over
 * CtripHTTPClientV2 otherwise. Each request's tag is kept in mRequestTagMap under the JS
 * sequenceId, so cancelFetch can cancel it. A completed flag shared with the callback, set under
 * the map's lock, stops a request that finishes before its tag is stored from leaving a stale
 * entry.
 */
package ctrip.android.reactnative.packages;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;

import ctrip.android.basebusiness.sotp.CtripAppHttpSotpManager;
import ctrip.android.bus.Bus;
import ctrip.android.http.CtripHTTPCallbackV2;
import ctrip.android.http.CtripHTTPClientV2;
import ctrip.android.http.CtripHttpFailure;
import ctrip.android.http.CtripHttpResponse;
import ctrip.business.comm.TaskFailEnum;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CRNHTTPClient extends ReactContextBaseJavaModule {

  /**
   * Static, so every instance of this module shares the first client obtained.
   */
  private static CtripHTTPClientV2 httpClient;
  /**
   * Maps a JS sequenceId to the tag returned by the transport. Entries are added after sending and
   * removed on completion or cancel.
   */
  private HashMap<String, String> mRequestTagMap;

    /**
     * Filled from the JS params map by ReactNativeJson.convertToPOJO. isSOA2 defaults to true, so
     * a SOA head is added unless JS turns it off.
     */
    public static class RNHttpParams {
        public String  method;
        public String body;
        /**
         * Holds the parsed object body with "head" added, or null when JS sent the body as a
         * string.
         */
        Map<String,Object> bodyData;
        public Map<String, String> headers;
        public boolean isSOA2 = true;
        public boolean useSOTP = false;
        public List<Map<String,String>> extension;
        public String sequenceId;
        public int timeout;
        public boolean enableEncrypt = false;
    }

  public CRNHTTPClient(ReactApplicationContext reactContext) {
        super(reactContext);
        if(httpClient == null){
            httpClient = CtripHTTPClientV2.getInstance();
        }
        mRequestTagMap = new HashMap<>();
    }

    @Override
    public String getName() {
        return "CRNHTTPClient";
    }

  @ReactMethod
  public void cancelFetch(String sequenceId, final ReadableMap params) {
    // The sequenceId argument is not read; the key comes from params.sequenceId.
    RNHttpParams paramsObj = ReactNativeJson.convertToPOJO(params, RNHttpParams.class);
    String cancelTag = paramsObj != null ? paramsObj.sequenceId : null;
    if ((!StringUtil.emptyOrNull(cancelTag))) {
      // Removing first means a second cancel for the same id does nothing. Both transports are
      // told to cancel, because the tag may belong to either.
      String requestTag = mRequestTagMap.remove(cancelTag);
      if (!StringUtil.emptyOrNull(requestTag)) {
          httpClient.cancelRequest(requestTag);
            CtripAppHttpSotpManager.cancelRequest(requestTag);
      }
    }
  }

  @ReactMethod
  public void fetch(final String url, final ReadableMap params, final Promise promise) {
    LogUtil.e("invoke fetch api:" + url);
    final long fetchStartTime = System.currentTimeMillis();
    try {
      final RNHttpParams paramsObj = ReactNativeJson.convertToPOJO(params, RNHttpParams.class);
      Map<String, Object> bodyHashMap = null;
      // This branch runs when the body is absent or is not a JS string; a string body skips it and
      // bodyHashMap stays null.
      if ((!params.hasKey("body")) || (params.getType("body") != ReadableType.String)) {
        // 处理对象类型
        try {
          bodyHashMap = JSON.parseObject(paramsObj.body,
              new TypeReference<HashMap<String, Object>>() {
              });
        } catch (Exception e) {
          // An unparseable body falls back to an empty map, so the request still goes out with
          // only a head.
          bodyHashMap = new HashMap<String, Object>();
          e.printStackTrace();
          LogUtil.e("error when parse body", e);
        }
        // 没有body时解析结果为null
        if (bodyHashMap == null) {
          bodyHashMap = new HashMap<String, Object>();
        }
        // 处理head字段
        com.alibaba.fastjson.JSONObject headObj = new com.alibaba.fastjson.JSONObject();
        if (paramsObj.isSOA2) {
          // Replaces the empty head with the standard SOA request head.
          headObj = CtripHTTPClientV2.buildRequestHeadForFastjson(null);
        }

        // 处理extension字段
        if (paramsObj.extension != null) {
          headObj.put("extension", com.alibaba.fastjson.JSON.toJSON(paramsObj.extension));
        }

        // Adds the head as the body's top-level "head" field, beside the caller's own fields.
        bodyHashMap.put("head", headObj);
      }
      paramsObj.bodyData = bodyHashMap;

      // Guarantees a non-null string for the size calculation below and for the SOTP raw-body
      // path.
      if (paramsObj.body == null) {
        paramsObj.body = "";
      }
      long bodySize = 0;
      try{
        // The size is in bytes, matching the 128K (1024 * 128 bytes) limit below.
        bodySize = paramsObj.body.getBytes().length;
      }catch (Exception e){
       LogUtil.e("erorr when cacl body size");
      }
        /**
         * 使用SOTP通道请求数据：
         *  1、开关开启，或needHttpToTcp判定该url需要走sotp；
         *  2、请求大小在128K以内的数据才走sotp
         */
      if ((paramsObj.useSOTP ||  CtripAppHttpSotpManager.needHttpToTcp(url)) && bodySize <= 1024 * 128) {
          fetchBySOTP(url,paramsObj,promise,fetchStartTime);
          return;
      }
      // 请求http
      final String cancelSequenceId = paramsObj != null ? paramsObj.sequenceId : null;
      // One-element array so the anonymous callback can set it. It is read under the same lock
      // before the tag is stored.
      final boolean[] completed = new boolean[1];
      CtripHTTPCallbackV2 httpCallback = new CtripHTTPCallbackV2() {

        @Override
        public void onFailure(CtripHttpFailure ctripHttpFailure) {

          Exception ex = ctripHttpFailure.getException() != null ? ctripHttpFailure.getException()
              : new Exception("CRNHttpClient fetch failed");
          promise.reject("-1", "load error!", ex);

          synchronized (mRequestTagMap) {
            completed[0] = true;
            if (!StringUtil.emptyOrNull(cancelSequenceId)) {
              mRequestTagMap.remove(cancelSequenceId);
            }
          }
          LogUtil.e("CRNHTTPClient",
              "http on failed" + url + ", cost:" + (System.currentTimeMillis() - fetchStartTime),
              ex);

        }

        @Override
        public void onResponse(CtripHttpResponse ctripHttpResponse) {
          try {
            synchronized (mRequestTagMap) {
              // Marked completed under the lock before the body is parsed, so a late tag store is
              // skipped.
              completed[0] = true;
              if (!StringUtil.emptyOrNull(cancelSequenceId)) {
                mRequestTagMap.remove(cancelSequenceId);
              }
            }
            com.alibaba.fastjson.JSONObject body = null;
            if (ctripHttpResponse != null && ctripHttpResponse.getResponse() != null
                && ctripHttpResponse.getResponse().body() != null) {
              String bodyStr = ctripHttpResponse.getResponse().body().string();
              body = com.alibaba.fastjson.JSON.parseObject(bodyStr);
            }

            Log.e("CRNHTTPClient",
                "success:" + url + ", cost:" + (System.currentTimeMillis() - fetchStartTime));
            // Parse errors from the response body reject the promise with "json error!" below.
            promise.resolve(ReactNativeJson.convertJsonToMap(body));
          } catch (Exception e) {
            promise.reject("-1", "json error!", e);
            Log.e("xxxx", "error exception");
            e.printStackTrace();
          }
        }
      };
      String requestTag;
      // A GET sends body fields as string query parameters: null becomes "" and other values use
      // toString(). For an object body this includes the "head" JSONObject as JSON text; a string
      // body sends no parameters.
      if (StringUtil.equalsIgnoreCase(paramsObj.method, "get")) {
          Map<String, String> paramMap = new HashMap<>();
          if (bodyHashMap != null && !bodyHashMap.isEmpty()) {
            Set<String> bodyKeySet = bodyHashMap.keySet();
            for (String key : bodyKeySet) {
              Object valueObj = bodyHashMap.get(key);
              paramMap.put(key, valueObj == null ? "" : valueObj.toString());
            }
          }
          requestTag =
              httpClient.asyncGetWithTimeout(url, paramMap, httpCallback, paramsObj.timeout, paramsObj.headers, true,paramsObj.enableEncrypt);
      } else {
          // A POST sends the original string when JS passed one, and otherwise the serialized map
          // with its head.
          requestTag = httpClient.asyncPostWithTimeout(url,
                  (bodyHashMap == null ? paramsObj.body : com.alibaba.fastjson.JSON.toJSONString(bodyHashMap)),
                  httpCallback, paramsObj.timeout, paramsObj.headers, true,paramsObj.enableEncrypt);
      }
      synchronized (mRequestTagMap) {
        // Skipped when the callback already ran, since the callback's remove has happened and a
        // put now would never be cleared.
        if (!StringUtil.emptyOrNull(cancelSequenceId) && !completed[0]) {
          mRequestTagMap.put(cancelSequenceId, requestTag);
        }
      }
    } catch (Exception e) {
      // Errors thrown while preparing or sending are reported as a rejection instead of reaching
      // the bridge.
      promise.reject("-1", "android inner error", e);
      e.printStackTrace();
    }
  }

  /**
   * 走sotp的逻辑
   * @param url
   * @param bundle
   * @param promise
   */
  public void fetchBySOTP(final String url,final RNHttpParams bundle,final Promise promise, final long fetchStartTime) {
    LogUtil.d("invoke fetch api by sotp:" + url);
    try {
        // Every SOTP request gets a key of the form "<millis>_SOTP", so its tag can always be
        // tracked; JS cannot cancel it without knowing that key.
        if (TextUtils.isEmpty(bundle.sequenceId)) {
            bundle.sequenceId = System.currentTimeMillis() + "_SOTP";
        }
        final String cancelSequenceId = bundle.sequenceId;
        final boolean[] completed = new boolean[1];
        //build callbackListener
        CtripAppHttpSotpManager.NetworkRequestCallbackListener listener = new CtripAppHttpSotpManager.NetworkRequestCallbackListener() {
            @Override
            public void onCallBack(boolean isSuccess, String errorCode, TaskFailEnum failType, JSONObject responseJson) {
                LogUtil.e("CRNHTTPClient","sotp resonse cost:" + url + "," + (System.currentTimeMillis() - fetchStartTime));
                if (isSuccess) {
                    if (responseJson != null){
                        try {
                            // The payload arrives as a JSON string in the response's "body" field
                            // and is parsed again before conversion.
                            com.alibaba.fastjson.JSONObject body = com.alibaba.fastjson.JSON.parseObject(responseJson.getString("body"));
                            promise.resolve(ReactNativeJson.convertJsonToMap(body));
                        } catch (Exception e) {
                            e.printStackTrace();
                            promise.reject("json_decode_error", e);
                        }
                    } else {
                        promise.reject("-1", "load error!", new IOException("empty response"));
                    }
                } else {
                    // Codes 431/432 and 429/430 each send a broadcast through Bus instead of
                    // rejecting the promise.
                    if (StringUtil.equals(errorCode, "431") || StringUtil.equals(errorCode, "432")) {
                        Bus.callData(FoundationContextHolder.context, "commonbusiness/sendOpenIdentifyBroadcast");
                    }else if (StringUtil.equals(errorCode, "429") || StringUtil.equals(errorCode, "430")) {
                        Bus.callData(FoundationContextHolder.context, "commonbusiness/sendOpenFastDialogBroadcast");
                    } else {
                       promise.reject("-1", "load error!", new IOException(String.valueOf(responseJson)));
                        LogUtil.e("fetch2 failed:" + url, String.valueOf(responseJson));
                    }
                }
        
                synchronized (mRequestTagMap) {
                    completed[0] = true;
                    if (!StringUtil.emptyOrNull(cancelSequenceId)) {
                        mRequestTagMap.remove(cancelSequenceId);
                    }
                }
            }
        };
    
        //build headers
        com.alibaba.fastjson.JSONObject headersObj = new com.alibaba.fastjson.JSONObject();
        // Copies the caller's headers into a fastjson object for the SOTP call.
        if (bundle.headers != null && !bundle.headers.isEmpty()) {
            Set<String> headersKeySet = bundle.headers.keySet();
            for (String key : headersKeySet) {
                headersObj.put(key, bundle.headers.get(key));
            }
        }
    
        //build body
        String bodyStr;
        if (bundle.bodyData != null) {
            com.alibaba.fastjson.JSONObject bodyObj = new com.alibaba.fastjson.JSONObject();
            Set<String> bodyKeySet = bundle.bodyData.keySet();
            for (String key : bodyKeySet) {
                bodyObj.put(key, bundle.bodyData.get(key));
            }
    
            // 处理head字段
            com.alibaba.fastjson.JSONObject headObj = new com.alibaba.fastjson.JSONObject();
            if (bundle.isSOA2) {
                headObj = CtripHTTPClientV2.buildRequestHeadForFastjson(null);
            }
    
            // 处理extension字段
            if (bundle.extension != null) {
                headObj.put("extension", JSON.toJSON(bundle.extension));
            }
    
            bodyObj.put("head", headObj);
    
            bodyStr = bodyObj.toString();
        } else {
            bodyStr = bundle.body;
        }
    
    
        // Passes "crn" with the request; the returned tag is what cancelFetch hands to
        // cancelRequest.
        String requestTag = CtripAppHttpSotpManager.sendAppHttpRequestForSOA(url, bundle.method, headersObj, bodyStr,
                bundle.sequenceId, bundle.timeout, "crn", listener);
        synchronized (mRequestTagMap) {
            if (!completed[0]) {
                mRequestTagMap.put(cancelSequenceId, requestTag);
            }
        }
    } catch (Exception e){
        promise.reject("-1", "android inner error", e);
        e.printStackTrace();
    }

  }

}
