/*
 * Converts locale strings between a hyphen form ("en-US") and an underscore form ("en_US"), both
 * built from one split at the first separator. It also reads the device's primary locale through
 * the Shark context and checks the underscore pattern.
 */
package com.ctrip.ibu.localization.shark.util;

import android.os.Build;
import android.text.TextUtils;

import com.ctrip.ibu.localization.Shark;

import java.util.Locale;
import java.util.regex.Pattern;

public class LocaleUtil {

    public static String wrapLocaleToSharkLang(String locale) {
        final String[] objs = getLanCodeAndCountry(locale);
        return objs[0].concat("-").concat(objs[1]);
    }

    public static String getISOLocale(String locale) {
        final String[] objs = getLanCodeAndCountry(locale);
        if (objs != null && objs.length == 2) {
            return objs[0].concat("_").concat(objs[1]);
        } else {
            return "";
        }

    }

    /**
     * The string is split at the first '-' if there is one, else at the first '_': "zh-Hant-TW"
     * gives ["zh", "Hant-TW"]. Null or empty input throws NullPointerException, and input with
     * neither separator makes substring throw.
     */
    public static String[] getLanCodeAndCountry(String locale) {
        if (TextUtils.isEmpty(locale)) {
            throw new NullPointerException("locale can not be null");
        }
        String[] result;
        if (locale.contains("-")) {
            int index = locale.indexOf("-");
            result = new String[]{locale.substring(0, index), locale.substring(index + 1)};
        } else {
            int index = locale.indexOf("_");
            result = new String[]{locale.substring(0, index), locale.substring(index + 1)};
        }
        return result;
    }

    /**
     * 获取系统语言配置
     *
     * @return 一个Android获取到的Locale对象
     */
    public static Locale getSystemLocale() {
        // From API 24 the first entry of the configured locale list is used; older versions have
        // only the single locale field.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                Shark.getContext().getResources().getConfiguration().getLocales().get(0) :
                Shark.getContext().getResources().getConfiguration().locale;
    }

    public static boolean isISOLocaleFormat(String locale) {
        // The pattern is lowercase letters, an underscore, then uppercase letters: "en_US"
        // matches, "en-US" and "EN_us" do not.
        return !TextUtils.isEmpty(locale) && Pattern.matches("[a-z]+_[A-Z]+", locale);
    }
}
