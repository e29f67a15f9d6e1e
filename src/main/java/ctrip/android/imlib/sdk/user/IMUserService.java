/*
 * Declares the user-profile and contact-memo operations. Fetches and updates report through
 * callbacks, userInfo returns at once, and contact-info listeners are added and removed under a
 * key.
 */
package ctrip.android.imlib.sdk.user;

import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.db.entity.UserInfo;
import ctrip.android.imlib.sdk.listener.IMContactInfoListener;
import ctrip.android.imlib.sdk.model.IMUserInfo;

/** What IMSDK.getService hands out for this part of the SDK; implemented by the manager. */
public interface IMUserService {
    void addContactInfoListener(IMContactInfoListener contactInfoListener, String key);

    void fetchContactsInfo(String uid, IMResultCallBack<UserInfo> callBack);

    void fetchUserInfos(String userId, IMResultCallBack<IMUserInfo> callBack);

    void muteUser(String userId, boolean isMute, IMResultCallBack callBack);

    void removeContactInfoListener(IMContactInfoListener contactInfoListener, String key);

    void updateContactsInfo(String uid, String memoName, String memoNote, IMResultCallBack<Object> callBack);

    void updateUserInfo(IMUserInfo imUserInfo, boolean isNotify, IMResultCallBack<IMUserInfo> callBack);

    /**
     * Returns its result directly, with no callback, unlike the fetch methods.
     */
    IMUserInfo userInfo(String userId);
}
