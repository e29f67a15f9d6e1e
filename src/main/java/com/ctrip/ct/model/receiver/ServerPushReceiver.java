/*
 * Logs each delivered server push. On every broadcast it reads the content and uri string extras,
 * builds an INFO log entry naming both, writes it to the local log and uploads it with
 * HttpApis.uploadLog.
 */
package com.ctrip.ct.model.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ctrip.ct.corpfoundation.base.CorpLog;
import com.ctrip.ct.leoma.LeomaLogInfo;
import com.ctrip.ct.model.http.HttpApis;
import com.ctrip.ct.model.log.LogInfo;
import com.ctrip.ct.util.LogUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

public class ServerPushReceiver extends BroadcastReceiver {

    private static final String TAG = ServerPushReceiver.class.getSimpleName();

    public static String KEY_GET_PUSH = "PUSH_RECEIVED";
    public static String KEY_PUSH_CONTENT = "PUSH_CONTENT";

    @Override
    public void onReceive(Context context, Intent intent) {
        String content = intent.getStringExtra("content");
        String uri = intent.getStringExtra("uri");
        // Either extra may be missing, in which case getStringExtra gives null and the message
        // shows "null" in its place.
        LogInfo logInfo = LogUtils.buildLog(LogInfo.Level.INFO, LeomaLogInfo.Type.MESSAGE, "服务端推送", "服务端推送送达: content :" + content + " uri: " + uri);
        CorpLog.e(TAG, "pushCorpNotification: " + logInfo.toString());

        // Only onSuccess is overridden, so nothing in this receiver reacts to a failed upload.
        HttpApis.uploadLog(logInfo,new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                CorpLog.e(TAG, "onSuccess: send push log");
            }
        });
    }
}
