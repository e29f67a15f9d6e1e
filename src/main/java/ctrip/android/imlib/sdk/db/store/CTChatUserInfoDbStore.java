/*
 * Stores chat user profiles in a UserInfo table keyed by a lower-cased UserID and converts them to
 * and from the IMUserInfo model. Writes lower-case the id, build an entity (pulling type, home and
 * extend out of the model's extend JSON), then upsert it by id. A contact attached to the caller's
 * object is saved separately through IMContactInfoDbStore. Reads lower-case the id, query the row
 * and rebuild the model, packing type, home and extend back into one JSON string and attaching a
 * contact, either read from IMContactInfoDbStore or built from the user's own nickname and avatar.
 * Query failures are printed and end as null results.
 */
package ctrip.android.imlib.sdk.db.store;

import android.text.TextUtils;

import ctrip.android.imlib.sdk.constant.GenderType;
import ctrip.android.imlib.sdk.db.dao.UserInfoDao;
import ctrip.android.imlib.sdk.db.entity.ContactInfo;
import ctrip.android.imlib.sdk.db.entity.UserInfo;
import ctrip.android.imlib.sdk.model.IMUserInfo;
import ctrip.android.imlib.sdk.utils.StringUtil;

import java.util.List;

import org.json.JSONObject;

public class CTChatUserInfoDbStore extends CTChatDbStoreTool {
    private static CTChatUserInfoDbStore userInfoDbStore = null;

