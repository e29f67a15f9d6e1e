/*
 * Fetches the remote app configuration, applies each section to global configuration and local
 * storage, and reports the outcome over EventBus. The constructor registers the instance.
 * startCheckVersion requests the config from the server, while a ProcessAppVersionEvent makes the
 * instance process the response held in CorpConfig.appVersion. Both paths end in processResponse
 * or processError, which post a ProcessAppVersionResultEvent and unregister the instance, so each
 * instance handles one result. CorpConfig.isCache is set after a full processing, and later runs
 * then keep most values already set.
 */
package com.ctrip.ct.ui.presenter;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ctrip.ct.config.CorpConfig;
import com.ctrip.ct.config.CorpEngine;
import com.ctrip.ct.corpfoundation.base.Config;
import com.ctrip.ct.corpfoundation.base.CorpLog;
import com.ctrip.ct.corpfoundation.ubt.CtripActionLogUtil;
import com.ctrip.ct.corpfoundation.utils.IOUtils;
import com.ctrip.ct.corpfoundation.utils.JsonUtils;
import com.ctrip.ct.http.NetworkResponse;
import com.ctrip.ct.leoma.Leoma;
import com.ctrip.ct.leoma.model.AppVersionBean;
import com.ctrip.ct.leoma.model.CheckVersionResponse;
import com.ctrip.ct.leoma.model.CorpSite;
import com.ctrip.ct.leoma.model.HomeLocationBean;
import com.ctrip.ct.leoma.model.LeomaInteractionBean;
import com.ctrip.ct.model.event.ProcessAppVersionEvent;
import com.ctrip.ct.model.event.ProcessAppVersionResultEvent;
import com.ctrip.ct.model.handler.NativeStorage;
import com.ctrip.ct.model.http.HttpApis;
import com.ctrip.ct.model.leoma.frame.LeomaResourceCache;
import com.ctrip.ct.model.leoma.frame.SourceQueue;
import com.ctrip.ct.util.SharedPrefUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@SuppressWarnings("all")
public class BusinessPresenter {
    private final String TAG = BusinessPresenter.class.getSimpleName();

    public BusinessPresenter() {
        EventBus.getDefault().register(this);
    }

    /**
     * Status names logged with a "corp." prefix through logStatus; only STATUS_CHECK_VERSION is
     * used here.
     */
    public static final String STATUS_LOIN = "loadLoginPage";
    public static final String STATUS_SPLASH = "loadLandingPage";
    public static final String STATUS_LOAD_ADV_PAGE = "loadAdvPage";
    public static final String STATUS_CHECK_DNS = "checkDNS";
    public static final String STATUS_CHECK_VERSION = "checkAppVersion2";
    public static final String STATUS_LOAD_HOME_PAGE = "loadHomePage";
    public static final String STATUS_UPDATE = "checkUpdate";
    public static final String STATUS_GUIDE_PAGE = "loadGuidePage";

    /**
     * Update info and guide pictures from the last processed response, read back through
     * getAppVersion and getImages; both stay null until then, and pictures also stays null when
     * the guide images have not changed.
     */
    private AppVersionBean appVersionDto;
    private JsonArray pictures;

    public static void logStatus(String key, Object status) {
        CtripActionLogUtil.logTrace("corp." + key, status);
    }

