package ctrip.android.pay.view.component;

import android.text.TextUtils;

import ctrip.android.pay.foundation.util.ThreadUtils;
import ctrip.android.view.h5.view.H5Fragment;

/**
 * URL helpers of the pay H5 jobs and adapters: the joint before a URL's next parameter, and
 * loading a URL in the page's container.
 */
public class H5PayUtil {

    /**
     * The symbol to write before the next parameter of url: "?" when it has no query yet, "&" when
     * its query has parameters, nothing when it already ends with "?" or "&".
     */
    public static String buildLastSymbolForURL(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (url.endsWith("?") || url.endsWith("&")) {
            return "";
        }
        return url.contains("?") ? "&" : "?";
    }

    /** Loads url in the fragment's web view, on the main thread. */
    public static void loadUrl(final H5Fragment fragment, final String url) {
        if (fragment == null || TextUtils.isEmpty(url)) {
            return;
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fragment.loadURLWithCustomHeaderIfCan(url);
            }
        });
    }
}
