/*
 * Holds one chat user's profile as plain mutable fields and picks the name to show for them. The
 * choice reads the attached ContactInfo first, then the profile's own nick, then the id. Replacing
 * contactInfo or nick therefore changes the shown name on the next call.
 */
package ctrip.android.imlib.sdk.model;

import android.text.TextUtils;
import ctrip.android.imlib.sdk.constant.GenderType;
import ctrip.android.imlib.sdk.db.entity.ContactInfo;
import ctrip.android.imlib.sdk.utils.StringUtil;

/** A chat user's profile, with the contact (memo) info kept for them. */
public class IMUserInfo {
    private String userID;
    private String nick;
    private String portraitUrl;
    private GenderType gender;
    private int age;
    private int bizType;
    private String location;
    private String extend;
    /**
     * Optional. When null, getDisPlayPersonName skips the memo step.
     */
    private ContactInfo contactInfo;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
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

    public GenderType getGender() {
        return gender;
    }

    public void setGender(GenderType gender) {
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

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public ContactInfo getContactInfo() {
        return contactInfo;
    }

    public void setContactInfo(ContactInfo contactInfo) {
        this.contactInfo = contactInfo;
    }
    /** The memo name given to this user, else the nick name, else the masked user id. */
    public String getDisPlayPersonName() {
        // TextUtils.isEmpty skips both null and "" memo names.
        if (contactInfo != null && !TextUtils.isEmpty(contactInfo.getMemoName())) {
            return contactInfo.getMemoName();
        }
        // Unlike IMGroupMember, there is no user-name step here. With memo and nick both empty,
        // the result comes straight from the id.
        if (!TextUtils.isEmpty(nick)) {
            return nick;
        }
        // Example: with no contact and nick "", the result is StringUtil.encryptUID(userID), not
        // userID itself.
        return StringUtil.encryptUID(userID);
    }
}
