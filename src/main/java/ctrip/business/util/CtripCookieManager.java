package ctrip.business.util;

import android.webkit.CookieManager;

/**
 * The app's cookies, shared with the web views.
 */
public class CtripCookieManager {
    private static final CtripCookieManager INSTANCE = new CtripCookieManager();

    public static CtripCookieManager instance() {
        return INSTANCE;
    }

    public void setCookie(String url, String cookie) {
        CookieManager.getInstance().setCookie(url, cookie);
    }

    /** Writes the cookies to storage so they outlive the process. */
    public void syncCookie() {
        CookieManager.getInstance().flush();
    }
}
