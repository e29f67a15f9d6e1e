/*
 * Implements HttpAdapter on top of OkHttp. It converts the local request, executes it
 * synchronously on the calling thread, and wraps the status line, headers and body stream into the
 * local response type. Failures come back as HttpException: I/O errors get type 7, and any other
 * exception gets type -1, which RetryPolicy rethrows at once without retrying.
 */
package ctrip.business.filedownloader;

import ctrip.android.http.CtripHTTPClientV2;
import ctrip.business.filedownloader.http.HttpRequest;
import ctrip.business.filedownloader.http.HttpResponse;
import ctrip.business.filedownloader.http.ResponseBody;
import ctrip.business.filedownloader.http.StatusLine;
import ctrip.business.filedownloader.utils.Precondition;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.OkHttpClient;

/**
 * Desc: 使用OkHttp3来实现HttpAdapter
 */


final class OkHttpAdapter implements HttpAdapter {
    private final OkHttpClient mOkHttpClient;

    OkHttpAdapter(DefaultDownloadConfig config) {
        // Config timeouts are read as milliseconds. Built on the framework's client, so downloads
        // reach hosts as its other calls do.
        this.mOkHttpClient = CtripHTTPClientV2.getInstance().getOkHttpClient().newBuilder()
                .readTimeout(config.getReadTimeout(), TimeUnit.MILLISECONDS)
                .writeTimeout(config.getWriteTimeout(), TimeUnit.MILLISECONDS)
                .connectTimeout(config.getConnectTimeout(), TimeUnit.MILLISECONDS)
                .build();
    }

    public OkHttpAdapter(OkHttpClient client) {
        Precondition.checkNotNull(client);
        // newBuilder().build() gives a separate client with the same settings, sharing the given
        // client's connection pool and dispatcher.
        this.mOkHttpClient = client.newBuilder().build();
    }

    /**
     * 将本地Request转化成OkHttp的Request
     *
     * @param request
     *      HTTP请求参数
     * @return
     *      http请求参数
     */
    private static okhttp3.Request convertRequest(HttpRequest request) {
        // OkHttp checks header names and values here and throws on invalid ones. performRequest
        // turns that exception into type -1.
        Headers headers = Headers.of(request.getHeaders());
        return new okhttp3.Request.Builder()
                .url(request.getUrl())
                .headers(headers)
                .method(request.getMethod(), null)
                .build();
    }

    /**
     * 将OkHttp的Response转化成本地模拟的Response
     *
     * @param response
     *      HTTP响应参数
     * @return
     *      本地模拟的HTTP响应参数
     */
    private static HttpResponse convertResponse(okhttp3.Response response) throws IOException {
        int code = response.code();
        String message = response.message();
        String protocol = response.protocol().toString();
        StatusLine statusLine = new StatusLine(code, message, protocol);
        Map<String, List<String>> headers = response.headers().toMultimap();
        okhttp3.ResponseBody responseBody = response.body();
        ResponseBody body;
        // A missing body is reported as an IOException, so performRequest maps it to type 7, a
        // retryable error.
        if (responseBody == null) {
            throw new IOException("okhttp response body is null");
        }
        // Wraps the live byte stream without reading or closing it. The connection stays open
        // until the consumer of the body closes it.
        body = new ResponseBody(responseBody.byteStream());
        return new HttpResponse(statusLine, headers, body);
    }

    /**
     * 使用http来进行下载请求
     * @param request
     *      http请求参数
     * @return
     *      http响应参数
     */
    @Override
    public HttpResponse performRequest(HttpRequest request) throws HttpException {
        Precondition.checkNotNull(request);
        try {
            okhttp3.Request okHttpRequest = convertRequest(request);
            // execute() blocks the calling thread until the headers arrive or one of the client's
            // timeouts fires.
            okhttp3.Response response = mOkHttpClient.newCall(okHttpRequest).execute();
            return convertResponse(response);
        } catch (IOException e) {
            // Timeouts and connection failures are IOExceptions too, so they get type 7 and
            // RetryPolicy can retry them.
            throw new HttpException(e);
        } catch (Exception e) {
            // Any other exception, for example one from building the request, gets type -1, and
            // its message is kept as the error text.
            throw new HttpException(-1, e.getMessage());
        }
    }
}
