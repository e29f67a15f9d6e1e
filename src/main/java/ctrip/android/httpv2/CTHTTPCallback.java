package ctrip.android.httpv2;

import android.os.Handler;
import android.os.Looper;

/**
 * Told how a request of the app's HTTP client ended. Callers implement either onResponse/onError
 * (told on the client's thread) or the older form onSuccess/onError(errorType, exception), which
 * is told on the main thread.
 */
public interface CTHTTPCallback<T> {
    default void onResponse(final CTHTTPResponse<T> response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onSuccess(response.responseBean, response.request, response);
            }
        });
    }

    default void onError(final CTHTTPError<T> error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onError(error.statusCode, error.exception);
            }
        });
    }

    /** The older form of onResponse: the parsed answer, its request and the response. */
    default void onSuccess(T bizData, CTHTTPRequest<T> request, CTHTTPResponse<T> response) {
    }

    /** The older form of onError: the HTTP status (-1 when there was no answer) and the cause. */
    default void onError(int errorType, Exception exception) {
    }
}
