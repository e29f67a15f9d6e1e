package ctrip.android.http;

import okhttp3.Response;

/**
 * A successful answer; its body is still unread.
 */
public class CtripHttpResponse {
    private final Response response;

    public CtripHttpResponse(Response response) {
        this.response = response;
    }

    public Response getResponse() {
        return response;
    }
}
