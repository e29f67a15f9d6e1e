/*
 * Bridges OkHttp's cookie handling to the WebView cookie store, so HTTP requests and web pages
 * share one set of cookies. When a request is sent, the store's cookie header for the URL is split
 * into cookies. When a response arrives, each of its cookies is written back under that response's
 * URL. The store is the process-wide CookieManager instance held in the field.
 */
package com.ctrip.ct.model.http.extension;

import android.webkit.CookieManager;

import com.ctrip.ct.config.CorpEngine;
import com.ctrip.ct.corpfoundation.base.Env;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Wraps android.webkit.CookieManager for OkHttp.
 */
public class OkHttpCookieHandler implements CookieJar {

    private CookieManager webviewCookieManager = CookieManager.getInstance();

    @Override public List<Cookie> loadForRequest(HttpUrl url) {
        // getCookie returns a single header-style string such as "a=1; b=2" for the URL, or null
        // when it has none.
        String cookie = webviewCookieManager.getCookie(url.toString());
        // In debug builds these test endpoints use the cookies of the current home location
        if (Env.isDebug && (
                url.toString().equals("http://qa-server.example/mintlim4j/imbottommenu/buFaqInfo")
             || url.toString().equals("http://qa-server.example/mintlim4j/imbottommenu/orderAction"))) {
            cookie = webviewCookieManager.getCookie(CorpEngine.homeLocation().toString());
        }

        // With nothing stored, an empty list is returned instead of parsing.
        if (cookie == null || cookie.isEmpty()) {
            return Collections.emptyList();
        }

        // Splitting on ';' gives one pair per element, e.g. "a=1; b=2" gives "a=1" and " b=2".
        // Each pair is parsed against the request URL.
        String[] cookieStrings = cookie.split(";");
        List<Cookie> cookies = new ArrayList<>(cookieStrings.length);
        for (String s: cookieStrings) {
            cookies.add(Cookie.parse(url, s));
        }

        return cookies;
    }

    @Override public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        String urlString = url.toString();
        for (Cookie cookie : cookies) {
            // Cookie.toString produces Set-Cookie form, so the cookie's attributes reach the
            // WebView store along with its value.
            webviewCookieManager.setCookie(urlString, cookie.toString());
        }
    }
}
