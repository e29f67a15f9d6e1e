package ctrip.android.http;

/**
 * A request that got no answer or an error status.
 */
public class CtripHttpFailure {
    private final Exception exception;

    public CtripHttpFailure(Exception exception) {
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }
}
