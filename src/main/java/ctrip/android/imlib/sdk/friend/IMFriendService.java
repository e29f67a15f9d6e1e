package ctrip.android.imlib.sdk.friend;

import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import java.util.List;

/** What IMSDK.getService hands out for this part of the SDK; implemented by the manager. */
public interface IMFriendService {
    boolean isInBlackList(String account);

    void addToBlackList(String account, IMResultCallBack imResultCallBack);

    void removeFromBlackList(String account, IMResultCallBack imResultCallBack);

    List<String> getBlackList();
}
