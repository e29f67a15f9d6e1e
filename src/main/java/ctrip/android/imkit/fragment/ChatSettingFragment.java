/*
 * Shows the one-to-one chat settings screen and acts as the view for ChatSettingPresenter.
 * newInstance puts the partner's user id in the arguments, and createPresenter reads it back into
 * uid for the presenter. Each onResume asks the presenter to load the user's info. showUserInfo
 * then fills the avatar, name and switches and attaches listeners that send changes back to the
 * presenter. The pin switch and its label are shown only when IMSDKConfig.isMainApp() is true.
 */
package ctrip.android.imkit.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.android.imkit.R;
import ctrip.android.imkit.contract.ChatSettingContract;
import ctrip.android.imkit.presenter.ChatSettingPresenter;
import ctrip.android.imkit.utils.IMImageLoaderUtil;
import ctrip.android.imkit.viewmodel.ChatSettingViewModel;
import ctrip.android.imkit.widget.ImkitSwitch;
import ctrip.android.imkit.widget.LoadingDialogFragment;
import ctrip.android.imlib.sdk.config.IMSDKConfig;
import ctrip.android.imlib.sdk.utils.StringUtil;

/**
 * 单聊设置界面: the partner's avatar and name, mute and pin to top.
 */
public class ChatSettingFragment extends BasePresenterFragment<ChatSettingContract.Presenter> implements ChatSettingContract.View {
    /**
     * Argument key for the partner's user id.
     */
    public static final String BUNDLE_TAG_USER_ID = "user_id";

    /**
     * Set in createPresenter; null when the fragment has no arguments.
     */
    private String uid;
    private View mRootView;
    private ImageView mAvatar;
    private TextView mName;
    private ImkitSwitch mBlock;
    private ImkitSwitch mTop;
    private LoadingDialogFragment mDialog;

    public static ChatSettingFragment newInstance(String uid) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_TAG_USER_ID, uid);
        ChatSettingFragment fragment = new ChatSettingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String generatePageCode() {
        return "IM_chatsetting";
    }

    @Override
    protected ChatSettingContract.Presenter createPresenter() {
        // getArguments() is null for a fragment not built through newInstance, so uid and the
        // presenter get null.
        uid = getArguments() != null ? getArguments().getString(BUNDLE_TAG_USER_ID) : null;
        return new ChatSettingPresenter(uid, this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.imkit_fragment_chat_setting, container, false);
        mRootView.findViewById(R.id.chat_setting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.back(v);
            }
        });
        // The views are looked up once here and reused by showUserInfo and setBlockChecked.
        mAvatar = (ImageView) mRootView.findViewById(R.id.chat_setting_avatar);
        mName = (TextView) mRootView.findViewById(R.id.chat_setting_name);
        mBlock = (ImkitSwitch) mRootView.findViewById(R.id.sc_message_block);
        mTop = (ImkitSwitch) mRootView.findViewById(R.id.sc_conversation_top);
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the info is fresh after returning from another page.
        mPresenter.loadUserInfo();
    }

    @Override
    public void showUserInfo(final ChatSettingViewModel model) {
        // The presenter's answer may arrive after the fragment is detached; the update is then
        // dropped.
        if (getActivity() == null) {
            return;
        }
        IMImageLoaderUtil.displayChatAvatar(model.getUserAvatar(), mAvatar);
        // An empty nickname falls back to getEncryptUid of the user id.
        mName.setText(StringUtil.isEmpty(model.getUserNickName()) ? mPresenter.getEncryptUid(model.getUserId()) : model.getUserNickName());
        mAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the model's user id, the uid from the arguments and the source "chat".
                gotoPersonDetailPage(model.getUserId(), uid, "chat");
            }
        });
        mBlock.setChecked(model.getMessageBlock());
        // A click listener, so that setBlockChecked does not call the presenter again.
        mBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch itself is passed, so the presenter can read its state.
                mPresenter.messageBlockChanged(mBlock);
            }
        });
        if (IMSDKConfig.isMainApp()) {
            // The listener is removed before setChecked, so setting the loaded value does not fire
            // topBlockChanged, and is reattached after.
            mTop.setOnCheckedChangeListener(null);
            mTop.setChecked(model.isTop());
            mTop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Keeps the model in step with the switch before the presenter is told.
                    model.setTop(b);
                    mPresenter.topBlockChanged(compoundButton, b);
                }
            });
        } else {
            // Hides both the pin switch and its label.
            mTop.setVisibility(View.GONE);
            mRootView.findViewById(R.id.sc_conversation_top_text).setVisibility(View.GONE);
        }
    }

    @Override
    public void setBlockChecked(boolean checked) {
        mBlock.setChecked(checked);
    }

    @Override
    public void back() {
        dismissSelf();
    }

    @Override
    public void refreshDialog(boolean show) {
        // Unlike ChatListFragment, this does not post to the UI thread, so callers must already be
        // on it.
        if (show) {
            if (getContext() != null) {
                if (mDialog == null) {
                    mDialog = new LoadingDialogFragment(getContext());
                    mDialog.setCancelable(false);
                }
                mDialog.show();
            }
        } else if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
