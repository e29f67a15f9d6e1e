/*
 * Exposes native phone, web view, IM, home-location, network and device functions to React Native
 * pages as a plugin named Common. Each CRNPluginMethod method receives the calling activity, the
 * method name, a parameter map and a JavaScript callback. The getter methods build a JSON object,
 * convert it with ReactNativeJson and pass it to CRNPluginManager.gotoCallback; if anything
 * throws, they reply with a failure map built from the method name and exception message. makeCall
 * and calltoIMservices never invoke their callback. calltoIMservices shows a loading state, starts
 * a customer-service conversation and records its outcome in CorpConfig. preloadWebViewInstance
 * replies only after every distinct URL has reported its preload result.
 */
package com.ctrip.ct.model.crn;

import android.app.Activity;
import android.text.TextUtils;

import com.ctrip.ct.config.CorpConfig;
import com.ctrip.ct.config.CorpEngine;
import com.ctrip.ct.config.IMSDKManager;
import com.ctrip.ct.corpfoundation.base.CorpLog;
import com.ctrip.ct.corpfoundation.base.CorpTaskDispatcher;
import com.ctrip.ct.leoma.Leoma;
import com.ctrip.ct.leoma.model.HomeLocationBean;
import com.ctrip.ct.model.log.IMLogger;
import com.ctrip.ct.model.navigator.CorpActivityNavigator;
import com.ctrip.ct.ui.WebViewPreloadManager;
import com.ctrip.ct.util.AppUtils;
import com.ctrip.ct.util.DeviceUtils;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.imkit.manager.CTIMCustomerServiceManager;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;
import ctrip.crn.utils.ReactNativeJson;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class has no fields; each method works only from its arguments and shared singletons, so one
 * instance can serve every call.
 */
public class CRNCommonPlugin implements CRNPlugin {

