package ctrip.android.http;

/**
 * Told the outcome of one request of CtripHTTPClientV2.
 */
public interface CtripHTTPCallbackV2 {
    void onFailure(CtripHttpFailure failure);

    void onResponse(CtripHttpResponse response);
}
