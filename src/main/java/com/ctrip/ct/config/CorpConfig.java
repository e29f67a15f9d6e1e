package com.ctrip.ct.config;

import android.content.Context;

import com.baidu.location.BDLocation;

/**
 * The shell's run-time configuration: set at start from the device, the saved preferences and the
 * version response (app/version2), read everywhere else.
 */
public class CorpConfig {

    public static Context appContext;

    // device and app
    public static boolean isDebuggable;
    public static String GLOBAL_DEVICE_NO;
    public static String GLOBAL_DEVICE_NO_TYPE;
    public static String SYSTEM_LANGUAGE = "chs";
    public static String appVersion;
    public static String webViewVersion;
    public static String LOG_SESSION;
    public static String LOCALSTORAGE_MOVE_TOKEN;

    // folders under the app's files dir (MainApplication.createFileDirectory)
    public static String CACHE_FOLDER;
    public static String WEBRESOURCE_FILE_PATH;

    // version response
    /** True once the version response has been applied; a replay keeps the first values. */
    public static boolean isCache;
    /** The CorpSites object of the version response, as JSON text. */
    public static String CORPSITES;
    public static String cachedDNS;
    public static String eVersion;
    public static String ENTRANCE_H5LOGIN;
    public static String ENTRANCE_POLICY;
    public static String ENTRANCE_REGISTER;
    public static String ENTRANCE_PASS_MODIFY;
    public static int GUIDE_TIMEOUT;
    public static int GUIDE_STYLE;
    /** Debug: keep the check-version URL chosen in the debug menu. */
    public static boolean LockURL;
    /** Skip the local-storage shift page at start. */
    public static boolean skipShift;

    // navigation
    public static boolean Animated = true;
    public static boolean Navigating;
    /** Fixed delay (ms) before a ready frame is shown; 0 keeps the frame's own delay. */
    public static long sleepTime;
    public static String loadingUrl;
    public static boolean isCorp = true;
    public static boolean isFromMap;
    public static boolean isFromPush;
    public static boolean isIMPage;
    public static String currentBizType = "";

    // push
    public static String PUSH_URL;
    public static int PUSH_PORT;
    public static String PUSH_TOKEN;

    // start-up advert: POST <home host>/ADV_REQUEST_URL, cached in prefs ADV_SP_NAME/ADV_SP_KEY
    public static final String ADV_REQUEST_URL = "m/Advertisement/GetAdvInfoList";
    public static final String ADV_CORP_ID = "Corp";
    public static final String ADV_SP_NAME = "adv_info_pref";
    public static final String ADV_SP_KEY = "adv_info_key";

    // update download (DownloadManager id of the APK)
    public static long downloadID;

    // ride and map
    public static BDLocation bdLocation;
    /** Google to AMap coordinate conversion; the arguments are longitude, then latitude. */
    public static String googleConvertURL = "https://restapi.amap.example/v3/assistant/coordinate/convert?locations=%s,%s&coordsys=gps";
    public static String GET_CITY_INFO_URL;
    public static String GET_ALL_SERVICE_CITY_URL;
    public static String GET_COMPANY_ADDRESS_URL;
    public static String SEARCH_CITY_URL;
    public static String FUZZY_SEARCH_URL;
    public static String GE;
    public static String PU;
}
