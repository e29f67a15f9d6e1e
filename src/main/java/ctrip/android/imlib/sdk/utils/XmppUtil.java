package ctrip.android.imlib.sdk.utils;

import android.content.Context;

import ctrip.android.imlib.sdk.config.IMXmppConfig;
import ctrip.android.imlib.sdk.db.store.CTChatGroupMemberDbStore;
import ctrip.android.imlib.sdk.model.IMGroupMember;

public class XmppUtil {

    public static String buildJid(String userId) {
        return userId + "@" + IMXmppConfig.getXmppDomain();
    }

    /**
     * Example: targetId "123" and senderId "u1" give "123@muc.<domain>/u1"; parseGroupChatSender
     * turns that back into "u1".
     */
    public static String getGroupMessageSenderId(String targetId, String senderId) {
        return getGroupId(targetId) + "/" + senderId;
    }

    public static String getGroupId(String groupID) {
        // Group ids use the "muc." subdomain of the XMPP domain: "123" gives "123@muc.<domain>".
        return groupID + "@muc." + IMXmppConfig.getXmppDomain();
    }

    public static String getNickNameUserGroupNoUid(Context context, String uid, String conversationId) {
        IMGroupMember iMGroupMember = CTChatGroupMemberDbStore.instance().getGrogupMember(conversationId, uid);
        String remark = "";
        // With no stored member the result is ""; otherwise it is whatever getNick returns.
        if (iMGroupMember != null) {
            remark = iMGroupMember.getNick();
        }
        return remark;
    }

    /**
     * 获取用户的BareJid：去掉"/"后的resource部分，没有域名时补上域名
     */
    public static String parseBareJid(String userId) {
        String bareJid = null;
        if (userId != null) {
            int index = userId.lastIndexOf("@");
            // Covers both no "@" and an "@" at index 0: "u1" becomes "u1@<domain>", and "@x"
            // becomes "@x@<domain>".
            if (index <= 0) {
                bareJid = userId + "@" + IMXmppConfig.getXmppDomain();
            } else {
                int resourceIndex = userId.lastIndexOf("/");
                // "a@d/r" gives "a@d"; a "/" at index 0 is not treated as a resource.
                if (resourceIndex > 0) {
                    bareJid = userId.substring(0, resourceIndex);
                } else {
                    bareJid = userId;
                }
            }

        }
        return bareJid;
    }

    public static String parseBareName(String userId) {
        String bareName = null;
        if (userId != null) {
            int index = userId.lastIndexOf("@");
            // Splits at the last "@": "a@b@c" gives "a@b". A string starting with "@" or lacking
            // one is returned whole; null gives null.
            if (index > 0) {
                bareName = userId.substring(0, index);
            } else {
                bareName = userId;
            }
        }
        return bareName;
    }

    /**
     * 获取群消息的发送方，形如name@muc.host/userId，返回userId
     */
    public static String parseGroupChatSender(String userId) {
        String bareName = null;
        if (userId != null) {
            int index = userId.lastIndexOf("/");
            if (index > 0) {
                bareName = userId.substring(index + 1, userId.length());
            } else {
                bareName = userId;
            }

        }
        return bareName;
    }

    /**
     * 返回"@"之前的部分作为群的groupId
     */
    public static String parseGroupId(String userId) {
        return parseBareName(userId);
    }


}
