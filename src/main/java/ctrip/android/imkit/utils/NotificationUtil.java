/*
 * Builds and posts Android notifications for incoming IM messages, and separately decides whether
 * one may be shown at all. notificationChatMessage picks a notification id from the partner JID,
 * builds the notification in buildNotification and hands it to sendNotification. buildNotification
 * chooses the tap target by conversation type, and group targets come from buildGroupChatIntent.
 * buildGroupChatIntent reads the static uri field, which only the seven-argument overload sets.
 * Because uri is static, it keeps its last value across later calls until that overload sets it
 * again.
 */
package ctrip.android.imkit.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.ctrip.ct.R;
import com.ctrip.ct.corpfoundation.base.Config;
import com.ctrip.ct.corpfoundation.base.CorpLog;
import com.ctrip.ct.ui.activity.BusinessActivity;

import ctrip.android.imkit.ChatActivity;
import ctrip.android.imkit.dependent.ChatUserManager;
import ctrip.android.imkit.viewmodel.ShowPushConfig;
import ctrip.android.imlib.sdk.constant.ConversationType;
import ctrip.android.imlib.sdk.constant.MessageType;
import ctrip.android.imlib.sdk.db.store.CTChatConversationDbStore;
import ctrip.android.imlib.sdk.manager.MessageCenter;
import ctrip.android.imlib.sdk.model.IMConversation;
import ctrip.android.imlib.sdk.model.IMCustomSysMessage;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMMessageContent;
import ctrip.android.imlib.sdk.model.IMSystemMessage;
import ctrip.android.imlib.sdk.utils.BaseContextUtil;

public class NotificationUtil {


