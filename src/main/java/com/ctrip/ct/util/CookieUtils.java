package com.ctrip.ct.util;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.ctrip.ct.config.CorpEngine;

/**
 * The WebView cookie store for the home location: the login token lives there as cookie "token".
 */
public class CookieUtils {

    public static String getCookiesByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return CookieManager.getInstance().getCookie(url);
    }

    /** The cookies of the home location's host, or null when it has none. */
    public static String getHomeLocationCookie() {
        String cookie = getCookiesByUrl(CorpEngine.homeLocation().getUrl());
        return TextUtils.isEmpty(cookie) ? null : cookie;
    }

    public static void setHomeLocationCookie(String name, String value) {
        CookieManager.getInstance().setCookie(CorpEngine.homeLocation().getUrl(), name + "=" + value + "; path=/");
        syncCookies();
    }

    /** Puts cookies ("name=value" pairs separated by ';') on the home location. */
    public static void shiftCookies(String cookies) {
        if (TextUtils.isEmpty(cookies)) {
            return;
        }
        for (String cookie : cookies.split(";")) {
            if (!TextUtils.isEmpty(cookie.trim())) {
                CookieManager.getInstance().setCookie(CorpEngine.homeLocation().getUrl(), cookie.trim() + "; path=/");
            }
        }
        syncCookies();
    }

    /** Writes the cookie store to disk so web views and later starts see it. */
    public static void syncCookies() {
        CookieManager.getInstance().flush();
    }
}
