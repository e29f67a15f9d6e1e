/*
 * Turns an IMMessage into the one-line preview text shown in a conversation list, and offers
 * helpers for revoke text, @-mention checks and stopping audio playback. checkMessageType picks
 * the text by content type. Revoked messages from others are sent to getOtherRevokeMessageText. In
 * group chats, most types get a "name:" prefix from fromNickGroup, which looks the sender up in
 * the group member store and falls back to StringUtil.encryptUID of the sender id. @-mention
 * handling parses the remind list as a JSON array of user ids and compares each entry with the
 * logged-in account, ignoring case.
 */
package ctrip.android.imkit.utils;

import android.content.Context;
import android.text.TextUtils;

import ctrip.android.imkit.R;
import ctrip.android.imkit.contract.IAudioController;
import ctrip.android.imkit.dependent.ChatUserManager;
import ctrip.android.imkit.manager.AudioPlayManager;
import ctrip.android.imkit.manager.ChatMessageManager;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.constant.ConversationType;
import ctrip.android.imlib.sdk.conversation.IMConversationService;
import ctrip.android.imlib.sdk.db.store.CTChatGroupMemberDbStore;
import ctrip.android.imlib.sdk.login.IMLoginService;
import ctrip.android.imlib.sdk.model.IMAudioMessage;
import ctrip.android.imlib.sdk.model.IMCardMessage;
import ctrip.android.imlib.sdk.model.IMConversation;
import ctrip.android.imlib.sdk.model.IMCustomMessage;
import ctrip.android.imlib.sdk.model.IMFileMessage;
import ctrip.android.imlib.sdk.model.IMGroupMember;
import ctrip.android.imlib.sdk.model.IMImageMessage;
import ctrip.android.imlib.sdk.model.IMLocationMessage;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMMessageContent;
import ctrip.android.imlib.sdk.model.IMRemindMessage;
import ctrip.android.imlib.sdk.model.IMTextMessage;
import ctrip.android.imlib.sdk.utils.BaseContextUtil;
import ctrip.android.imlib.sdk.utils.MessageUtil;
import ctrip.android.imlib.sdk.utils.StringUtil;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * IM聊天列表页消息的工具类
 */
