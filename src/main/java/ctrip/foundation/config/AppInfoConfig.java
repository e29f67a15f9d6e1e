/*
 * Static holder for the app's identity strings set by FoundationLibConfig.init, with getters that
 * fill some values from BaseInfoProvider or fall back to defaults. Client id and user id come from
 * the provider on every call, so they need init to have run. The device id prefers the provider's
 * value and otherwise is built from hardware identifiers.
 */
package ctrip.foundation.config;

import android.os.Build;
import android.text.TextUtils;

import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

public class AppInfoConfig {
    private static String appId;
    private static String appInnerCode;
    private static String appTagStr;
    private static String appUserAgent;
    private static String appVersionName;
    private static String packageName;
    private static String sourceId;
    private static String systemCode;

    public static String getAppId() {
        return appId;
    }

    public static String getAppInnerVersionCode() {
        return appInnerCode;
    }

    public static String getAppTagStr() {
        // A null, empty or blank tag falls back to "Ctrip".
        if (StringUtil.isBlank(appTagStr)) {
            return "Ctrip";
        }
        return appTagStr;
    }

    public static String getAppUserAgent() {
        return appUserAgent;
    }

    public static String getAppVersionName() {
        return appVersionName;
    }

    public static String getClientId() {
        return FoundationLibConfig.getBaseInfoProvider().getClientID();
    }

    public static String getDeviceId() {
        // A non-empty provider value wins; the provider is queried twice, once for the check and
        // once for the return value.
        if (!TextUtils.isEmpty(FoundationLibConfig.getBaseInfoProvider().getDeviceId())) {
            return FoundationLibConfig.getBaseInfoProvider().getDeviceId();
        }
        // From SDK 23 the MAC address is joined with Build.SERIAL, and below that with the IMEI;
        // the two are concatenated without a separator.
        if (DeviceUtil.getSDKVersionInt() >= 23) {
            return DeviceUtil.getMacAddress() + Build.SERIAL;
        }
        return DeviceUtil.getMacAddress() + DeviceUtil.getTelePhoneIMEI();
    }

    public static String getPackageName() {
        return packageName;
    }

    public static String getSourceId() {
        return sourceId;
    }

    public static String getSystemCode() {
        return systemCode;
    }

    public static String getUserId() {
        return FoundationLibConfig.getBaseInfoProvider().getUserId();
    }

    public static void setAppId(String str) {
        appId = str;
    }

    public static void setAppInnerVersionCode(String str) {
        appInnerCode = str;
    }

    public static void setAppTagStr(String str) {
        appTagStr = str;
    }

    public static void setAppUserAgent(String str) {
        appUserAgent = str;
    }

    public static void setAppVersionName(String str) {
        appVersionName = str;
    }

    public static void setPackageName(String str) {
        packageName = str;
    }

    public static void setSourceId(String str) {
        sourceId = str;
    }

    public static void setSystemCode(String str) {
        systemCode = str;
    }
}
