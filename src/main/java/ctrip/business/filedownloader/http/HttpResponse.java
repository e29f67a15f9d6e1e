package ctrip.business.filedownloader.http;

import java.util.List;
import java.util.Map;

/** An answer: its status, its headers and its body. */
public class HttpResponse {
    private final StatusLine statusLine;
    private final Map<String, List<String>> headers;
    private final ResponseBody responseBody;

    public HttpResponse(StatusLine statusLine, Map<String, List<String>> headers, ResponseBody responseBody) {
        this.statusLine = statusLine;
        this.headers = headers;
        this.responseBody = responseBody;
    }

    public int getCode() {
        return statusLine.getCode();
    }

    public StatusLine getStatusLine() {
        return statusLine;
    }

    /** Header names as OkHttp gives them (lower case). Lookups ignore case. */
    public Map<String, List<String>> getHeaders() {
        java.util.TreeMap<String, List<String>> map = new java.util.TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
        if (headers != null) map.putAll(headers);
        return map;
    }

    public ResponseBody getResponseBody() {
        return responseBody;
    }
}
