package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * OkGo stand-in: a POST of a given body, or of the parameters (a form, multipart when files are
 * among them).
 */
public class PostRequest<T> extends Request<T, PostRequest<T>> {

    private RequestBody body;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> upString(String text, MediaType mediaType) {
        body = RequestBody.create(mediaType, text);
        return this;
    }

    public PostRequest<T> upRequestBody(RequestBody requestBody) {
        body = requestBody;
        return this;
    }

    @Override
    protected okhttp3.Request generateRequest() {
        RequestBody requestBody = body;
        if (requestBody == null) {
            if (params.fileParamsMap.isEmpty()) {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> entry : params.urlParamsMap.entrySet()) {
                    form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
                requestBody = form.build();
            } else {
                MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, String> entry : params.urlParamsMap.entrySet()) {
                    multipart.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
                for (Map.Entry<String, File> entry : params.fileParamsMap.entrySet()) {
                    // Every file goes up as application/octet-stream, while OkGo guesses the
                    // content type from the file name.
                    multipart.addFormDataPart(entry.getKey(), entry.getValue().getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), entry.getValue()));
                }
                requestBody = multipart.build();
            }
        }
        return new okhttp3.Request.Builder().url(url).post(requestBody).build();
    }
}
