package ctrip.android.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializeConfig;

/**
 * An SOA request: the service path and the JSON body made from the request's own fields.
 */
public abstract class BaseHTTPRequest {
    private transient int timeout = 15000;
    /** The common head of the SOA body: system, version, language and the client id. */
    public com.alibaba.fastjson.JSONObject head = CtripHTTPClientV2.buildRequestHeadForFastjson(null);

    public abstract String getPath();

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /** The body: the subclass's fields as a JSON object. */
    public String buildRequest() {
        return JSON.toJSONString(this, new SerializeConfig(true));
    }
}
