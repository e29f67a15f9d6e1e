package ctrip.android.httpv2;

/** Told the outcome of one CTHTTPClient request. */
public interface CTHTTPCallback<T> {
    void onResponse(CTHTTPResponse<T> response);

    void onError(CTHTTPError error);
}
