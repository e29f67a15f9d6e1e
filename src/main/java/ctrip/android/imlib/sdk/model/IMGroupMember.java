/*
 * Holds one member of a group chat as plain mutable fields, and picks the name to show for that
 * member from the attached contact info and the member's own names. Setting contactInfo, nick or
 * userName changes what getDisPlayPersonName returns on the next call, since nothing is cached.
 */
package ctrip.android.imlib.sdk.model;

import android.text.TextUtils;
import ctrip.android.imlib.sdk.db.entity.ContactInfo;
import ctrip.android.imlib.sdk.utils.StringUtil;

/** A member of a group chat. */
public class IMGroupMember {
    private String groupId;
    private String userId;
    private String userName;
    private String nick;
    private String portraitUrl;
    private int userRole;
    private int userWeight;
    private int kickState;
    private int msgBlock;
    private String chatBackGround;
    private String extend;
    private String userJoinTime;
    private int showMemberName;
    private int isTop;
    /**
     * Optional. When null, the display name falls back to the member's nick, then user name, then
     * id.
     */
    private ContactInfo contactInfo;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public int getUserRole() {
        return userRole;
    }

    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }

    public int getUserWeight() {
        return userWeight;
    }

    public void setUserWeight(int userWeight) {
        this.userWeight = userWeight;
    }

    public int getKickState() {
        return kickState;
    }

    public void setKickState(int kickState) {
        this.kickState = kickState;
    }

    public int getMsgBlock() {
        return msgBlock;
    }

    public void setMsgBlock(int msgBlock) {
        this.msgBlock = msgBlock;
    }

    public String getChatBackGround() {
        return chatBackGround;
    }

    public void setChatBackGround(String chatBackGround) {
        this.chatBackGround = chatBackGround;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getUserJoinTime() {
        return userJoinTime;
    }

    public void setUserJoinTime(String userJoinTime) {
        this.userJoinTime = userJoinTime;
    }

    public int getShowMemberName() {
        return showMemberName;
    }

    public void setShowMemberName(int showMemberName) {
        this.showMemberName = showMemberName;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public ContactInfo getContactInfo() {
        return contactInfo;
    }

    public void setContactInfo(ContactInfo contactInfo) {
        this.contactInfo = contactInfo;
    }
    /** The memo name given to this member, else the group nick name, else the user name, else the masked user id. */
    public String getDisPlayPersonName() {
        // TextUtils.isEmpty treats null and "" alike, so a contact with an empty memo name falls
        // through to the next choice, just like a missing contact.
        if (contactInfo != null && !TextUtils.isEmpty(contactInfo.getMemoName())) {
            return contactInfo.getMemoName();
        }
        // Example: memo "", nick "Ann" and userName "ann01" give "Ann". With nick also empty, the
        // result is "ann01".
        if (!TextUtils.isEmpty(nick)) {
            return nick;
        }
        if (!TextUtils.isEmpty(userName)) {
            return userName;
        }
        // Reached only when memo, nick and user name are all empty. The id is passed through
        // StringUtil.encryptUID instead of being returned as it is.
        return StringUtil.encryptUID(userId);
    }
}
