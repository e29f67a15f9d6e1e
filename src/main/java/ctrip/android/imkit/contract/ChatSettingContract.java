/*
 * Declares the contract between the one-to-one chat settings screen and its presenter. The view
 * shows the partner's info, the mute switch and a loading dialog; the presenter loads that info
 * and handles back, mute and pin changes.
 */
package ctrip.android.imkit.contract;

import ctrip.android.imkit.viewmodel.ChatSettingViewModel;

public interface ChatSettingContract {
    interface View extends BaseView {
        void back();

        void showUserInfo(ChatSettingViewModel model);

        void setBlockChecked(boolean checked);

        void refreshDialog(boolean show);
    }

    interface Presenter extends BasePresenter {
        void back(android.view.View v);

        /**
         * Used by the view as the name to show when the partner has no nickname.
         */
        String getEncryptUid(String uid);

        void loadUserInfo();

        void messageBlockChanged(android.view.View v);

        void topBlockChanged(android.view.View v, boolean checked);
    }
}
