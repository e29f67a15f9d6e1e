/*
 * Static helpers that read the locale list from the IBULocaleManager singleton and reshape it into
 * codes or filtered locale collections. Single lookups build a key such as "en_US" with
 * concatLocale and pass it to the manager. The collection methods walk getAllLocale in order and
 * split each entry's locale into language and country codes through IBULocale. They return null
 * instead of an empty collection when the list cannot be loaded, so callers must check for null.
 */
package com.ctrip.ibu.localization.site.model;

import android.support.annotation.Nullable;

import com.ctrip.ibu.localization.Shark;
import com.ctrip.ibu.localization.site.IBULocaleManager;
import com.ctrip.ibu.localization.site.exception.LocaleLoadException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

public class IBULocaleHelper {
    public static String concatLocale(String langCode, String countryCode) {
        // Forces a lower-case language and an upper-case country under Locale.US case rules, so
        // ("EN", "us") gives "en_US" whatever the device locale is; a null argument throws
        // NullPointerException.
        return langCode.toLowerCase(Locale.US) + "_" + countryCode.toUpperCase(Locale.US);
    }

    /**
     * assume localeStr equals locale in site db.
     */
    @Nullable
    public static IBULocale generateIBULocacle(String langCode, String countryCode) {
        // Returns whatever the manager maps to that key, which may be null, as the annotation
        // says.
        return IBULocaleManager.getInstance().getIBULocale(concatLocale(langCode, countryCode));
    }

    public static IBULocale generateIBULocacleSafely(String langCode, String countryCode) {
        return IBULocaleManager.getInstance().getIBULocaleSafely(concatLocale(langCode, countryCode));
    }

    public static Collection<String> getAllSupportCountries() {
        LinkedHashSet<String> countryCodeSet = null;
        try {
            List<IBULocale> localeList = IBULocaleManager.getInstance().getAllLocale();
            // LinkedHashSet drops repeated codes but keeps first-seen order: en_US, fr_US, zh_CN
            // gives US, CN. An entry with no underscore adds "".
            countryCodeSet = new LinkedHashSet<>();
            for (IBULocale ibuLocale : localeList) {
                countryCodeSet.add(ibuLocale.getCountryCode());
            }
        } catch (Exception e) {
            countryCodeSet = null;
        }
        return countryCodeSet;
    }

    public static Collection<String> getAllSupportLanguages() {
        LinkedHashSet<String> languageSet = null;
        try {
            List<IBULocale> localeList = IBULocaleManager.getInstance().getAllLocale();
            // Example: en_US, en_GB, zh_CN gives en, zh in that order.
            languageSet = new LinkedHashSet<>();
            for (IBULocale ibuLocale : localeList) {
                languageSet.add(ibuLocale.getLauangeCode());
            }
        } catch (Exception e) {
            languageSet = null;
        }
        return languageSet;
    }

    /**
     * 从所有的 locale 信息中，过滤得到所有的支持的这个语言 code 的国家
     */
    public static Collection<String> getSupportCountries(String langCode) {
        LinkedHashSet<String> countryCodeSet = null;
        try {
            List<IBULocale> localeList = IBULocaleManager.getInstance().getAllLocale();
            countryCodeSet = new LinkedHashSet<>();
            for (IBULocale ibuLocale : localeList) {
                // equalsIgnoreCase matches "EN" to "en". A null langCode matches nothing, which
                // leaves an empty set rather than null.
                if (ibuLocale.getLauangeCode().equalsIgnoreCase(langCode)) {
                    countryCodeSet.add(ibuLocale.getCountryCode());
                }
            }
        } catch (Exception e) {
            countryCodeSet = null;
        }
        return countryCodeSet;
    }

    /**
     * 从所有的 locale 信息中，过滤得到所有的支持的这个国家 code 的语言
     */
    public static Collection<String> getSupportLanguages(String countryCode) {
        LinkedHashSet<String> langCodeSet = null;
        try {
            List<IBULocale> localeList = IBULocaleManager.getInstance().getAllLocale();
            langCodeSet = new LinkedHashSet<>();
            for (IBULocale ibuLocale : localeList) {
                if (ibuLocale.getCountryCode().equalsIgnoreCase(countryCode)) {
                    langCodeSet.add(ibuLocale.getLauangeCode());
                }
            }
            // When no locale has this country, the result falls back to the single language "en"
            // instead of staying empty.
            if (langCodeSet.isEmpty()) {
                langCodeSet.add("en");
            }
        } catch (Exception e) {
            langCodeSet = null;
        }
        return langCodeSet;
    }

    /**
     * 从所有的 locale 信息中，过滤得到所有的支持的这个国家 code 的所有 Locale
     *
     * @return all IBULocale objects for countryCode
     */
    public static Collection<IBULocale> getSupportLocales(String countryCode) {
        // Keeps whole IBULocale objects in list order; unlike the set methods, nothing here is
        // deduplicated.
        ArrayList<IBULocale> ibuLocales = null;
        try {
            List<IBULocale> localeList = IBULocaleManager.getInstance().getAllLocale();
            ibuLocales = new ArrayList<>();
            for (IBULocale ibuLocale : localeList) {
                if (ibuLocale.getCountryCode().equalsIgnoreCase(countryCode)) {
                    ibuLocales.add(ibuLocale);
                }
            }
        } catch (Exception e) {
            ibuLocales = null;
        }
        return ibuLocales;

    }

    /**
     * 从所有的 locale 信息中，过滤得到所有的支持的这个语言 code 的所有 Locale 信息
     */
    public static List<IBULocale> getSupportLocalesByLanguageCode(String langCode) {
        List<IBULocale> localeList = null;
        try {
            List<IBULocale> dbLocaleList = IBULocaleManager.getInstance().getAllLocale();
            localeList = new ArrayList<>();
            for (IBULocale ibuLocale : dbLocaleList) {
                if (ibuLocale.getLauangeCode().equalsIgnoreCase(langCode)) {
                    localeList.add(ibuLocale);
                }
            }
        } catch (LocaleLoadException e) {
            // Only LocaleLoadException is caught, logged under this key and turned into null; any
            // other exception propagates to the caller.
            Shark.getConfiguration().getLog().boom("ibu.locale.get.support.locales", e);
            localeList = null;
        }
        return localeList;
    }
}
