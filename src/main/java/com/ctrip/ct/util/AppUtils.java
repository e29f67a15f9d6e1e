package com.ctrip.ct.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.URLUtil;
import android.webkit.WebSettings;

import com.ctrip.ct.config.CorpConfig;
import com.ctrip.ct.corpfoundation.base.Config;
import com.ctrip.ct.corpfoundation.base.CorpContextHolder;
import com.ctrip.ct.corpfoundation.utils.AppInfoUtil;
import com.ctrip.ct.corpfoundation.utils.IOUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * App-level facts: device number, channel, user agents, permissions, network status, process name,
 * screen size and cache sizes.
 */
public class AppUtils {

    /** Added to the WebView and HTTP user agents so pages and servers know the app. */
    private static final String UA_SUFFIX = " CorpCtrip_Android_";
    private static final String UA_SUFFIX_OTHER_CORP = " CorpTravel_Android_";

    /** Last network status read by updateNetStatus: "WIFI", "4G", ..., or "NONE". */
    private static String netStatus;

    private static Context ctx() {
        return CorpContextHolder.getContext();
    }

    public static Object getSystemService(String name) {
        return ctx().getSystemService(name);
    }

    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** The device number: the Android id, or a UUID kept in the preferences when there is none. */
    public static String getDeviceNO(Context context) {
        String id = DeviceUtils.getAndroidId(context);
        return TextUtils.isEmpty(id) ? DeviceUtils.getUUID() : id;
    }

    /** What getDeviceNO is made of: "ANDROID_ID" or "UUID". */
    public static String getDeviceNOType() {
        return TextUtils.isEmpty(DeviceUtils.getAndroidId(ctx())) ? "UUID" : "ANDROID_ID";
    }

    public static String getChannelName() {
        return AppInfoUtil.getMarketChannel();
    }

    public static boolean checkPermission(String permission) {
        return ContextCompat.checkSelfPermission(ctx(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The name of the process with the given pid: from the running processes, else from
     * /proc/<pid>/cmdline; null when neither can be read.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && pid == android.os.Process.myPid()) {
            return Application.getProcessName();
        }
        try {
            FileInputStream in = new FileInputStream("/proc/" + pid + "/cmdline");
            byte[] buffer = new byte[256];
            int length = in.read(buffer);
            in.close();
            int end = 0;
            while (end < length && buffer[end] != 0) {
                end++;
            }
            return end > 0 ? new String(buffer, 0, end).trim() : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** Stores the screen size in Config.ScreenWidth/ScreenHeight. */
    public static void generateScreenInfo(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        Config.ScreenWidth = dm.widthPixels;
        Config.ScreenHeight = dm.heightPixels;
    }

    public static String getUserAgent(WebSettings settings) {
        return settings.getUserAgentString() + UA_SUFFIX + DeviceUtils.getVersionName(ctx());
    }

    public static String getUserAgentForOtherCorp(WebSettings settings) {
        return settings.getUserAgentString() + UA_SUFFIX_OTHER_CORP + DeviceUtils.getVersionName(ctx());
    }

    /** The user agent of native HTTP requests. */
    public static String getCommonUA() {
        String agent = System.getProperty("http.agent");
        return (agent == null ? "Android" : agent) + UA_SUFFIX + DeviceUtils.getVersionName(ctx());
    }

    public static boolean checkNetworkState() {
        return DeviceUtils.isNetworkEnabled(ctx());
    }

    public static void updateNetStatus() {
        String type = DeviceUtils.getNetWorkType();
        netStatus = TextUtils.isEmpty(type) ? "NONE" : type;
    }

    public static String getNetWorkStatus() {
        if (netStatus == null) {
            updateNetStatus();
        }
        return netStatus;
    }

    public static boolean isHttpsReq(String url) {
        return URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url);
    }

    /** True when the url is a web address or an installed app can open it. */
    public static boolean isValid(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (URLUtil.isNetworkUrl(url)) {
            return true;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /** Chinese (simplified or traditional) is the app language. */
    public static boolean isCNEnvironment() {
        return "chs".equals(Config.CURRENT_LANGUAGE) || "cht".equals(Config.CURRENT_LANGUAGE);
    }

    public static boolean isDownloadManagerAvailable() {
        try {
            int state = ctx().getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            return !(state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** The file path of a content or file uri, or null. */
    public static String getPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = ctx().getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** Device facts handed to pages and RN: id, platform, OS, app version, screen and network. */
    public static JSONObject getDeviceInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("deviceId", CorpConfig.GLOBAL_DEVICE_NO);
            info.put("platform", "Android");
            info.put("brand", DeviceUtils.getBrand());
            info.put("model", Build.MODEL);
            info.put("osVersion", DeviceUtils.getReleaseVersion());
            info.put("appVersion", DeviceUtils.getVersionName(ctx()));
            info.put("channel", getChannelName());
            info.put("width", Config.ScreenWidth);
            info.put("height", Config.ScreenHeight);
            info.put("networkStatus", getNetWorkStatus());
            info.put("language", Config.CURRENT_LANGUAGE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    /** The web views' own cache (app_webview, WebView cache), in kB. */
    public static double getH5CacheSize() {
        return (IOUtils.getFolderSize(webViewDataDir()) + IOUtils.getFolderSize(new File(ctx().getCacheDir(), "WebView"))) / 1024.0;
    }

    /** The app's CTCache folder, in kB. */
    public static double getFileCacheSize() {
        return CorpConfig.CACHE_FOLDER == null ? 0 : IOUtils.getFolderSize(new File(CorpConfig.CACHE_FOLDER)) / 1024.0;
    }

    /** The image loader's disk cache, in kB. */
    public static double getImageCaheSize() {
        return IOUtils.getFolderSize(new File(IOUtils.getDiskCacheDir())) / 1024.0;
    }

    public static void deleteH5CacheFile() {
        IOUtils.deleteDir(new File(ctx().getCacheDir(), "WebView"));
        IOUtils.deleteDir(webViewDataDir());
    }

    private static File webViewDataDir() {
        return new File(ctx().getApplicationInfo().dataDir, "app_webview");
    }

}
