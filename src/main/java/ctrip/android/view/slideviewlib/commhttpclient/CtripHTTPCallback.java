package ctrip.android.view.slideviewlib.commhttpclient;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Response;

/**
 * The result of a CtripHTTPClient call (an OkHttp callback): the response, or the failure (a null
 * exception on timeout).
 */
public interface CtripHTTPCallback extends Callback {
    @Override
    void onResponse(Response response);
}
