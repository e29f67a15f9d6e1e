/*
 * Holds one user's stored profile as plain fields, with a getter and setter for each and two
 * constructors. The primitive ints (gender, age, bizType) read 0 until set, while the boxed
 * Integers (bizID, userType) and the Long id can be null. contactInfo is transient and is set by
 * neither constructor, so it stays null until setContactInfo is called.
 */
package ctrip.android.imlib.sdk.db.entity;

/** A row of the USER_INFO table (greenDAO entity; UserInfoDao maps it). */
public class UserInfo {
    private Long id;
    private String userID;
    private String nickName;
    private String avatar;
    private int gender;
    private int age;
    private int bizType;
    /**
     * A boxed Integer, so getBizID may return null, and unboxing that result into an int throws
     * NullPointerException when it was never set. userType behaves the same way.
     */
    private Integer bizID;
    private String lcoation;
    private Integer userType;
    private String home;
    private String extend;

    public UserInfo() {
    }

    /**
     * Takes twelve positional arguments in field order. bizID and userType take Integer and accept
     * null, while the three int parameters cannot take null.
     */
    public UserInfo(Long id, String userID, String nickName, String avatar, int gender, int age, int bizType, Integer bizID, String lcoation, Integer userType, String home, String extend) {
        this.id = id;
        this.userID = userID;
        this.nickName = nickName;
        this.avatar = avatar;
        this.gender = gender;
        this.age = age;
        this.bizType = bizType;
        this.bizID = bizID;
        this.lcoation = lcoation;
        this.userType = userType;
        this.home = home;
        this.extend = extend;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getBizType() {
        return bizType;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public Integer getBizID() {
        return bizID;
    }

    public void setBizID(Integer bizID) {
        this.bizID = bizID;
    }

    public String getLcoation() {
        return lcoation;
    }

    public void setLcoation(String lcoation) {
        this.lcoation = lcoation;
    }

    public Integer getUserType() {
        return userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    public String getHome() {
        return home;
    }

    public void setHome(String home) {
        this.home = home;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    /** The contact (memo) info of this user; not stored in this table. */
    private transient ContactInfo contactInfo;

    /**
     * Returns null unless setContactInfo was called on this object; no constructor fills it.
     */
    public ContactInfo getContactInfo() {
        return contactInfo;
    }

    /**
     * Stores the given reference; passing null clears it.
     */
    public void setContactInfo(ContactInfo contactInfo) {
        this.contactInfo = contactInfo;
    }
}
