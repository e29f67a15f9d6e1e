/*
 * Collects formatted log entries in memory and uploads them as one joined text. Three add methods
 * build entries for HTTP error responses, crashes and status messages, and toString returns the
 * whole buffer. The buffer is a copy-on-write list, so adding while a snapshot is copied or
 * iterated does not fail. uploadLogInfo sends a snapshot and removes just those entries once the
 * upload succeeds.
 */
package com.ctrip.ct.model.log;

import android.text.TextUtils;

import com.ctrip.ct.corpfoundation.utils.JsonUtils;
import com.ctrip.ct.model.http.HttpApis;
import com.ctrip.ct.util.LogUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LeomaLogInfo {

    private static LeomaLogInfo instance;
    /**
     * Entries in insertion order, shared through the singleton.
     */
    private CopyOnWriteArrayList<String> logStack;


    private LeomaLogInfo() {
        logStack = new CopyOnWriteArrayList<>();
    }

    /**
     * A new formatter each call, with second precision.
     */
    private String generateTimestamp() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis());
    }

    public static LeomaLogInfo getInstance() {
        if (instance == null) {
            instance = new LeomaLogInfo();
        }
        return instance;
    }

    /**
     * Entry for a failed response. Null or empty content becomes empty, and JSON content passes
     * through JsonUtils.toJson. For url "u", status 500 and content "c", the entry is a divider
     * line, then "[接口返回异常]:u", "[返回值]:500" and "c" on their own lines; an empty url leaves just a
     * line break after the label.
     */
    public void addLogAtErrorLevel(String urlString, int rspStatusCode, String rspContent) {
        rspContent = TextUtils.isEmpty(rspContent) ? "" : rspContent;
        rspContent = JsonUtils.isJson(rspContent) ? JsonUtils.toJson(rspContent) : rspContent;

        StringBuilder builder = new StringBuilder();
        builder.append("\n")
                .append("--------------------------------")
                .append("\n\n")
                .append("[接口返回异常]:")
                .append(TextUtils.isEmpty(urlString) ? "\n" : urlString + "\n")
                .append("[返回值]:")
                .append(rspStatusCode)
                .append("\n")
                .append(TextUtils.isEmpty(rspContent) ? "" : rspContent + "\n");
        logStack.add(builder.toString());
    }

    /**
     * Crash entry in the same divider layout, with the message after the label and the stack
     * trace, if any, below the call-stack label.
     */
    public void addLogAtExceptionLevel(String exceptionMsg, String stackTrace) {
        StringBuilder builder = new StringBuilder();
        builder.append("\n")
                .append("--------------------------------")
                .append("\n\n")
                .append("[程序崩溃]:")
                .append(TextUtils.isEmpty(exceptionMsg) ? "\n" : exceptionMsg + "\n")
                .append("调用栈:")
                .append("\n")
                .append(TextUtils.isEmpty(stackTrace) ? "" : stackTrace);
        logStack.add(builder.toString());
    }

    /**
     * Status entry such as "[<status> prefix] - <time>" followed by the value on its own line; an
     * empty prefix drops the space too, and an empty value leaves just the line break.
     */
    public void addLogAtMessageLevel(Status status, String prefix, String value) {
        prefix = TextUtils.isEmpty(prefix) ? "" : prefix;
        value = TextUtils.isEmpty(value) ? "" : value;
        value = JsonUtils.isJson(value) && !TextUtils.isEmpty(value) ? JsonUtils.toJson(value) : value;

        StringBuilder builder = new StringBuilder();
        builder.append("[")
                .append(status.toString())
                .append(TextUtils.isEmpty(prefix) ? "" : " " + prefix)
                .append("]")
                .append(" - ")
                .append(generateTimestamp())
                .append(TextUtils.isEmpty(value) ? "\n" : "\n" + value + "\n");
        logStack.add(builder.toString());
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (String info : logStack) {
            builder.append(info);
        }
        return builder.toString();
    }

    /**
     * The uploaded entries are removed only on a successful upload, so after a failure the same entries go
     * out again with the next upload.
     */
    public void uploadLogInfo(Level level, Type type, final onLogUploadFinish listener) {
        // Snapshot taken before the upload, so entries added meanwhile stay for the next one.
        final List<String> sent = new ArrayList<>(logStack);
        final StringCallback callback = new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                for (String info : sent) {
                    // remove drops one equal string per sent entry, so the same text logged again
                    // after the snapshot is kept.
                    logStack.remove(info);
                }
                // Called only from onSuccess, so the listener hears nothing when the upload fails.
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
        HttpApis.uploadLog(LogUtils.buildLog(level, type,"", TextUtils.join("", sent)), callback);
    }


    public interface onLogUploadFinish {
        void onFinish();
    }

    /**
     * toString gives the numeric id, so ERROR is sent as "3".
     */
    public enum Level {
        DEBUG("DEBUG", 0), INFO("INFO", 1), WARNING("WARNING", 2), ERROR("ERROR", 3), FATAL("FATAL", 4);
        private String name;
        private int id;

        Level(String name, int id) {
            this.name = name;
            this.id = id;
        }

        @Override
        public String toString() {
            return id + "";
        }
    }

    /**
     * toString gives the display name.
     */
    public enum Type {
        MESSAGE("Message"), EXCEPTION("Exception");
        private String name;

        Type(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * toString gives the display text used inside the entry's brackets.
     */
    public enum Status {
        APPSTART("应用启动"),
        ONRESUME ("页面活跃"),
        ONSTOP ("页面进入后台"),
        ONDESTORY ("页面销毁"),
        INVOKEHANDLER ("调用接口"),
        INVOKEHANDLERREPEAT ("重复调用接口"),
        NETWORK ("网络请求"),
        LOADFAILED ("加载失败"),
        APPEXIT ("应用退出"),
        NETWORKTIMEOUT ("网络超时"),
        NETWORKERROR ("网络异常");
        private String name;

        Status(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
