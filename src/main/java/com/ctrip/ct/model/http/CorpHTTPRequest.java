package com.ctrip.ct.model.http;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import ctrip.android.httpv2.CTHTTPRequest;

/**
 * A request of the app's own pages to the corporate backend through the app's HTTP client: JSON
 * posted, the answer read as text.
 */
public class CorpHTTPRequest extends CTHTTPRequest<String> {

    public static CorpHTTPRequest buildHTTPRequestForJson(String url, JSONObject body) {
        CorpHTTPRequest request = new CorpHTTPRequest();
        request.url(url).method(HTTPMethod.POST);
        request.body((body == null ? "{}" : body.toString()).getBytes(StandardCharsets.UTF_8));
        return request;
    }

    /** Tags the request, so CTHTTPClient.cancelRequest(tag) can cancel it. */
    public static void setRequestTag(CTHTTPRequest<?> request, String tag) {
        request.tag(tag);
    }
}
