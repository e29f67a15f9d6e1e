package com.ctrip.ct.leoma;

import android.graphics.Paint;
import android.view.View;
import android.webkit.ValueCallback;

/**
 * What the Leoma bridge and its handlers do with the web view that sent a message.
 */
public interface WebViewOperationDelegate {

    void executeJS(String js, ValueCallback callback);

    void loadMidPage(String html);

    boolean onBackPressed();

    void onResume();

    void onDestroy();

    String getFrameTitle();

    void setFrameTitle(String title);

    String getJsBackMethod();

    void setJsBackMethod(String method);

    View getWebView();

    void setLayerType(int layerType, Paint paint);
}
