package ctrip.android.view.slideviewlib.http;

/**
 * The common part of an SOA reply: its ResponseStatus with the Ack ("Success" or "Failure").
 */
public class BaseHTTPResponse {

    public ResponseStatus ResponseStatus;

    public static class ResponseStatus {
        public String Ack;
    }
}
