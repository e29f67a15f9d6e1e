/*
 * Holds the IM SDK's identity settings: fixed HTTP and XMPP version strings, platform name, source
 * id and system code, plus an app id and an app version that can change at runtime. Loading the
 * class reads the application context twice, once to build ACTION_CHAT_MESSAGE from the package
 * name and once in the static block to read the installed versionName. BaseContextUtil must
 * therefore already hold a context before any member here is first touched. The app id starts as
 * MAIN_APP_ID and is replaced by setChatAppId, which isMainApp then checks.
 */
package ctrip.android.imlib.sdk.config;

import android.content.pm.PackageManager;

import ctrip.android.imlib.sdk.utils.BaseContextUtil;

/**
 * IMSDK 全局配置
 */
public class IMSDKConfig {

    // 当前IMSDK的版本号
    private final static String
            CTCHAT_HTTP_CURRENT_VERSION = "716.002",
            CTCHAT_XMPP_CURRENT_VERSION = "1.3.0",
            CTCHAT_XMPP_ORIGINAL_VERSION = "1.0.0",
            CTCHAT_APP_PLATFORM = "ANDROID", CTCHAT_HTTP_SOURCEID = "8890",
            CTCHAT_HTTP_SYSTEMCODE = "32";
    private final static String MAIN_APP_ID = "99999999";
    private static String CTCHAT_APP_VERSION = "1.0",
            CTCHAT_APP_ID = MAIN_APP_ID; // 可以随时根据不同的app环境而改变

    /**
     * Built once at class initialization, so a package name "com.app" gives "com.app.im.message".
     */
    public final static String ACTION_CHAT_MESSAGE = BaseContextUtil.getApplicationContext().getPackageName() + ".im.message";

    static {
        PackageManager pkgMgr = BaseContextUtil.getApplicationContext().getPackageManager();
        try {
            // If the package lookup fails, the version keeps its default "1.0".
            CTCHAT_APP_VERSION = pkgMgr.getPackageInfo(BaseContextUtil.getApplicationContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    //判断是否是主APP
    public static boolean isMainApp() {
        // The comparison ignores case, so only an id equal to "99999999" counts as the main app.
        return CTCHAT_APP_ID.equalsIgnoreCase(MAIN_APP_ID);
    }

    //设置不同的appID
    public static void setChatAppId(String appId) {
        // Stored without any check in a static field shared by every caller.
        CTCHAT_APP_ID = appId;
    }

    public static String getChatAppID() {
        return CTCHAT_APP_ID;
    }

    public static String getChatAppVersion() {
        return CTCHAT_APP_VERSION;
    }

    public static String getChatAppPlatform() {
        return CTCHAT_APP_PLATFORM;
    }

    public static String currentHttpVersion() {
        return CTCHAT_HTTP_CURRENT_VERSION;
    }

    public static String currentSourceID() {
        return CTCHAT_HTTP_SOURCEID;
    }

    public static String currentSystemCode() {
        return CTCHAT_HTTP_SYSTEMCODE;
    }

    public static String currentXmppVersion() {
        return CTCHAT_XMPP_CURRENT_VERSION;
    }

    public static String originalXmppVersion() {
        return CTCHAT_XMPP_ORIGINAL_VERSION;
    }

}
