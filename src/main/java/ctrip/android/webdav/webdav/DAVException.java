package ctrip.android.webdav.webdav;

/**
 * A request the WebDAV server cannot carry out: the HTTP status and a message, written to the
 * transaction as the response.
 */
public class DAVException extends RuntimeException {

    private final int status;

    public DAVException(int status, String message) {
        super(message);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void write(final DAVTransaction t) {
        t.setStatus(status);
        t.setBody(getMessage() == null ? "" : getMessage(), "text/plain; charset=utf-8");
    }
}
