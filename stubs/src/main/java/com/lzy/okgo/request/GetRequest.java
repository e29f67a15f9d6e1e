package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.util.Map;

import okhttp3.HttpUrl;

/**
 * OkGo stand-in: a GET with the parameters in the query.
 */
public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request generateRequest() {
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        for (Map.Entry<String, String> entry : params.urlParamsMap.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return new okhttp3.Request.Builder().url(builder.build()).get().build();
    }
}
