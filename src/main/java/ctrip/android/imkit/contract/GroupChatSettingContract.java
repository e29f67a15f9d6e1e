/*
 * Declares the contract between the group chat settings screen and its presenter. The view shows
 * the group's info and members, the mute switch and a loading dialog, and it opens the nickname
 * page. The presenter loads the group, keeps its id, and handles back, leaving the group, member
 * avatar taps, nickname changes, mute and pin.
 */
package ctrip.android.imkit.contract;

import ctrip.android.imkit.viewmodel.ChatSettingViewModel;
import ctrip.android.imkit.viewmodel.GroupChatSettingModel;

public interface GroupChatSettingContract {
    interface View extends BaseView {
        void showGroupInfo(GroupChatSettingModel model);

        void memberAvatarClick(ChatSettingViewModel chatSettingViewModel);

        void showGroupMembers(GroupChatSettingModel model);

        void setBlockChecked(boolean checked);

        void back();

        void refreshDialog(boolean isShowDialog);

        /**
         * The view opens the nickname page for the given user; the presenter's jumpChangeNickPage
         * takes the tapped view as well.
         */
        void jumpChangeNickPage(String groupNickName, String userId);
    }

    interface Presenter extends BasePresenter {
        void back(android.view.View v);

        void exitGroup(android.view.View v);

        String getEncryptUid(String uid);

        String getGroupId();

        void memberAvatarClick(ChatSettingViewModel item);

        void jumpChangeNickPage(android.view.View v, String groupId, String groupName);

        void loadGroupInfo();

        void messageBlockChanged(android.view.View v);

        void setGroupId(String groupId);

        void topBlockChanged(android.view.View v, boolean checked);
    }
}