    private void insertUserInfoWithEntity(UserInfo user) {
        if (user != null) {
            try {
                // Lower-casing here as well as in insertionRecordForUserInfo means a UserInfo
                // passed straight to insertUserInfo(UserInfo) is stored under the same key form
                // the lookups use; for example, "AbC" and "abc" share one row.
                String lowerUserID = StringUtil.toLowerCase(user.getUserID());
                user.setUserID(lowerUserID);
                UserInfo ui = getOpenReadableDb().getUserInfoDao().queryBuilder().where(UserInfoDao.Properties.UserID.eq(lowerUserID)).unique();
                UserInfoDao dao = getOpenWritableDb().getUserInfoDao();
                if (ui != null) {
                    user.setId(ui.getId());
                    dao.update(user);
                } else {
                    dao.insert(user);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private UserInfo insertionRecordForUserInfo(IMUserInfo userInfo) {
        UserInfo user = null;
        if (!TextUtils.isEmpty(userInfo.getUserID())) {
            String lowerUserID = StringUtil.toLowerCase(userInfo.getUserID());
            // A missing gender is stored as 0; otherwise the numeric value of the GenderType is
            // kept.
            int gender = Integer.valueOf(userInfo.getGender() == null ? 0 : userInfo.getGender().getValue()).intValue();
            user = new UserInfo();
            user.setUserID(lowerUserID);
            user.setAge(userInfo.getAge());
            user.setAvatar(userInfo.getPortraitUrl());
            // BizID is written as 0 on this path.
            user.setBizID(Integer.valueOf(0));
            user.setBizType(userInfo.getBizType());
            user.setGender(Integer.valueOf(gender));
            user.setLcoation(userInfo.getLocation());
            user.setNickName(userInfo.getNick());
            // The extend string is parsed as a JSON object; for example, {"type":2,"home":"x"}
            // sets userType 2 and home "x" and leaves the entity's extend unset. Text that cannot
            // be parsed is printed, and the entity is kept with those three fields unset.
            if (!TextUtils.isEmpty(userInfo.getExtend())) {
                try {
                    JSONObject json = new JSONObject(userInfo.getExtend());
                    if (json.has("type")) {
                        user.setUserType(Integer.valueOf(json.optInt("type", 0)));
                    }
                    // A key that is present with an empty value is treated as absent.
                    if (json.has("home") && !TextUtils.isEmpty(json.optString("home", ""))) {
                        user.setHome(json.optString("home", ""));
                    }
                    if (json.has("extend") && !TextUtils.isEmpty(json.optString("extend", ""))) {
                        user.setExtend(json.optString("extend", ""));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return user;
    }

    public static CTChatUserInfoDbStore instance() {
        if (userInfoDbStore == null) {
            synchronized (CTChatUserInfoDbStore.class) {
                if (userInfoDbStore == null) {
                    userInfoDbStore = new CTChatUserInfoDbStore();
                }
            }
        }
        return userInfoDbStore;
    }

    private IMUserInfo userInfoWithEntity(UserInfo userInfoEntity) {
        IMUserInfo userInfo = null;
        if (userInfoEntity != null) {
            userInfo = new IMUserInfo();
            userInfo.setUserID(userInfoEntity.getUserID());
            userInfo.setAge(userInfoEntity.getAge());
            userInfo.setPortraitUrl(userInfoEntity.getAvatar());
            userInfo.setBizType(userInfoEntity.getBizType());
            // A stored gender of 0 becomes MALE and any other value becomes FEMALE, so a missing
            // gender written as 0 reads back as MALE.
            userInfo.setGender(userInfoEntity.getGender() == 0 ? GenderType.MALE : GenderType.FEMALE);
            userInfo.setLocation(userInfoEntity.getLcoation());
            userInfo.setNick(userInfoEntity.getNickName());
            try {
                // Packs the three fields split out on insert back into one JSON string. Null
                // fields are left out, because JSONObject.put drops a key given null, and a
                // failure here leaves the model's extend unset.
                JSONObject json = new JSONObject();
                json.put("type", userInfoEntity.getUserType());
                json.put("home", userInfoEntity.getHome());
                json.put("extend", userInfoEntity.getExtend());
                userInfo.setExtend(json.toString());
            } catch (Exception e) {
            }
            // When no contact row exists for this user, a ContactInfo is built from the user's own
            // id, nickname and avatar, so the returned model carries a contact.
            ContactInfo contactInfo = IMContactInfoDbStore.instance().contactInfoForId(userInfoEntity.getUserID());
            if (contactInfo == null) {
                contactInfo = new ContactInfo();
                contactInfo.setContactId(userInfoEntity.getUserID());
                contactInfo.setNickName(userInfoEntity.getNickName());
                contactInfo.setAvatar(userInfoEntity.getAvatar());
            }
            userInfo.setContactInfo(contactInfo);
        }
        return userInfo;
    }

    public boolean containUser(String userID) {
        return userForID(userID) != null;
    }

    /**
     * Returns false only for an empty user id; true means the write was attempted, since
     * insertUserInfoWithEntity swallows database errors.
     */
    public boolean insertUserInfo(UserInfo user) {
        if (TextUtils.isEmpty(user.getUserID())) {
            return false;
        }
        insertUserInfoWithEntity(user);
        if (user.getContactInfo() != null) {
            IMContactInfoDbStore.instance().insertContactInfo(user.getContactInfo());
        }
        return true;
    }

    public boolean insertUserInfo(IMUserInfo userInfo) {
        if (TextUtils.isEmpty(userInfo.getUserID())) {
            return false;
        }
        insertUserInfoWithEntity(insertionRecordForUserInfo(userInfo));
        if (userInfo.getContactInfo() != null) {
            IMContactInfoDbStore.instance().insertContactInfo(userInfo.getContactInfo());
        }
        return true;
    }

    /**
     * Unlike insertUserInfo(IMUserInfo), this path saves only the user rows and not any
     * ContactInfo attached to the models.
     */
    public void insertUserInfos(List<IMUserInfo> userList) {
        if (userList != null && userList.size() != 0) {
            int size = userList.size();
            for (int i = 0; i < size; i++) {
                insertUserInfoWithEntity(insertionRecordForUserInfo(userList.get(i)));
            }
        }
    }

    /**
     * Does the same lookup as userForID, taking the id from the model; the argument's other fields
     * are not used.
     */
    public IMUserInfo recordForUser(IMUserInfo userInfo) {
        if (userInfo == null || TextUtils.isEmpty(userInfo.getUserID())) {
            return null;
        }
        IMUserInfo result = null;
        try {
            String lowerUserID = StringUtil.toLowerCase(userInfo.getUserID());
            UserInfo user = getOpenReadableDb().getUserInfoDao().queryBuilder().where(UserInfoDao.Properties.UserID.eq(lowerUserID)).unique();
            if (user != null) {
                result = userInfoWithEntity(user);
            } else {
                result = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public IMUserInfo userForID(String userID) {
        IMUserInfo userInfo = null;
        if (!TextUtils.isEmpty(userID)) {
            try {
                userID = StringUtil.toLowerCase(userID);
                UserInfo user = getOpenReadableDb().getUserInfoDao().queryBuilder().where(UserInfoDao.Properties.UserID.eq(userID)).unique();
                if (user != null) {
                    userInfo = userInfoWithEntity(user);
                } else {
                    userInfo = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return userInfo;
    }

    /**
     * Returns the raw entity rather than the model, with a ContactInfo attached the same way as in
     * userInfoWithEntity; any failure, including in the contact lookup, gives null.
     */
    public UserInfo userInfoForID(String userID) {
        UserInfo userInfo = null;
        if (!TextUtils.isEmpty(userID)) {
            try {
                String lowerUserID = StringUtil.toLowerCase(userID);
                userInfo = getOpenReadableDb().getUserInfoDao().queryBuilder().where(UserInfoDao.Properties.UserID.eq(lowerUserID)).unique();
                if (userInfo != null) {
                    ContactInfo contactInfo = IMContactInfoDbStore.instance().contactInfoForId(userID);
                    if (contactInfo == null) {
                        contactInfo = new ContactInfo();
                        contactInfo.setContactId(userInfo.getUserID());
                        contactInfo.setNickName(userInfo.getNickName());
                        contactInfo.setAvatar(userInfo.getAvatar());
                    }
                    userInfo.setContactInfo(contactInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
                userInfo = null;
            }
        }
        return userInfo;
    }
}
