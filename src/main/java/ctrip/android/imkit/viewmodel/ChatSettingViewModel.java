/*
 * Holds one member's entry for a chat settings screen: identity, avatar, nickname, business type,
 * role, and leader, block and pin flags, all read and written through plain accessors.
 */
package ctrip.android.imkit.viewmodel;

public final class ChatSettingViewModel {
    private int bizType;
    /**
     * isLeader and isTop are set only through their setters and start false.
     */
    private boolean isLeader, isMessageBlock, isTop;
    private String userAvatar, userId, userNickName;
    /**
     * No constructor sets this, so it stays 0 until setUserRole is called.
     */
    private int userRole;

    /**
     * Shortcut for a member whose messages are not blocked, with business type 0.
     */
    public ChatSettingViewModel(String userId, String userAvatar, String userNickName) {
        this(userId, userAvatar, userNickName, false,0);
    }

    public ChatSettingViewModel(String userId, String userAvatar, String userNickName,
                                boolean isMessageBlock,int busiType) {
        this.userId = userId;
        this.userAvatar = userAvatar;
        this.userNickName = userNickName;
        this.isMessageBlock = isMessageBlock;
        this.bizType = busiType;
    }

    public int getBizType() {
        return bizType;
    }

    public boolean getMessageBlock() {
        return isMessageBlock;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public int getUserRole() {
        return userRole;
    }

    public boolean isLeader() {
        return isLeader;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public void setLeader(boolean leader) {
        isLeader = leader;
    }

    public void setMessageBlock(boolean messageBlock) {
        isMessageBlock = messageBlock;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }
}
