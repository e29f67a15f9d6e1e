/*
 * Backs the one-to-one chat settings screen for the peer given by uid. loadUserInfo reads the
 * peer's profile and conversation from the IM SDK services, builds a ChatSettingViewModel and
 * hands it to the view. The mute toggle depends on that model. It asks the user service to flip
 * the mute flag and writes the new value into the model only after the server reports success,
 * otherwise it reverts the switch. The pin toggle needs no model: it updates the in-memory pinned
 * set and the conversation store, then broadcasts an event.
 */
package ctrip.android.imkit.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import ctrip.android.imkit.R;
import ctrip.android.imkit.contract.ChatSettingContract;
import ctrip.android.imkit.manager.EventBusManager;
import ctrip.android.imkit.utils.Constants;
import ctrip.android.imkit.utils.LogUtil;
import ctrip.android.imkit.utils.ThreadUtils;
import ctrip.android.imkit.viewmodel.ChatSettingViewModel;
import ctrip.android.imkit.viewmodel.events.DisturbSettingEvent;
import ctrip.android.imkit.viewmodel.events.TopConversationEvent;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.conversation.IMConversationService;
import ctrip.android.imlib.sdk.db.store.CTChatConversationDbStore;
import ctrip.android.imlib.sdk.model.IMConversation;
import ctrip.android.imlib.sdk.model.IMUserInfo;
import ctrip.android.imlib.sdk.user.IMUserService;
import ctrip.android.imlib.sdk.utils.NetworkUtil;
import ctrip.android.imlib.sdk.utils.StringUtil;

public class ChatSettingPresenter extends BasePresenter<ChatSettingContract.View> implements ChatSettingContract.Presenter {
    /**
     * The peer's id, used both as the user id for profile and mute calls and as the conversation
     * id for lookup and pin storage.
     */
    @NonNull
    private String uid;
    /**
     * Built by loadUserInfo and null until then; messageBlockChanged does nothing while it is
     * null.
     */
    private ChatSettingViewModel model;

    public ChatSettingPresenter(String uid, ChatSettingContract.View v) {
        super(v);
        this.uid = uid;
    }

    @Override
    public void back(View v) {
        mView.back();
    }

    @Override
    public String getEncryptUid(final String uid) {
        return StringUtil.encryptUID(uid);
    }

    @Override
    public void loadUserInfo() {
        IMUserInfo userInfo = IMSDK.getService(IMUserService.class).userInfo(uid);
        IMConversation conversation = IMSDK.getService(IMConversationService.class).converstaionInfo(uid, false);
        // A missing conversation record is shown as neither muted nor pinned.
        boolean isBlock = conversation == null ? false : conversation.getIsBlock();
        // Pinned means a non-empty top time string; topBlockChanged stores the current millis
        // (e.g. "1700000000000") when pinning and null when unpinning, which isEmpty reads as not
        // pinned.
        boolean isTop = conversation == null ? false : (!TextUtils.isEmpty(conversation.getTopAtTime()));
        // Without user info the model gets null avatar and nickname, but the mute and pin flags
        // below are still applied.
        if (userInfo == null) {
            model = new ChatSettingViewModel(uid, null, null);
        } else {
            String imgUrl = userInfo.getPortraitUrl();
            String nickName = userInfo.getDisPlayPersonName();
            model = new ChatSettingViewModel(uid, imgUrl, nickName);
        }
        model.setMessageBlock(isBlock);
        model.setTop(isTop);
        mView.showUserInfo(model);
    }

    @Override
    public void messageBlockChanged(final View v) {
        if (model != null) {
            // The requested value is the opposite of the model's current flag; the model itself
            // stays unchanged until the server confirms.
            final boolean blockValue = !model.getMessageBlock();
            if (!NetworkUtil.isNetworkAvailable(v.getContext().getApplicationContext())) {
                // Offline, the switch is set back to the model's current state, !blockValue, and
                // no request is sent.
                mView.setBlockChecked(!blockValue);
                Toast.makeText(v.getContext()
                        .getApplicationContext(), R.string.please_check_network, Toast.LENGTH_LONG).show();
            } else {
                // The busy dialog opened here is closed in the callback on both success and
                // failure paths.
                mView.refreshDialog(true);

                IMSDK.getService(IMUserService.class).muteUser(uid, blockValue, new IMResultCallBack() {
                    @Override
                    public void onResult(ErrorCode errorCode, Object result, Exception e) {
                        // The result is handled on the UI thread because it updates the view and
                        // shows a Toast.
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (ErrorCode.SUCCESS != errorCode) {
                                    // On failure the switch returns to the old value and the toast
                                    // text depends on whether muting or unmuting failed.
                                    mView.setBlockChecked(!blockValue);
                                    Toast.makeText(v.getContext()
                                                    .getApplicationContext(), blockValue ? R.string.add_black_fail : R.string.rm_black_fail,
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    model.setMessageBlock(blockValue);
                                    mView.setBlockChecked(blockValue);
                                    // Passes false as the last argument where the group presenter
                                    // passes true for group conversations.
                                    EventBusManager.post(new DisturbSettingEvent(blockValue, uid, false));
                                }
                                LogUtil.d("MuteBlock", "service Back");
                                mView.refreshDialog(false);
                            }
                        });
                    }
                });
            }
        }
    }

    @Override
    public void topBlockChanged(View v, boolean checked) {
        // Stays null when unpinning, so the stored top time becomes null and loadUserInfo later
        // reads the conversation as unpinned.
        String isTop = null;
        if (checked) {
            isTop = String.valueOf(System.currentTimeMillis());
            Constants.addTopConversationID(uid);
        } else {
            Constants.removeTopConversationID(uid);
        }
        // Pinning is written locally with no network call, so unlike muting there is no failure
        // path or rollback.
        CTChatConversationDbStore.instance().updateTopTimeForConversationId(uid, isTop);
        EventBusManager.postOnUiThread(new TopConversationEvent(uid, checked));
    }
}
