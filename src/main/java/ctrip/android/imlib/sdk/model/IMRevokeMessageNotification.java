package ctrip.android.imlib.sdk.model;

import android.text.TextUtils;

import ctrip.android.imlib.sdk.constant.MessageReceivedStatus;
import ctrip.android.imlib.sdk.constant.MessageSendStatus;
import ctrip.android.imlib.sdk.db.store.CTChatConversationDbStore;
import ctrip.android.imlib.sdk.db.store.CTChatMessageDbStore;
import ctrip.android.imlib.sdk.manager.IMLoginManager;
import ctrip.android.imlib.sdk.utils.StringUtil;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;

/**
 * A revoke notice (XMPP msgtype 1009) for a stored message. Building it marks the message as
 * revoked, by me when the notice's operator is the logged-in account and by the other side
 * otherwise, and stores it that way, as the sync does for revoke notices it fetches.
 */
public class IMRevokeMessageNotification {
    public final IMMessage message;
    public final IMConversation conversation;
    public final long timestamp;

    public IMRevokeMessageNotification(Message notice, IMMessage revokedMessage) {
        String operator = "";
        try {
            operator = new JSONObject(notice.getBody()).optString("operator");
        } catch (Exception e) {
            // a notice without operator counts as the other side's
        }
        if (!TextUtils.isEmpty(operator) && StringUtil.equalsIgnoreCase(operator, IMLoginManager.instance().currentAccount())) {
            revokedMessage.setSendStatus(MessageSendStatus.SELF_REVOKE);
        } else {
            revokedMessage.setReceivedStatus(MessageReceivedStatus.OTHER_REVOKE);
        }
        CTChatMessageDbStore.instance().insertMessage(revokedMessage);
        this.message = revokedMessage;
        this.conversation = CTChatConversationDbStore.instance().conversationInfo(revokedMessage.getPartnerJId(), false);
        this.timestamp = StringUtil.toLong(notice.getCreateTime(), System.currentTimeMillis());
    }
}
