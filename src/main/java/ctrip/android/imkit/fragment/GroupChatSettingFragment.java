/*
 * Settings page for one group, opened with the group ID in its arguments. The ID is handed to a
 * GroupChatSettingPresenter in onCreate. The presenter calls back showGroupInfo and
 * showGroupMembers with a GroupChatSettingModel, and uses refreshDialog and setBlockChecked for
 * progress and switch state. Views are bound once in onCreateView, but click listeners are
 * attached again on every showGroupInfo because they read the latest model. Group data reloads on
 * each resume and on remark or group-nickname events. Picks from the all-members list return as a
 * ChooseGroupMemberEvent tagged with this page's request ID and open that person's detail page.
 */
package ctrip.android.imkit.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.imkit.R;
import ctrip.android.imkit.adapter.GroupChatSettingAdapter;
import ctrip.android.imkit.contract.GroupChatSettingContract;
import ctrip.android.imkit.manager.EventBusManager;
import ctrip.android.imkit.presenter.GroupChatSettingPresenter;
import ctrip.android.imkit.utils.InputMethodUtils;
import ctrip.android.imkit.utils.LogUtil;
import ctrip.android.imkit.viewmodel.ChatSettingViewModel;
import ctrip.android.imkit.viewmodel.GroupChatSettingModel;
import ctrip.android.imkit.viewmodel.events.ChooseGroupMemberEvent;
import ctrip.android.imkit.viewmodel.events.PersonRemarkEvent;
import ctrip.android.imkit.viewmodel.events.UpdateGroupUserNickEvent;
import ctrip.android.imkit.widget.FullGridLayoutManager;
import ctrip.android.imkit.widget.ImkitSwitch;
import ctrip.android.imkit.widget.LoadingDialogFragment;
import ctrip.android.imlib.sdk.config.IMSDKConfig;
import ctrip.android.imlib.sdk.ubt.CtripActionLogUtil;
import ctrip.android.imlib.sdk.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * 群组设置信息界面
 */

public class GroupChatSettingFragment extends BasePresenterFragment<GroupChatSettingContract.Presenter> implements GroupChatSettingContract.View {
    private View mRootView;
    private RecyclerView mUserInfoRecycler;
    private TextView mAllMemberText;
    /**
     * Argument key under which newInstance stores the group ID and onCreate reads it back.
     */
    public static final String BUNDLE_TAG_GROUP_ID = "group_id";
    /**
     * Request ID of the all-members picker opened here, distinct from the chat page's ID, so each
     * screen only handles its own replies.
     */
    public static final String CHOOSE_GROUP_TAG_GROUP_ID = "choose_for_group_setting";

    /**
     * Set only from the arguments in onCreate; it stays null when no arguments were given.
     */
    @NonNull
    private String groupId;
    private TextView mSettingTitle;
    private TextView mGroupName;
    private LinearLayout mNickNameLayout;
    private TextView mNickName;
    private ImkitSwitch mTop;
    private Button mExit;
    protected LinearLayout group_setting_card;
    private GroupChatSettingAdapter mMembersAdapter;
    private ImkitSwitch mBlock;
    private TextView mGroupDescription;
    /**
     * Progress dialog created on the first show request and reused afterwards.
     */
    private LoadingDialogFragment mDialog;
    /**
     * Latest model from the presenter, replaced by both showGroupInfo and showGroupMembers.
     */
    private GroupChatSettingModel model;

