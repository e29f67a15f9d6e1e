package com.lzy.okgo.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * OkGo stand-in: cookies kept in SharedPreferences, one entry per host and cookie name.
 */
public class SPCookieStore implements CookieStore {

    private final SharedPreferences prefs;

    public SPCookieStore(Context context) {
        prefs = context.getSharedPreferences("okgo_cookie", Context.MODE_PRIVATE);
    }

    @Override
    public synchronized void saveCookie(HttpUrl url, List<Cookie> cookies) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie cookie : cookies) {
            editor.putString(url.host() + "|" + cookie.name(), cookie.toString());
        }
        editor.apply();
    }

    @Override
    public synchronized List<Cookie> getCookie(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith(url.host() + "|")) {
                Cookie cookie = Cookie.parse(url, prefs.getString(key, ""));
                // Expired cookies are skipped but stay in the preferences, while OkGo's store
                // removes them when it loads.
                if (cookie != null && cookie.expiresAt() > now) {
                    cookies.add(cookie);
                }
            }
        }
        return cookies;
    }
}
