package ctrip.android.httpv2;

/**
 * A request sent over the TCP (SOTP) channel failed: the channel's error code and the HTTP
 * status it reported.
 */
public class CTHTTPOverTcpException extends CTHTTPException {
    public String tcpErrorCode;
    public String httpStatusCode;

    public CTHTTPOverTcpException(String tcpErrorCode, String httpStatusCode, String message) {
        super(-1, message, null);
        this.tcpErrorCode = tcpErrorCode;
        this.httpStatusCode = httpStatusCode;
    }
}