    @CRNPluginMethod("makeCall")
    public void makeCall(Activity activity, String method, ReadableMap params,
                         Callback callback) {
        // When a patch is registered for this key and index, it takes over the whole call; the
        // same guard opens every method and lambda in this class.
        if (ASMUtils.getInterface("0d5821109738d211218c8ff67f823a83", 2) != null) {
            ASMUtils.getInterface("0d5821109738d211218c8ff67f823a83", 2).accessFunc(2, new Object[]{activity, method, params, callback}, this);
            return;
        }
        CorpLog.e("CRNCommonPlugin", "makeCall: ");
        String phoneNum = params.getString("tel");

        // Nothing is dialled when tel is null or empty. A failure inside dial is printed and
        // swallowed, and the page gets no reply in either case.
        if (!TextUtils.isEmpty(phoneNum)) {
            try {
                DeviceUtils.dial(activity, phoneNum);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @CRNPluginMethod("preloadWebViewInstance")
    public void preloadWebViewInstance(Activity activity, String method,
                                       ReadableMap params, Callback jsCallback) {
        if (ASMUtils.getInterface("0d5821109738d211218c8ff67f823a83", 3) != null) {
            ASMUtils.getInterface("0d5821109738d211218c8ff67f823a83", 3).accessFunc(3, new Object[]{activity, method, params, jsCallback}, this);
            return;
        }
        CorpLog.e("CRNCommonPlugin", "preloadWebViewInstance: ");
        ReadableArray array = params.getArray("urls");
        // With no urls array, or an empty one, nothing is preloaded and the callback is never
        // invoked.
        if (array != null && array.size() > 0) {

            // Duplicates are dropped so the completion count below can be reached. resultMap is
            // keyed by URL, so [a, b, a] would only ever hold two entries; after deduplication the
            // array has two entries as well, and the reply fires after the second result.
            HashSet hashSet = new HashSet(array.toArrayList());
            final String[] urlArray = new String[hashSet.size()];
            hashSet.toArray(urlArray);
            final Map<String, Boolean> resultMap = new HashMap<>();
            CorpTaskDispatcher.runOnUIThread(() -> {
                if (ASMUtils.getInterface("0d5821109738d211218c8ff67f823a83", 9) != null) {
                    ASMUtils.getInterface("0d5821109738d211218c8ff67f823a83", 9).accessFunc(9, new Object[]{resultMap, urlArray, jsCallback}, null);
                    return;
                }
                // Each URL reports back with a boolean that is stored under that URL. Once the map
                // holds one entry per URL, the page receives {result: {url: flag, ...}}.
                WebViewPreloadManager.getInstance().generatePreloadWebView((url, b) -> {
                    if (ASMUtils.getInterface("0d5821109738d211218c8ff67f823a83", 10) != null) {
                        ASMUtils.getInterface("0d5821109738d211218c8ff67f823a83", 10).accessFunc(10, new Object[]{resultMap, urlArray, jsCallback, url, Byte.valueOf(b ? (byte) 1 : (byte) 0)}, null);
                        return;
                    }
                    resultMap.put(url, b);
                    try {
                        if (resultMap.size() == urlArray.length) {
                            CRNPluginManager.gotoCallback(jsCallback, ReactNativeJson.convertJsonToMap(new JSONObject().put("result", resultMap)));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, urlArray);
            });
        }
    }

    @CRNPluginMethod("calltoIMservices")
    public void calltoIMservices(Activity activity, String method, ReadableMap params, Callback jsCallback) {
        if (ASMUtils.getInterface("0d5821109738d211218c8ff67f823a83", 4) != null) {
            ASMUtils.getInterface("0d5821109738d211218c8ff67f823a83", 4).accessFunc(4, new Object[]{activity, method, params, jsCallback}, this);
            return;
        }
        CorpLog.e("calltoIMservices", "calltoIMservices: ");
        // Fields are copied only for keys that are present. The nested maps ext and custom are
        // stored as their toString text, and partnerJid is stored as groupId.
        final CTIMCustomerServiceManager.RequestModel requestModel = new CTIMCustomerServiceManager.RequestModel();
        if (params.hasKey("bizType"))
            requestModel.bizType = params.getString("bizType");

        if (params.hasKey("buType"))
            requestModel.buType = params.getString("buType");

        if (params.hasKey("ext"))
            requestModel.ext = params.getMap("ext").toString();

        if (params.hasKey("pageId"))
            requestModel.pageId = params.getString("pageId");

        if (params.hasKey("userProfile"))
            requestModel.userProfile = params.getString("userProfile");

        if (params.hasKey("scenceType")) //场景化接入
            requestModel.sceneType = params.getInt("scenceType");

        if (params.hasKey("knowledgeType")) //问题入口
            requestModel.knowledgeType = params.getInt("knowledgeType");

        if (params.hasKey("custom")) //可维护配置js业务数据
            requestModel.extraParams = params.getMap("custom").toString();

        if (params.hasKey("partnerJid")) //指定的IM服务组
            requestModel.groupId = params.getString("partnerJid");

        if (params.hasKey("saleType")) //销售方式
            requestModel.saleType = params.getInt("saleType");

        if (params.hasKey("sourceFrom"))
            requestModel.sourceFrom = params.getInt("sourceFrom");

        // A trailing .0 is stripped, e.g. bizType 1234.0 becomes 1234. Note that replace removes
        // every occurrence of .0 in the string, not only the one at the end.
        if (requestModel.bizType.endsWith(".0")) {
            requestModel.bizType = requestModel.bizType.replace(".0", "");
        }
        if (requestModel.buType.endsWith(".0")) {
            requestModel.buType = requestModel.buType.replace(".0", "");
        }
        // The loading state is shown with 5000 on the current web activity and is hidden again as
        // soon as the IM SDK reports back.
        CorpActivityNavigator.getInstance().currentWebActivity().showLoading(true, 5000);
        IMLogger.getInstance().sendPushLog(IMLogger.IMStatus.START_CONVERSATION, requestModel.toString());

        IMSDKManager.startCustomerService(CorpEngine.currentActivity(), requestModel, (errorCode, currentConversationModel, exception) -> {
            if (ASMUtils.getInterface("0d5821109738d211218c8ff67f823a83", 8) != null) {
                ASMUtils.getInterface("0d5821109738d211218c8ff67f823a83", 8).accessFunc(8, new Object[]{requestModel, errorCode, currentConversationModel, exception}, null);
                return;
            }
            CorpActivityNavigator.getInstance().currentWebActivity().hideLoading();
            // On success, the app is marked as being on an IM page and the business type is kept
            // as text. On any other code, the business type is cleared and the handler stored
            // under CorpConversation.conversation_start is removed from Leoma.
            if (errorCode == IMResultCallBack.ErrorCode.SUCCESS) {
                CorpConfig.isIMPage = true;
                CorpConfig.currentBizType = "" + requestModel.bizType;
                IMLogger.getInstance().sendPushLog(IMLogger.IMStatus.START_CONVERSATION_SUCCESS, requestModel.toString());
            } else {
                CorpConfig.currentBizType = "";
                IMLogger.getInstance().sendPushLog(IMLogger.IMStatus.START_CONVERSATION_FAILED, requestModel.toString());
                Leoma.getInstance().removeHandlerFromMap("CorpConversation.conversation_start");
            }
        });
    }

    @CRNPluginMethod("getHomeLocation")
    public void getHomeLocation(Activity activity, String method, ReadableMap params
            , Callback jsCallback) {
        if (ASMUtils.getInterface("0d5821109738d211218c8ff67f823a83", 5) != null) {
            ASMUtils.getInterface("0d5821109738d211218c8ff67f823a83", 5).accessFunc(5, new Object[]{activity, method, params, jsCallback}, this);
            return;
        }
        CorpLog.e("CRNCommonPlugin", "getHomeLocation: ");
        try {
            HomeLocationBean bean = CorpEngine.homeLocation();
            String hostUrl = bean.getScheme() + "://" + bean.getHost();
            String path = bean.getPath();
            // One trailing slash is removed unless the path is that single character, e.g. /corp/
            // gives site /corp, while / stays /.
            if (!TextUtils.isEmpty(path) && path.length() > 1 && path.charAt(path.length() - 1) == '/') {
                path = path.substring(0, path.length() - 1);
            }
            JSONObject jo = new JSONObject();
            jo.put("site", path);
            jo.put("hostUrl", hostUrl);
            CRNPluginManager.gotoCallback(jsCallback, ReactNativeJson.convertJsonToMap(jo));
        } catch (Exception e) {
            CRNPluginManager.gotoCallback(jsCallback, CRNPluginManager.buildFailedMap(method, e.getMessage()));
            e.printStackTrace();
        }
    }

    @CRNPluginMethod("getNetWorkStatus")
    public void getNetWorkStatus(Activity activity, String method, ReadableMap params,
                                 Callback jsCallback) {
        if (ASMUtils.getInterface("0d5821109738d211218c8ff67f823a83", 6) != null) {
            ASMUtils.getInterface("0d5821109738d211218c8ff67f823a83", 6).accessFunc(6, new Object[]{activity, method, params, jsCallback}, this);
            return;
        }
        CorpLog.e("CRNCommonPlugin", "getNetWorkStatus: ");
        try {
            JSONObject jo = new JSONObject();
            // Replies with {status: ...}, taking the value from AppUtils.getNetWorkStatus as it
            // is.
            jo.put("status", AppUtils.getNetWorkStatus());
            CRNPluginManager.gotoCallback(jsCallback, ReactNativeJson.convertJsonToMap(jo));
        } catch (Exception e) {
            CRNPluginManager.gotoCallback(jsCallback, CRNPluginManager.buildFailedMap(method, e.getMessage()));
            e.printStackTrace();
        }
    }

    @CRNPluginMethod("getDeviceInfo")
    public void getDeviceInfo(Activity activity, String method, ReadableMap params,
                              Callback jsCallback) {

        if (ASMUtils.getInterface("0d5821109738d211218c8ff67f823a83", 7) != null) {
            ASMUtils.getInterface("0d5821109738d211218c8ff67f823a83", 7).accessFunc(7, new Object[]{activity, method, params, jsCallback}, this);
            return;
        }
        try {
            // The device info object is converted and sent as it is; a conversion error becomes a
            // failure reply.
            CRNPluginManager.gotoCallback(jsCallback, ReactNativeJson.convertJsonToMap(AppUtils.getDeviceInfo()));
        } catch (Exception e) {
            CRNPluginManager.gotoCallback(jsCallback, CRNPluginManager.buildFailedMap(method, e.getMessage()));
            e.printStackTrace();
        }
    }

    @Override
    public String getPluginName() {
        if (ASMUtils.getInterface("0d5821109738d211218c8ff67f823a83", 1) != null) {
            return (String) ASMUtils.getInterface("0d5821109738d211218c8ff67f823a83", 1).accessFunc(1, new Object[0], this);
        }
        // Plugin name returned to the CRN framework when the patch guard does not apply.
        return "Common";
    }
}
