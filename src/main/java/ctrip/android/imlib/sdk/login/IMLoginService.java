package ctrip.android.imlib.sdk.login;

import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.login.IMLoginInfo;

/** What IMSDK.getService hands out for this part of the SDK; implemented by the manager. */
public interface IMLoginService {
    String currentAccount();

    IMLoginInfo currentLoginInfo();

    boolean isLogined();

    void login(IMLoginInfo loginInfo, IMResultCallBack resultCB);

    void logout(IMResultCallBack resultCB);
}