public class ChatMessageHandlerUtil
{
    /**
     * 检查消息类型并处理结果
     */
    public static String checkMessageType(IMMessage msg)
    {
        // A null message yields null rather than an empty string, so callers must handle a null
        // preview.
        if (msg == null)
        {
            return null;
        }
        // The revoke check runs before content is read, so a revoked message gets revoke text even
        // when its content is null. The empty title makes one-to-one chats look up the
        // conversation title.
        if (MessageUtil.isOtherRevokeMessage(msg))
        {
            return getOtherRevokeMessageText(msg, "");
        }
        IMMessageContent content = msg.getContent();
        // Null content, like an unrecognised content type at the end, yields null.
        if (content == null)
        {
            return null;
        }
        String senderName = "";
        // For text, image, card, location, audio and file content, the preview is the group prefix
        // followed by the text or a fixed bracketed label. The prefix is empty outside group
        // chats. Example: a group member whose display name is "X" sends an image, giving "X:"
        // plus the image label.
        if (content instanceof IMTextMessage)
        {
            senderName = fromNickGroup(msg);
            IMTextMessage textMsg = (IMTextMessage) content;
            String text = textMsg.getText();
            return senderName + text;
        }
        else if (content instanceof IMImageMessage)
        {
            senderName = fromNickGroup(msg);
            return senderName + "[\u56fe\u7247]";
        }
        else if (content instanceof IMCardMessage)
        {
            senderName = fromNickGroup(msg);
            return senderName + "[\u94fe\u63a5]";
        }
        else if (content instanceof IMLocationMessage)
        {
            senderName = fromNickGroup(msg);
            return senderName + "[\u4f4d\u7f6e]";
        }
        else if (content instanceof IMAudioMessage)
        {
            senderName = fromNickGroup(msg);
            return senderName + "[\u8bed\u97f3]";
        }
        else if (content instanceof IMFileMessage)
        {
            senderName = fromNickGroup(msg);
            return senderName + "[\u6587\u4ef6]";
        }
        else if (content instanceof IMCustomMessage)
        {
            String lastMessage = "";
            try
            {
                // Custom content must be a JSON object. Its "action" is compared with "CBZ02",
                // ignoring case. Any other action gives prefix plus "title" (empty if absent),
                // while that action gives a fixed label with no sender prefix.
                JSONObject jsonObject = new JSONObject(((IMCustomMessage) content).getContent());
                String action = jsonObject.optString("action", "");
                if (!StringUtil.equalsIgnoreCase(action, "CBZ02"))
                {
                    senderName = fromNickGroup(msg);
                    lastMessage = senderName + jsonObject.optString("title", "");
                }
                else
                {
                    lastMessage = "[\u8bed\u97f3\u804a\u5929]";
                }
            }
            catch (Exception e)
            {
            }
            // If parsing fails, the exception is swallowed and the result is an empty string, not
            // null.
            return lastMessage;
        }
        else if (content instanceof IMRemindMessage)
        {
            // The sender prefix is computed up front but used only when the current account is
            // among the reminded users.
            senderName = fromNickGroup(msg);
            String text = ((IMRemindMessage) content).getContent();
            String remindList = ((IMRemindMessage) content).getRemindUserList();
            // A null or empty remind list returns the bare text with no prefix, even in a group.
            if (!TextUtils.isEmpty(remindList))
            {
                try
                {
                    // Each array entry is compared with the current account from IMLoginService,
                    // ignoring case. The first match returns the localized mention string, then
                    // prefix, then text. Example: list ["u1","me"] with account "ME" matches at
                    // index 1.
                    String myJId = IMSDK.getService(IMLoginService.class).currentAccount();
                    JSONArray jsonArray = new JSONArray(remindList);
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        if (jsonArray.get(i).toString().equalsIgnoreCase(myJId))
                        {
                            return BaseContextUtil.getApplicationContext().getString(R.string.somebody_at_me) + senderName + text;
                        }
                    }
                    // No entry matched, so the text is returned without mention marker or prefix.
                    return text;
                }
                catch (Exception e)
                {
                    // A malformed remind list is logged and treated like no match.
                    e.printStackTrace();
                    return text;
                }
            }
            return text;
        }
        return null;
    }

    /**
     * 群聊时获取发送者名称前缀
     */
    private static String fromNickGroup(IMMessage msg)
    {
        // Only group chats get a prefix. Every other conversation type returns an empty string.
        String senderName = "";
        //如果是群聊
        if (msg.getConversationType() == ConversationType.GROUP_CHAT)
        {
            // For group messages the partner id is the group, so the member is looked up by (group
            // id, sender id).
            String sendId = msg.getPartnerJId();
            String fromId = msg.getSenderJId();
            IMGroupMember imGroupMember = CTChatGroupMemberDbStore.instance().getGrogupMember(sendId, fromId);
            if (imGroupMember != null)
            {
                senderName = imGroupMember.getDisPlayPersonName();
            }
            // A missing name, or a display name that equals the sender id ignoring case, is
            // replaced by StringUtil.encryptUID of the id. This way the preview shows the
            // encryptUID output instead of the id itself.
            if (TextUtils.isEmpty(senderName) || (senderName.toLowerCase(Locale.getDefault()).equalsIgnoreCase(fromId.toLowerCase(Locale.getDefault()))))
            {
                senderName = StringUtil.encryptUID(fromId);
            }
            // The colon is appended in every group case, including the fallback name.
            senderName = senderName + ":";
        }
        return senderName;
    }

    /**
     * 撤回消息相关处理
     */
    public static String getOtherRevokeMessageText(IMMessage msg, String senderTitle)
    {
        // The resource text is appended to a quoted name through String.format, giving "\"name\""
        // + innerTitle.
        String innerTitle = ResourceUtil.getStringFromRes(R.string.imkit_recall_message_by_other);
        String partnerId = msg.getPartnerJId();
        // In group chats the senderTitle argument is ignored. The name is resolved like
        // fromNickGroup, but without the trailing colon.
        if (msg.getConversationType() == ConversationType.GROUP_CHAT)
        {
            String senderName = "";
            String senderId = msg.getSenderJId();
            IMGroupMember imGroupMember = CTChatGroupMemberDbStore.instance().getGrogupMember(partnerId, senderId);
            if (imGroupMember != null)
            {
                senderName = imGroupMember.getDisPlayPersonName();
            }
            if (TextUtils.isEmpty(senderName) || (senderName.toLowerCase(Locale.getDefault()).equalsIgnoreCase(senderId.toLowerCase(Locale.getDefault()))))
            {
                senderName = StringUtil.encryptUID(senderId);
            }
            senderTitle = String.format("\"%s\"" + innerTitle, senderName);
        }
        else
        {
            // In one-to-one chats an empty senderTitle triggers a lookup of the conversation's
            // display title by partner id, with encryptUID of the partner id as fallback.
            if (TextUtils.isEmpty(senderTitle))
            {
                IMConversationService imConversationService = IMSDK.getService(IMConversationService.class);
                IMConversation imConversation = imConversationService.converstaionInfo(partnerId, false);
                String senderName = "";
                if (imConversation != null)
                {
                    senderName = imConversation.getDisplayTitle();
                }
                if (TextUtils.isEmpty(senderName))
                {
                    senderName = StringUtil.encryptUID(partnerId);
                }
                senderTitle = String.format("\"%s\"" + innerTitle, senderName);
            }
            else
            {
                // A caller-supplied title is used as the name as given. Example: "Bob" becomes
                // "\"Bob\"" followed by the resource text.
                senderTitle = String.format("\"%s\"" + innerTitle, senderTitle);
            }
        }
        return senderTitle;
    }

    /**
     * 获取 @ 消息的内容
     */
    public static String getRemindBody(IMMessage IMMessage)
    {
        // Returns the remind body only for remind content. A null message or any other content
        // type gives null.
        if (IMMessage != null)
        {
            IMMessageContent content = IMMessage.getContent();
            if (content != null && content instanceof IMRemindMessage)
            {
                return ((IMRemindMessage) content).getContent();
            }
        }
        return null;
    }

    /**
     * 判断是不是@我的消息
     */
    public static boolean isAtMe(IMMessage message)
    {
        // The message is dereferenced without a null check, so callers must pass a non-null
        // message.
        IMMessageContent content = message.getContent();
        if (content != null && content instanceof IMRemindMessage)
        {
            try
            {
                // A null or malformed remind list throws inside the try and ends as false.
                JSONArray jsonArray = new JSONArray(((IMRemindMessage) content).getRemindUserList());
                if (jsonArray != null)
                {
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        // Empty entries are skipped. The id compared here comes from
                        // ChatUserManager.getLoginUid, not from IMLoginService as in
                        // checkMessageType.
                        if (!TextUtils.isEmpty(jsonArray.get(i).toString()) && jsonArray.get(i).toString().equalsIgnoreCase(ChatUserManager.getLoginUid()))
                        {
                            return true;
                        }
                    }
                }
            }
            catch (Exception e)
            {
            }
        }
        return false;
    }

    /**
     * 撤回或清空消息时候停止播放
     */
    public static void revokeAndStopAudioMessage(Context context, IAudioController imkitAudioController, IMAudioMessage imkitMessage)
    {
        //判断撤回的消息是否在被播放，如果是则需要停止播放
        boolean isCurrent = ChatMessageManager.instance().isAudioPlaying(imkitAudioController, imkitMessage);
        // Playback is stopped only when this audio message is the one currently playing through
        // the given controller. Otherwise nothing happens.
        if (isCurrent)
        {
            //直接停止播放
            AudioPlayManager.instance().stopAnyway(context);
        }
    }
}
