package ctrip.android.httpv2;

/**
 * An HTTP request of the app's HTTP client: address, method, retry and cache settings.
 */
public class CTHTTPRequest<T> {
    public enum HTTPMethod {
        GET, POST
    }

    public String url;
    public boolean isPreload;
    HTTPMethod method = HTTPMethod.GET;
    byte[] body;
    CTHTTPClient.CacheConfig cacheConfig;
    CTHTTPClient.RetryConfig retryConfig;
    boolean useCommonHead = true;
    boolean disableSOTPProxy;
    boolean disableRetry;
    boolean sendImmediately;

    public CTHTTPRequest<T> url(String url) {
        this.url = url;
        return this;
    }

    public CTHTTPRequest<T> method(HTTPMethod method) {
        this.method = method;
        return this;
    }

    /** The body of a POST request. */
    public CTHTTPRequest<T> body(byte[] body) {
        this.body = body;
        return this;
    }

    public CTHTTPRequest<T> cacheConfig(CTHTTPClient.CacheConfig cacheConfig) {
        this.cacheConfig = cacheConfig;
        return this;
    }

    public CTHTTPRequest<T> retryConfig(CTHTTPClient.RetryConfig retryConfig) {
        this.retryConfig = retryConfig;
        return this;
    }

    public CTHTTPRequest<T> setUseCommonHead(boolean useCommonHead) {
        this.useCommonHead = useCommonHead;
        return this;
    }

    public CTHTTPRequest<T> disableSOTPProxy(boolean disable) {
        this.disableSOTPProxy = disable;
        return this;
    }

    public CTHTTPRequest<T> disableRetry(boolean disable) {
        this.disableRetry = disable;
        return this;
    }

    public CTHTTPRequest<T> setSendImmediately(boolean sendImmediately) {
        this.sendImmediately = sendImmediately;
        return this;
    }
}
