/*
 * Stores the app's identity strings in AppInfoConfig, the Context in FoundationContextHolder, and
 * the BaseInfoProvider in one static field. Other classes later read the client id, user id,
 * device id and current activity through that provider.
 */
package ctrip.foundation;

import android.app.Activity;
import android.content.Context;

import ctrip.foundation.config.AppInfoConfig;

public class FoundationLibConfig {
    private static BaseInfoProvider baseInfoProvider;

    public static BaseInfoProvider getBaseInfoProvider() {
        return baseInfoProvider;
    }

    /**
     * Must be called before any getter that goes through the provider; until then
     * getBaseInfoProvider returns null.
     */
    public static void init(Context context, String appId, String packageName, String appVersionName, String appInnerCode, String systemCode, String appTagStr, String sourceId, String appUserAgent, BaseInfoProvider provider) {
        FoundationContextHolder.setContext(context);
        AppInfoConfig.setAppId(appId);
        AppInfoConfig.setPackageName(packageName);
        AppInfoConfig.setAppVersionName(appVersionName);
        AppInfoConfig.setAppInnerVersionCode(appInnerCode);
        AppInfoConfig.setSystemCode(systemCode);
        AppInfoConfig.setAppTagStr(appTagStr);
        AppInfoConfig.setSourceId(sourceId);
        AppInfoConfig.setAppUserAgent(appUserAgent);
        baseInfoProvider = provider;
    }

    /**
     * Host-supplied source of runtime identity values and the current Activity, which
     * AppInfoConfig and FoundationContextHolder query on each call.
     */
    public interface BaseInfoProvider {
        String getClientID();

        Activity getCurrentActivity();

        String getDeviceId();

        String getFcmPushToken();

        String getLocale();

        String getPushToken();

        String getUserId();
    }
}
