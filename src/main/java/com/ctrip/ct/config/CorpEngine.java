package com.ctrip.ct.config;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.ctrip.ct.corpfoundation.base.CorpContextHolder;
import com.ctrip.ct.leoma.Leoma;
import com.ctrip.ct.leoma.model.CorpSite;
import com.ctrip.ct.leoma.model.HomeLocationBean;
import com.ctrip.ct.model.navigator.CorpActivityNavigator;
import com.ctrip.ct.corpfoundation.utils.JsonUtils;
import com.ctrip.ct.ui.activity.BaseCorpActivity;
import com.ctrip.ct.ui.activity.HomeActivity;
import com.ctrip.ct.ui.fragment.WebViewComponent;
import com.ctrip.ct.util.DeviceUtils;
import com.ctrip.ct.util.SharedPrefUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

/**
 * The shell's engine: the home location (the web host all relative site paths resolve on), its
 * candidates from the version response, the host the version check goes to, the site entrances
 * and the app's install state.
 */
public class CorpEngine {

    /** Home location used until the version response or the domain check names another. */
    public static final String DEFAULT_HOME_LOCATION = "https://corp.example/m/";

    private static final String PREF_DNS = "PREF_DNS";
    private static final String PREF_LAST_LOCATION = "PREF_LAST_HOME_LOCATION";
    private static final String PREF_LOCATIONS = "PREF_HOME_LOCATIONS";
    private static final String PREF_INSTALLED_VERSION = "PREF_INSTALLED_VERSION";

    public enum AppStatus {
        /** First start after install. */
        NewInstall,
        /** First start after an update. */
        Update,
        /** Any later start. */
        Normal
    }

    private static CorpEngine instance;

    public Resources commonResources;

    private HomeLocationBean homeLocation;
    private Queue<HomeLocationBean> homeLocationQueue = new LinkedList<>();
    private AppStatus appStatus;

    public static synchronized CorpEngine getInstance() {
        if (instance == null) {
            instance = new CorpEngine();
        }
        return instance;
    }

    private CorpEngine() {
        commonResources = CorpContextHolder.getContext().getResources();
        appStatus = readAppStatus();
    }

    /**
     * Compares the installed version with the one seen at the last start (kept in the prefs), once
     * per process.
     */
    private static AppStatus readAppStatus() {
        String current = DeviceUtils.getVersionName(CorpContextHolder.getContext());
        String last = SharedPrefUtils.getString(PREF_INSTALLED_VERSION, "");
        SharedPrefUtils.putString(PREF_INSTALLED_VERSION, current);
        if (TextUtils.isEmpty(last)) {
            return AppStatus.NewInstall;
        }
        return last.equals(current) ? AppStatus.Normal : AppStatus.Update;
    }

    public AppStatus appStatus() {
        return appStatus;
    }

    // ---- home location

    /** The current home location: the last one set, else the last valid one (PREF_DNS), else the default. */
    public static HomeLocationBean homeLocation() {
        CorpEngine engine = getInstance();
        if (engine.homeLocation == null) {
            String cached = SharedPrefUtils.getString(PREF_DNS, "");
            engine.homeLocation = HomeLocationBean.generateLocation(TextUtils.isEmpty(cached) ? DEFAULT_HOME_LOCATION : cached);
        }
        return engine.homeLocation;
    }

    public void updateHomeLocation(String url) {
        HomeLocationBean location = HomeLocationBean.generateLocation(url);
        if (location != null && !TextUtils.isEmpty(location.toString())) {
            homeLocation = location;
        }
    }

    /** The home location the last start ended on (set after the local-storage shift). */
    public static String homeLocationInSP() {
        return SharedPrefUtils.getString(PREF_LAST_LOCATION, "");
    }

    public static void updateLastLocation(String url) {
        SharedPrefUtils.putString(PREF_LAST_LOCATION, url);
    }

    /** Keeps the candidate home locations of the version response (a JSON array of urls). */
    public static void saveLocations(String json) {
        SharedPrefUtils.putString(PREF_LOCATIONS, json);
    }

    public static ArrayList<String> getLocations() {
        ArrayList<String> locations = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(SharedPrefUtils.getString(PREF_LOCATIONS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                locations.add(array.getString(i));
            }
        } catch (JSONException e) {
            // nothing saved
        }
        return locations;
    }

    /** Candidates the domain check (LeomaCheckDM) tries in turn. */
    public void setHomeLocationsQueue(Queue<HomeLocationBean> queue) {
        homeLocationQueue = queue == null ? new LinkedList<HomeLocationBean>() : queue;
    }

    public Queue<HomeLocationBean> getHomeLocationQueue() {
        return homeLocationQueue;
    }

    /** True when an earlier start found a valid home location (PREF_DNS). */
    public boolean lastHost() {
        return !TextUtils.isEmpty(SharedPrefUtils.getString(PREF_DNS, ""));
    }

    /**
     * The location app/version2 is asked at: with useLastHost the last valid home location when
     * there is one, else the current home location.
     */
    public String getCheckVersionHost(boolean useLastHost) {
        String last = SharedPrefUtils.getString(PREF_DNS, "");
        if (useLastHost && !TextUtils.isEmpty(last)) {
            return last;
        }
        return homeLocation().toString();
    }

