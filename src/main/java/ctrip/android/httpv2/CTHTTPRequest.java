package ctrip.android.httpv2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * A request for CTHTTPClient: URL, method, body and the sending options. The answer is parsed
 * into responseClass (JSONObject for the JSON builder).
 */
public class CTHTTPRequest<T> {
    public enum HTTPMethod {
        GET, POST
    }

    public String url;
    public HTTPMethod method = HTTPMethod.POST;
    public Object body;
    public long timeout = 15000;
    public boolean disableRetry;
    public boolean disableSOTPProxy;
    public Class<T> responseClass;

    /** A JSON POST whose answer is read as a JSONObject. */
    public static CTHTTPRequest<JSONObject> buildHTTPRequestForJson(String url, Object body) {
        CTHTTPRequest<JSONObject> request = new CTHTTPRequest<JSONObject>();
        request.url = url;
        request.body = body;
        request.responseClass = JSONObject.class;
        return request;
    }

    public CTHTTPRequest<T> timeout(long millis) {
        this.timeout = millis;
        return this;
    }

    public CTHTTPRequest<T> disableRetry(boolean disable) {
        this.disableRetry = disable;
        return this;
    }

    public CTHTTPRequest<T> disableSOTPProxy(boolean disable) {
        this.disableSOTPProxy = disable;
        return this;
    }

    String bodyText() {
        if (body == null) return "";
        return body instanceof String ? (String) body : JSON.toJSONString(body);
    }
}
