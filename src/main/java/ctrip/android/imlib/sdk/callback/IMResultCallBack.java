package ctrip.android.imlib.sdk.callback;

/** The result of an asynchronous SDK call. */
public interface IMResultCallBack<T> {
    enum ErrorCode {
        SUCCESS, FAILED, EXCEPTION, FINISHED
    }

    void onResult(ErrorCode errorCode, T result, Exception exception);
}
