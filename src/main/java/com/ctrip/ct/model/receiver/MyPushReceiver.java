/*
 * Turns an offline push broadcast into a user notification. onReceive stores the context, then
 * processReceiveData copies the push extras into fields and parses the extension JSON into a
 * PushExtra. A corp push goes to pushCorpNotification, which posts a notification opening
 * PushDispatchActivity and rebroadcasts the content. Any other push initialises the IM SDK and
 * goes to pushIMNotification, which rebuilds a chat message and lets the IM kit decide whether to
 * show it. All message data lives in instance fields, so each helper relies on processReceiveData
 * having filled them for the current broadcast.
 */
package com.ctrip.ct.model.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.ctrip.ct.R;
import com.ctrip.ct.config.CorpEngine;
import com.ctrip.ct.config.IMSDKManager;
import com.ctrip.ct.corpfoundation.base.Config;
import com.ctrip.ct.corpfoundation.base.CorpLog;
import com.ctrip.ct.corpfoundation.utils.JsonUtils;
import com.ctrip.ct.model.dto.PushExtra;
import com.ctrip.ct.model.dto.PushObject;
import com.ctrip.ct.model.log.IMLogger;
import com.ctrip.ct.model.log.LogInfo;
import com.ctrip.ct.ui.activity.PushDispatchActivity;
import com.ctrip.ct.util.DeviceUtils;
import com.ctrip.ct.util.LogUtils;

