/*
 * Static factories that build MessageHandler objects, each answering one Leoma interaction message
 * with device or app data or carrying out an app-side action. Each handler calls super.execute()
 * first, reads its request from interactionData, and replies through finishHandler with a
 * ResponseStatusCode and an optional payload. Several handlers only start work that finishes
 * later: the UI-thread WebView purge, the site check in SiteUpdatePresenter, and the OkGo request
 * in getCustomResource. That request's callback writes the custom resource preferences and the
 * stored version that res_update compares against. Location requests are handed to dedicated
 * handler classes.
 */
package com.ctrip.ct.model.handler;

import android.content.ClipData;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.TextUtils;

import com.ctrip.ct.config.CorpConfig;
import com.ctrip.ct.config.CorpEngine;
import com.ctrip.ct.map.location.AMapLocationHandler;
import com.ctrip.ct.map.location.GeoLocationHandler;
import com.ctrip.ct.corpfoundation.base.Config;
import com.ctrip.ct.corpfoundation.base.CorpContextHolder;
import com.ctrip.ct.corpfoundation.base.CorpLog;
import com.ctrip.ct.corpfoundation.utils.IOUtils;
import com.ctrip.ct.corpfoundation.utils.JsonUtils;
import com.ctrip.ct.http.NetworkResponse;
import com.ctrip.ct.leoma.Leoma;
import com.ctrip.ct.leoma.LeomaHandlerGenerator;
import com.ctrip.ct.leoma.MessageHandler;
import com.ctrip.ct.leoma.ResponseStatusCode;
import com.ctrip.ct.leoma.model.ResourceUpdateBean;
import com.ctrip.ct.model.dto.Bar;
import com.ctrip.ct.model.dto.CustomResourceUpdate;
import com.ctrip.ct.model.dto.DeviceAppInfo;
import com.ctrip.ct.model.dto.PushToken;
import com.ctrip.ct.model.event.SwitchLanguageEvent;
import com.ctrip.ct.model.http.HttpApis;
import com.ctrip.ct.model.http.extension.HttpUtils;
import com.ctrip.ct.model.navigator.CorpActivityNavigator;
import com.ctrip.ct.ui.presenter.SiteUpdatePresenter;
import com.ctrip.ct.util.AppUtils;
import com.ctrip.ct.util.DeviceUtils;
import com.ctrip.ct.util.SharedPrefUtils;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import ctrip.android.service.clientinfo.ClientID;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Locale;

