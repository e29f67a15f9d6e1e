/*
 * Copies a web app's localStorage from the previously saved home location to a new one, using a
 * hidden WebView and a bundled page. prepareShift decides whether a move is needed. If it is, the
 * view loads the old location's native/shift URL, the client answers with the shift.htm asset, and
 * page script hands storage and cookie data back through the Leoma interface. That data is saved
 * to SharedPreferences, then the same view loads the new location's native/shift page and feeds
 * the data to fw.storageGeneration. Success, a token mismatch, a load error and an exception in
 * onPageFinished all end in LoadHomeUrl, which needs the listener set beforehand.
 */
package com.ctrip.ct.model.leoma.frame;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ctrip.ct.R;
import com.ctrip.ct.config.CorpConfig;
import com.ctrip.ct.config.CorpEngine;
import com.ctrip.ct.corpfoundation.base.CorpTaskDispatcher;
import com.ctrip.ct.corpfoundation.utils.JsonUtils;
import com.ctrip.ct.leoma.Leoma;
import com.ctrip.ct.leoma.model.HomeLocationBean;
import com.ctrip.ct.model.http.extension.HttpUtils;
import com.ctrip.ct.util.SharedPrefUtils;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * WebView LocalStorage 迁移
 *
 */
public class LeomaStorageShift {

    /**
     * Name of the SharedPreferences file that holds the storage entries between the fetch and move
     * steps; receiveStorageData clears it before writing.
     */
    private static final String SP_LOCAL_STORAGE = "local_storage_detail";
    /**
     * Shared by the inner classes, which reach all shift state through getInstance.
     */
    private static LeomaStorageShift instance = null;
    /**
     * Created anew by each fetchLocalStorage and reused by shiftLocalStorage, so the move step
     * runs in the same view that received the fetched data.
     */
    private CheckVersionWebView checkVersionWebView;
    /**
     * Source of the storage, read from CorpEngine.homeLocationInSP; may be null, which the callers
     * check.
     */
    private HomeLocationBean lastHomeLocation;
    /**
     * Target of the move; set only by prepareShift.
     */
    private HomeLocationBean currHomeLocation;
    /**
     * Filled by LocalStorageShift from CorpEngine.getLocations; each call appends again.
     */
    private ArrayList<HomeLocationBean> homeLocations = new ArrayList<>();
    /**
     * LoadHomeUrl and readLocalStorageDetail call this without a null check, so prepareShift or
     * LocalStorageShift must run first.
     */
    private ILocalStorageMoveListener shiftListener;

    /**
     * Cookie text handed over by the page during the fetch step, kept only in memory and replayed
     * to the page during the move; empty until then.
     */
    private String Cookie = "";

    /**
     * Final step of the shift: records lastHomeLocation through CorpEngine.updateLastLocation when
     * present, tells the listener to load home, and logs an end time that pairs with the
     * startShift log.
     */
    private void LoadHomeUrl() {
        if (this.lastHomeLocation != null)
            CorpEngine.updateLastLocation(this.lastHomeLocation.toString());
        this.shiftListener.loadHomeUrl();
        Leoma.getInstance().Log("endShift|" + Calendar.getInstance().getTimeInMillis());
    }

    /**
     * Starts the fetch step. Without a previous location there is nothing to copy, so it goes home
     * at once.
     */
    private void fetchLocalStorage() {
        checkVersionWebView = new CheckVersionWebView(CorpConfig.appContext);
        if (this.lastHomeLocation != null) {
            // The URL ends in native/shift, which shouldInterceptRequest answers with the
            // shift.htm asset, so the page runs at the old location's address and can reach the
            // storage kept there.
            String locationUrl = HttpUtils.concatAPItoDomain("native/shift", this.lastHomeLocation.toString());
            // Status must be set before loading, since onPageFinished picks the script to run from
            // it.
            checkVersionWebView.setMoverStatus(CheckVersionWebView.LocalStorageFetch);
            checkVersionWebView.loadUrl(locationUrl);
        } else {
            LoadHomeUrl();
        }
    }

    public static LeomaStorageShift getInstance() {
        if (instance == null) {
            instance = new LeomaStorageShift();
        }
        return instance;
    }

    /**
     * Turns every saved preference into a JSON object of key to string; entries a=1 and b=x become
     * {"a":"1","b":"x"}. On failure it tells the listener to go home and returns what it has built
     * so far.
     */
    private JSONObject readLocalStorageDetail() {
        JSONObject json = new JSONObject();
        try {
            Map<String, ?> map = SharedPrefUtils.getSharedPreferences(SP_LOCAL_STORAGE).getAll();
            for (String key : map.keySet()) {
                json.put(key, map.get(key).toString());
            }
        } catch (Exception e) {
            shiftListener.loadHomeUrl();
        }
        return json;
    }

    private void saveCookieStorage(String cookie) {
        Cookie = cookie;
    }

