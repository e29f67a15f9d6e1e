package com.ctrip.apm.uiwatch;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * The web-view side of the UI watch: gives the script a page runs to report when its content has
 * rendered, and a JavaScript bridge ("UIWatch") the script reports through.
 */
public class WebviewWatchExecutor {
    private static final WebviewWatchExecutor INSTANCE = new WebviewWatchExecutor();

    public static WebviewWatchExecutor instance() {
        return INSTANCE;
    }

    /** Adds the bridge the watch script reports to; the report ends the screen's watch. */
    public void addUIWatchJS(final Activity activity, WebView webView) {
        if (webView == null) return;
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void onRendered(String options) {
                if (activity != null) CTUIWatch.getInstance().enableWatch(activity, false);
            }
        }, "UIWatch");
    }

    /** The watch script for the given options (a JSON object's text). */
    public String getUiwatchJS(String options) {
        String opts = options == null || options.isEmpty() ? "{}" : options;
        return "var __uiwatchOptions=" + opts + ";"
                + "if(document.body&&document.body.innerText.trim().length>0&&window.UIWatch){"
                + "window.UIWatch.onRendered(JSON.stringify(__uiwatchOptions));}";
    }
}
