package com.lzy.okgo.convert;

/**
 * OkGo stand-in: turns an OkHttp response into the callback's type.
 */
public interface Converter<T> {

    T convertResponse(okhttp3.Response response) throws Throwable;
}
