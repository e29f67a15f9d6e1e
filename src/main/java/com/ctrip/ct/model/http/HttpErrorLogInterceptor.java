package com.ctrip.ct.model.http;

import com.ctrip.ct.model.log.LeomaLogInfo;
import com.ctrip.ct.model.log.LogInfo;
import com.ctrip.ct.util.LogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reports failed HTTP calls (an error status or an I/O failure) to Utility/Logger. Calls to the
 * logger itself are not reported, so a failing logger cannot loop.
 */
public class HttpErrorLogInterceptor implements Interceptor {

    private static final String LOGGER_API = "Utility/Logger";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        boolean isLogger = request.url().toString().contains(LOGGER_API);
        try {
            Response response = chain.proceed(request);
            if (!response.isSuccessful() && !isLogger) {
                report(request, "HTTP " + response.code() + " " + response.message());
            }
            return response;
        } catch (IOException e) {
            if (!isLogger) {
                report(request, e.toString());
            }
            throw e;
        }
    }

    private static void report(Request request, String error) {
        LogUtils.uploadLogAsyncly(LogUtils.buildLog(LeomaLogInfo.Level.ERROR, LogInfo.Type.HTTP,
                LogInfo.getTitleForHttp(), request.method() + " " + request.url() + "\n" + error));
    }
}
