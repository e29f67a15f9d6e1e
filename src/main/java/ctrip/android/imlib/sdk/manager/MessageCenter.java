/*
 * Builds the broadcast for an incoming chat message. notifyMessage packs a notification ID, the
 * message, the connection state, the block flag and whether the content is a visible kind into an
 * intent limited to the app's own package.
 */
package ctrip.android.imlib.sdk.manager;

import android.content.Context;
import android.content.Intent;

import ctrip.android.imlib.sdk.config.IMSDKConfig;
import ctrip.android.imlib.sdk.model.IMAudioMessage;
import ctrip.android.imlib.sdk.model.IMCardMessage;
import ctrip.android.imlib.sdk.model.IMCustomMessage;
import ctrip.android.imlib.sdk.model.IMFileMessage;
import ctrip.android.imlib.sdk.model.IMImageMessage;
import ctrip.android.imlib.sdk.model.IMLocationMessage;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMMessageContent;
import ctrip.android.imlib.sdk.model.IMRemindMessage;
import ctrip.android.imlib.sdk.model.IMTextMessage;
import ctrip.android.imlib.sdk.utils.XmppUtil;

public class MessageCenter {

    public static final String NOTIFICATION_ID = "id";
    public static final String CHAT_MESSAGE = "message";
    public static final String CHAT_STATUS = "open";
    public static final String CHAT_BLOCK = "block";
    public static final String MESSAGE_VISIBLE = "visible";

    public static int getNotifyId(String partnerJid) {
        // Derived from the hash of the bare name that XmppUtil.parseBareName returns, so messages
        // from the same partner share one ID, and different partners can share one too.
        return XmppUtil.parseBareName(partnerJid).hashCode();
    }

    public static boolean isVisibleMessage(IMMessageContent content) {
        // Only these eight content types count as visible; null content or any other type gives
        // false.
        if (content != null && (content instanceof IMTextMessage || content instanceof IMImageMessage
                || content instanceof IMRemindMessage || content instanceof IMCardMessage
                || content instanceof IMLocationMessage || content instanceof IMCustomMessage
                || content instanceof IMAudioMessage || content instanceof IMFileMessage)) {
            return true;
        }
        return false;
    }

    public static void notifyMessage(Context context, int notifyId, boolean hasConnnected, boolean isBlock,
            IMMessage message) {
        Intent intent = new Intent();
        intent.setAction(IMSDKConfig.ACTION_CHAT_MESSAGE);
        // Setting the package limits delivery to receivers in this app.
        intent.setPackage(context.getPackageName());
        intent.putExtra(NOTIFICATION_ID, notifyId);
        intent.putExtra(CHAT_MESSAGE, message);
        intent.putExtra(CHAT_STATUS, hasConnnected);
        intent.putExtra(CHAT_BLOCK, isBlock);
        // message must not be null; its content may be null, which marks the message as not
        // visible.
        boolean isVisible = isVisibleMessage(message.getContent());
        intent.putExtra(MESSAGE_VISIBLE, isVisible);
        context.sendBroadcast(intent);
    }

}
