/*
 * Fetches the site configuration from the server and applies it. Constructing an instance sends
 * the request, and the success callback splits the response into a common section and a per-site
 * section. The common section records the site version in native storage and can wipe the
 * downloaded web resource directory and dispatch a cache-clear interaction. The per-site section
 * queues a download for each valid site whose name-and-version key is not yet in the
 * completed-sites preferences. It then stores the whole site map in the cached-sites preferences.
 */
package com.ctrip.ct.ui.presenter;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ctrip.ct.config.CorpConfig;
import com.ctrip.ct.corpfoundation.base.CorpLog;
import com.ctrip.ct.corpfoundation.utils.JsonUtils;
import com.ctrip.ct.http.NetworkResponse;
import com.ctrip.ct.leoma.Leoma;
import com.ctrip.ct.leoma.model.CheckVersionResponse;
import com.ctrip.ct.leoma.model.CorpSite;
import com.ctrip.ct.leoma.model.LeomaInteractionBean;
import com.ctrip.ct.model.handler.NativeStorage;
import com.ctrip.ct.model.http.HttpApis;
import com.ctrip.ct.model.leoma.frame.LeomaResourceCache;
import com.ctrip.ct.model.leoma.frame.SourceQueue;
import com.ctrip.ct.util.SharedPrefUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.io.FileUtils;

public class SiteUpdatePresenter {
    /**
     * Private, so instances come only from start(), and each start() call sends a new request.
     */
    private SiteUpdatePresenter() {
        getSites();
    }

    private void getSites() {
        // Only the success callback is overridden, so no error handling is added here.
        HttpApis.updateSite(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // The body is parsed as a NetworkResponse wrapper and its inner payload is
                    // taken. Any exception from parsing or from either processing step is caught
                    // and printed, so the common config can be applied while the site config is
                    // not.
                    CheckVersionResponse checkVersionResponse = JsonUtils.fromJson(response.body(),
                            new TypeToken<NetworkResponse<CheckVersionResponse>>() {
                            }).getResponse();

                    JsonObject corpSiteConfig = checkVersionResponse.getCorpSites();
                    JsonObject commonConfig = checkVersionResponse.getCommonConfig();
                    // Common config runs first, so a cache wipe it triggers happens before any new
                    // site downloads are queued.
                    processCommonConfig(commonConfig);
                    processCorpSiteConfig(corpSiteConfig);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void processCommonConfig(JsonObject jsonObject) {
        // A null or empty object is skipped. Otherwise both siteVer and clearAllCache are read
        // without checking that they are present.
        if (jsonObject != null && jsonObject.size() > 0) {
            NativeStorage.setValueToStorage("sites_version", jsonObject.get("siteVer").getAsString());
            boolean clearAllCache = jsonObject.get("clearAllCache").getAsBoolean();
            if (clearAllCache) {
                File file = new File(CorpConfig.WEBRESOURCE_FILE_PATH);
                // A failed delete is only printed; the clear-cache interaction below is still
                // dispatched.
                try {
                    FileUtils.deleteDirectory(file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Dispatches the app_clear_cache handler through Leoma with a null second
                // argument.
                LeomaInteractionBean interactionBean = new LeomaInteractionBean();
                interactionBean.setHandler("DeviceApp.app_clear_cache");
                interactionBean.setInterAction(1);
                Leoma.getInstance().LeomaInterActionDispatcher(interactionBean, null);
            }
        }
    }

    private void processCorpSiteConfig(JsonObject jsonObject) {

        Iterator<Map.Entry<String, JsonElement>> iterator = jsonObject.entrySet().iterator();
        Map.Entry<String, JsonElement> item;

        SourceQueue sourceQueue = new SourceQueue();

        // Keys in this preference mark site versions whose download is already complete, and they
        // decide which sites are skipped.
        SharedPreferences completePref = SharedPrefUtils.getCompleteCorpSitesPref();

        while (iterator.hasNext()) {

            item = iterator.next();
            String key = item.getKey();
            JsonObject site = item.getValue().getAsJsonObject();
            CorpSite corpSite = JsonUtils.fromJson(site.toString(), CorpSite.class);

            //过滤无效的站点配置
            if (corpSite.getPriority() == -1 || TextUtils.isEmpty(corpSite.getManifest()) || corpSite.getManifest().endsWith("/")) {
                // Sites with priority -1, no manifest, or a manifest ending in '/' are never
                // queued, but they are still saved in the cached JSON below.
                continue;
            }

            // Example: key "corp/home" with version "3" gives "corp_home_3". A new version of the
            // same site produces a new key, so that site is downloaded again.
            String cacheKey = key.replace("/", "_") + "_" + corpSite.getVersion();
            if (cacheKey.endsWith("/")) {
                cacheKey = cacheKey.replace("/", "");
            }

            if (!completePref.contains(cacheKey)) {
                // The map key becomes the site name carried into the resource cache job.
                corpSite.setSiteName(key);
                sourceQueue.queuePush(new LeomaResourceCache(corpSite));
            }
        }

        // The full map, filtered sites included, is stored as raw JSON however many downloads were
        // queued.
        SharedPreferences preferences = SharedPrefUtils.getCachedCorpSitesPref();
        SharedPrefUtils.putString(preferences, "PREF_CACHED_CORPSITES_INFO", jsonObject.toString());

        // The queue is started only when at least one site was added.
        if (sourceQueue.getQueueSize() > 0)
            sourceQueue.queueStart();

        CorpLog.d("processCorpSiteConfig", sourceQueue.getQueueSize() + "");
    }

    public static SiteUpdatePresenter start() {
        return new SiteUpdatePresenter();
    }
}
