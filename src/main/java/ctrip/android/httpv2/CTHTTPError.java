package ctrip.android.httpv2;

/**
 * A failed request of the app's HTTP client: the HTTP status (-1 when there was no answer) and
 * the cause.
 */
public class CTHTTPError<T> {
    public int statusCode = -1;
    public CTHTTPException exception;

    public CTHTTPError(int statusCode, CTHTTPException exception) {
        this.statusCode = statusCode;
        this.exception = exception;
    }
}
