package ctrip.android.http;

import okhttp3.Call;

/** Why a request failed. */
public class CtripHttpFailure {
    private final Call call;
    private final Exception exception;

    public CtripHttpFailure(Call call, Exception exception) {
        this.call = call;
        this.exception = exception;
    }

    public Call getCall() {
        return call;
    }

    public Exception getException() {
        return exception;
    }
}
