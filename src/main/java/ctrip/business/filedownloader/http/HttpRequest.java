/*
 * Holds one downloader request. Builder gathers the URL, method code and headers, and build()
 * copies them into a new request, so one builder, or a copy of an existing request, can produce
 * several variants.
 */
package ctrip.business.filedownloader.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A download request: URL, method (0 GET, 1 HEAD) and headers. Built with Builder, which can
 * start from another request.
 */
public class HttpRequest {
    public static final int METHOD_GET = 0;
    public static final int METHOD_HEAD = 1;

    private final String url;
    private final int method;
    private final Map<String, String> headers;

    private HttpRequest(Builder b) {
        this.url = b.url;
        this.method = b.method;
        // Copied so that changing the builder after build() does not alter this request.
        this.headers = new LinkedHashMap<String, String>(b.headers);
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        // Only 1 means HEAD; 0 and any other code yield "GET".
        return method == METHOD_HEAD ? "HEAD" : "GET";
    }

    public Map<String, String> getHeaders() {
        // Returns the request's own map, so edits made through it change this request.
        return headers;
    }

    public static class Builder {
        private String url;
        private int method = METHOD_GET;
        private final Map<String, String> headers = new LinkedHashMap<String, String>();

        public Builder() {
        }

        /**
         * Starts from another request's values, so a caller can add a header such as a Range
         * without touching the original.
         */
        public Builder(HttpRequest from) {
            this.url = from.url;
            this.method = from.method;
            this.headers.putAll(from.headers);
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setMethod(int method) {
            this.method = method;
            return this;
        }

        public Builder addHeader(String name, String value) {
            // Putting a name twice keeps the last value, at the position where the name was first
            // added.
            headers.put(name, value);
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
