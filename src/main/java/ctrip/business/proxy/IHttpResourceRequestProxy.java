package ctrip.business.proxy;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends an HTTP resource request through the proxy when HTTP is unusable.
 */
public interface IHttpResourceRequestProxy {
    /** The proxied answer, null when the request is not proxied or the proxy failed. */
    Response proxyResourceRequest(Request request, boolean ignoreStatusCode);

    void markNoProxyHttpResourceResponse(String url, boolean isPost, boolean isImage, int responseCode, String saveCookieHost, long mapStartTime);
}
