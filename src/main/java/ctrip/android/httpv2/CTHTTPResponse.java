package ctrip.android.httpv2;

/** A successful answer: the HTTP status and the parsed body. */
public class CTHTTPResponse<T> {
    public int statusCode;
    public T responseBean;

    @Override
    public String toString() {
        return "CTHTTPResponse{statusCode=" + statusCode + ", responseBean=" + responseBean + "}";
    }
}
