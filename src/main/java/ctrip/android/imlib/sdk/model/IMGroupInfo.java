/*
 * Holds one group chat's details as plain mutable fields with a getter and setter each. Nothing is
 * validated, derived or copied, so each value reads back exactly as last set: null for the strings
 * and 0 for memberCount until set.
 */
package ctrip.android.imlib.sdk.model;



/** A group chat's info: name, avatar, bulletin and member count. */
public class IMGroupInfo {
    private String groupId;
    private String groupName;
    private String groupType;
    /**
     * A plain count kept as given. It is not recomputed from any member list here, so it can
     * differ from the members actually loaded.
     */
    private int memberCount;
    private String portraitUri;
    private String bulletin;
    private String bulletinTitle;
    private String desc;
    /**
     * A free-form string that this class stores and returns without parsing.
     */
    private String extend;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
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

    public String getPortraitUri() {
        return portraitUri;
    }

    public void setPortraitUri(String portraitUri) {
        this.portraitUri = portraitUri;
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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }
}
