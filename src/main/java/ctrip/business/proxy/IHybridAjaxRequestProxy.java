package ctrip.business.proxy;

import ctrip.android.httpv2.CTHTTPResponse;

/**
 * Sends a hybrid page's ajax request through the proxy when HTTP is unusable.
 */
public interface IHybridAjaxRequestProxy {
    /** The proxied answer, null when the request is not proxied or the proxy failed. */
    CTHTTPResponse<String> proxyHybridAjaxRequest(String url, String headString, String bodyString, String requestSrc, String mediaType, int urlHash);
}
