package ctrip.business.proxy;

import android.webkit.WebResourceResponse;

import java.util.Map;

/**
 * HybridWebView扩展能力,拦截请求代理能力
 *
 */
public interface IWebViewResourceRequestProxy {

    /**
     * 代理WebView资源发起请求
     */
    WebResourceResponse proxyWebViewResourceRequest(String url, Map<String, String> reqHeaders, String method);


    /**
     * 标记WebView资源请求状态
     */
    void markWebViewResourceRequestStatus(String url, boolean success, int statusCode, long errorCode);
}