    public static GroupChatSettingFragment newInstance(String groupId) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_TAG_GROUP_ID, groupId);
        GroupChatSettingFragment myFragment = new GroupChatSettingFragment();
        myFragment.setArguments(bundle);
        return myFragment;
    }

    @Override
    protected String generatePageCode() {
        return "IM_groupsetting";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            groupId = bundle.getString(BUNDLE_TAG_GROUP_ID);
            // The ID reaches the presenter in onCreate, which Android runs before onCreateView and
            // onResume, so it is set before the first loadGroupInfo.
            mPresenter.setGroupId(groupId);
        }
    }

    @Override
    protected GroupChatSettingContract.Presenter createPresenter() {
        return new GroupChatSettingPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.imkit_fragment_group_setting, container, false);
        setupGroupMembersView(container.getContext().getApplicationContext());
        // Registered here and unregistered in onDestroyView, so bus events are handled only while
        // the view exists.
        EventBusManager.register(this);
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusManager.unregister(this);
    }

    public void setupGroupMembersView(Context context) {
        mRootView.findViewById(R.id.group_setting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.back(v);
            }
        });
        mUserInfoRecycler = (RecyclerView) mRootView.findViewById(R.id.rv_user_info);
        mSettingTitle = (TextView) mRootView.findViewById(R.id.group_setting_title);
        mAllMemberText = (TextView) mRootView.findViewById(R.id.group_setting_all_text);
        mGroupName = (TextView) mRootView.findViewById(R.id.tv_group_name);
        mGroupDescription = (TextView) mRootView.findViewById(R.id.tv_group_description);
        mNickNameLayout = (LinearLayout) mRootView.findViewById(R.id.group_setting_nick_name_layout);
        mNickName = (TextView) mRootView.findViewById(R.id.tv_my_group_nickname);
        mBlock = (ImkitSwitch) mRootView.findViewById(R.id.sc_message_block);
        mTop = (ImkitSwitch) mRootView.findViewById(R.id.sc_conversation_top);
        mExit = (Button) mRootView.findViewById(R.id.btn_exit_group);
        group_setting_card = (LinearLayout) mRootView.findViewById(R.id.group_setting_card);
        // Members appear in a four-column grid; the adapter gets the presenter so that item
        // actions go to it.
        mUserInfoRecycler.setLayoutManager(new FullGridLayoutManager(context, 4));
        mMembersAdapter = new GroupChatSettingAdapter(mPresenter);
        mUserInfoRecycler.setAdapter(mMembersAdapter);
    }

    @Override
    public void jumpChangeNickPage(String groupNickName, String userId) {
        // The edit page gets the group, the current nickname and the user, plus this fragment
        // through setGroupSettingObj.
        EditNickNameFragment editNickNameFragment = EditNickNameFragment.newInstance(groupId, groupNickName, userId);
        editNickNameFragment.setGroupSettingObj(this);
        addFragment(editNickNameFragment);
        logActionForAvatarClick();
    }

    // --------------EventBus---------------
    @Subscribe
    public void onEvent(ChooseGroupMemberEvent event) {
        // Only replies from the picker opened by this page count; a reply without a member is
        // ignored, and the detail page opens with source "groupchat".
        if (TextUtils.equals(event.requestId, CHOOSE_GROUP_TAG_GROUP_ID) && event.member != null) {
            gotoPersonDetailPage(event.member.getUserId(), groupId, "groupchat");
        }
    }

    @Override
    public void showGroupInfo(final GroupChatSettingModel model) {
        // Presenter callbacks can arrive while the fragment has no activity; returning early
        // avoids calls to getResources without a host.
        if (getActivity() == null) {
            return;
        }
        this.model = model;
        final int memberCount = model.getGroupMemberCount();
        // Title is the label followed by the count in parentheses, for example the label plus
        // "(25)" when memberCount is 25.
        mSettingTitle.setText(getResources().getText(R.string.chat_message_with_count) + "(" + memberCount + ")");
        mAllMemberText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker title puts the count, read from the model at click time, inside
                // full-width parentheses.
                ChooseGroupMemberFragment chooseGroupMemberFragment = ChooseGroupMemberFragment.newInstance(groupId, getResources().getText(R.string.all_group_members) + "\uFF08" + model.getGroupMemberCount() + "\uFF09",
                        CHOOSE_GROUP_TAG_GROUP_ID);
                addFragment(chooseGroupMemberFragment);
            }
        });
        // The all-members link appears only above 20 members: 21 shows it, and 20 hides it.
        mAllMemberText.setVisibility(model.getGroupMemberCount() > 20 ? View.VISIBLE : View.GONE);
        // An empty group name falls back to the presenter's getEncryptUid of the group ID; the
        // nickname below falls back the same way on the user ID.
        mGroupName.setText(StringUtil.isEmpty(model.getGroupName()) ? mPresenter.getEncryptUid(model.getGroupId()) : model.getGroupName());
        mGroupDescription.setText(model.getGroupDescription());
        mNickNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.jumpChangeNickPage(v, model.getGroupNickName(), model.getUserId());
                logActionForChangeNickClick();
            }
        });
        mNickName.setText(StringUtil.isEmpty(model.getGroupNickName()) ? mPresenter.getEncryptUid(model.getUserId()) : model.getGroupNickName());
        mBlock.setChecked(model.isMessageBlock());
        mBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch itself is passed to the presenter, which can later set its state
                // through setBlockChecked.
                mPresenter.messageBlockChanged(mBlock);
            }
        });
        // The top switch exists only in the main app; otherwise the switch, its label and the
        // divider are hidden. On the first call, setChecked runs before any listener is attached,
        // so restoring the saved state does not report a change. The model is updated before the
        // presenter is told.
        if (IMSDKConfig.isMainApp()) {
            mTop.setChecked(model.isTop());
            mTop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    model.setTop(b);
                    mPresenter.topBlockChanged(compoundButton, b);
                }
            });
        } else {
            mTop.setVisibility(View.GONE);
            mRootView.findViewById(R.id.sc_conversation_top_text).setVisibility(View.GONE);
            mRootView.findViewById(R.id.chat_setting_divider1).setVisibility(View.GONE);
        }

        mExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitGroup(v);
            }
        });
    }

    public void exitGroup(View v) {
        mPresenter.exitGroup(v);
    }

    @Override
    public void memberAvatarClick(ChatSettingViewModel chatSettingViewModel) {
        gotoPersonDetailPage(chatSettingViewModel.getUserId(), groupId, "groupchat");
        LogUtil.d("IM_Dev", "onAvatarEvent avaterClick");
    }

    @Override
    public void showGroupMembers(GroupChatSettingModel model) {
        if (getContext() == null) {
            return;
        }
        this.model = model;
        // The adapter gets the new member list, and the title is rebuilt with the same format as
        // showGroupInfo.
        mMembersAdapter.updateNews(model.getGroupMembers());
        final int memberCount = model.getGroupMemberCount();
        mSettingTitle.setText(getResources().getText(R.string.chat_message_with_count) + "(" + memberCount + ")");
    }

    public void updateNickName(String nickName) {
        // Empty names are ignored, so the current text stays.
        if (!TextUtils.isEmpty(nickName)) {
            mNickName.setText(nickName);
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

    private void logActionForChangeNickClick() {
        Map<String, Object> changeNickMap = new HashMap<>();
        changeNickMap.put("ChannelCode", "im");
        CtripActionLogUtil.logCode("im_groupsetting_clickmodifynickname", changeNickMap);
    }

    private void logActionForAllMembersClick() {
        Map<String, Object> allMembMaP = new HashMap<>();
        allMembMaP.put("ChannelCode", "im");
        CtripActionLogUtil.logCode("im_groupsetting_clickallmember", allMembMaP);
    }

    private void logActionForAvatarClick() {
        Map<String, Object> avatarClickMap = new HashMap<>();
        avatarClickMap.put("ChannelCode", "im");
        CtripActionLogUtil.logCode("im_groupsetting_clickavatar", avatarClickMap);
    }

    @Override
    public void refreshDialog(boolean isShowDialog) {
        if (isShowDialog) {
            if (getContext() != null) {
                if (mDialog == null) {
                    mDialog = new LoadingDialogFragment(getContext());
                    mDialog.setCancelable(false);
                }
                mDialog.show();
            }
        } else {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }
    }

    @Subscribe
    public void onEvent(PersonRemarkEvent event) {
        if (event != null) {
            // Any remark change reloads the whole group info, since member names on this page may
            // depend on it.
            mPresenter.loadGroupInfo();
        }
    }

    @Subscribe
    public void onEvent(UpdateGroupUserNickEvent event) {
        // A group nickname update reloads the whole group info rather than patching the nickname
        // view.
        mPresenter.loadGroupInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs on both hiding and showing; mExit only provides a view attached to the page's
        // window.
        InputMethodUtils.hideSoftKeyboard(mExit);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume asks the presenter for fresh group data.
        mPresenter.loadGroupInfo();
    }
}
