package com.lzy.okgo.convert;

/**
 * OkGo stand-in: the body as text.
 */
public class StringConvert implements Converter<String> {

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        return response.body() == null ? null : response.body().string();
    }
}