import org.apache.commons.io.FileUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceApp {
    /**
     * Logs whatever the caller sent as text, skipping empty content, and replies Success with no
     * payload.
     */
    public static MessageHandler console_log(){
        return new MessageHandler() {
            @Override
            public Object execute() {
                super.execute();

                String content = interactionData.getData().toString();
                if (!TextUtils.isEmpty(content)) {
                    CorpLog.d("DeviceApp.console_log", content);
                }
                return finishHandler(ResponseStatusCode.Success,null);
            }
        };
    }

    public static MessageHandler push_token(){
        return new MessageHandler() {
            @Override
            public Object execute() {
                super.execute();

                // Describes this install for push delivery: the token held in
                // CorpConfig.PUSH_TOKEN, the package name as identifier, and the fixed platform
                // android.
                PushToken pushToken = new PushToken();
                pushToken.setPush_token(CorpConfig.PUSH_TOKEN);
                pushToken.setIdentifier(CorpConfig.appContext.getPackageName());
                pushToken.setPlatform("android");

                return finishHandler(ResponseStatusCode.Success, pushToken);
            }
        };
    }

    public static MessageHandler app_info(){
        return new MessageHandler() {
            @Override
            public Object execute() {
                super.execute();

                // Reports the OS release and the app's version name under the platform tag
                // android.
                DeviceAppInfo deviceAppInfo = new DeviceAppInfo();
                deviceAppInfo.setOs_version(DeviceUtils.getReleaseVersion());
                deviceAppInfo.setApp_identifier("");
                deviceAppInfo.setApp_version(DeviceUtils.getVersionName(CorpConfig.appContext));
                deviceAppInfo.setPlatform("android");

                return finishHandler(ResponseStatusCode.Success, deviceAppInfo);
            }
        };
    }

    /**
     * 缓存大小以kb计，按请求的单位换算，保留两位小数
     */
    public static MessageHandler app_cache_size(){
        return new MessageHandler() {
            @Override
            public Object execute() {
                super.execute();

                // The request data is the unit name and is cast directly, so the caller must send
                // a string.
                String unit = (String) interactionData.getData();
                // The three cache sizes are added together in kilobytes before any unit
                // conversion.
                double size = AppUtils.getH5CacheSize();
                size += AppUtils.getFileCacheSize();
                size += AppUtils.getImageCaheSize();
                // Case and surrounding spaces are ignored, so " MB " matches mb. Example: 1536 kb
                // requested as MB becomes 1536 / 1024 = 1.5, and requested as GB becomes 1536 /
                // 1048576, about 0.00146.
                switch (unit.toLowerCase(Locale.getDefault()).trim()){
                    case "b":
                        size *= 1024;
                        break;
                    case "mb":
                        size /= 1024;
                        break;
                    case "gb":
                        size /= 1024;
                        size /= 1024;
                        break;
                    // An unrecognised unit falls through to the kb case, so the size is returned
                    // unconverted.
                    default:
                    case "kb":
                        break;
                }
                // Rounds half up to two decimals, so the GB example above is sent as 0.0 and the
                // MB example as 1.5.
                BigDecimal bigDecimal = new BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP);
                return finishHandler(ResponseStatusCode.Success, bigDecimal.doubleValue());
            }
        };
    }

    /**
     * 清除缓存，包含解压的资源包，webview缓存，等等
     */
    public static MessageHandler app_clear_cache(){
        return new MessageHandler() {
            @Override
            public Object execute() {
                super.execute();
                // WebView caches must be cleared on the UI thread. The post returns at once, so
                // this work may finish after the rest of the purge and after the reply.
                CorpContextHolder.getUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        CorpActivityNavigator.getInstance().clearAllWebViewCache();
                        AppUtils.deleteH5CacheFile();
                    }
                });


                // Removes the unpacked web resource directory. An IOException is only printed and
                // the purge continues.
                File file = new File(CorpConfig.WEBRESOURCE_FILE_PATH);
                try {
                    FileUtils.deleteDirectory(file);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Forgets the recorded complete site list with a synchronous commit.
                SharedPrefUtils.getCompleteCorpSitesPref().edit().clear().commit();

                File taskFile = new File(CorpConfig.CACHE_FOLDER);
                try {
                    FileUtils.deleteDirectory(taskFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Each site has its own preference file, named from the site key and its version.
                // For example, key corp/hotel with version 3 gives corp_hotel_3. A malformed entry
                // throws JSONException, which ends the loop and leaves later sites uncleared.
                if (!TextUtils.isEmpty(CorpConfig.CORPSITES)) {
                    try {
                        JSONObject corpSites = new JSONObject(CorpConfig.CORPSITES);
                        Iterator keys = corpSites.keys();
                        while (keys.hasNext()) {
                            String siteName = keys.next().toString();
                            JSONObject jsonObject = corpSites.getJSONObject(siteName);
                            String version = jsonObject.optString("version");
                            String siteFile = siteName.replace("/", "_")+"_"+ version;
                            if (siteFile.endsWith("/")) {
                                siteFile = siteFile.replace("/", "");
                            }

                            // A null preferences result is skipped rather than cleared.
                            SharedPreferences preferences = SharedPrefUtils.getSharedPreferences(siteFile);
                            if (preferences != null) {
                                preferences.edit().clear().commit();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                SharedPrefUtils.saveGuideImages("");

                // Drops the loading image, bar icons and colours that getCustomResource stores.
                SharedPrefUtils.getCustomResourcePref().edit().clear().commit();

                // Clears both the persisted NativeStorage file and its in-memory sessions, so
                // later reads see no stale values. apply writes to disk in the background.
                CorpConfig.appContext.getSharedPreferences("NativeStorage", Context.MODE_PRIVATE).edit().clear().apply();
                NativeStorage.sessions.clear();

                CorpLog.d("app_clear_cache","done");
                return finishHandler(ResponseStatusCode.Success, null);
            }
        };
    }

    public static MessageHandler geo_location(){
        return new GeoLocationHandler();
    }

    public static MessageHandler bind_device(){
        return new MessageHandler() {
            @Override
            public Object execute() {
                super.execute();
                // A missing payload answers Illegal. An empty uid still answers Success without
                // binding anything.
                if (interactionData.getData() == null) {
                    return finishHandler(ResponseStatusCode.Illegal, null);
                }

                String uid = interactionData.getData().toString();
                if (!TextUtils.isEmpty(uid)) {
                    HttpApis.bindPushToken(uid);
                    return finishHandler(ResponseStatusCode.Success, null);
                } else {
                    return finishHandler(ResponseStatusCode.Success, null);
                }
            }
        };
    }

    /**
     * 通知Native检测站点更新（包含native资源包）
     */
    public static MessageHandler site_update(){
        return new MessageHandler() {
            @Override
            public Object execute() {
                super.execute();
                // Starts the site check and replies Success without looking at any outcome of the
                // check.
                SiteUpdatePresenter.start();
                return finishHandler(ResponseStatusCode.Success, null);
            }
        };
    }

    /**
     * 通知Native检测native资源包是否更新
     */
    public static MessageHandler res_update(){
        return new MessageHandler() {
            @Override
            public Object execute() {
                super.execute();

                // Round-trips the payload through JSON to turn the generic data into a
                // ResourceUpdateBean.
                String content = JsonUtils.toJson(interactionData.getData());
                ResourceUpdateBean updateBean = JsonUtils.fromJson(content, ResourceUpdateBean.class);

                // A forced update fetches whenever an api is given, whatever version is stored.
                if (updateBean.isForce()) {
                    if (!TextUtils.isEmpty(updateBean.getApi())){
                        getCustomResource(updateBean.getApi(), updateBean.getVer());
                    }
                } else {
                    // Otherwise it fetches only when the requested version differs from
                    // PREF_RES_VER, which getCustomResource saves after a merge. For example,
                    // stored 5 with requested 5 skips, and requested 6 fetches.
                    String ver = updateBean.getVer();
                    String persistVersion = SharedPrefUtils.getString("PREF_RES_VER", "");
                    if (!ver.equals(persistVersion) && !TextUtils.isEmpty(updateBean.getApi())) {
                        getCustomResource(updateBean.getApi(), ver);
                    }
                }

                // OkGo's execute is asynchronous, so Success here only means the request was
                // started, not that resources changed.
                return finishHandler(ResponseStatusCode.Success, null);
            }
        };
    }

    /**
     * Posts to api resolved against the current home location domain and, on a parsed 200 reply,
     * updates the custom resource preferences. serverVersion is saved only after a merge. A
     * non-200 reply, an empty body or a delete leaves the old version, so the next non-forced
     * res_update with that version fetches again.
     */
    private static void getCustomResource (String api, final String serverVersion) {
        String completeUrl = HttpUtils.concatAPItoDomain(api, CorpEngine.homeLocation().toString());
        CorpLog.d("getCustomResource", completeUrl);

        OkGo.<String>post(completeUrl).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.code() == 200) {
                    CorpLog.d("getCustomResource", "Get Custom Resource Success");
                    NetworkResponse<CustomResourceUpdate> networkResponse = JsonUtils.fromJson(response.body(), new TypeToken<NetworkResponse<CustomResourceUpdate>>() {});

                    if (networkResponse == null || networkResponse.getResponse() == null) {
                        return;
                    }
                    CustomResourceUpdate customResourceUpdate = networkResponse.getResponse();

                    SharedPreferences pref = SharedPrefUtils.getCustomResourcePref();
                    // The delete flag wipes every custom resource instead of merging, and the
                    // version is not stored in this branch.
                    if (customResourceUpdate.isDeleteNativeResource()) {
                        pref.edit().clear().apply();
                    } else {
                        // Merges the reply: only non-empty strings and positive colour values are
                        // written. Fields absent from the reply keep their previously stored
                        // values.
                        SharedPreferences.Editor editor = pref.edit();
                        if (!TextUtils.isEmpty(customResourceUpdate.getLoading())) {
                            editor.putString("loading", customResourceUpdate.getLoading());
                        }
                        Bar bar = customResourceUpdate.getBar();
                        if (bar != null) {
                            if (!TextUtils.isEmpty(bar.getBack())) {
                                editor.putString("back", bar.getBack());
                            }
                            if (!TextUtils.isEmpty(bar.getClose())) {
                                editor.putString("close", bar.getClose());
                            }
                            if (!TextUtils.isEmpty(bar.getHome())) {
                                editor.putString("home", bar.getHome());
                            }
                            // Colours are stored as the number's decimal text, so 16777215 is
                            // saved as "16777215". Zero or negative values are not written.
                            if (bar.getBackground() > 0) {
                                editor.putString("background", String.valueOf(bar.getBackground()));
                            }
                            if (bar.getForeground() > 0) {
                                editor.putString("foreground", String.valueOf(bar.getForeground()));
                            }
                            if (bar.getForegroundS() > 0) {
                                editor.putString("foregroundS", String.valueOf(bar.getForegroundS()));
                            }

                        }
                        editor.apply();


                        // Saved after the preference edit, so res_update skips this version from
                        // now on unless the update is forced.
                        SharedPrefUtils.putString("PREF_RES_VER", serverVersion);
                    }
                }
            }
        });
    }

    public static MessageHandler device_info(){
        return new MessageHandler() {
            @Override
            public Object execute() {
                super.execute();

                // Screen size comes from Config, alongside the device UUID and the client id.
                final JsonObject obj = new JsonObject();
                obj.addProperty("width", Config.ScreenWidth);
                obj.addProperty("height", Config.ScreenHeight);
                obj.addProperty("deviceId", DeviceUtils.getUUID());
                obj.addProperty("clientId", ClientID.getClientID());
                return finishHandler(ResponseStatusCode.Success, obj);
            }
        };
    }

    public static MessageHandler amap_location(){
        return new AMapLocationHandler();
    }


    public static MessageHandler copy_to_paste_board(){
        return new MessageHandler() {
            @Override
            public String execute() {
                super.execute();
                // Empty or absent text is ignored. This handler returns null rather than calling
                // finishHandler.
                String text = (String) interactionData.getData();

                if (!TextUtils.isEmpty(text)) {
                    // Before Honeycomb only the text-only android.text.ClipboardManager exists.
                    // Later versions set a plain-text ClipData labelled infoToCopy.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        ClipboardManager clipboard = (ClipboardManager)
                                CorpConfig.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText(text);
                    } else {
                        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                                CorpConfig.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("infoToCopy", text);
                        clipboard.setPrimaryClip(clip);
                    }
                }
                return null;
            }
        };
    }

    public static MessageHandler switch_language_context(){
        return new MessageHandler() {
            @Override
            public Object execute() {
                super.execute();

                // An empty language code answers Error and changes nothing.
                String lang = interactionData.getData().toString();
                if (TextUtils.isEmpty(lang)) {
                    return finishHandler(ResponseStatusCode.Error, null);
                }
                // Updates the app language, notifies subscribers with SwitchLanguageEvent, then
                // re-binds the push token stored under token.
                DeviceUtils.shouldUpdateAppLanguage(lang, false);
                EventBus.getDefault().post(new SwitchLanguageEvent());

                HttpApis.bindPushToken(NativeStorage.getValueFromStorage("token"));

                // The CRN home page is reopened through the Leoma dispatcher only when navigation
                // entries exist and the forceOpen flag is not set.
                if (!IOUtils.isListEmpty(Config.navigationList) && !SharedPrefUtils.getBoolean("forceOpen", false)) {
                    Leoma.getInstance().LeomaInterActionDispatcher(LeomaHandlerGenerator.getInstance().generateLeomaHandler("CorpCRN.open_crn_home_page"), null);
                }

                return finishHandler(ResponseStatusCode.Success, null);
            }

        };
    }
}
