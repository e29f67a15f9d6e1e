package com.ctrip.basebiz.phonesdk.wrap.http;

/**
 * Receives the response of an asynchronous HttpRequest.
 */
public interface HttpResponseCallBack {

    void onResponse(HttpResponse response);
}
