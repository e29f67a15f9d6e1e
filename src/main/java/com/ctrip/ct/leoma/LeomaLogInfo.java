/*
 * Collects Leoma diagnostic log entries as formatted text in one process-wide instance.
 * Message-level entries come from lifecycle or interface events, error-level entries from failing
 * handler responses, and exception-level entries from crashes. Each entry is appended in order to
 * a copy-on-write list, and toString joins them into one report. The Level, Type and Status enums
 * supply labels for those entries.
 */
package com.ctrip.ct.leoma;

import android.text.TextUtils;

import com.ctrip.ct.corpfoundation.utils.JsonUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.text.SimpleDateFormat;
import java.util.concurrent.CopyOnWriteArrayList;

public class LeomaLogInfo {

    private static LeomaLogInfo instance = null;
    /**
     * A copy-on-write list lets entries be added while toString iterates, because iteration works
     * on a snapshot.
     */
    private CopyOnWriteArrayList<String> logStack = new CopyOnWriteArrayList<String>();

    public interface onLogUploadFinish{
        void onFinish();
    }

    public enum Level{
        DEBUG("DEBUG",0), INFO("INFO",1), WARNING("WARNING",2), ERROR("ERROR",3), FATAL("FATAL",4);

        private String name;
        private int id;

        Level(String name, int id){
            this.name = name;
            this.id = id;
        }

        @Override
        public String toString(){
            // Level prints as its numeric id, so ERROR becomes "3", not its name.
            return "" + id;
        }
    }

    public enum Type{
        MESSAGE("Message"),
        EXCEPTION("Exception");

        private String name;

        Type(String name){
            this.name = name;
        }

        @Override
        public String toString(){
            return name;
        }
    }

    public enum Status{
        APPSTART("应用启动"),
        ONRESUME("页面活跃"),
        ONSTOP("页面进入后台"),
        ONDESTORY("页面销毁"),
        INVOKEHANDLER("调用接口"),
        INVOKEHANDLERREPEAT("重复调用接口"),
        NETWORK("网络请求"),
        LOADFAILED("加载失败"),
        APPEXIT("应用退出"),
        NETWORKTIMEOUT("网络超时"),
        NETWORKERROR("网络异常");

        private String name;

        Status(String name){
            this.name = name;
        }

        @Override
        public String toString(){
            return name;
        }
    }

    private LeomaLogInfo(){
    }

    private String generateTimestamp(){
        // A new formatter is built on each call because SimpleDateFormat keeps mutable state and
        // must not be shared across threads.
        SimpleDateFormat timestampFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return timestampFormatter.format(System.currentTimeMillis());
    }

    public static LeomaLogInfo getInstance(){
        // The instance is created lazily on first use, and every later call returns that same
        // instance.
        if(instance == null){
            instance = new LeomaLogInfo();
        }
        return instance;
    }

    /**
     *
     * @param status 消息类型.
     * @param messageName 消息名称.
     * @param content 消息内容.
     */
    public void addLogAtMessageLevel(Status status, String messageName, String content){
        // Null becomes "" so the isEmpty checks below can drop the space before the name and the
        // content line.
        messageName = TextUtils.isEmpty(messageName) ? "" : messageName;
        content = TextUtils.isEmpty(content) ? "" : content;
        // Content that JsonUtils recognises as JSON goes through JsonUtils.toJson before it is
        // appended.
        if(JsonUtils.isJson(content) && !TextUtils.isEmpty(content)){
            content = JsonUtils.toJson(content);
        }
        StringBuilder messageBuffer = new StringBuilder();
        // The result looks like "[<status> <name>] - <timestamp>", then a newline, then the
        // content and another newline if there is any. With an empty name and empty content it is
        // just "[<status>] - <timestamp>\n".
        messageBuffer.append("[").append(status.toString()).append(TextUtils.isEmpty(messageName) ? "" : (" " + messageName)).append("]").append(" - ").append(generateTimestamp()).append(TextUtils.isEmpty(content) ? "\n" : ("\n" + content + "\n"));
        logStack.add(messageBuffer.toString());
    }


    /**
     * 接口返回异常信息.
     * @param handler 接口名称.
     * @param code 返回错误码.
     * @param message 异常信息.
     */
    public void addLogAtErrorLevel(String handler, int code, String message){
        message = TextUtils.isEmpty(message) ? "" : message;
        if(JsonUtils.isJson(message)){
            message = JsonUtils.toJson(message);
        }
        StringBuilder messageBuffer = new StringBuilder();
        // Each error entry opens with a divider line, then the handler name, the numeric code (for
        // example 101 for Fail) and the message, if any, each on its own line.
        messageBuffer.append("\n").append("--------------------------------").append("\n\n")
                .append("[接口返回异常]:").append(TextUtils.isEmpty(handler) ? "\n" : (handler + "\n"))
                .append("[返回值]:").append(code).append("\n")
                .append(TextUtils.isEmpty(message) ? "" : (message + "\n"));
        logStack.add(messageBuffer.toString());
    }

    /**
     * 程序崩溃.
     * @param msg 异常信息.
     * @param stack 调用栈.
     */
    public void addLogAtExceptionLevel(String msg, String stack){
        StringBuilder messageBuffer = new StringBuilder();
        // A null or empty stack leaves only the "调用栈:" heading with nothing after it.
        messageBuffer.append("\n").append("--------------------------------").append("\n\n")
                .append("[程序崩溃]:").append(TextUtils.isEmpty(msg) ? "\n" : ( msg + "\n"))
                .append("调用栈:").append("\n")
                .append(TextUtils.isEmpty(stack) ? "" : stack);
        logStack.add(messageBuffer.toString());
    }

    @Override
    public String toString(){
        StringBuilder contentBuffer = new StringBuilder();
        // Entries come out in the order they were added, with no separator besides the newlines
        // each entry already holds.
        for(String log : logStack){
            contentBuffer.append(log);
        }
        return contentBuffer.toString();
    }

    void uploadLogInfo(Level level, Type type, onLogUploadFinish listener){
        StringCallback callback = new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                // The stack is emptied before the listener runs, so the listener, which may be
                // null, sees no old entries.
                logStack.clear();
                if(listener != null){
                    listener.onFinish();
                }
            }
        };
    }
}
