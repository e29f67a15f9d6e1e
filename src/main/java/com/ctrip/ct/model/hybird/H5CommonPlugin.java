/*
 * Bridges page JavaScript to native features: the @JavascriptInterface methods report whether
 * WeChat is installed, open or share to social apps, send SMS and return device info. Only
 * platformShare answers back, by running a named JS function in the WebView held in wv with a JSON
 * object holding shareResult. A share with no image, text or link just launches the chosen app;
 * otherwise ShareManager shares and its completion, on a background task, logs the outcome and
 * replies. Each method first runs an ASMUtils replacement if one is registered.
 */
package com.ctrip.ct.model.hybird;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.ctrip.ct.corpfoundation.base.CorpContextHolder;
import com.ctrip.ct.corpfoundation.base.CorpTaskDispatcher;
import com.ctrip.ct.corpfoundation.ubt.CtripActionLogUtil;
import com.ctrip.ct.corpfoundation.utils.JsonUtils;
import com.ctrip.ct.leoma.Leoma;
import com.ctrip.ct.leoma.WebViewOperationDelegate;
import com.ctrip.ct.model.share.ShareOpenApp;
import com.ctrip.ct.share.ShareManager;
import com.ctrip.ct.share.ShareModel;
import com.ctrip.ct.share.ShareResult;
import com.ctrip.ct.share.qq.QQApi;
import com.ctrip.ct.share.wechat.WeChatApi;
import com.ctrip.ct.share.weibo.WeiboApi;
import com.ctrip.ct.share.wxwork.WXWorkApi;
import com.ctrip.ct.util.AppUtils;
import com.ctrip.ct.util.DeviceUtils;
import com.hotfix.patchdispatcher.ASMUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5CommonPlugin {

    /**
     * Runs the JS callbacks that platformShare builds.
     */
    private WebViewOperationDelegate wv;

    public H5CommonPlugin(WebViewOperationDelegate wv) {
        this.wv = wv;
    }

    @JavascriptInterface
    public boolean isWXAppInstalled() {
        if (ASMUtils.getInterface("8dd888e852f35e3e2fa787f729d3593c", 1) != null) {
            return (Boolean) ASMUtils.getInterface("8dd888e852f35e3e2fa787f729d3593c", 1).accessFunc(1, new Object[0], this);
        }

        CtripActionLogUtil.logTrace("o_H5CommonPlugin_isWXAppInstalled", null);

        // generate is called twice, once to test for null and once to query; null means not
        // installed.
        if (WeChatApi.generate(CorpContextHolder.getContext()) != null) {
            return WeChatApi.generate(CorpContextHolder.getContext()).isInstalled();
        }

        return false;
    }


    @JavascriptInterface
    public void platformShare(String jsonString) {
        if (ASMUtils.getInterface("8dd888e852f35e3e2fa787f729d3593c", 2) != null) {
            ASMUtils.getInterface("8dd888e852f35e3e2fa787f729d3593c", 2).accessFunc(2, new Object[]{jsonString}, this);
            return;
        }

        CtripActionLogUtil.logTrace("o_H5CommonPlugin_platformShare", jsonString);
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }

        String callbackTag = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // Read before the model is parsed so the catch can still reply 101 if a later step
            // throws; if the JSON itself is invalid it stays null and nothing is sent. optString
            // gives "" for a missing key.
            callbackTag = jsonObject.optString("callback_tagname");

            ShareOpenApp openApp = JsonUtils.fromJson(jsonString, ShareOpenApp.class);
            // Platform codes: 0 and 2 open WeChat, 1 Weibo with its errors swallowed, 3 QQ, 6
            // WXWorkApi; other codes do nothing and no reply is sent.
            if (TextUtils.isEmpty(openApp.getShareImg()) && TextUtils.isEmpty(openApp.getShareInfo()) && TextUtils.isEmpty(openApp.getShareUrl())) {
                // 调起 APP
                switch (openApp.getPlatform()) {
                    case 0:
                    case 2:
                        WeChatApi.generate(CorpContextHolder.getContext()).openAPP();
                        break;
                    case 1:
                        try {
                            WeiboApi.generate(CorpContextHolder.getContext()).openApp();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 3:
                        QQApi.generate(CorpContextHolder.getContext()).openAPP();
                        break;
                    case 6:
                        WXWorkApi.generate(CorpContextHolder.getContext()).openAPP();
                        break;
                    default:
                        break;
                }
            } else {
                // 分享
                ShareManager shareManager = new ShareManager(CorpContextHolder.getContext());
                final String finalCallbackTag = callbackTag;
                ShareModel shareModel = new ShareModel(openApp.getShareTitle(), openApp.getShareInfo(), openApp.getShareUrl(), openApp.getShareImg());
                // When a callback name is given the result goes back to the page, and the native
                // result toast is turned off.
                if (!TextUtils.isEmpty(callbackTag)) {
                    shareModel.setShowResultToast(false);
                }
                shareManager.doOneShare(shareModel, openApp.getShareType(),
                        (result, shareType, model) -> {
                            if (ASMUtils.getInterface("8dd888e852f35e3e2fa787f729d3593c", 5) != null) {
                                ASMUtils.getInterface("8dd888e852f35e3e2fa787f729d3593c", 5).accessFunc(5, new Object[]{openApp, finalCallbackTag, result, shareType, model}, this);
                                return;
                            }
                            // Completion first drops the "Business.platform_share" entry from
                            // Leoma's handler map, then logs and replies on a background task.
                            Leoma.getInstance().removeHandlerFromMap("Business.platform_share");
                            CorpTaskDispatcher.runBackGround(() -> {
                                if (ASMUtils.getInterface("8dd888e852f35e3e2fa787f729d3593c", 6) != null) {
                                    ASMUtils.getInterface("8dd888e852f35e3e2fa787f729d3593c", 6).accessFunc(6, new Object[]{result, openApp, finalCallbackTag}, this);
                                    return;
                                }
                                Map<String, Object> map = new HashMap<>();
                                map.put("share_result", result.getValue());
                                map.put("platform", openApp.getPlatform());
                                CtripActionLogUtil.logTrace("corp.share", map);

                                JSONObject json = new JSONObject();
                                try {
                                    // The code is result value minus 1 plus 100 times the success
                                    // value, so each step in result value moves the code by one.
                                    json.put("shareResult", result.getValue() - 1 + 100 * ShareResult.CTShareResultSuccess.getValue());
                                }catch (JSONException exception){
                                    exception.printStackTrace();
                                }
                                // The reply runs only if the tag is a dotted JavaScript identifier
                                // path such as app.onShare, called as name({...}); null, empty or
                                // other text is ignored.
                                if (isCallbackName(finalCallbackTag)) {
                                    wv.executeJS(finalCallbackTag + "(" + json + ")", null);
                                }
                            });
                        });

            }
        } catch (Exception e) {
            // 回调 101
            if (isCallbackName(callbackTag)) {
                // An exception while parsing or starting the share replies with shareResult 101,
                // but only when a valid callbackTag was already read.
                JSONObject json = new JSONObject();
                try {
                    json.put("shareResult", 101);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                wv.executeJS(callbackTag + "(" + json + ")", null);
            }
        }
    }

    /**
     * Identifiers of letters, digits, _ and $ not starting with a digit, joined by single dots:
     * "a.b_c" passes, "a..b" and "f()" fail.
     */
    private static boolean isCallbackName(String name) {
        return name != null && name.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
    }

    @JavascriptInterface
    public void sendSMS(String data) {
        if (ASMUtils.getInterface("8dd888e852f35e3e2fa787f729d3593c", 3) != null) {
            ASMUtils.getInterface("8dd888e852f35e3e2fa787f729d3593c", 3).accessFunc(3, new Object[]{data}, this);
            return;
        }

        CtripActionLogUtil.logTrace("o_H5CommonPlugin_sendSMS", data);
        // Parsing is best effort: bad JSON leaves an empty list or the numbers read so far, and
        // sendSMS is still called.
        List<String> phoneNumbers = new ArrayList<>();
        String content = "";
        try {
            JSONObject object = new JSONObject(data);
            JSONArray phoneNumberArray = object.optJSONArray("phoneNumber");
            content = object.optString("content");
            if (phoneNumberArray != null) {
                phoneNumbers = new ArrayList<>();
                for (int i = 0; i < phoneNumberArray.length(); i++) {
                    // Each entry is stringified, so the JSON number 123 becomes "123" and JSON
                    // null becomes "null".
                    phoneNumbers.add(phoneNumberArray.get(i).toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DeviceUtils.sendSMS(phoneNumbers, content);
    }

    @JavascriptInterface
    public String getDeviceInfo() {
        if (ASMUtils.getInterface("8dd888e852f35e3e2fa787f729d3593c", 4) != null) {
            return (String) ASMUtils.getInterface("8dd888e852f35e3e2fa787f729d3593c", 4).accessFunc(4, new Object[0], this);
        }

        return AppUtils.getDeviceInfo().toString();
    }
}
