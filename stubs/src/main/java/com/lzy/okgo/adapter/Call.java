package com.lzy.okgo.adapter;

import com.lzy.okgo.model.Response;

/**
 * OkGo stand-in: a request run on the calling thread.
 */
public interface Call<T> {

    Response<T> execute() throws Exception;
}
