package ctrip.android.view.h5.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import ctrip.android.view.h5.view.H5Fragment;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.foundation.util.LogUtil;

/**
 * Base of the objects a page calls through the web view's JavaScript bridge: each public
 * @JavascriptInterface method takes the command string, works on the main thread (handler) and
 * answers the page with callBackToH5.
 */
public class H5Plugin {
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected Context context;
    protected Activity activity;
    protected H5Fragment fragment;
    /** The web view the plugin answers through. */
    protected H5WebView bridge;
    /** The page's last command, for plugins that answer it later through its callback tag. */
    protected H5URLCommand d;

    public H5Plugin() {
    }

    public H5Plugin(H5WebView webView) {
        bridge = webView;
        if (webView != null) {
            context = webView.getContext();
            if (context instanceof Activity) activity = (Activity) context;
        }
    }

    public H5Plugin(H5Fragment h5Fragment) {
        this(h5Fragment == null ? null : h5Fragment.mWebView);
        fragment = h5Fragment;
        if (h5Fragment != null && h5Fragment.getActivity() != null) {
            activity = h5Fragment.getActivity();
            context = activity;
        }
    }

    /** Shows the command in the page's debug console. */
    protected void writeLog(String commandString) {
        LogUtil.d("H5Plugin", commandString);
        if (bridge != null) bridge.writeLog(commandString);
    }

    /** Answers the page's call made with the callback tag. */
    public void callBackToH5(String callbackTag, Object result) {
        if (bridge != null) bridge.callBackToH5(callbackTag, result);
    }
}
