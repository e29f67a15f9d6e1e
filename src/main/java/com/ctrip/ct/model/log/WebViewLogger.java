/*
 * Uploads WebView console-message errors through a single lazily created instance. Every call
 * builds a timestamped text and sends it at ERROR level, with no deduplication and a callback that
 * does nothing on success.
 */
package com.ctrip.ct.model.log;

import android.text.TextUtils;

import com.ctrip.ct.model.http.HttpApis;
import com.ctrip.ct.util.LogUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.text.SimpleDateFormat;

/*
 * 目前只记录WEBVIEW关键错误
 */

public class WebViewLogger {
    private static WebViewLogger instance;

    public enum WebViewStatus {
        ConsoleMessage("JS出错");

        WebViewStatus(String name) {
            this.name = name;
        }

        private String name;

        @Override
        public String toString() {
            return name;
        }
    }

    public static WebViewLogger getInstance() {
        if (null == instance) {
            instance = new WebViewLogger();
        }
        return instance;
    }

    private String getMessage(WebViewStatus status, String title, String msg) {
        StringBuilder builder = new StringBuilder();
        // Produces "[" + status label + " " + title + "] - " + timestamp; a null title is appended
        // as "null" by StringBuilder.
        builder.append("[").append(status.toString()).append(" ").append(title).append("]").append(" - ")
                .append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
        // The message goes on its own line only when non-empty, so an empty msg leaves no trailing
        // newline, unlike LocationLogInfo.
        if (!TextUtils.isEmpty(msg)) {
            builder.append("\n").append(msg);
        }
        return builder.toString();
    }

    public void sendErrorLog(WebViewStatus status, String title, String msg) {
        StringCallback callback = new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
            }
        };

        HttpApis.uploadLog(LogUtils.buildLog(LeomaLogInfo.Level.ERROR,
                LeomaLogInfo.Type.MESSAGE,
                "",
                getMessage(status, title, msg)),
                callback);
    }
}
