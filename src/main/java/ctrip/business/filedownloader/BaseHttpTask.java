/*
 * Base for one HTTP step of a download call, with subclasses supplying the request, a thread name
 * and the response handling. execute renames the current thread, then loops: it builds a fresh
 * request, and if the wifi-only rule allows it performs it through the call's HttpAdapter and
 * hands the response to onResponse. Any HttpException, from the wifi check or from onResponse,
 * goes to RetryPolicy, which either returns so the loop tries again or throws so execute ends. The
 * thread's original name is restored in every case.
 */
package ctrip.business.filedownloader;

import ctrip.business.filedownloader.http.HttpRequest;
import ctrip.business.filedownloader.http.HttpResponse;
import ctrip.business.filedownloader.utils.Utils;
import ctrip.foundation.util.LogUtil;

/**
 * 处理HTTP业务抽象类。
 * <p>
 */
abstract class BaseHttpTask {
    final DefaultDownloadCall call;
    final boolean wifiOnly;
    final String url;
    private final HttpAdapter mHttpAdapter;
    private final RetryPolicy mRetryPolicy;

    BaseHttpTask(DefaultDownloadCall call) {
        this.call = call;
        this.mHttpAdapter = call.getConfig().getHttpAdapter();
        this.wifiOnly = call.getConfig().isWifiOnly();
        this.url = call.getConfig().getUrl();
        this.mRetryPolicy = new RetryPolicy();
    }

    /**
     * True when the task is not wifi-only; otherwise true only while Wi-Fi is connected.
     */
    private static boolean isReadyToPerformRequest(boolean currentConnectWifiOnly) {
        // 只有wifi下载下，WiFi未连接上，下载才失败
        return !currentConnectWifiOnly || Utils.isWifiConnect(FileDownloader.getContext());
    }

    abstract HttpRequest createRequest();

    abstract String getThreadName();

    abstract void onResponse(HttpResponse response) throws HttpException;

    void execute() throws HttpException {
        String name = Thread.currentThread().getName();
        Thread.currentThread().setName(getThreadName());
        LogUtil.d(getThreadName(), String.format("thread %s start run", getThreadName()));
        try {
            HttpRequest httpRequest;
            while (true) {
                // A new request is created on each pass, so every retry gets one from
                // createRequest.
                httpRequest = createRequest();
                try {
                    // 如果指定了只能在WiFi中下载，但是WiFi又没有连接上，那么下载失败
                    if (isReadyToPerformRequest(wifiOnly)) {
                        onResponse(mHttpAdapter.performRequest(httpRequest));
                        // The loop ends only after onResponse returns normally.
                        break;
                    } else {
                        // A missing Wi-Fi connection is handled like any other HttpException and
                        // so also passes through the retry policy.
                        throw new HttpException(8,
                                "wifi not connect");
                    }
                } catch (HttpException exception) {
                    try {
                        // Returning normally means another attempt; only a thrown HttpException
                        // leaves the loop. Exceptions other than HttpException skip this path and
                        // propagate at once.
                        mRetryPolicy.retryOrThrow(exception);
                        // retry
                        LogUtil.logMetrics("c_thread_new_download_retry", 1.0, Utils.getActionLogExtraMap(wifiOnly, url));
                    } catch (HttpException e) {
                        // throw
                        LogUtil.logMetrics("c_thread_new_download_exception", 1.0, Utils.getActionLogExtraMap(wifiOnly, url));
                        // Rethrows the HttpException to the caller of execute().
                        throw sneakyThrow(e);
                    }
                }
            }
        } finally {
            Thread.currentThread().setName(name);
        }
    }

    // 不声明受检异常，直接向上抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked because of erasure, so the original throwable propagates
        // unchanged; the RuntimeException return type only lets callers write "throw
        // sneakyThrow(e)".
        throw (T) thrown;
    }
}
