/*
 * Wraps a messaging-library IMMessage with display state for the chat list: group flag, leader
 * flag, whether to draw a time stamp, and sender info. parse and copy build a new instance by
 * carrying over a fixed set of fields through the base class getters and setters. The added
 * display fields keep their defaults (false, false, true, null) until set.
 */
package ctrip.android.imkit.viewmodel;

import ctrip.android.imkit.dependent.ChatUserManager;
import ctrip.android.imlib.sdk.model.IMMessage;

public class ImkitChatMessage extends IMMessage {

    private boolean isGroupChat;
    private boolean isLeader;
    private boolean needTimeStamp = true; // true时上面有时间戳, false时不显示时间戳
    private ChatUserManager.ChatUserInfo userInfo;

    public ImkitChatMessage() {
    }

    /**
     * Behaves exactly as parse.
     */
    public static ImkitChatMessage copy(IMMessage imMessage) {
        return parse(imMessage);
    }

    /**
     * Only these sixteen base fields are carried over, and the values are handed on as the getters
     * return them. A null argument throws at the first getter, and each call prints the message id
     * to standard output.
     */
    public static ImkitChatMessage parse(IMMessage imMessage) {
        System.out.println("ImkitChatMessage parse & messageid = " + imMessage.getMessageId());
        ImkitChatMessage chatMessage = new ImkitChatMessage();
        chatMessage.setId(imMessage.getId());
        chatMessage.setSendStatus(imMessage.getSendStatus());
        chatMessage.setReceivedTime(imMessage.getReceivedTime());
        chatMessage.setContent(imMessage.getContent());
        chatMessage.setConversationType(imMessage.getConversationType());
        chatMessage.setExtend(imMessage.getExtend());
        chatMessage.setLocalId(imMessage.getLocalId());
        chatMessage.setMessageDirection(imMessage.getMessageDirection());
        chatMessage.setMessageId(imMessage.getMessageId());
        chatMessage.setPartnerJId(imMessage.getPartnerJId());
        chatMessage.setPlayStatus(imMessage.getPlayStatus());
        chatMessage.setReceivedStatus(imMessage.getReceivedStatus());
        chatMessage.setSenderJId(imMessage.getSenderJId());
        chatMessage.setThreadId(imMessage.getThreadId());
        chatMessage.setSentTime(imMessage.getSentTime());
        chatMessage.setBizType(imMessage.getBizType());
        return chatMessage;
    }

    /**
     * The identity check only shortcuts the same-object case; otherwise the result is whatever
     * IMMessage.equals decides, and hashCode is not overridden here.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        return super.equals(o);
    }

    public ChatUserManager.ChatUserInfo getUserInfo() {
        return userInfo;
    }

    public boolean isGroupChat() {
        return isGroupChat;
    }

    public boolean isLeader() {
        return isLeader;
    }

    public boolean isNeedTimeStamp() {
        return needTimeStamp;
    }

    public void setGroupChat(boolean groupChat) {
        isGroupChat = groupChat;
    }

    public void setLeader(boolean leader) {
        isLeader = leader;
    }

    public void setNeedTimeStamp(boolean needTimeStamp) {
        this.needTimeStamp = needTimeStamp;
    }

    public void setUserInfo(ChatUserManager.ChatUserInfo userInfo) {
        this.userInfo = userInfo;
    }

}