    /**
     * Second step, run on the UI thread after the fetched data is saved: switches the existing
     * view to move mode and loads the new location's native/shift page. It needs fetchLocalStorage
     * to have created the view.
     */
    private void shiftLocalStorage() {
        String locationUrl = HttpUtils.concatAPItoDomain("native/shift", this.currHomeLocation.toString());
        checkVersionWebView.setMoverStatus(CheckVersionWebView.LocalStorageMove);
        checkVersionWebView.loadUrl(locationUrl);
    }

    /**
     * Alternate entry: logs the start time, sets the listener and the previous location, and
     * appends each stored location string, parsed, to homeLocations. It starts no web view load.
     */
    public void LocalStorageShift(ILocalStorageMoveListener shiftListener) {
        Leoma.getInstance().Log("startShift|" + Calendar.getInstance().getTimeInMillis());
        this.shiftListener = shiftListener;
        this.lastHomeLocation = HomeLocationBean.generateLocation(CorpEngine.homeLocationInSP());

        ArrayList<String> locationStrs = CorpEngine.getLocations();
        if (locationStrs != null && locationStrs.size() > 0) {
            for (String loc : locationStrs) {
                this.homeLocations.add(HomeLocationBean.generateLocation(loc));
            }
        }
    }

    public String getCookieStorage() {
        return Cookie;
    }

    /**
     * Main entry. The target and listener are stored first because every later step, sync or
     * async, reads them from this singleton.
     */
    public void prepareShift(HomeLocationBean location, ILocalStorageMoveListener shiftListener) {
        this.currHomeLocation = location;
        this.lastHomeLocation = HomeLocationBean.generateLocation(CorpEngine.homeLocationInSP());
        this.shiftListener = shiftListener;
        // On an update or a fresh install with no stored previous location, a fixed default
        // location stands in, so storage saved under that default is still moved.
        switch (CorpEngine.getInstance().appStatus()) {
            case Update:
            case NewInstall:
                if (this.lastHomeLocation == null || TextUtils.isEmpty(this.lastHomeLocation.toString())) {
                    this.lastHomeLocation = HomeLocationBean.generateLocation("https://m.corp.example/m/");
                }
                break;
            default:
                break;
        }

        // Equal locations or the skipShift flag skip the web work entirely.
        if (HttpUtils.isLocationEquals(this.currHomeLocation, this.lastHomeLocation) || CorpConfig.skipShift)
            LoadHomeUrl();
        else
            fetchLocalStorage();
    }

    /**
     * Told once the shift is over, whichever way it ended.
     */
    public interface ILocalStorageMoveListener {
        void loadHomeUrl();
    }

    /**
     * Exposed to page script under the name "Leoma". receiveStorageData keeps the storage the
     * previous location exported and moves it to the current location; updateStorageDone, or a
     * token mismatch, ends the shift by loading home.
     */
    private class LocalStorageInterface {