    /**
     * Opens a one-to-one chat with the partner. bussId must parse as an int, or Integer.parseInt
     * throws NumberFormatException before any intent is built.
     */
    private static PendingIntent buildChatIntent(Context context,
                                                 String otherId, String bussId,
                                                 String title, String threadId) {
        Intent intent = ChatActivity.BuildIntent(context, otherId, Integer.parseInt(bussId), ConversationType.CHAT);
        return PendingIntent.getActivity(context, 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Chooses the tap target for group and system notifications. With no uri stored, the chat
     * screen opens directly. Otherwise BusinessActivity is started with the uri, the ready-made
     * chat intent and the business type as a string, under the PUSH_INTENT_IM_FLAG action. bussId
     * must be numeric here too.
     */
    private static PendingIntent buildGroupChatIntent(Context context,
                                                      String otherId, String bussId,
                                                      String title, String threadId) {
        CorpLog.e("NotificationUtil","buildGroupChatIntent");
        int bizType = Integer.parseInt(bussId);
        Intent intent = null;
        if (TextUtils.isEmpty(uri)){
            intent = ChatActivity.BuildIntent(context, otherId, bizType, ConversationType.GROUP_CHAT);
        }else {
            Intent chatIntent = ChatActivity.BuildIntent(context, otherId, bizType,ConversationType.GROUP_CHAT);
            intent = new Intent(context,BusinessActivity.class);
            intent.putExtra("uri",uri);
            intent.putExtra("intent",chatIntent);
            intent.putExtra("biztype",""+bizType);
            intent.setAction("PUSH_INTENT_IM_FLAG");
        }
        // The request code is derived from the partner JID and FLAG_UPDATE_CURRENT is set, so notifications
        // of one partner share a PendingIntent whose extras are replaced by the latest call.
        return PendingIntent.getActivity(context, MessageCenter.getNotifyId(otherId), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Assembles a max-priority, auto-cancelling notification with the app icon, and an empty title
     * falls back to the app_name string. The business type is the group key, so notifications of
     * one business type stack together. CHAT opens the chat and GROUP_CHAT opens the group target.
     * System content gets the group target only for MUC invite, quit or kick messages or for any
     * custom system message.
     */
    private static Notification buildNotification(Context context, IMMessage message, String title, String content, String threadId) {
        IMMessageContent messageContent = message.getContent();
        NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(context, Config.PUSH_CHANNEL);
        String joid = message.getPartnerJId();
        notiBuilder.setTicker(content);
        notiBuilder.setSmallIcon(R.drawable.icon);
        notiBuilder.setPriority(NotificationCompat.PRIORITY_MAX);

        notiBuilder.setLargeIcon(BitmapFactory.decodeResource(context
                .getResources(), R.drawable.icon));
        notiBuilder.setContentTitle(TextUtils.isEmpty(title) ? context.getString(ctrip.android.imkit.R.string.app_name) : title);
        notiBuilder.setContentText(content);
        notiBuilder.setAutoCancel(true);

        notiBuilder.setWhen(System.currentTimeMillis());
        notiBuilder.setGroup(message.getBizType());

        CorpLog.e("NotificationUtil","buildNotification");
        if (message.getConversationType() == ConversationType.CHAT) {

            PendingIntent pIntent = buildChatIntent(context, joid,
                   message.getBizType(), title, threadId);
            notiBuilder.setContentIntent(pIntent);

        } else if (message.getConversationType() == ConversationType.GROUP_CHAT) {
            CorpLog.e("NotificationUtil","buildNotification group chat");
            PendingIntent pIntent = buildGroupChatIntent(context, joid,
                  message.getBizType(), title, threadId);
            notiBuilder.setContentIntent(pIntent);
            String local = message.getSenderJId();
        }else if (messageContent != null && (messageContent instanceof IMSystemMessage || messageContent instanceof IMCustomSysMessage)){
            boolean isNeedClick = false;
            MessageType type;
            if (messageContent instanceof IMSystemMessage){
                type = ((IMSystemMessage)messageContent).getType();
                if (type == MessageType.MUC_INVITE || type == MessageType.MUC_QUIT || type == MessageType.MUC_KICK){
                    isNeedClick = true;
                }
            }else if (messageContent instanceof IMCustomSysMessage){
                isNeedClick = true;
            }
            if(isNeedClick){
                PendingIntent pIntent = buildGroupChatIntent(context, joid,
                        message.getBizType(), title, threadId);
                notiBuilder.setContentIntent(pIntent);
                String local = message.getSenderJId();
            }
        }

        return notiBuilder.build();
    }

    /**
     * Checks run in this order: login, the per-partner no-push setting (of conversationId),
     * message visibility (only when filterNoPush), bypass, then the conversation block flag.
     */
    public static boolean isAllowNotification(Context context, String conversationId, boolean canSound, boolean bypass, boolean filterNoPush, IMMessageContent msg, String joid) {
        // A logged-out user never gets a notification, whatever the other flags say.
        if (!ChatUserManager.isLogin()) {
            return false;
        }
        // isForeground is only logged and does not affect the result.
        boolean isForeground = PackageManagerUtil.isRunningForeground(BaseContextUtil.getApplicationContext());
        CorpLog.e("NotificationUtil","is NoPush "+ShowPushConfig.isNoPush(conversationId));
        CorpLog.e("NotificationUtil","is foreground "+ isForeground);

        if (!ShowPushConfig.isNoPush(conversationId)) {

            if (!filterNoPush || MessageCenter.isVisibleMessage(msg)) {
                // bypass returns true before the block lookup, so a blocked conversation still
                // notifies when bypass is set.
                if (bypass) {
                    return true;
                } else {
                    // The block flag is read from the local conversation store only when
                    // filterNoPush is set. A conversation missing from the store counts as not
                    // blocked.
                    if (filterNoPush) {
                        IMConversation conv = CTChatConversationDbStore.instance().conversationForId(conversationId);
                        boolean isBlock = false;
                        if (conv != null) {
                            isBlock = conv.getIsBlock();
                        }
                        if (isBlock) {
                            return false;
                        }
                    }
                    return true;
                }
            }
        }
        return false;
    }

    public static void notificationChatMessage(Context context, IMMessage imMessage,
                                               String title, String content, boolean canSound, String intentType) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The id comes from the partner JID, so a new message from the same partner replaces that
        // partner's earlier notification instead of adding another.
        int id = MessageCenter.getNotifyId(imMessage.getPartnerJId());
        Notification notification = buildNotification(context, imMessage, title, content, imMessage.getThreadId());
        sendNotification(notificationManager, id, notification, !canSound);
    }


    /**
     * Target uri for group notifications; empty or null means the chat screen opens directly.
     */
    private static String uri;

    public static void notificationChatMessage(Context context, IMMessage imMessage,
                                               String title, String content, boolean canSound, String intentType,String uri) {
        // Stored before delegating because buildGroupChatIntent reads this field rather than a
        // parameter. It stays set for later six-argument calls.
        NotificationUtil.uri = uri;
        notificationChatMessage(context,imMessage,title,content,canSound,intentType);
    }

    /**
     * Makes the LED blink blue, one second on and one second off. The system default notification
     * sound is added only when sound is true. Posting with an id that is already showing replaces
     * that notification.
     */
    private static void sendNotification(NotificationManager notificationManager,int id, Notification notification, boolean sound) {
        notification.ledARGB = Color.BLUE;
        notification.ledOnMS = 1000;
        notification.ledOffMS = 1000;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;

        if (sound) {
            notification.sound = Uri.parse(Settings.System.DEFAULT_NOTIFICATION_URI.toString());
        }
        CorpLog.e("NotificationUtil","sendNotification");
        notificationManager.notify(id, notification);

    }
}
