package ctrip.android.http;

import okhttp3.Call;

/**
 * A request that got no answer, an error status, or an answer whose body broke off.
 */
public class CtripHttpFailure {
    private final Call call;
    private final Exception exception;

    public CtripHttpFailure(Call call, Exception exception) {
        this.call = call;
        this.exception = exception;
    }

    public CtripHttpFailure(Exception exception) {
        this(null, exception);
    }

    public Call getCall() {
        return call;
    }

    public Exception getException() {
        return exception;
    }
}
