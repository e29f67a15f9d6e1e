package ctrip.android.httpv2;

/**
 * The answer to a request of the app's HTTP client: the body, with the status, headers and
 * cache facts in CTHTTPResponseInfo (a non-generic base, so they keep their types where the
 * answer is used without its body type).
 */
public class CTHTTPResponse<T> extends CTHTTPResponseInfo {
    public T responseBean;
    /** The request this answers. */
    public CTHTTPRequest<T> request;
}
