/*
 * Holds the state of one conversation: title, type, partner id, avatar, creation and activity
 * times, block flag, top marker, last content, thread info, unread count and a business type. Only
 * setters are provided, and toString is the one method here that reads the fields back. All
 * timestamps are kept as plain strings and are never parsed.
 */
package com.ctrip.ct.model.dto;

/**
 * 领域  XMPP会话基类
 */
public class Conversation {
    private String conversationTitile;
    /** 会话类型 */
    private int conversationType;
    private String avatar;
    private String createAt;
    /** 聊天对象 用户id */
    private String partnerJid;
    private String lastActivityTime;
    /**
     * The field is named isBlock, but its setter is setBlock, and toString prints it as isBlock.
     */
    private boolean isBlock;
    private String topAt;
    private String pageId = "10320675226";
    private String lastContent;
    private String threadInfo;

    /**
     * Starts at 0 and is stored exactly as given. Nothing here increments it or rejects negative
     * values.
     */
    private int unReadCount;

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    /**
     * Declared after its setter. It starts at 0 and is printed last by toString.
     */
    private int bizType;

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBlock(boolean block) {
        isBlock = block;
    }

    public void setConversationTitile(String conversationTitile) {
        this.conversationTitile = conversationTitile;
    }

    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public void setLastActivityTime(String lastActivityTime) {
        this.lastActivityTime = lastActivityTime;
    }

    public void setLastContent(String lastContent) {
        this.lastContent = lastContent;
    }

    public void setPartnerJid(String partnerJid) {
        this.partnerJid = partnerJid;
    }

    public void setThreadInfo(String threadInfo) {
        this.threadInfo = threadInfo;
    }

    public void setTopAt(String topAt) {
        this.topAt = topAt;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    @Override
    public String toString() {
        // Concatenation prints a null field as the text null. String fields are wrapped in single
        // quotes, so an unset avatar shows as avatar='null'.
        return "Conversation{" +
                "conversationTitile='" + conversationTitile + '\'' +
                ", conversationType=" + conversationType +
                ", avatar='" + avatar + '\'' +
                ", createAt='" + createAt + '\'' +
                ", partnerJid='" + partnerJid + '\'' +
                ", lastActivityTime='" + lastActivityTime + '\'' +
                ", isBlock=" + isBlock +
                ", topAt='" + topAt + '\'' +
                ", lastContent='" + lastContent + '\'' +
                ", threadInfo='" + threadInfo + '\'' +
                ", unReadCount=" + unReadCount +
                ", bizType=" + bizType +
                '}';
    }
}
