package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

/**
 * OkGo stand-in: a callback whose failure and finish do nothing unless overridden.
 */
public abstract class AbsCallback<T> implements Callback<T> {

    @Override
    public void onError(Response<T> response) {
        if (response.getException() != null) {
            response.getException().printStackTrace();
        }
    }

    @Override
    public void onFinish() {
    }
}