    /**
     * A url for a site path: absolute urls stay, "//host/.." gets the home scheme, a relative path
     * is resolved on the home location.
     */
    public static String getEntireUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")) {
            return url;
        }
        if (url.startsWith("//")) {
            return homeLocation().getScheme() + ":" + url;
        }
        String home = homeLocation().toString();
        if (url.startsWith("/")) {
            url = url.substring(1);
        }
        return home.endsWith("/") ? home + url : home + "/" + url;
    }

    // ---- sites

    /**
     * The entrance of the site named siteKey in CorpConfig.CORPSITES: its downloaded package's
     * index page when that version is complete on disk, else its remote url. Generates the site's
     * inject script (Leoma.getCurrentSiteInjectJs) on the way; frameSource is the page's data.
     */
    public static String getCorpSiteEntranceAndGenerateSiteInjectJs(String siteKey, String frameSource, int frameIndex) {
        CorpSite site = findSite(siteKey);
        if (site == null) {
            generateSiteInjectJs(null, siteKey, true, frameIndex, frameSource);
            return getEntireUrl(siteKey);
        }
        String local = localEntrance(site);
        boolean remote = local == null;
        generateSiteInjectJs(site, siteKey, remote, frameIndex, frameSource);
        if (!remote) {
            return "file://" + local;
        }
        String remoteSite = !TextUtils.isEmpty(site.getRemoteSite()) ? site.getRemoteSite() : site.getSite();
        return getEntireUrl(remoteSite);
    }

    /**
     * For a page path that is no site key: finds the site the path belongs to (a path under its
     * site or remote site) and generates that site's inject script; returns the site's name, or
     * null when no site owns the path.
     */
    public static String getCorpSiteEntranceByUrlAndGenerateSiteInjectJs(String path, String frameSource, int frameIndex) {
        String owner = null;
        CorpSite ownerSite = null;
        JSONObject sites = sites();
        if (sites != null && path != null) {
            Iterator<String> keys = sites.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                CorpSite site = findSite(key);
                if (site != null && (startsWithPath(path, site.getSite()) || startsWithPath(path, site.getRemoteSite())
                        || startsWithPath(path, key))) {
                    owner = key;
                    ownerSite = site;
                    break;
                }
            }
        }
        generateSiteInjectJs(ownerSite, owner == null ? path : owner, true, frameIndex, frameSource);
        return owner;
    }

    private static boolean startsWithPath(String path, String prefix) {
        if (TextUtils.isEmpty(prefix)) {
            return false;
        }
        String p = path.startsWith("/") ? path.substring(1) : path;
        String s = prefix.startsWith("/") ? prefix.substring(1) : prefix;
        return !TextUtils.isEmpty(s) && p.startsWith(s);
    }

    private static void generateSiteInjectJs(CorpSite site, String siteName, boolean remote, int frameIndex, String frameSource) {
        HomeLocationBean home = homeLocation();
        Leoma.getInstance().generateSiteInjectJs(site == null ? "" : site.getVersion(), siteName, remote,
                home.getHost(), home.getScheme(), frameIndex, frameSource);
    }

    private static JSONObject sites() {
        if (TextUtils.isEmpty(CorpConfig.CORPSITES)) {
            return null;
        }
        try {
            return new JSONObject(CorpConfig.CORPSITES);
        } catch (JSONException e) {
            return null;
        }
    }

    private static CorpSite findSite(String siteKey) {
        JSONObject sites = sites();
        if (sites == null || siteKey == null || !sites.has(siteKey)) {
            return null;
        }
        try {
            CorpSite site = JsonUtils.fromJson(sites.getJSONObject(siteKey).toString(), CorpSite.class);
            if (site != null) {
                site.setSiteName(siteKey);
            }
            return site;
        } catch (JSONException e) {
            return null;
        }
    }

    /** The index page of the site's downloaded package when that version is complete, else null. */
    private static String localEntrance(CorpSite site) {
        String key = site.getSiteName().replace("/", "_") + "_" + site.getVersion();
        if (key.endsWith("/")) {
            key = key.replace("/", "");
        }
        String index = SharedPrefUtils.getCompleteCorpSitesPref().getString(key, null);
        return !TextUtils.isEmpty(index) && new File(index).exists() ? index : null;
    }

    // ---- current screens

    public static Activity currentActivity() {
        return CorpActivityNavigator.getInstance().currentActivity();
    }

    public static BaseCorpActivity currentWebActivity() {
        return CorpActivityNavigator.getInstance().currentWebActivity();
    }

    /** The web view on top of the newest web activity (on HomeActivity its selected tab's page), or null. */
    public WebViewComponent currentWebView() {
        BaseCorpActivity activity = currentWebActivity();
        if (activity instanceof HomeActivity) {
            Fragment tab = currentView();
            return tab instanceof WebViewComponent ? (WebViewComponent) tab : null;
        }
        return activity == null ? null : activity.currentWV();
    }

    /** The fragment on top of the newest web activity (on HomeActivity its selected tab), or null. */
    public Fragment currentView() {
        BaseCorpActivity activity = currentWebActivity();
        if (activity instanceof HomeActivity) {
            try {
                return ((HomeActivity) activity).getCurrentWebView();
            } catch (RuntimeException tabsNotSetUp) {
                // asked (e.g. for a request's Referer) while HomeActivity is still being created
                return null;
            }
        }
        return activity == null ? null : activity.currentView();
    }
}
