/*
 * Formats location events (status, map provider, free text) into log messages and uploads them
 * through HttpApis. One process-wide instance holds the last upload so it can drop repeats. Each
 * message is built twice: once with a timestamp for upload, and once without for comparing with
 * that last log. An upload happens only when level, tag type, title or the timestamp-free text
 * differs, so the same event reported seconds apart is sent once, while a different event in
 * between resets the comparison.
 */
package com.ctrip.ct.model.log;

import android.text.TextUtils;

import com.ctrip.ct.R;
import com.ctrip.ct.config.CorpConfig;
import com.ctrip.ct.model.http.HttpApis;
import com.ctrip.ct.util.LogUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class LocationLogInfo {
    private static LocationLogInfo instance;

    public enum LocationStatus {
        START("定位开始"), FINISH("定位结束"), FAILED("定位失败"), SUCCESS("定位成功"), TIMEOUT("定位超时");

        LocationStatus(String name) {
            this.name = name;
        }

        private String name;

        @Override
        public String toString() {
            return name;
        }
    }

    public enum LocationType {
        NAVI(0), BAIDU(1), GOOGLE(2);

        LocationType(int type) {
            this.type = type;
        }

        /**
         * Maps an integer code to a provider: 0 gives NAVI, 1 gives BAIDU, and any other value,
         * such as 2, -1 or 7, falls through to GOOGLE.
         */
        public static LocationType getLocateType(int locateType) {
            if (locateType == 0) {
                return NAVI;
            } else if (locateType == 1) {
                return BAIDU;
            } else {
                return GOOGLE;
            }
        }

        private int type;

        @Override
        public String toString() {
            // Returns a localized provider label from string resources via CorpConfig.appContext
            // rather than the enum name; NAVI's code 0 selects the locate_amap string.
            if (type == 0) {
                return CorpConfig.appContext.getString(R.string.locate_amap);
            } else if (type == 1) {
                return CorpConfig.appContext.getString(R.string.locate_bmap);
            } else {
                return CorpConfig.appContext.getString(R.string.locate_gmap);
            }
        }
    }

    /**
     * Last log that was actually passed to the upload call; its fields are the baseline for
     * skipping an immediate repeat.
     */
    private LogInfo lastLog;

    private String addLogMessage(LocationStatus status, LocationType type, String msg) {
        StringBuilder builder = new StringBuilder();
        // A null or empty message becomes empty, and the append below then adds only a newline;
        // e.g. START with no type and no text gives "[" + START label + "] - " + timestamp + a
        // trailing newline.
        if (TextUtils.isEmpty(msg)) {
            msg = "";
        }
        builder.append("[").append(status.toString()).append(type == null ? "" : " " + type.toString()).append("]").append(" - ")
                .append(generateTimestamp()).append(TextUtils.isEmpty(msg) ? "\n" : "\n" + msg);
        return builder.toString();
    }

    private String addLogMessageWithoutTimeStamp(LocationStatus status, LocationType type, String msg) {
        StringBuilder builder = new StringBuilder();
        if (TextUtils.isEmpty(msg)) {
            msg = "";
        }
        builder.append("[").append(status.toString()).append(type == null ? "" : " " + type.toString()).append("]")
                .append(TextUtils.isEmpty(msg) ? "\n" : "\n" + msg);
        return builder.toString();
    }

    private String generateTimestamp() {
        // A new formatter per call, in the device's default time zone, at second precision, so two
        // events in the same second get identical text.
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(System.currentTimeMillis());
    }

    public static LocationLogInfo getInstance() {
        if (null == instance) {
            instance = new LocationLogInfo();
        }
        return instance;
    }

    public void uploadLocationLog(final LocationStatus status, final LocationType type, String msg) {
        final String value = addLogMessage(status, type, msg);
        final LogInfo newLog = LogUtils.buildLog(LeomaLogInfo.Level.INFO,
                LeomaLogInfo.Type.MESSAGE,
                "",
                value);
        // The timestamp-free text is stored on the log so the next call can compare content
        // without the time making every message unique.
        newLog.setValueWithoutTimeStamp(addLogMessageWithoutTimeStamp(status, type, msg));
        // Upload when nothing was sent yet or any of the four compared fields differs; lastLog is
        // replaced before the request is made and the callback does nothing, so the next identical
        // message is skipped whatever the response.
        if (lastLog == null || !(lastLog.getLevel().equals(newLog.getLevel()) &&
                lastLog.getTag_type().equals(newLog.getTag_type()) &&
                lastLog.getValueWithoutTimeStamp().equals(newLog.getValueWithoutTimeStamp()) &&
                lastLog.getTitle().equals(newLog.getTitle()))) {
            lastLog = newLog;
            HttpApis.uploadLog(newLog, new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                }
            });
        }
    }

}
