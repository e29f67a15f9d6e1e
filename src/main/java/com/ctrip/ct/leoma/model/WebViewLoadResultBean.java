package com.ctrip.ct.leoma.model;

/**
 * Data of AppNavigator.notify_load_webview_result: which url loaded, and whether it succeeded.
 */
public class WebViewLoadResultBean {

    private String url;
    private boolean isSuccess;

    public String getUrl() {
        return url;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}