    /**
     * 处理远程配置-common
     */
    private void processCommonConfig(JsonObject commonConfig) {
        // siteVer and clearAllCache are read without a has() check, so a non-empty common section
        // must carry both; siteVer is stored even when isCache is set.
        if (commonConfig != null && commonConfig.size() > 0) {
            NativeStorage.setValueToStorage("sites_version", commonConfig.get("siteVer").getAsString());
            if (commonConfig.has("eVersion") && !CorpConfig.isCache) {
                CorpConfig.eVersion = commonConfig.get("eVersion").getAsString();
            }
            boolean hasClearAllCache = commonConfig.get("clearAllCache").getAsBoolean();
            // When the server asks for it, the web resource directory is deleted and the
            // app_clear_cache interaction is dispatched; a failed delete is only printed and the
            // dispatch still happens.
            if (hasClearAllCache) {
                //清除Web资源缓存目录
                File file = new File(CorpConfig.WEBRESOURCE_FILE_PATH);
                try {
                    FileUtils.deleteDirectory(file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                LeomaInteractionBean bean = new LeomaInteractionBean();
                bean.setHandler("DeviceApp.app_clear_cache");
                bean.setInterAction(1);
                Leoma.getInstance().LeomaInterActionDispatcher(bean, null);

            }

        }
    }

    /**
     * 处理远程配置-core
     */
    private void processCoreConfig(JsonObject coreConfig) {
        if (coreConfig != null) {
            if (coreConfig.has("async")) {
                // A remote async of 0 maps to 1 and any other value maps to 3. A sync of n becomes
                // n + 1, e.g. 2 gives 3. CorpBusinessNavigator.initPlatform maps a frame's
                // platform the same way.
                Config.Async = coreConfig.get("async").getAsInt() == 0 ? 1 : 3;
            }
            if (coreConfig.has("sync")) {
                Config.Sync = coreConfig.get("sync").getAsInt() + 1;
            }

        }
    }

    /**
     * 处理远程配置-corp-site
     */
    private void processCorpSiteConfig(JsonObject corpSites) {
        // Queues a resource download for each usable site not yet recorded in the complete-sites
        // preferences. A site is skipped when its priority is -1 or its manifest is empty or ends
        // with a slash.
        Set<Map.Entry<String, JsonElement>> coreSiteSets = corpSites.entrySet();

        Iterator<Map.Entry<String, JsonElement>> iterator = coreSiteSets.iterator();
        SourceQueue sourceQueue = new SourceQueue();

        SharedPreferences sharedPreferences = SharedPrefUtils.getCompleteCorpSitesPref();
        while (iterator.hasNext()) {
            Map.Entry<String, JsonElement> next = iterator.next();
            String name = next.getKey();
            CorpSite corpSite = JsonUtils.fromJson(next.getValue().getAsJsonObject().toString(), CorpSite.class);
            if (corpSite.getPriority() != -1
                    && !TextUtils.isEmpty(corpSite.getManifest())
                    && !corpSite.getManifest().endsWith("/")) {
                String replaceName = name.replace("/", "_");

                // The key joins the name, with slashes turned into underscores, and the version.
                // Example: name a/b with version 3 gives a_b_3; version 3/ gives a_b_3/, which the
                // next check turns into a_b_3.
                String key = replaceName + "_" + corpSite.getVersion();
                if (key.endsWith("/")) {
                    key = key.replace("/", "");
                }
                // A key already present means that site version is recorded as complete, so
                // nothing is queued for it.
                boolean containKey = sharedPreferences.contains(key);
                //如果不包含key,则需要资源下载缓存进队列
                if (!containKey) {
                    corpSite.setSiteName(name);
                    sourceQueue.queuePush(new LeomaResourceCache(corpSite));
                }
            }
        }
        //缓存CorpSites信息
        SharedPreferences pref = SharedPrefUtils.getCachedCorpSitesPref();

        // The raw sites JSON is stored only while isCache is false.
        if (!CorpConfig.isCache) {
            SharedPrefUtils.putString(pref, "PREF_CACHED_CORPSITES_INFO", corpSites.toString());
        }

        //开启队列 资源走起
        if (sourceQueue.getQueueSize() > 0) {
            sourceQueue.queueStart();
        }

        CorpLog.d(TAG, sourceQueue.getQueueSize() + "");
    }

    /**
     * 处理远程配置-home-location
     */
    private void processHomeLocationConfig(JsonArray homeLocations) {


        // Builds a JSON array string from each location's toString, plus a matching queue, and
        // makes sure the fixed global home URL is present by appending it last when no entry
        // equals it. Example: entries x and y give ["x","y",<global>]. Both results go to
        // CorpEngine; a null or empty array leaves them untouched.
        if (homeLocations != null && homeLocations.size() > 0) {
            Queue<HomeLocationBean> homeLocationBeanQueue = new LinkedList<>();
            StringBuilder stringBuilder = new StringBuilder();
            boolean hasGlobalBuilder = false;
            stringBuilder.append("[");
            for (int i = 0; i < homeLocations.size(); i++) {
                HomeLocationBean homeLocationBean = JsonUtils.fromJson(homeLocations.get(i).toString(), HomeLocationBean.class);
                homeLocationBeanQueue.add(homeLocationBean);
                stringBuilder.append("\"" + homeLocationBean.toString() + "\",");
                if (homeLocationBean.toString().equals("https://corp.example/m/")) {
                    hasGlobalBuilder = true;
                }
            }
            if (!hasGlobalBuilder) {
                stringBuilder.append("\"" + "https://corp.example/m/" + "\",");
                homeLocationBeanQueue.add(HomeLocationBean.generateLocation("https://corp.example/m/"));
            }
            // Drops the trailing comma left after the last entry before the closing bracket is
            // added.
            if (stringBuilder.length() > 1) {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }
            stringBuilder.append("]");
            CorpEngine.saveLocations(stringBuilder.toString());
            CorpEngine.getInstance().setHomeLocationsQueue(homeLocationBeanQueue);
        }
    }

    /**
     * 处理远程配置-login-config
     */
    private void processLoginConfig(JsonObject loginConfig) {
        if (loginConfig != null) {
            // A non-empty h5Login turns off native login even on a cached run; only the entrance
            // URL is held back once isCache is set.
            if (loginConfig.has("h5Login")) {
                if (!TextUtils.isEmpty(loginConfig.get("h5Login").getAsString())) {
                    Config.NATIVELOGIN = false;
                    if (!CorpConfig.isCache) {
                        CorpConfig.ENTRANCE_H5LOGIN = loginConfig.get("h5Login").getAsString();
                    }
                }
            }
            if (loginConfig.has("policy") && !CorpConfig.isCache) {
                CorpConfig.ENTRANCE_POLICY = loginConfig.get("policy").getAsString();
            }
            if (loginConfig.has("regist") && !CorpConfig.isCache) {
                CorpConfig.ENTRANCE_REGISTER = loginConfig.get("regist").getAsString();
            }
            if (loginConfig.has("passModify") && !CorpConfig.isCache) {
                CorpConfig.ENTRANCE_PASS_MODIFY = loginConfig.get("passModify").getAsString();
            }
        }
    }

    /**
     * 处理远程配置-guide-config
     */
    private void processGuideConfig(JsonObject guideConfig) {
        // skipAfter and guideStyle are required in a guide section whenever isCache is false,
        // since they are read without a has() check.
        if (guideConfig != null) {
            if (!CorpConfig.isCache) {
                CorpConfig.GUIDE_TIMEOUT = guideConfig.get("skipAfter").getAsInt();
            }
            if (!CorpConfig.isCache) {
                CorpConfig.GUIDE_STYLE = guideConfig.get("guideStyle").getAsInt();
            }
            // Only a non-empty pages array reaches processGuideImageData, so pictures stays null
            // without one.
            if (guideConfig.has("pages")) {
                JsonArray pages = guideConfig.get("pages").getAsJsonArray();
                if (pages != null && pages.size() > 0) {
                    processGuideImageData(pages);
                }
            }
        }
    }

    /**
     * 处理远程配置-navigate
     */
    private void processNavigateConfig(JsonArray navigateConfig) {
        // Values are read as strings in array order; the shared navigation list is replaced only
        // while isCache is false, though each entry is still logged.
        if (navigateConfig != null && navigateConfig.size() > 0) {
            List<String> list = new ArrayList<>();
            for (int i = 0; i < navigateConfig.size(); i++) {
                list.add(navigateConfig.get(i).getAsString());
            }
            if (!CorpConfig.isCache) {
                Config.navigationList = (ArrayList<String>) list;
            }
            for (String item : list
                    ) {
                CorpLog.e(TAG, "processNavigateConfig: " + item);
            }

        } else {
            //需要保证即便配置项为空.仍有值.
            Config.navigationList = new ArrayList<>();

        }
    }

    /**
     * 判断图片是否一样（不一样则需要显示引导页）
     */
    private void processGuideImageData(JsonArray pictures) {
        // Sets pictures, which signals that the guide page should show, on a first run with no
        // saved images or when the set changed. Example: saved a,b against new a,b,c has c
        // missing, so it counts as changed, while new b,a matches. The saved images are
        // overwritten with the new array whenever pictures is set.
        boolean isChange = false;
        ArrayList<String> images = SharedPrefUtils.getGuideImages();
        if (IOUtils.isListEmpty(images)) {
            this.pictures = pictures;
            SharedPrefUtils.saveGuideImages(pictures.toString());
        } else {
            for (int i = 0; i < pictures.size(); i++) {
                String url = pictures.get(i).getAsString();
                if (!images.contains(url)) {
                    isChange = true;
                }
            }
            if (isChange || images.size() != pictures.size()) {
                CorpLog.i(TAG, "Show guide page");
                this.pictures = pictures;
                SharedPrefUtils.saveGuideImages(pictures.toString());
            } else {
                CorpLog.i(TAG, "Don't need show guide page");
            }
        }
    }

    /**
     * Parses the text as a NetworkResponse wrapping CheckVersionResponse; a null result or a null
     * inner response counts as failure and goes to processError.
     */
    private void processResponse(String response) {
        TypeToken<NetworkResponse<CheckVersionResponse>> typeToken = new TypeToken<NetworkResponse<CheckVersionResponse>>() {
        };
        NetworkResponse<CheckVersionResponse> resp = JsonUtils.fromJson(response, typeToken);

        if (resp == null) {
            processError(response);
            return;
        }

        CheckVersionResponse data = resp.getResponse();
        if (data == null) {
            processError(response);
            return;
        }

        JsonObject corpSites = data.getCorpSites();
        JsonArray homeLocations = data.getHomeLocations();
        JsonObject loginConfig = data.getLoginConfig();
        JsonObject guideConfig = data.getGuideConfig();
        JsonObject coreConfig = data.getCoreConfig();
        JsonObject commonConfig = data.getCommonConfig();
        JsonArray navigateConfig = data.getNavigate();
        appVersionDto = data.getAppUpdate();

        //如果是缓存,不需要初始化配置项等
        if (!CorpConfig.isCache) {
            CorpConfig.CORPSITES = corpSites.toString();
        }
        CorpLog.d(TAG, data.toString());

        // The sections run in this fixed order, all before isCache is set below, so values guarded
        // by !isCache are applied only while it is still false.
        processCommonConfig(commonConfig);
        processHomeLocationConfig(homeLocations);
        processLoginConfig(loginConfig);
        processGuideConfig(guideConfig);
        processCoreConfig(coreConfig);
        processCorpSiteConfig(corpSites);
        processNavigateConfig(navigateConfig);

        //缓存拿到的response
        SharedPrefUtils.putString("PREF_APP_VERSION", response);
        // Setting isCache after saving makes every later run a cached run.
        CorpConfig.isCache = true;
        EventBus.getDefault().post(new ProcessAppVersionResultEvent(true));
        // Unregistering after posting ends this instance's event handling; a later
        // ProcessAppVersionEvent will not reach it.
        EventBus.getDefault().unregister(this);


    }

    /**
     * Logs the failure with the raw response text, then posts a false result and unregisters, as
     * the success path does.
     */
    private void processError(String response) {
        HashMap<String, String> retMap = new HashMap<>();
        retMap.put("status", "failed");
        retMap.put("response", response);
        logStatus(STATUS_CHECK_VERSION, retMap);

        EventBus.getDefault().post(new ProcessAppVersionResultEvent(false));
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sends the request and logs the start once the request has been handed off. A success with an
     * empty body is routed to onError, which ends in processError.
     */
    public void startCheckVersion(boolean needForceUpdate) {
        HttpApis.checkVersion(needForceUpdate, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                HashMap<String, String> retMap = new HashMap<>();
                retMap.put("status", "success");
                retMap.put("response", response.body());
                logStatus(STATUS_CHECK_VERSION, retMap);

                if (response != null && !TextUtils.isEmpty(response.body())) {
                    processResponse(response.body());
                    return;
                }
                onError(response);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);

                processError(response.body());

            }

        });

        HashMap<String, String> retMap = new HashMap<>();
        retMap.put("status", "start");
        logStatus(BusinessPresenter.STATUS_CHECK_VERSION, retMap);
    }

    public AppVersionBean getAppVersion() {
        return appVersionDto;
    }

    public JsonArray getImages() {
        return pictures;
    }

    /**
     * Handles the event by running the response held in CorpConfig.appVersion through the same
     * path as a server reply.
     */
    @Subscribe
    public void processCachedAppVersion(ProcessAppVersionEvent event) {
        processResponse(CorpConfig.appVersion);
    }
}
