package ctrip.android.http;

/**
 * The answer of an SOA service: its status block.
 */
public class BaseHTTPResponse {
    public ResponseStatus ResponseStatus;

    public static class ResponseStatus {
        public String Ack;
    }

    public boolean isSuccess() {
        return ResponseStatus != null && "Success".equalsIgnoreCase(ResponseStatus.Ack);
    }
}
