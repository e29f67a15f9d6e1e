package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;

/**
 * OkGo stand-in: the shared part of a request: url, parameters, client, retries and converter.
 * A request is retried after an I/O failure up to retryCount times.
 */
@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {

    private static Handler mainHandler;

    protected final String url;
    protected final HttpParams params = new HttpParams();
    protected OkHttpClient client;
    protected int retryCount = OkGo.getInstance().getRetryCount();
    protected Converter<T> converter;

    protected Request(String url) {
        this.url = url;
    }

    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    public R params(String key, int value) {
        params.put(key, value);
        return (R) this;
    }

    public R params(String key, File file) {
        params.put(key, file);
        return (R) this;
    }

    public R params(HttpParams httpParams) {
        params.put(httpParams);
        return (R) this;
    }

    public R client(OkHttpClient client) {
        this.client = client;
        return (R) this;
    }

    public R retryCount(int retryCount) {
        this.retryCount = retryCount;
        return (R) this;
    }

    public R converter(Converter<T> converter) {
        this.converter = converter;
        return (R) this;
    }

    protected abstract okhttp3.Request generateRequest();

    private okhttp3.Response call() throws IOException {
        OkHttpClient http = client != null ? client : OkGo.getInstance().getOkHttpClient();
        IOException last = null;
        for (int attempt = 0; attempt <= Math.max(0, retryCount); attempt++) {
            try {
                return http.newCall(generateRequest()).execute();
            } catch (IOException e) {
                last = e;
            }
        }
        throw last;
    }

    private Response<T> run(Converter<T> convert) {
        okhttp3.Response raw = null;
        try {
            raw = call();
            // Any code outside 2xx becomes an error here, while OkGo reports only 404 and codes of
            // 500 or more as errors, and does so with an HttpException.
            if (!raw.isSuccessful()) {
                Response<T> error = Response.error(new IOException("HTTP " + raw.code()), raw);
                raw.close();
                return error;
            }
            T body = convert.convertResponse(raw);
            raw.close();
            return Response.success(body, raw);
        } catch (Throwable t) {
            if (raw != null) {
                raw.close();
            }
            return Response.error(t, raw);
        }
    }

    /** The request as a call run on the calling thread with the set converter. */
    public Call<T> adapt() {
        return new Call<T>() {
            @Override
            public Response<T> execute() {
                return run(converter);
            }
        };
    }

    /** Runs the request in the background; the callback hears the outcome on the main thread. */
    public void execute(final Callback<T> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Callback.onStart is never called here, while OkGo calls it before the request
                // goes out.
                final Response<T> response = Request.this.run(callback);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(response);
                        }
                        callback.onFinish();
                    }
                });
            }
        }, "OkGo " + url).start();
    }

    private static synchronized void post(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }
}
