/*
 * Holds one row of a chat list as a mutable bean with plain getters and setters, plus the equality
 * and ordering rules used when rows are matched or sorted. Identity is the partner id compared
 * without case. Sorting puts partner ids found in Constants.mTops ahead of the rest, and each
 * group is ordered by the largest lastActivityTime first. Only setThreadSubTitle changes its
 * input; the operator category and status are stored as ChatOPCategory and ChatOPStatus constants.
 */
package ctrip.android.imkit.viewmodel;

import android.text.TextUtils;

import ctrip.android.imkit.utils.Constants;
import ctrip.android.imlib.sdk.utils.StringUtil;

public class ChatListModel implements Cloneable , Comparable<ChatListModel> {

    private String avatarUrl;
    /**
     * Stored as a string and turned into a long with StringUtil.toLong only inside compareTo,
     * where its numeric value decides the order.
     */
    private String lastActivityTime;
    private String message;
    private String nickName;
    private ChatOPCategory opCategory;
    private ChatOPStatus opStatus;
    /**
     * Key for equals and for the pinned check in compareTo.
     */
    private String partnerId;
    private String ownerId;
    private String type;
    private int unReadCount;
    private String createTime;
    private String threadId;
    /**
     * This field and the batch, request, biz type, link and trace fields below start as empty
     * strings or zero instead of null, unlike most other fields.
     */
    private String postTime = "";
    private String threadLinkUrl;
    private String threadSubTitle;
    private String title;
    private String serviceTitle = "";//订单title
    private boolean isTop;

    private int conversationBizType;

    private boolean isBlock;

    /***
     * 是否按照最后一条消息的发送人来显示 ‘发送人：’
     */
    private boolean needSender = true;

    /***
     * 缓存属性，不是真正model的属性
     *
     */
    private boolean remindMe;

    {
        // Every new row starts with the UNKNOWN category; opStatus has no default and stays null
        // until it is set.
        opCategory = ChatOPCategory.UNKNOWN;
    }

    private String trace_code = "";

    private String batchCode = "";
    private String requestID = "";
    private String bizType = "";
    private String linkUrl = "";
    private long msgID = 0;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getBatchCode() {
        return batchCode;
    }

    public String getBizType() {
        return bizType;
    }

    public int getConversationBizType() {
        return conversationBizType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getLastActivityTime() {
        return lastActivityTime;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getMessage() {
        return message;
    }

    public long getMsgID() {
        return msgID;
    }

    public String getNickName() {
        return nickName;
    }

    public ChatOPCategory getOpCategory() {
        return opCategory;
    }

    public ChatOPStatus getOpStatus() {
        return opStatus;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPostTime() {
        return postTime;
    }

    public String getRequestID() {
        return requestID;
    }

    public String getServiceTitle() {
        return serviceTitle;
    }

    public String getThreadId() {
        return threadId;
    }

    public String getThreadLinkUrl() {
        return threadLinkUrl;
    }

    public String getThreadSubTitle() {
        return threadSubTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getTrace_code() {
        return trace_code;
    }

    public String getType() {
        return type;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public boolean isBlock() {
        return isBlock;
    }

    public boolean isNeedSender() {
        return needSender;
    }

    public boolean isRemindMe() {
        return remindMe;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setBlock(boolean block) {
        isBlock = block;
    }

    public void setConversationBizType(int conversationBizType) {
        this.conversationBizType = conversationBizType;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setLastActivityTime(String lastActivityTime) {
        this.lastActivityTime = lastActivityTime;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMsgID(long msgID) {
        this.msgID = msgID;
    }

    public void setNeedSender(boolean needSender) {
        this.needSender = needSender;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOpCategory(ChatOPCategory opCategory) {
        this.opCategory = opCategory;
    }

    public void setOpStatus(ChatOPStatus opStatus) {
        this.opStatus = opStatus;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    public void setRemindMe(boolean remindMe) {
        this.remindMe = remindMe;
    }

    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    public void setServiceTitle(String serviceTitle) {
        this.serviceTitle = serviceTitle;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public void setThreadLinkUrl(String threadLinkUrl) {
        this.threadLinkUrl = threadLinkUrl;
    }

    public void setThreadSubTitle(String threadSubTitle) {
        // Wraps a non-empty sub title in parentheses, so "abc" is stored as "(abc)". Null or an
        // empty string is stored as given, and a value that is already wrapped gets wrapped again.
        this.threadSubTitle = !TextUtils.isEmpty(threadSubTitle) ? "(" + threadSubTitle + ")" : threadSubTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public void setTrace_code(String trace_code) {
        this.trace_code = trace_code;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    @Override
    public boolean equals(Object obj) {
        // Rows match by partner id ignoring case, so "Abc" and "abc" are equal; this row's partner
        // id must be non-null for the call to work. Any other object type falls back to
        // Object.equals, which compares identity.
        if (obj instanceof ChatListModel) {
            ChatListModel chatListModel = (ChatListModel) obj;
            return this.getPartnerId().equalsIgnoreCase(chatListModel.getPartnerId());
        }
        return super.equals(obj);
    }

    /**
     * Returns -1 when this row should come first. Pinned rows come before unpinned ones whatever
     * their times are. Within the same group the larger parsed time wins, e.g. times 200 and 100
     * give -1 for the 200 row, and equal times give 0.
     */
    @Override
    public int compareTo(ChatListModel o) {
        int result;
        long thisTime = StringUtil.toLong(lastActivityTime);
        long otherTime = StringUtil.toLong(o.lastActivityTime);
        // The two pin checks give four cases: two pinned rows or two unpinned rows fall through to
        // the time comparison, and a mixed pair is decided by the pin alone.
        if (isTopMsg(this)) {
            if (isTopMsg(o)) {
                if (thisTime < otherTime) {
                    result = 1;
                } else if (thisTime > otherTime) {
                    result = -1;
                } else {
                    result = 0;
                }
            } else {
                result = -1;
            }
        } else {
            if (isTopMsg(o)) {
                result = 1;
            } else {
                if (thisTime < otherTime) {
                    result = 1;
                } else if (thisTime > otherTime) {
                    result = -1;
                } else {
                    result = 0;
                }
            }
        }
        return result;
    }

    private boolean isTopMsg(ChatListModel defModel) {
        // A row counts as pinned when its partner id is in the shared Constants.mTops collection,
        // so changing that collection changes how existing rows sort.
        return Constants.mTops.contains(defModel.getPartnerId());
    }

    /**
     * Copies through Object.clone, so the copy is shallow and shares the same String and enum
     * references. The class implements Cloneable, so the catch branch is not expected to run; if
     * it did, null would be returned.
     */
    @Override
    public ChatListModel clone() {
        ChatListModel model = null;
        try {
            model = (ChatListModel) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return model;
    }
}
