/*
 * Lets React Native pages open URLs through the plugin named "URL". openURL sends a link to the H5
 * manager, to an external browser for type-4 wireless schemes, or to a generic ACTION_VIEW intent;
 * openURLWithDefaultBrowser sends it straight to the browser. A successful openURL keeps the URL
 * and time for a 250 ms repeat filter and keeps the JS callback, which onEvent answers when a
 * ToggleUrlCallbackEvent arrives. Each method first runs an ASMUtils replacement if one is
 * registered.
 */
package com.ctrip.ct.model.crn;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.ctrip.ct.corpfoundation.base.CorpLog;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.reactnative.events.ToggleUrlCallbackEvent;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.android.view.h5.util.H5Global;
import ctrip.foundation.util.LogUtil;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;

public class CRNURLPlugin implements CRNPlugin {

    /**
     * Milliseconds of the last accepted open, or of the last skipped repeat; 0 before any.
     */
    private long timestamp;
    private static final int DOUBLE_CLICK_TIME = 250;
    private String loadedUrl;
    /**
     * Set by each successful openURL, overwriting any earlier one, and cleared by onEvent after
     * one reply.
     */
    private Callback urlCallback;

    /**
     * 获取插件名称
     */
    @Override
    public String getPluginName() {
        if (ASMUtils.getInterface("c29aaad3e3aaa98b9c16e90d9a1a7584", 1) != null) {
            return (String) ASMUtils.getInterface("c29aaad3e3aaa98b9c16e90d9a1a7584", 1).accessFunc(1, new Object[0], this);
        }

        // Event-bus registration happens here, so onEvent gets ToggleUrlCallbackEvent only after
        // this method has run on this instance.
        CtripEventBus.register(this);
        return "URL";
    }

    @CRNPluginMethod("openURL")
    public void openURL(Activity activity, String actionName, ReadableMap data, Callback result) {
        if (ASMUtils.getInterface("c29aaad3e3aaa98b9c16e90d9a1a7584", 2) != null) {
            ASMUtils.getInterface("c29aaad3e3aaa98b9c16e90d9a1a7584", 2).accessFunc(2, new Object[]{activity, actionName, data, result}, this);
            return;
        }

        CorpLog.e("CRNURLPlugin", "openURL: ");
        String schema = CRNPluginManager.checkValidString(data, "url");
        String title = CRNPluginManager.checkValidString(data, "title");
        if (TextUtils.isEmpty(schema)) return;
        // 同一地址在短时间内重复打开时视为双击，忽略
        if (System.currentTimeMillis() - timestamp <= DOUBLE_CLICK_TIME && schema.equals(loadedUrl)) {
            // Refreshing the time on a skipped repeat extends the window: an open at 1000 ms and
            // same-URL calls at 1200 and 1400 skip both, since each gap is 200, within 250.
            timestamp = System.currentTimeMillis();
            CorpLog.e("CRNURLPlugin", "openURL: double click");
            return;
        }
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("url", schema);
            LogUtil.logTrace("o_crn_openurl", map);
            Uri uri = Uri.parse(schema);
            String type = "";
            String url = "";
            try {
                // getQueryParameter throws for opaque URIs; the catch then leaves type and url as
                // "", which leads to the generic branch.
                type = uri.getQueryParameter("type");
                url = uri.getQueryParameter("url");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (schema.startsWith("ctrip://wireless") && !TextUtils.isEmpty(url) && "4".equalsIgnoreCase(type)) {
                byte[] bytes = Base64.decode(url, Base64.DEFAULT);
                if (bytes != null) {
                    url = new String(bytes, "UTF-8");
                    openURLWithDefaultBrowser(activity, url);
                }
            } else {
                // If the H5 manager does not handle the link, the whole URI goes to any app that
                // can view it; with no such app startActivity throws and is caught below.
                if (!CtripH5Manager.openUrl(activity, schema, title)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    activity.startActivity(intent);
                }
            }
        } catch (Throwable e) {
            // Returning here skips the state updates, so a failed open neither arms the repeat
            // filter nor keeps the callback.
            LogUtil.e("error when open url", e);
            return;
        }
        this.urlCallback = result;
        loadedUrl = schema;
        timestamp = System.currentTimeMillis();
    }

    @CRNPluginMethod("openURLWithDefaultBrowser")
    public void openURLWithDefaultBrowser(Activity activity, String actionName, ReadableMap data, Callback result) {
        if (ASMUtils.getInterface("c29aaad3e3aaa98b9c16e90d9a1a7584", 3) != null) {
            ASMUtils.getInterface("c29aaad3e3aaa98b9c16e90d9a1a7584", 3).accessFunc(3, new Object[]{activity, actionName, data, result}, this);
            return;
        }

        // Unlike openURL there is no repeat filter and result is never kept or called.
        String schema = CRNPluginManager.checkValidString(data, "url");
        if (TextUtils.isEmpty(schema)) return;
        openURLWithDefaultBrowser(activity, schema);
    }


    @Subscribe
    public void onEvent(ToggleUrlCallbackEvent event) {
        if (ASMUtils.getInterface("c29aaad3e3aaa98b9c16e90d9a1a7584", 4) != null) {
            ASMUtils.getInterface("c29aaad3e3aaa98b9c16e90d9a1a7584", 4).accessFunc(4, new Object[]{event}, this);
            return;
        }

        // The shared H5 callback string goes back as "data" and is then reset; dropping the
        // callback means it fires at most once.
        if (urlCallback != null) {
            WritableMap resultMap = new WritableNativeMap();
            resultMap.putString("data", H5Global.h5WebViewCallbackString);
            CRNPluginManager.gotoCallback(urlCallback, CRNPluginManager.buildSuccessMap("openURL"), resultMap);
            H5Global.h5WebViewCallbackString = "";
            urlCallback = null;
        }

    }


    private void openURLWithDefaultBrowser(Activity activity, String url) {
        if (ASMUtils.getInterface("c29aaad3e3aaa98b9c16e90d9a1a7584", 5) != null) {
            ASMUtils.getInterface("c29aaad3e3aaa98b9c16e90d9a1a7584", 5).accessFunc(5, new Object[]{activity, url}, this);
            return;
        }

        // A null activity or empty URL does nothing.
        if (activity != null && !TextUtils.isEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        }
    }

}
