package ctrip.android.httpv2;

/** A failed request: the HTTP status (-1 when there was no answer) and the cause. */
public class CTHTTPError {
    public int statusCode = -1;
    public Exception exception;

    public CTHTTPError(int statusCode, Exception exception) {
        this.statusCode = statusCode;
        this.exception = exception;
    }
}
