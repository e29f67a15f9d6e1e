/*
 * Holds the credentials and profile of a user who logs in to IM. The account is kept in lower
 * case, and the uid as given is kept apart for database use. valid() checks that both account and
 * token are non-empty before they are used. Instances can travel through a Parcel, which carries
 * five fields in a fixed order, or through Java serialization.
 */
package ctrip.android.imlib.sdk.login;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import ctrip.android.imlib.sdk.db.util.IMLogger;
import ctrip.android.imlib.sdk.utils.StringUtil;

import java.io.Serializable;

public class IMLoginInfo implements Parcelable, Serializable {
    private String account;
    private String token;
    private String appKey;
    private String avatar; // 头像地址
    private String nickName; // 昵称

    private IMLogger logger = IMLogger.getLogger(IMLoginInfo.class);
    /**
     * Holds the uid in its original case as given to the constructor. It is not written to the
     * Parcel, so an instance rebuilt from one has this field null.
     */
    private String uidForDB;

    /**
     * 构造函数，第一个参数为用户id，第二个参数是token
     *
     * @param uid   账户名
     * @param token token
     */
    public IMLoginInfo(String uid, String token) {
        // A null uid stays null instead of going to StringUtil. For example, "UserA" gives account
        // "usera", while uidForDB stays "UserA".
        this.account = uid == null ? null : StringUtil.toLowerCase(uid);
        this.uidForDB = uid;
        this.token = token;
    }

    /**
     * 构造函数，第三个参数是应用的appKey值
     *
     * @param uid    账户名
     * @param token  token
     * @param appKey appKey值
     */
    public IMLoginInfo(String uid, String token, String appKey) {
        this(uid, token);
        this.appKey = appKey;
    }

    /**
     * Reads in the same order that writeToParcel writes: account, token, appKey, avatar, nickName.
     * Changing one order without the other shifts every field into the wrong slot.
     */
    protected IMLoginInfo(Parcel in) {
        account = in.readString();
        token = in.readString();
        appKey = in.readString();
        avatar = in.readString();
        nickName = in.readString();
    }

    /**
     * 获取当前需要登录的账户，默认为小写
     *
     * @return 返回账户名
     */
    public String getAccount() {
        // Lowercases again because the Parcel constructor sets account without lowercasing it.
        return StringUtil.toLowerCase(account);
    }

    /**
     * 获取appKey的值
     *
     * @return 返回appKey的值
     */
    public String getAppKey() {
        return appKey;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickName() {
        return nickName;
    }

    /**
     * 获取当前登录需要的token字段
     *
     * @return 返回登录所用的token
     */
    public String getToken() {
        return token;
    }

    public String getUidForDB() {
        return uidForDB;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * 判断账户名和token都是不为空的
     *
     * @return 当账户名和token都不为空，返回值为true，否则返回值为false
     */
    public boolean valid() {
        boolean result = (TextUtils.isEmpty(account)
                || TextUtils.isEmpty(token)) ? false : true;
        // The token value itself is never logged, only "empty" or "***".
        logger.d("account = " + account + " ，token = " + (TextUtils.isEmpty(token) ? "empty" : "***"));
        logger.d("valid logininfo and result = " + result);

        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(account);
        dest.writeString(token);
        dest.writeString(appKey);
        dest.writeString(avatar);
        dest.writeString(nickName);
    }

    public static final Creator<IMLoginInfo> CREATOR = new Creator<IMLoginInfo>() {
        @Override
        public IMLoginInfo createFromParcel(Parcel in) {
            return new IMLoginInfo(in);
        }

        @Override
        public IMLoginInfo[] newArray(int size) {
            return new IMLoginInfo[size];
        }
    };
}