        /**
         * Called from page script during the fetch step. A token other than
         * CorpConfig.LOCALSTORAGE_MOVE_TOKEN ends the shift. Otherwise the saved entries are
         * replaced by the parsed map, a null map leaving the file empty, and commit writes
         * synchronously before the move starts.
         */
        @JavascriptInterface
        public void receiveStorageData(String token, String dataStorage, String cookieStorage) {
            Leoma.getInstance().Log("LeomaStorageShift|cookieStorage length :"
                    + (cookieStorage == null ? 0 : cookieStorage.length()));
            if (!token.equals(CorpConfig.LOCALSTORAGE_MOVE_TOKEN)) {
                getInstance().LoadHomeUrl();
                return;
            }
            Leoma.getInstance().Log("LeomaStorageShift receiveStorageData");
            Map<String, String> map = JsonUtils.fromJson(dataStorage, new TypeToken<Map<String, String>>() {
            });
            // clear is applied in the same commit as the puts, so entries from an earlier shift
            // never mix with the new ones.
            SharedPreferences.Editor editor = SharedPrefUtils.getSharedPreferences(SP_LOCAL_STORAGE).edit().clear();
            if (map != null) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    editor.putString(entry.getKey(), entry.getValue());
                }
            }
            editor.commit();
            // The cookie text, possibly null, is kept in memory for the move step.
            getInstance().saveCookieStorage(cookieStorage);
            // Script callbacks arrive off the main thread; the web view is driven from the main thread.
            CorpTaskDispatcher.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    getInstance().shiftLocalStorage();
                }
            });
        }

        /**
         * Called by the page after the move step; the data argument is not read.
         */
        @JavascriptInterface
        public void updateStorageDone(String data) {
            getInstance().LoadHomeUrl();
        }
    }

    /**
     * Hidden web view that runs the bundled shift page; moveStatus decides what script runs when a
     * page finishes.
     */
    private class CheckVersionWebView extends WebView {

        /**
         * Two distinct codes for the fetch and move steps; the initial status 0 matches neither,
         * so a page finishing before setMoverStatus runs no script.
         */
        public static final int LocalStorageFetch = 0x3E9;
        public static final int LocalStorageMove = 0x3EA;
        private final String JAVASCRIPT_SCHEME = "javascript:";
        private int moveStatus = 0;

        private WebViewClient wvClient = new WebViewClient() {

            // In fetch mode it asks the page to export storage, passing the token. In move mode it
            // builds a call such as fw.storageGeneration('token', {"k":"v"}, "cookie"): the saved
            // entries as an object literal and the cookie as a quoted JS string, a null cookie
            // being sent as the string "null". Any exception ends the shift.
            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    switch (CheckVersionWebView.this.moveStatus) {
                        case LocalStorageFetch: {
                            CheckVersionWebView.this.executeJS(String.format(Locale.getDefault(), "fw.storageLocalization('%s')", CorpConfig.LOCALSTORAGE_MOVE_TOKEN));
                            break;
                        }
                        case LocalStorageMove: {
                            JSONObject lStodrageObj = LeomaStorageShift.getInstance().readLocalStorageDetail();
                            String cookieStorage = LeomaStorageShift.getInstance().getCookieStorage();
                            CheckVersionWebView.this.executeJS(String.format(Locale.getDefault(), "fw.storageGeneration('%s', %s, %s)", CorpConfig.LOCALSTORAGE_MOVE_TOKEN,
                                    lStodrageObj.toString(), JSONObject.quote(cookieStorage == null ? "null" : cookieStorage)));
                            break;
                        }
                    }
                } catch (Exception e) {
                    LeomaStorageShift.getInstance().LoadHomeUrl();
                }
            }

            // A load error reported here ends the shift and goes home.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LeomaStorageShift.getInstance().LoadHomeUrl();
            }

            // Serves the bundled shift.htm for any request whose URL ends in native/shift, in any
            // letter case; if the asset cannot be opened the request loads as usual. The String
            // overload below does the same for older API levels.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                try {
                    if (request.getUrl().toString().toLowerCase().endsWith("native/shift")) {
                        return new WebResourceResponse("text/html", "utf-8", CorpEngine.getInstance().commonResources.getAssets().open("shift.htm"));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return super.shouldInterceptRequest(view, request);
            }

            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                try {
                    if (url.toLowerCase().endsWith("native/shift")) {
                        return new WebResourceResponse("text/html", "utf-8", CorpEngine.getInstance().commonResources.getAssets().open("shift.htm"));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return super.shouldInterceptRequest(view, url);
            }
        };

        /**
         * Settings, client and the Leoma interface are all set before any load, so the page can
         * call back from its first script.
         */
        public CheckVersionWebView(Context context) {
            super(context);
            setSettings();
            setWebViewClient(wvClient);
            initJSInterface();
        }

        /**
         * LocalStorageInterface is an inner class, so it is created on the singleton; page script
         * sees it as the global Leoma.
         */
        private void initJSInterface() {
            LeomaStorageShift instance = LeomaStorageShift.getInstance();
            LeomaStorageShift.LocalStorageInterface lsInterface = instance.new LocalStorageInterface();
            addJavascriptInterface(lsInterface, "Leoma");
        }

        /**
         * Enables JavaScript and DOM storage, which the shift page needs for its script and
         * localStorage; app cache and database paths go under private app directories. Remote
         * debugging is on only in debuggable builds.
         */
        private void setSettings() {
            WebSettings settings = getSettings();
            /* 设置渲染优先级 */
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            settings.setAppCacheMaxSize(10 * 1024 * 1024);
            settings.setAppCachePath(CorpConfig.appContext.getDir(CorpConfig.appContext.getString(R.string.cache_folder), Context.MODE_PRIVATE).getPath());
            settings.setDatabasePath(CorpConfig.appContext.getDir(CorpConfig.appContext.getString(R.string.db_folder), Context.MODE_PRIVATE).getPath());
            settings.setJavaScriptEnabled(true);
            settings.setAppCacheEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setDatabaseEnabled(true);
            setWebContentsDebuggingEnabled((CorpConfig.appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        /**
         * Posts the call to the UI thread, so it can be called from any thread.
         */
        public void executeJS(final String jsMethod) {
            CorpTaskDispatcher.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    loadUrl(JAVASCRIPT_SCHEME + jsMethod);
                }
            });
        }

        /**
         * On KitKat and later, javascript: URLs run through evaluateJavascript with the scheme
         * stripped, so "javascript:f()" evaluates "f()" without navigating; other URLs and older
         * devices use the normal load.
         */
        @Override
        public void loadUrl(String url) {
            if (url.startsWith(JAVASCRIPT_SCHEME) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                super.evaluateJavascript(url.substring(JAVASCRIPT_SCHEME.length()), null);
            } else {
                super.loadUrl(url);
            }
        }

        /**
         * Must be called before loadUrl for each step.
         */
        public void setMoverStatus(int status) {
            this.moveStatus = status;
        }
    }
}
