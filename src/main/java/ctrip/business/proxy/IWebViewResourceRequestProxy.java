package ctrip.business.proxy;

import android.webkit.WebResourceResponse;

import java.util.Map;

/**
 * Loads a web view's resource through the proxy when HTTP is unusable.
 */
public interface IWebViewResourceRequestProxy {
    /** The proxied resource, null when the request is not proxied or the proxy failed. */
    WebResourceResponse proxyWebViewResourceRequest(String url, Map<String, String> headers, String methods);

    void markWebViewResourceRequestStatus(String url, boolean isPost, int statusCode, long timeStamp);
}