import ctrip.android.imkit.utils.NotificationUtil;
import ctrip.android.imkit.utils.PackageManagerUtil;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.constant.ConversationType;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMTextMessage;
import ctrip.android.imlib.sdk.socket.IMConnectionService;
import ctrip.android.imlib.sdk.ubt.CtripActionLogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class MyPushReceiver extends BroadcastReceiver {

    private static final String TAG = MyPushReceiver.class.getSimpleName();

    /**
     * Key under which the push's target uri is put into the statistics map, the activity intent
     * and the rebroadcast.
     */
    private final String KEY_URI = "uri";

    /**
     * Per-broadcast state, set by onReceive and processReceiveData and read by the notification
     * helpers.
     */
    private String mExtra;
    private String mBody;
    private String mid;
    private String mTitle;
    private PushExtra mPushExtra;
    private Context mContext;

    /**
     * Builds a fixed sample push with an alert, id 0, JSON params carrying num and uri, and a
     * title.
     */
    private PushObject createTestPO() {
        PushObject testPO = new PushObject();

        testPO.setAlert("有5条订单等待您的授权");

        testPO.setId(0);

        testPO.setParams("{\r\n" + " \"num\": 7,\r\n" + " \"uri\": \"http://corp.example/m/a/\"\r\n" + "}");

        testPO.setTitle("示例出行");

        return testPO;
    }

    /** 消息发送统计初始化参数 */
    private HashMap<String, String> initUBTMonitorParam() {
        HashMap<String, String> map = new HashMap<>();
        // If reading mPushExtra throws, the error is printed and the entries already put are still
        // returned.
        try {
            map.put("msgId", mPushExtra.getMid());
            map.put("bizType", mPushExtra.getBiztype());
            map.put("msgFrom", mPushExtra.getFrom());
            map.put("msgTo", mPushExtra.getTo());
            map.put("threadId", mPushExtra.getThreadid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * True only when the screen is on, the app is in the foreground and the keyguard is not
     * locked.
     */
    private boolean isAppUsed(Context pContext) {

        PowerManager pm = (PowerManager) pContext.getSystemService(Context.POWER_SERVICE);

        if (DeviceUtils.isScreenOn(pm) && DeviceUtils.isOnForeground(pContext) && !DeviceUtils.isKeyguardLocked(pContext)) {

            CorpLog.e(TAG, "Our app is being used!!");

            return true;
        }

        return false;
    }

    /**
     * Rebuilds an IM text message from mBody, with sender, partner, id, biz type and thread from
     * mPushExtra and the type fixed to GROUP_CHAT. If a setter throws, the partly filled message
     * is still returned; it is null only when construction fails.
     */
    private IMMessage jsonToChatMessage() {
        IMMessage message = null;
        try {
            message = new IMMessage();

            IMTextMessage textMessage = IMTextMessage.obtain(mBody);
            ConversationType conversationType = ConversationType.GROUP_CHAT;
            message.setContent(textMessage);
            message.setSenderJId(mPushExtra.getFrom());
            message.setPartnerJId(mPushExtra.getTo());
            message.setMessageId(mPushExtra.getMid());
            message.setConversationType(conversationType);
            message.setBizType(mPushExtra.getBiztype());
            message.setThreadId(mPushExtra.getThreadid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Reads the four extras by fixed keys, and the parsed isCorpPush flag picks the branch. Any
     * exception here is logged, so onReceive's own catch does not see it.
     */
    private void processReceiveData(Intent intent) {
        if (intent != null) {
            try {
                mExtra = intent.getStringExtra("PARAM_PUSH_MSG_EXT");
                mBody = intent.getStringExtra("PARAM_PUSH_MSG_BODY");
                mid = intent.getStringExtra("PARAM_PUSH_MSG_MID");
                mTitle = intent.getStringExtra("PARAM_PUSH_MSG_TITLE");
                mPushExtra = JsonUtils.fromJson(mExtra, PushExtra.class);

                if (mPushExtra.isCorpPush()) {
                    pushCorpNotification();
                } else {
                    // The IM SDK is initialised only on this path, before pushIMNotification uses
                    // its services.
                    IMSDKManager.initIMSDK();
                    pushIMNotification();
                }
            } catch (Exception e) {
                LogUtils.logE(e);
            }
        }
    }

    /**
     * Posts a big-text notification titled with the app name whose tap opens PushDispatchActivity
     * with the push's uri. It then logs the page view and rebroadcasts content and uri under
     * ServerPushReceiver.KEY_GET_PUSH.
     */
    private void pushCorpNotification() {
        Map<String, Object> map = new HashMap<>();

        try {

            map.put("content", mBody);
            map.put(KEY_URI, mPushExtra.getUri());

        } catch (Exception e) {
            e.printStackTrace();
        }

        // A random request code gives each corp push its own PendingIntent, so FLAG_UPDATE_CURRENT
        // does not overwrite the uri carried by an earlier notification.
        Intent intent = new Intent(mContext, PushDispatchActivity.class);
        intent.putExtra("fromServerChannel", true);
        intent.putExtra(KEY_URI, mPushExtra.getUri());
        intent.setAction("PUSH_INTENT_LOCAL_FLAG");
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, new Random().nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();

        String text = mBody;

        CorpLog.e(TAG, text);

        bigTextStyle.bigText(text).setBigContentTitle(mContext.getResources().getString(R.string.app_name));

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, Config.PUSH_CHANNEL);
        builder.setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.icon)
                .setVibrate(new long[] { 100, 500, 100, 500, 100, 500 })
                .setLights(Color.GREEN, 300, 300)
                .setContentTitle(mContext.getResources().getString(R.string.app_name))
                .setContentText(text)
                .setAutoCancel(true)
                .setDefaults(1)
                .setStyle(bigTextStyle);
        CorpLog.e(TAG, "corp notification build complete");
        // 获取NotificationManager实例
        NotificationManager notifyManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // A random id keeps each push as a separate notification, not a replacement of the
            // last one. The statistics call and rebroadcast run only if notify does not throw.
            notifyManager.notify(new Random().nextInt(), builder.build());
            CtripActionLogUtil.logPage("服务端推送", map);
            Intent intentSend = new Intent(ServerPushReceiver.KEY_GET_PUSH);
            intentSend.putExtra("content", mBody);
            intentSend.putExtra(KEY_URI, mPushExtra.getUri());

            mContext.sendBroadcast(intentSend);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Connects the IM service and asks NotificationUtil whether this partner and content may
     * notify. Only then is the notification shown and its display logged. The arrival monitor is
     * logged for every rebuilt message, shown or not.
     */
    private void pushIMNotification() {

        try {
            IMSDK.getService(IMConnectionService.class).connect(null);
            IMMessage chatMessage = jsonToChatMessage();
            if (null != chatMessage) {
                CorpLog.d(TAG, "PushReceiver messageBody:" + mBody + "-ext-" + mExtra);

                HashMap<String, String> pushMonitorParam = initUBTMonitorParam();
                CorpLog.e(TAG, "initUBTMonitorParam finish");
                boolean isAppForeground = PackageManagerUtil.isRunningForeground(mContext);
                if (NotificationUtil.isAllowNotification(mContext, chatMessage.getPartnerJId(), true, false,
                        false, chatMessage.getContent(), chatMessage.getBizType()))
                {
                    // 未携带uri时跳转首页
                    NotificationUtil.notificationChatMessage(mContext, chatMessage, mTitle, mBody, isAppForeground,
                            "offlinepush",
                            TextUtils.isEmpty(mPushExtra.getUri()) ? CorpEngine.homeLocation().toString()
                                    : mPushExtra.getUri());
                    CtripActionLogUtil.logMonitor("o_im_push_display", 0.0, pushMonitorParam);
                    IMLogger.getInstance().sendPushLog(IMLogger.IMStatus.RECEIVE_OFFLINE_PUSH, chatMessage);
                }
                CtripActionLogUtil.logMonitor("o_im_push_arrived", 0.0, pushMonitorParam);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        CorpLog.d(TAG, "receive offline push from server channel");

        // Stored before processing because every helper reads mContext instead of taking a
        // parameter.
        mContext = context;
        try {
            processReceiveData(intent);

        } catch (Exception e) {
            LogUtils.uploadLogAsyncly(LogUtils.buildLog(LogInfo.Level.ERROR, LogInfo.Type.EXCEPTION,
                    LogInfo.getTitleForException(e), "处理推送消息失败:" + e.getLocalizedMessage()));
        }
    }
}
