/*
 * Handles push broadcasts for a logged-in user. It replaces the inherited onReceive entirely: it
 * asks the connection service to connect, builds a text IMMessage from the push body and its JSON
 * ext string, and shows a notification when NotificationUtil allows it. Monitor events record
 * every arrival and every display.
 */
package ctrip.android.imkit.receiver;

import android.content.Context;
import android.content.Intent;

import ctrip.android.imkit.dependent.ChatUserManager;
import ctrip.android.imkit.utils.NotificationUtil;
import ctrip.android.imkit.utils.PackageManagerUtil;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.constant.ConversationType;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMTextMessage;
import ctrip.android.imlib.sdk.socket.IMConnectionService;
import ctrip.android.imlib.sdk.ubt.CtripActionLogUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class PushReceiver extends MessageReceiver {

    /**
     * Keys missing from the ext JSON yield empty strings, and a missing "_biztype" yields "0". Ext
     * that fails to parse, including null, is caught, and the map may come back empty or partly
     * filled.
     */
    private HashMap<String, String> initUBTMonitorParam(String extMsg){
        HashMap<String, String> extraParams = new HashMap<String, String>();
        try {
            JSONObject extObject = new JSONObject(extMsg);
            extraParams.put("msgId", extObject.optString("_mid"));
            extraParams.put("bizType", extObject.optInt("_biztype") + "");
            extraParams.put("msgFrom", extObject.optString("_from"));
            extraParams.put("msgTo", extObject.optString("_to"));
            extraParams.put("threadId", extObject.optString("_threadid"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return extraParams;
    }

    /**
     * The message is created before parsing, so an unparsable ext returns a bare IMMessage with no
     * content or ids set rather than null.
     */
    private IMMessage jsonToChatMessage(String msg, String extMsg) {
        IMMessage message = null;
        try {
            message = new IMMessage();
            JSONObject object = new JSONObject(extMsg);
            IMTextMessage content =IMTextMessage.obtain(msg);
            // "_type" defaults to 1. Only 1 maps to CHAT; any other value, such as 2, maps to
            // GROUP_CHAT.
            int messageType = object.optInt("_type", 1); // 1：单聊，2：群聊
            ConversationType conversationType = messageType == 1 ? ConversationType.CHAT : ConversationType.GROUP_CHAT;
            message.setContent(content);
            message.setSenderJId(object.optString("_from"));
            // Sender and partner are both "_from", so the partner JID used for the permission
            // check is the sending account.
            message.setPartnerJId(object.optString("_from"));
            message.setMessageId(object.optString("_mid"));
            message.setConversationType(conversationType);
            message.setBizType(object.optInt("_biztype") + "");
            message.setThreadId(object.optString("_threadid"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        //登录的条件
        if (!ChatUserManager.isLogin()||intent == null){
            return;
        }
        try {
            IMSDK.getService(IMConnectionService.class).connect(null);
            String msgTitle = intent.getStringExtra("PARAM_PUSH_MSG_TITLE");
            String messageBody = intent.getStringExtra("PARAM_PUSH_MSG_BODY");
            String ext = intent.getStringExtra("PARAM_PUSH_MSG_EXT");
            intent.getStringExtra("PARAM_PUSH_MSG_MID");
            IMMessage chatMessage = jsonToChatMessage(messageBody, ext);
            if (chatMessage != null) {
                System.out.println("PushReceiver messageBody:" + messageBody + "-ext-" + ext);
                HashMap<String, String> extraParams = initUBTMonitorParam(ext);
                boolean isBackground = PackageManagerUtil.isRunningForeground(context);
                // Group chats pass true here. The check's fifth argument is false, where the
                // live-message path in MessageReceiver passes true.
                boolean isMainConversation = chatMessage.getConversationType() == ConversationType.GROUP_CHAT ? true : false;
                if (NotificationUtil.isAllowNotification(context, chatMessage.getPartnerJId(), isMainConversation, false, false,chatMessage.getContent(),chatMessage.getBizType())) {
                    // Title and body come straight from the push extras, with no user or group
                    // lookup as in MessageReceiver.
                    NotificationUtil.notificationChatMessage(context, chatMessage,msgTitle,messageBody, isBackground,"offlinepush");
                    CtripActionLogUtil.logMonitor("o_im_push_display", 0.0, extraParams);
                }
                // Logged whether or not the notification was shown, so "arrived" counts should be
                // at least the "display" counts.
                CtripActionLogUtil.logMonitor("o_im_push_arrived", 0.0, extraParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
