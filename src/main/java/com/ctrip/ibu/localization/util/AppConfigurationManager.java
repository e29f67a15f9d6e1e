/*
 * Applies the locale currently chosen in IBULocaleManager to Android resources, built as a java
 * Locale from its language and country codes. On API 24 and up, attachBaseContext returns a new
 * context configured with that locale. The updateConfiguration overloads instead write the locale
 * into existing Resources in place.
 */
package com.ctrip.ibu.localization.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import com.ctrip.ibu.localization.site.IBULocaleManager;
import com.ctrip.ibu.localization.site.model.IBULocale;

import java.util.Locale;

/**
 * 配置路由管理
 */
public class AppConfigurationManager {


    /**
     * 在 N 及以上版本，返回使用当前语言配置的 Context；否则原样返回。
     */
    public static Context attachBaseContext(Context context) {

        // Below API 24 the context comes back untouched, so there the locale only takes effect
        // through updateConfiguration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateResources(context, getCurrentLocale());
        } else {
            return context;
        }

    }


    private static Locale getCurrentLocale() {
        IBULocale ibuLocale = IBULocaleManager.getInstance().getCurrentLocale();
        // For example, codes "en" and "US" give the locale en_US.
        return new Locale(ibuLocale.getLauangeCode(), ibuLocale.getCountryCode());
    }

    /**
     * 更新配置。
     */
    public static void updateConfiguration(Context context) {

        // The locale is read once so that both resource updates below get the same value.
        Locale locale = getCurrentLocale();
        updateConfiguration(context.getResources(), locale);

        // Application 的资源也需要同步更新
        updateConfiguration(context.getApplicationContext().getResources(), locale);
    }


    /**
     * 作用于切换语言代码
     */
    public static void updateConfiguration(Context context, Locale locale) {
        // Unlike the one-argument overload, this also changes the JVM default Locale, and it
        // updates only this context's resources, not the application's.
        Locale.setDefault(locale);
        updateConfiguration(context.getResources(), locale);
    }

    /**
     * 将语言写入资源配置并更新资源。
     */
    private static void updateConfiguration(Resources resources, Locale locale) {
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // The current display metrics are passed back so that only the locale part of the
        // configuration changes.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }


    /**
     * 创建使用指定语言配置的 Context。
     */
    @TargetApi(Build.VERSION_CODES.N)
    private static Context updateResources(Context context, Locale locale) {

        Configuration configuration = context.getResources().getConfiguration();
        // The list holds just this one locale, so resources get no fallback locales from it.
        configuration.setLocales(new LocaleList(locale));
        return context.createConfigurationContext(configuration);
    }


}
