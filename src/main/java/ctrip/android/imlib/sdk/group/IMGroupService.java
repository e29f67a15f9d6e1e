/*
 * Declares group operations in two styles. groupInfoById, groupMember, isInGroup and
 * allMembersInGroup return their value directly. The fetch, mute, nickname and quit calls return
 * void and deliver their outcome through an IMResultCallBack.
 */
package ctrip.android.imlib.sdk.group;

import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.model.IMGroupInfo;
import ctrip.android.imlib.sdk.model.IMGroupMember;
import java.util.ArrayList;
import java.util.List;

/** What IMSDK.getService hands out for this part of the SDK; implemented by the manager. */
public interface IMGroupService {
    void fetchGroupInfo(String groupId, IMResultCallBack<IMGroupInfo> callBack);

    void fetchGroupSettingInfos(String groupId, int size, IMResultCallBack<IMGroupInfo> callBack);

    IMGroupInfo groupInfoById(String groupId);

    IMGroupMember groupMember(String userId, String groupId);

    void fetchGroupMember(String userId, String groupId, IMResultCallBack<IMGroupMember> callBack);

    boolean isInGroup(String groupId, String userId);

    /**
     * The callback here carries an ArrayList, as in fetchGroupExistedMembers, rather than the List
     * that allMembersInGroup returns, so results of the two styles are not interchangeable without
     * changing types.
     */
    void fetchGroupActiveMembers(String groupId, int activeType, IMResultCallBack<ArrayList<IMGroupMember>> callBack);

    void fetchGroupExistedMembers(String groupId, IMResultCallBack<ArrayList<IMGroupMember>> back);

    List<IMGroupMember> allMembersInGroup(String groupId, boolean force);

    void muteGroup(String groupId, boolean isMute, IMResultCallBack callBack);

    void updateMyNickNameInGroup(String userId, String nickName, String groupId, IMResultCallBack back);

    void quitGroup(String groupId, IMResultCallBack callBack);
}
