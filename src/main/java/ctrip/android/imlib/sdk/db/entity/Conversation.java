/*
 * Holds one conversation's values: a Long id; strings for the ID, name, avatar, timestamps, sync
 * markers and last message; two int type codes; and a block flag. It is a plain holder with
 * getters and setters and no checks or logic. The timestamps are kept as strings, so nothing in
 * this class parses or orders them.
 */
package ctrip.android.imlib.sdk.db.entity;

/** A row of the CONVERSATION table (greenDAO entity; ConversationDao maps it). */
public class Conversation {
    /**
     * A Long so that it can be null before a row id is assigned.
     */
    private Long id;
    private String conversationID;
    private String name;
    private String avatar;
    /**
     * Primitive type codes are 0 when built with the empty constructor; no range is enforced.
     */
    private int chatType;
    private int bizType;
    /**
     * A primitive boolean, so it is never null and defaults to false; its accessors are getIsBlock
     * and setIsBlock.
     */
    private boolean isBlock;
    /**
     * Time values from here on are held as strings, and no format is enforced.
     */
    private String createAt;
    private String updateAt;
    private String lastMsgAt;
    private String msgSyncAt;
    private String msgIdSyncAt;
    private String lastServerMsgId;
    private String topAtTime;
    private String lastMsg;

    /**
     * Leaves object fields null, the ints at 0 and isBlock false.
     */
    public Conversation() {
    }

    /**
     * Takes values in field order, id first, and assigns them as given.
     */
    public Conversation(Long id, String conversationID, String name, String avatar, int chatType, int bizType, boolean isBlock, String createAt, String updateAt, String lastMsgAt, String msgSyncAt, String msgIdSyncAt, String lastServerMsgId, String topAtTime, String lastMsg) {
        this.id = id;
        this.conversationID = conversationID;
        this.name = name;
        this.avatar = avatar;
        this.chatType = chatType;
        this.bizType = bizType;
        this.isBlock = isBlock;
        this.createAt = createAt;
        this.updateAt = updateAt;
        this.lastMsgAt = lastMsgAt;
        this.msgSyncAt = msgSyncAt;
        this.msgIdSyncAt = msgIdSyncAt;
        this.lastServerMsgId = lastServerMsgId;
        this.topAtTime = topAtTime;
        this.lastMsg = lastMsg;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getConversationID() {
        return conversationID;
    }

    public void setConversationID(String conversationID) {
        this.conversationID = conversationID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public int getBizType() {
        return bizType;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    /**
     * Named getIsBlock rather than isIsBlock, so any code that looks up the accessor by name must
     * use this form.
     */
    public boolean getIsBlock() {
        return isBlock;
    }

    public void setIsBlock(boolean isBlock) {
        this.isBlock = isBlock;
    }

    public String getCreateAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public String getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(String updateAt) {
        this.updateAt = updateAt;
    }

    public String getLastMsgAt() {
        return lastMsgAt;
    }

    public void setLastMsgAt(String lastMsgAt) {
        this.lastMsgAt = lastMsgAt;
    }

    public String getMsgSyncAt() {
        return msgSyncAt;
    }

    public void setMsgSyncAt(String msgSyncAt) {
        this.msgSyncAt = msgSyncAt;
    }

    public String getMsgIdSyncAt() {
        return msgIdSyncAt;
    }

    public void setMsgIdSyncAt(String msgIdSyncAt) {
        this.msgIdSyncAt = msgIdSyncAt;
    }

    public String getLastServerMsgId() {
        return lastServerMsgId;
    }

    public void setLastServerMsgId(String lastServerMsgId) {
        this.lastServerMsgId = lastServerMsgId;
    }

    public String getTopAtTime() {
        return topAtTime;
    }

    public void setTopAtTime(String topAtTime) {
        this.topAtTime = topAtTime;
    }

    public String getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
    }
}
