package ctrip.android.view.h5.util;

import org.json.JSONObject;

/**
 * State shared by the H5 pages: the data handed back to the page below when a page closes or
 * data arrives for it, the URL of the visible page, and the form of a call into the page bridge.
 */
public class H5Global {
    public static String h5WebViewCallbackString = "";
    private static String h5CallbackOnReceiveData = "";
    private static String globalVisiableHybridViewURL = "";

    public static String getH5WebViewCallbackString() {
        return h5WebViewCallbackString;
    }

    public static void setH5WebViewCallbackString(String value) {
        h5WebViewCallbackString = value;
    }

    public static String getH5CallbackOnReceiveData() {
        return h5CallbackOnReceiveData;
    }

    public static void setH5CallbackOnReceiveData(String value) {
        h5CallbackOnReceiveData = value;
    }

    public static String getGlobalVisiableHybridViewURL() {
        return globalVisiableHybridViewURL;
    }

    public static void setGlobalVisiableHybridViewURL(String url) {
        globalVisiableHybridViewURL = url;
    }

    /**
     * The script that hands a callback object to the page bridge (window.app.callback); its value
     * is what the page's handler returns, false when the page has no bridge.
     */
    public static String makeBridgeCallbackJSString(JSONObject json) {
        String data = json == null ? "{}" : json.toString();
        return "(window.app && window.app.callback) ? window.app.callback(" + data + ") : false";
    }
}
