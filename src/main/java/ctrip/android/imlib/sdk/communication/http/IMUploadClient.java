/*
 * Forwards every call to the shared CtripHTTPClientV2 instance; POSTs are first built as OkHttp
 * requests with a byte-range body and optional headers.
 */
package ctrip.android.imlib.sdk.communication.http;

import java.util.Map;

import ctrip.android.http.CtripHTTPCallbackV2;
import ctrip.android.http.CtripHTTPClientV2;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The upload service's HTTP client: token requests (GET) and file parts (POST with the raw
 * bytes), over the app's HTTP client. Each call returns a tag for cancelRequest.
 */
public class IMUploadClient {
    public static IMUploadClient getNew() {
        return new IMUploadClient();
    }

    public String asyncGet(String url, Map<String, String> params, CtripHTTPCallbackV2 callback) {
        // Passes a timeout of 0, whose meaning is left to asyncGetWithTimeout.
        return asyncGet(url, params, callback, 0);
    }

    public String asyncGet(String url, Map<String, String> params, CtripHTTPCallbackV2 callback, int timeoutMillis) {
        return CtripHTTPClientV2.getInstance().asyncGetWithTimeout(url, params, callback, timeoutMillis);
    }

    public String asyncPostWithMediaContent(String url, MediaType mediaType, byte[] data, int offset, int length,
                                            Map<String, String> headers, CtripHTTPCallbackV2 callback, int timeoutMillis) {
        // Only the bytes from offset to offset + length go in the body, so one buffer can be
        // posted a part at a time, e.g. offset 0 and length 1024 sends its first 1024 bytes.
        Request.Builder builder = new Request.Builder().url(url)
                .post(RequestBody.create(mediaType, data, offset, length));
        // Null headers adds none; header() replaces an earlier value of the same name rather than
        // adding a second one.
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                builder.header(e.getKey(), e.getValue());
            }
        }
        return CtripHTTPClientV2.getInstance().enqueue(builder.build(), timeoutMillis, callback);
    }

    public void cancelRequest(String tag) {
        CtripHTTPClientV2.getInstance().cancelRequest(tag);
    }
}
