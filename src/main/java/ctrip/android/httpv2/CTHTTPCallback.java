package ctrip.android.httpv2;

/**
 * Told how a request of the app's HTTP client ended.
 */
public interface CTHTTPCallback<T> {
    void onResponse(CTHTTPResponse<T> response);

    void onError(CTHTTPError<T> error);
}
