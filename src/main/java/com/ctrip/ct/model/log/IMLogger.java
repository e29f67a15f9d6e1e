/*
 * Formats IM status events, with optional message details, into one text log and uploads it
 * through HttpApis as an ERROR-level message log. An upload is skipped when the log matches the
 * last uploaded one in level, type, title and text, ignoring the timestamp. Repeats of one event
 * are therefore sent once until a different log goes out. The last uploaded log is the only state
 * kept.
 */
package com.ctrip.ct.model.log;

import com.ctrip.ct.config.CorpConfig;
import com.ctrip.ct.model.http.HttpApis;
import com.ctrip.ct.util.LogUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import ctrip.android.imlib.sdk.model.IMMessage;

import java.text.SimpleDateFormat;

public class IMLogger {

    private static IMLogger instance;

    /**
     * Created on first call; lastLog lives on this one object, so all callers share one duplicate
     * check.
     */
    public static IMLogger getInstance() {
        if (instance == null) {
            instance = new IMLogger();
        }
        return instance;
    }

    /**
     * Each constant's toString gives its display text, which becomes the bracketed head of the
     * message.
     */
    public enum IMStatus {

        LOGIN_IM("IM开始登录"),
        LOGIN_IM_INFO_INVALID("IM登录信息无效"),
        LOGIN_IM_SUCCESS("IM登录成功"),
        LOGIN_IM_RETRY("IM登录重试"),
        LOGIN_IM_FAILED("IM登录失败"),
        LOGOUT_IM("IM登出"),
        START_CONVERSATION_LOGIN_SUCCESS("开启IM会话登录成功"),
        START_CONVERSATION_LOGIN_FAILED("开启IM会话登录失败"),
        START_CONVERSATION("开始开启IM会话"),
        START_CONVERSATION_SUCCESS("开启IM会话成功"),
        START_CONVERSATION_FAILED("开启IM会话失败"),
        RECEIVE_ONLINE_PUSH("收到在线推送"),
        RECEIVE_OFFLINE_PUSH("收到离线推送");

        private String name;

        IMStatus(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return this.name;
        }
    }

    private LogInfo lastLog;
    /**
     * Builds text like "[<status> ] - yyyy-MM-dd HH:mm:ss" with the current time; the space before
     * ] is always there. For an IMMessage the push token goes inside the brackets and biz type,
     * sender, partner and thread id follow on separate lines; a String follows on one new line;
     * other objects add nothing.
     */
    private String getMessage(IMStatus status, Object obj) {
        boolean isMessageObj = obj != null && obj instanceof IMMessage;
        StringBuilder builder = new StringBuilder();
        builder.append("[")
                .append(status.toString())
                .append(" ");
        if (isMessageObj) {
            builder.append("pushToken : ")
                    .append(CorpConfig.PUSH_TOKEN);
        }
        builder.append("]")
                .append(" - ")
                .append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
        if (obj != null) {
            if (obj instanceof IMMessage) {
                builder.append("\n")
                        .append("biztype : ")
                        .append(((IMMessage) obj).getBizType())
                        .append("\n")
                        .append("from : ")
                        .append(((IMMessage) obj).getSenderJId())
                        .append("\n")
                        .append("to : ")
                        .append(((IMMessage) obj).getPartnerJId())
                        .append("\n")
                        .append("threadid : ")
                        .append(((IMMessage) obj).getThreadId());
            } else if (obj instanceof String) {
                builder.append("\n")
                        .append(obj);
            }
        }
        return builder.toString();
    }
    
    public void sendPushLog(IMStatus status, Object obj) {
        final StringCallback callback = new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
            }
        };
        LogInfo logInfo = LogUtils.buildLog(LeomaLogInfo.Level.ERROR, LeomaLogInfo.Type.MESSAGE, "", getMessage(status, obj));

        // Uploads when there is no previous log or any compared field differs; timestamps are
        // stripped first, so the same event a few seconds later still counts as a repeat.
        boolean needUpload = lastLog == null ||
                !lastLog.getLevel().equals(logInfo.getLevel()) ||
                !lastLog.getTag_type().equals(logInfo.getTag_type()) ||
                !stripTime(lastLog.getValueWithoutTimeStamp()).equals(stripTime(logInfo.getValueWithoutTimeStamp())) ||
                !lastLog.getTitle().equals(logInfo.getTitle());
        if (needUpload) {
            // lastLog moves only on upload, so the comparison is always with the last log actually
            // sent.
            lastLog = logInfo;
            HttpApis.uploadLog(logInfo, callback);
        }
    }

    /**
     * Removes the first "] - " plus a yyyy-MM-dd HH:mm:ss time, keeping the bracket, so "[A ] -
     * <time>" then B becomes "[A ]" then B; text without that pattern is unchanged.
     */
    private static String stripTime(String value) {
        return value.replaceFirst("\\] - \\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}", "]");
    }


}
