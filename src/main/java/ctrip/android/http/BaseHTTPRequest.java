package ctrip.android.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.PropertyPreFilter;
import com.alibaba.fastjson.serializer.SerializeConfig;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An SOA request. Subclasses name their service through getPath() (relative to the SOA gateway)
 * or getUrl() (a full address); their public fields and head form the JSON body, except fields
 * marked @ParamsIgnore. buildReqeust makes one from a path and a parameter map.
 */
public class BaseHTTPRequest {
    /** The common SOA head (client id, system code, version), sent with the body. */
    protected JSONObject head = CtripHTTPClientV2.buildRequestHeadForFastjson(null);
    private int timeout = 15000;
    private String fullUrl;
    private String path;
    private Object params;

    public static BaseHTTPRequest buildReqeust(String path, Object params) {
        BaseHTTPRequest request = new BaseHTTPRequest();
        if (path != null && path.startsWith("http")) {
            request.fullUrl = path;
        } else {
            request.path = path;
        }
        request.params = params;
        return request;
    }

    public String getPath() {
        return path;
    }

    /** The full address: the one set with fullUrl, else the SOA gateway plus getPath(). */
    public String getUrl() {
        if (fullUrl != null) {
            return fullUrl;
        }
        String p = getPath() == null ? "" : getPath();
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        return SOAHTTPHelperV2.getSoaBaseUrl() + p;
    }

    public BaseHTTPRequest fullUrl(String url) {
        this.fullUrl = url;
        return this;
    }

    public JSONObject getHead() {
        return head;
    }

    public void setHead(JSONObject head) {
        this.head = head;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        if (timeout > 0) {
            this.timeout = timeout;
        }
    }

    private static final PropertyPreFilter BODY_FILTER = (serializer, object, name) -> {
        if (!(object instanceof BaseHTTPRequest)) {
            return true;
        }
        if ("url".equals(name) || "path".equals(name) || "timeout".equals(name)
                || "fullUrl".equals(name) || "params".equals(name)) {
            return false;
        }
        for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                return !f.isAnnotationPresent(ParamsIgnore.class);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return true;
    };

    /** The JSON body sent to the service. */
    public String buildRequest() {
        return toJsonBody();
    }

    /** The JSON body sent to the service. */
    @SuppressWarnings("unchecked")
    public String toJsonBody() {
        if (params != null) {
            JSONObject body = params instanceof Map ? new JSONObject(new LinkedHashMap<String, Object>((Map<String, Object>) params)) : (JSONObject) JSON.toJSON(params);
            if (head != null && !body.containsKey("head")) {
                body.put("head", head);
            }
            return JSON.toJSONString(body);
        }
        return JSON.toJSONString(this, new SerializeConfig(true), BODY_FILTER);
    }
}
