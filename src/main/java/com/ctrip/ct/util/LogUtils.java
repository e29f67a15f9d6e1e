package com.ctrip.ct.util;

import com.ctrip.ct.config.CorpConfig;
import com.ctrip.ct.corpfoundation.base.CorpLog;
import com.ctrip.ct.corpfoundation.base.CorpTaskDispatcher;
import com.ctrip.ct.model.http.HttpApis;
import com.ctrip.ct.model.log.LogInfo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Builds the app's log records (Utility/Logger) and writes local log lines.
 */
public class LogUtils {

    private static final String TAG = "LogUtils";

    /**
     * A log record; level and type are LogInfo's or LeomaLogInfo's enums (their text is what the
     * server takes). The value is stamped with the time.
     */
    public static LogInfo buildLog(Object level, Object type, String title, String value) {
        LogInfo log = new LogInfo();
        log.setLevel(String.valueOf(level));
        log.setTag_type(String.valueOf(type));
        log.setTag_platform("Android");
        log.setTag_session(CorpConfig.LOG_SESSION);
        log.setTag_device(CorpConfig.GLOBAL_DEVICE_NO);
        log.setTag_cid(CorpConfig.PUSH_TOKEN);
        log.setTag_v(CorpConfig.appContext == null ? "" : DeviceUtils.getVersionName(CorpConfig.appContext));
        log.setTitle(title);
        log.setValueWithoutTimeStamp(value);
        log.setValue(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()) + " " + value);
        return log;
    }

    /** Sends the record to Utility/Logger off the main thread; the outcome is only logged. */
    public static void uploadLogAsyncly(final LogInfo log) {
        CorpTaskDispatcher.runBackGround(new Runnable() {
            @Override
            public void run() {
                HttpApis.uploadLog(log, new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        CorpLog.d(TAG, "log uploaded");
                    }
                });
            }
        });
    }

    public static void logD(String tag, String msg) {
        CorpLog.d(tag, msg);
    }

    public static void logE(String tag, String msg, Throwable e) {
        CorpLog.e(tag, msg, e);
    }

    public static void logE(String tag, Throwable e) {
        CorpLog.e(tag, String.valueOf(e), e);
    }

    public static void logE(Throwable e) {
        CorpLog.e(TAG, String.valueOf(e), e);
    }
}
