/*
 * Holds one member of a group conversation as plain fields, with a getter and setter for each and
 * two constructors. The stored fields are set together by the full constructor or one at a time by
 * setters, and none of these checks its values. contactInfo is declared transient, so Java
 * serialization skips it. Neither constructor sets it, so it is null on every new object until
 * setContactInfo attaches one.
 */
package ctrip.android.imlib.sdk.db.entity;

/** A row of the GROUP_MEMBER table (greenDAO entity; GroupMemberDao maps it). */
public class GroupMember {
    /**
     * A boxed Long that can be null; every other numeric field here is a primitive int that reads
     * 0 until it is set.
     */
    private Long id;
    private String conversationID;
    private String userId;
    private String userName;
    private String nickName;
    private String userAvatar;
    private int userRole;
    private int userWeight;
    private int kickState;
    private int shield;
    private String chatBg;
    private String extend;
    /**
     * userJoinTime is kept as a String rather than a number, so nothing here parses it or compares
     * it as a time.
     */
    private String userJoinTime;
    private int isShowName;
    private int isTop;

    /**
     * Leaves every String field and contactInfo null, and every int field 0.
     */
    public GroupMember() {
    }

    /**
     * Takes fifteen positional arguments in field order, eight of them Strings. Swapping two
     * String arguments, such as userName and nickName, still compiles but stores each in the wrong
     * field. It does not take or set contactInfo.
     */
    public GroupMember(Long id, String conversationID, String userId, String userName, String nickName, String userAvatar, int userRole, int userWeight, int kickState, int shield, String chatBg, String extend, String userJoinTime, int isShowName, int isTop) {
        this.id = id;
        this.conversationID = conversationID;
        this.userId = userId;
        this.userName = userName;
        this.nickName = nickName;
        this.userAvatar = userAvatar;
        this.userRole = userRole;
        this.userWeight = userWeight;
        this.kickState = kickState;
        this.shield = shield;
        this.chatBg = chatBg;
        this.extend = extend;
        this.userJoinTime = userJoinTime;
        this.isShowName = isShowName;
        this.isTop = isTop;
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

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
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

    public int getShield() {
        return shield;
    }

    public void setShield(int shield) {
        this.shield = shield;
    }

    public String getChatBg() {
        return chatBg;
    }

    public void setChatBg(String chatBg) {
        this.chatBg = chatBg;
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

    public int getIsShowName() {
        return isShowName;
    }

    public void setIsShowName(int isShowName) {
        this.isShowName = isShowName;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    /** The contact (memo) info of this user; not stored in this table. */
    private transient ContactInfo contactInfo;

    /**
     * Returns null unless setContactInfo was called on this same object, since no constructor
     * fills it.
     */
    public ContactInfo getContactInfo() {
        return contactInfo;
    }

    /**
     * Stores the reference as given; passing null clears it.
     */
    public void setContactInfo(ContactInfo contactInfo) {
        this.contactInfo = contactInfo;
    }
}
