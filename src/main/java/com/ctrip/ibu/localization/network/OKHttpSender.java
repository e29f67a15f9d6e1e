/*
 * Sends a JSON body by HTTP POST through OkHttp and reports the outcome to a NetworkCallBack as a
 * success flag plus a JSON object. The request runs synchronously on the calling thread.
 */
package com.ctrip.ibu.localization.network;

import android.net.Uri;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class OKHttpSender implements INetworkProxy {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    @Override
    public void postRequest(@NotNull JSONObject requestBody, @NotNull Uri requestUri, @NotNull NetworkCallBack callBack, @NotNull Map<String, String> extras) {
        try {
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, requestBody.toString());
            Request request = new Request.Builder()
                    .url(requestUri.toString())
                    .post(body)
                    .build();
            // execute() blocks until the response arrives, so this method cannot run on the
            // Android main thread.
            Response response = client.newCall(request).execute();

            JSONObject resultJson = new JSONObject();


            // A 2xx response whose body is not valid JSON throws here and reaches the catch block,
            // so it is reported as a failure.
            if (response.isSuccessful() && response.body() != null) {
                callBack.onResult(true , new JSONObject(response.body().string()));
            } else {
                response.close();
                callBack.onResult(false , resultJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Network errors, bad URIs and parse errors all end here with false and an empty
            // object.
            callBack.onResult(false , new JSONObject());
        }
    }


}
