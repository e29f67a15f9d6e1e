package ctrip.android.httpv2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * An HTTP request of the app's HTTP client: address, method, retry and cache settings.
 */
public class CTHTTPRequest<T> {
    public enum HTTPMethod {
        GET, POST
    }

    public String url;
    public boolean isPreload;
    /** Requests with a tag can be cancelled together (CTHTTPClient.cancelRequest). */
    String tag;
    volatile boolean canceled;
    HTTPMethod method = HTTPMethod.GET;
    byte[] body;
    CTHTTPClient.CacheConfig cacheConfig;
    CTHTTPClient.RetryConfig retryConfig;
    boolean useCommonHead = true;
    boolean disableSOTPProxy;
    boolean disableRetry;
    boolean sendImmediately;
    long timeout = 15000;
    /** The class the answer's JSON is parsed into; null leaves the body as text or bytes. */
    Class<T> responseClass;

    /** A JSON POST whose answer is read as a JSONObject. */
    public static CTHTTPRequest<JSONObject> buildHTTPRequestForJson(String url, Object body) {
        CTHTTPRequest<JSONObject> request = new CTHTTPRequest<JSONObject>();
        request.url = url;
        request.method = HTTPMethod.POST;
        String text = body == null ? "" : body instanceof String ? (String) body : JSON.toJSONString(body);
        request.body = text.getBytes(StandardCharsets.UTF_8);
        request.responseClass = JSONObject.class;
        return request;
    }

    public CTHTTPRequest<T> timeout(long millis) {
        this.timeout = millis;
        return this;
    }

    public CTHTTPRequest<T> tag(String tag) {
        this.tag = tag;
        return this;
    }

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
