/*
 * Defines what each Leoma handler implements: two event-driven execute forms, and a no-argument
 * form that returns a value.
 */
package com.ctrip.ct.leoma;

import android.webkit.WebResourceResponse;

import com.google.gson.JsonObject;

public interface LeomaMessageHandler {
    void execute(JsonObject eventObj, WebResourceResponse response);
    void execute(JsonObject eventObj, WebResourceResponse response, WebViewOperationDelegate webView);
    Object execute();
}
