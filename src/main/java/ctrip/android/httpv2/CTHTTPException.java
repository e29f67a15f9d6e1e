package ctrip.android.httpv2;

/**
 * The cause of a failed request, with the client's error code.
 */
public class CTHTTPException extends Exception {
    public int errorCode;

    public CTHTTPException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    /** The request went over the TCP (SOTP) channel and failed there. */
    public static boolean isTCPError(Throwable e) {
        return e instanceof CTHTTPOverTcpException;
    }
}
