/*
 * Reads the screen size in pixels and maps the device's system locale to a language code, all
 * through the application held by CorpContextHolder.
 */
package com.ctrip.ct.corpfoundation.utils;

import android.os.Build;
import android.util.DisplayMetrics;

import com.ctrip.ct.corpfoundation.base.CorpContextHolder;

import java.util.Locale;

public class Utils {

    /**
     * get device display height,unit pixel
     */
    public static int getDisplayHeight() {
        return getDisplayInfo().heightPixels;
    }

    /**
     * get device display information
     *
     * @return {@link DisplayMetrics}
     */
    public static DisplayMetrics getDisplayInfo() {
        // Reads the metrics from the application's Resources on each call, so the width and height
        // getters always see the current values.
        DisplayMetrics dm;
        dm = CorpContextHolder.getApplication().getResources()
                .getDisplayMetrics();
        return dm;
    }

    /**
     * get device display width,unit pixel
     */
    public static int getDisplayWidth() {
        return getDisplayInfo().widthPixels;
    }


    /**
     * From Android N on, the first entry of the locale list is used; older versions fall back to
     * the single Configuration.locale. Chinese maps to "chs" or "cht": zh with CN gives "chs", zh
     * with TW gives "cht", and zh with any other region, such as HK, also gives "chs". Every other
     * language returns its lowercase ISO code, for example "en".
     */
    public static String getSystemLanguage() {
        Locale locale = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = CorpContextHolder.getContext().getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = CorpContextHolder.getContext().getResources().getConfiguration().locale;
        }
        String language = locale.getLanguage().toLowerCase();
        String country = locale.getCountry().toUpperCase();
        if (language == null) {
            return "chs";
        }
        if (language.equals("zh")) {
            if (country.equals("CN")) {
                return "chs";
            } else if (country.equals("TW")) {
                return "cht";
            } else {
                return "chs";
            }
        }
        return language;
    }
}
