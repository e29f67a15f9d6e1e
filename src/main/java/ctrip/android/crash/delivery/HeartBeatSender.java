/*
 * Posts a one-off heartbeat carrying a device snapshot to a fixed HTTP endpoint. sendHeartBeat
 * skips the send when another process of the same package is alive. Otherwise it calls
 * sendHeartBeartInner with a callback whose bodies only act when ASMUtils supplies a handler. The
 * inner method builds and encodes the payload at once, then hands the HTTP request to
 * NetworkWrapper; the request's callback logs the result and passes it on. Every method and
 * callback first checks ASMUtils for a replacement and returns early when one exists.
 */
package ctrip.android.crash.delivery;

import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.crash.CrashContextProvider;
import ctrip.android.crash.collectors.DeviceInfoCollector;
import ctrip.android.crash.utils.CrashUtils;
import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.android.service.utils.NetworkWrapper;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.EncodeUtil;
import ctrip.foundation.util.LogUtil;

public class HeartBeatSender {

    /**
     * Every heartbeat is posted to this fixed endpoint; the request body is a JSON object with a
     * single "key" field.
     */
    private static final String HEART_BEAT_URL = "https://m.heartbeat.example/restapi/soa2/11600/heartBeat.json";

    /**
     * The constructor sets this once, and it is copied into each payload as "appId".
     */
    private String appId;

    public HeartBeatSender(String appId)
    {
        this.appId = appId;
    }

    public void sendHeartBeat(CrashContextProvider crashContextProvider)
    {
       if(ASMUtils.getInterface("e27e449d7583ce462f119b6b3bfc81bf", 1)!=null){
           ASMUtils.getInterface("e27e449d7583ce462f119b6b3bfc81bf", 1).accessFunc(1, new Object[]{crashContextProvider}, this);
           return;
       }
        // The method returns without sending when another process whose name starts with this
        // package name plus ":" is running, as reported by CrashUtils.isSamePackageProcessExist.
        if (CrashUtils.isSamePackageProcessExist(FoundationContextHolder.getContext()))
        {
            return;
        }

        // These callback bodies only delegate through ASMUtils. Without a replacement, responses
        // and errors end at the log lines in sendHeartBeartInner.
        sendHeartBeartInner(new CTHTTPCallback<JSONObject>() {
            @Override
            public void onError(CTHTTPError error)
            {
               if(ASMUtils.getInterface("91381f96d998f9058fee7bcde3f7c72d", 2)!=null){
                   ASMUtils.getInterface("91381f96d998f9058fee7bcde3f7c72d", 2).accessFunc(2, new Object[]{error}, this);
                   return;
               }
            }

            @Override
            public void onResponse(CTHTTPResponse<JSONObject> response)
            {
               if(ASMUtils.getInterface("91381f96d998f9058fee7bcde3f7c72d", 1)!=null){
                   ASMUtils.getInterface("91381f96d998f9058fee7bcde3f7c72d", 1).accessFunc(1, new Object[]{response}, this);
                   return;
               }
            }
        }, crashContextProvider);

    }


    private void sendHeartBeartInner(final CTHTTPCallback<JSONObject> callback, CrashContextProvider crashContextProvider)
    {
       if(ASMUtils.getInterface("e27e449d7583ce462f119b6b3bfc81bf", 2)!=null){
           ASMUtils.getInterface("e27e449d7583ce462f119b6b3bfc81bf", 2).accessFunc(2, new Object[]{callback, crashContextProvider}, this);
           return;
       }
        // The payload is built now, before any wait for the network, so deviceInfo and timestamp
        // reflect the time of the call rather than the time of sending.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("deviceInfo", DeviceInfoCollector.collector(FoundationContextHolder.getContext(), crashContextProvider));
        jsonObject.put("timestamp", System.currentTimeMillis());
        jsonObject.put("appId", appId);


        // The JSON text is turned into bytes with the platform default charset and passed through
        // EncodeUtil.Encode. The result is Base64-encoded without line breaks, so it fits in one
        // JSON string value.
        byte[] buffer = EncodeUtil.Encode(jsonObject.toString().getBytes());
        String key = "";
        // If Encode returns null, key keeps its initial value and the request is still sent.
        if (buffer != null)
        {
            key = Base64.encodeToString(buffer, Base64.NO_WRAP);
        }

        // params is declared final so the anonymous Runnable can capture it; callback is final for
        // the same reason.
        final JSONObject params = new JSONObject();
        params.put("key", key);

        LogUtil.d(CrashUtils.CRASH_TAG, "start sendHeartBeat");
        // The request itself is created inside the runnable, so it is sent only when
        // NetworkWrapper runs that runnable. The values 10, 3 * 1000 and false are passed to the
        // wrapper as they are.
        NetworkWrapper.INSTANCE.doUntilNetworkAvailable(new Runnable() {
            @Override
            public void run()
            {
                if(ASMUtils.getInterface("34e7964b9936a58709839e6061a6399b", 1)!=null){
                    ASMUtils.getInterface("34e7964b9936a58709839e6061a6399b", 1).accessFunc(1, new Object[0], this);
                    return;
                }
                // The request gets a timeout of 20000, keeps retries enabled because disableRetry
                // is false, and turns the SOTP proxy off.
                CTHTTPClient.getInstance().sendRequest(
                        CTHTTPRequest.buildHTTPRequestForJson(HEART_BEAT_URL, params)
                                .timeout(20000).disableRetry(false).disableSOTPProxy(true), new CTHTTPCallback<JSONObject>()
                        {
                            @Override
                            public void onResponse(CTHTTPResponse<JSONObject> response)
                            {
                               if(ASMUtils.getInterface("41ef9cc449dca7cce0d95d399e40aef1", 1)!=null){
                                   ASMUtils.getInterface("41ef9cc449dca7cce0d95d399e40aef1", 1).accessFunc(1, new Object[]{response}, this);
                                   return;
                               }
                                LogUtil.d(CrashUtils.CRASH_TAG, "heartbeat request success: " + response.toString());
                                // callback may be null, in which case the result is only logged.
                                if (callback != null)
                                {
                                    callback.onResponse(response);
                                }
                            }

                            @Override
                            public void onError(CTHTTPError error)
                            {
                               if(ASMUtils.getInterface("41ef9cc449dca7cce0d95d399e40aef1", 2)!=null){
                                   ASMUtils.getInterface("41ef9cc449dca7cce0d95d399e40aef1", 2).accessFunc(2, new Object[]{error}, this);
                                   return;
                               }
                                LogUtil.d(CrashUtils.CRASH_TAG, "heartbeat request fail: " + error.exception.getMessage());
                                if (callback != null)
                                {
                                    callback.onError(error);
                                }
                            }
                        });
            }
        }, 10, 3 * 1000, false);

    }
}
