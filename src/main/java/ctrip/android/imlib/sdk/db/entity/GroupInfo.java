/*
 * Holds one group conversation's stored details as plain fields, with a getter and setter for each
 * and two constructors. Nothing here checks or converts values: each setter stores its argument as
 * given and each getter returns the field. Any rule about which values are allowed is kept by the
 * code that fills these objects.
 */
package ctrip.android.imlib.sdk.db.entity;

/** A row of the GROUP_INFO table (greenDAO entity; GroupInfoDao maps it). */
public class GroupInfo {
    /**
     * A boxed Long, so it can be null, unlike the int fields, which cannot hold a missing value.
     */
    private Long id;
    private String conversationID;
    private String groupName;
    private String groupType;
    /**
     * This is a primitive int, so a GroupInfo made with the no-arg constructor reports 0 here, and
     * in isPush, until a setter or the full constructor gives it a value.
     */
    private int memberCount;
    private String groupAvatar;
    private String bulletin;
    private String bulletinTitle;
    private String summary;
    private int isPush;
    private String extend;

    /**
     * Leaves every reference field null and every int field 0.
     */
    public GroupInfo() {
    }

    /**
     * Takes every field in declaration order. The arguments are positional, so swapping two of the
     * String parameters, such as bulletin and bulletinTitle, still compiles but stores each value
     * in the other's field.
     */
    public GroupInfo(Long id, String conversationID, String groupName, String groupType, int memberCount, String groupAvatar, String bulletin, String bulletinTitle, String summary, int isPush, String extend) {
        this.id = id;
        this.conversationID = conversationID;
        this.groupName = groupName;
        this.groupType = groupType;
        this.memberCount = memberCount;
        this.groupAvatar = groupAvatar;
        this.bulletin = bulletin;
        this.bulletinTitle = bulletinTitle;
        this.summary = summary;
        this.isPush = isPush;
        this.extend = extend;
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

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public String getGroupAvatar() {
        return groupAvatar;
    }

    public void setGroupAvatar(String groupAvatar) {
        this.groupAvatar = groupAvatar;
    }

    public String getBulletin() {
        return bulletin;
    }

    public void setBulletin(String bulletin) {
        this.bulletin = bulletin;
    }

    public String getBulletinTitle() {
        return bulletinTitle;
    }

    public void setBulletinTitle(String bulletinTitle) {
        this.bulletinTitle = bulletinTitle;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getIsPush() {
        return isPush;
    }

    public void setIsPush(int isPush) {
        this.isPush = isPush;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }
}
