package ctrip.android.http;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A successful answer. The body is read once when the answer arrives; getResponseString gives it
 * as text, and getResponse() carries a fresh copy of it that can still be read.
 */
public class CtripHttpResponse {
    private final Response response;
    private final String responseString;

    public CtripHttpResponse(Response response, String responseString) {
        this.response = response;
        this.responseString = responseString;
    }

    public CtripHttpResponse(Response response) throws IOException {
        String text = "";
        Response copy = response;
        ResponseBody body = response.body();
        if (body != null) {
            byte[] bytes = body.bytes();
            text = new String(bytes, body.contentType() != null && body.contentType().charset() != null
                    ? body.contentType().charset() : java.nio.charset.Charset.forName("UTF-8"));
            copy = response.newBuilder().body(ResponseBody.create(body.contentType(), bytes)).build();
        }
        this.response = copy;
        this.responseString = text;
    }

    public Response getResponse() {
        return response;
    }

    public String getResponseString() {
        return responseString;
    }
}
