package ctrip.android.http;

import okhttp3.Response;

/** A completed reply; its body is read once into a string. */
public class CtripHttpResponse {
    private final Response response;
    private final String responseString;

    public CtripHttpResponse(Response response, String responseString) {
        this.response = response;
        this.responseString = responseString;
    }

    public Response getResponse() {
        return response;
    }

    public String getResponseString() {
        return responseString;
    }
}
