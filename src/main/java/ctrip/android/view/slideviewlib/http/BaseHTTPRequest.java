package ctrip.android.view.slideviewlib.http;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An SOA request for SOAHTTPHelper: its method, its url (or a path on the service prefix), https
 * and timeout, and its parameters, which are the request class's own public fields.
 */
public abstract class BaseHTTPRequest {

    public enum Method {
        POST, GET
    }

    private boolean https = true;
    private int timeout = 15 * 1000;

    public abstract Method getMethod();

    public abstract String getPath();

    public String getUrl() {
        return null;
    }

    public boolean isHttps() {
        return https;
    }

    public void setHttps(boolean https) {
        this.https = https;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getEncoding() {
        return "UTF-8";
    }

    public Map<String, Object> getParams() {
        Map<String, Object> params = new LinkedHashMap<>();
        for (Class<?> type = getClass(); type != null && type != BaseHTTPRequest.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isPublic(modifiers) || Modifier.isStatic(modifiers)) {
                    continue;
                }
                try {
                    params.put(field.getName(), field.get(this));
                } catch (IllegalAccessException e) {
                    // public fields are readable
                }
            }
        }
        return params;
    }
}
