/*
 * Backs the group chat settings screen. setGroupId must be called first, since groupId starts null
 * and every SDK and store call uses it. loadGroupInfo renders twice. It first builds the shared
 * model from locally held group, conversation and member data (up to 20 active members). After
 * fetchGroupSettingInfos succeeds it rebuilds the model from the same local sources and refreshes
 * the view on the UI thread. The mute toggle sends the change to the server and applies it only on
 * success. Leaving the group needs a confirmation dialog and is refused for the group director.
 * The pin toggle writes only to local state and then posts an event.
 */
package ctrip.android.imkit.presenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import ctrip.android.imkit.R;
import ctrip.android.imkit.contract.GroupChatSettingContract;
import ctrip.android.imkit.dependent.ChatUserManager;
import ctrip.android.imkit.fragment.GroupChatSettingFragment;
import ctrip.android.imkit.manager.EventBusManager;
import ctrip.android.imkit.utils.Constants;
import ctrip.android.imkit.utils.ThreadUtils;
import ctrip.android.imkit.viewmodel.ChatSettingViewModel;
import ctrip.android.imkit.viewmodel.GroupChatSettingModel;
import ctrip.android.imkit.viewmodel.events.DeleteConversationEvent;
import ctrip.android.imkit.viewmodel.events.DisturbSettingEvent;
import ctrip.android.imkit.viewmodel.events.TopConversationEvent;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.conversation.IMConversationService;
import ctrip.android.imlib.sdk.db.store.CTChatConversationDbStore;
import ctrip.android.imlib.sdk.db.store.CTChatGroupMemberDbStore;
import ctrip.android.imlib.sdk.group.IMGroupService;
import ctrip.android.imlib.sdk.login.IMLoginService;
import ctrip.android.imlib.sdk.model.IMConversation;
import ctrip.android.imlib.sdk.model.IMGroupInfo;
import ctrip.android.imlib.sdk.model.IMGroupMember;
import ctrip.android.imlib.sdk.utils.BaseContextUtil;
import ctrip.android.imlib.sdk.utils.NetworkUtil;
import ctrip.android.imlib.sdk.utils.StringUtil;
import ctrip.android.imlib.sdk.utils.UserRoleUtil;
import ctrip.android.imlib.sdk.utils.XmppUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupChatSettingPresenter extends BasePresenter<GroupChatSettingContract.View> implements GroupChatSettingContract.Presenter {
    /**
     * Replaced on every initGroupInfo call; the member list is attached afterwards by
     * initDisPlayMembers, so the two must run in that order.
     */
    private GroupChatSettingModel model;

    @NonNull
    private String groupId = null;

    public GroupChatSettingPresenter(GroupChatSettingContract.View v){
        super(v);
    }

    @Override
    public void back(View v) {
        mView.back();
    }

    @Override
    public void exitGroup(View v) {
        // Captured once so the toasts, including the one in the asynchronous quit callback, do not
        // depend on the view.
        final Context appContext = v.getContext().getApplicationContext();
        // A director gets a toast and no dialog at all.
        if (isGroupDirector()) {
            Toast.makeText(appContext, R.string.group_member_director_can_not_quit, Toast.LENGTH_LONG).show();
            return;
        }
        // The view is cast to GroupChatSettingFragment to get an Activity for the dialog, so any
        // other view implementation would throw ClassCastException here.
        new AlertDialog.Builder(((GroupChatSettingFragment)mView).getActivity()).setMessage(
                appContext.getResources().getString(R.string.delete_and_exit).toString())
                .setNegativeButton(appContext.getResources().getString(R.string.imkit_cancel).toString(), null)
                .setPositiveButton(appContext.getResources().getString(R.string.imkit_ok).toString(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The quit request is sent only from the positive button; the negative
                        // button has a null listener and just dismisses the dialog.
                        IMSDK.getService(IMGroupService.class).quitGroup(groupId,
                                new IMResultCallBack() {
                                    @Override
                                    public void onResult(ErrorCode errorCode, Object result, Exception e) {
                                        ThreadUtils.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (errorCode == ErrorCode.SUCCESS) {
                                                    DeleteConversationEvent deleteConversationEvent = new DeleteConversationEvent(
                                                            groupId);
                                                    // On success the screen closes before the
                                                    // DeleteConversationEvent for this group is posted.
                                                    mView.back();
                                                    EventBusManager.post(deleteConversationEvent);
                                                } else {
                                                    Toast.makeText(appContext, R.string.exit_group_fail, Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    }
                                });
                    }
                }).show();
    }

    @Override
    public String getEncryptUid(final String uid) {
        return StringUtil.encryptUID(uid);
    }

    @Override
    @NonNull
    public String getGroupId() {
        return groupId;
    }

    @Override
    public void jumpChangeNickPage(final View v, final String groupId, final String groupName) {
        mView.jumpChangeNickPage(groupId, groupName);
    }

    /**
     * Null or empty input, or a null model, leaves the model's current member list unchanged
     * because groupMember2ViewModel returns null for such input.
     */
    private void initDisPlayMembers(List<IMGroupMember> groupMembers) {
        List<ChatSettingViewModel> members = groupMember2ViewModel(groupMembers);
        if (members != null && model != null) {
            model.setGroupMembers(members);
        }
    }

    private void initGroupInfo() {
        IMGroupInfo group = IMSDK.getService(IMGroupService.class).groupInfoById(groupId);
        String loginUid = ChatUserManager.getLoginUid();
        // The login user's nickname inside this group, not the group's name.
        String nickName = XmppUtil.getNickNameUserGroupNoUid(BaseContextUtil.getApplicationContext(), loginUid, groupId);
        IMConversation conversation = IMSDK.getService(IMConversationService.class).converstaionInfo(groupId, false);
        boolean isBlock = conversation == null ? false : conversation.getIsBlock();
        // Without cached group info, the name and description fall back to empty strings and the
        // member count to 0.
        model = new GroupChatSettingModel(loginUid, null, groupId, group == null ? "" : group.getGroupName(),
                group == null ? "" : group.getDesc(), nickName, isBlock, group == null ? 0 : group.getMemberCount());
        // Pinned means a non-empty top time string, the same rule as in the one-to-one presenter.
        boolean isTop = conversation != null && !TextUtils.isEmpty(conversation.getTopAtTime());
        model.setTop(isTop);
    }

    private boolean isGroupDirector(){
        IMGroupMember groupMember = IMSDK.getService(IMGroupService.class).groupMember(ChatUserManager.getLoginUid(), groupId);
        // A member missing from the local store is treated as not the director; only the leader
        // role counts here, not the talent role.
        return groupMember != null && UserRoleUtil.isVLeader(groupMember.getUserRole());
    }

    @Override
    public void loadGroupInfo() {
        initGroupInfo();
        // The same limit of 20 is used for the server fetch below.
        List<IMGroupMember> memberList = CTChatGroupMemberDbStore.instance().activityMembersForGroupId(groupId, 20);
        initDisPlayMembers(memberList);
        // First paint from local data, so the screen fills before the network request completes.
        refreshView();
        IMSDK.getService(IMGroupService.class).fetchGroupSettingInfos(groupId, 20, new IMResultCallBack<IMGroupInfo>() {
            @Override
            public void onResult(ErrorCode errorCode, IMGroupInfo result, Exception e) {
                // On failure or a null result the first render stays. The result object is only
                // checked for null, and the refreshed model is rebuilt by reading the SDK services
                // and member store again.
                if (errorCode == ErrorCode.SUCCESS && result != null) {
                    initGroupInfo();
                    List<IMGroupMember> memberList = CTChatGroupMemberDbStore.instance().activityMembersForGroupId(groupId, 20);
                    initDisPlayMembers(memberList);
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only the view refresh is posted to the UI thread; the model is
                            // rebuilt inside the callback itself.
                            refreshView();
                        }
                    });
                }
            }
        });
    }

    /**
     * Both view calls receive the same model, which holds the group info and the member list.
     */
    private void refreshView() {
        mView.showGroupInfo(model);
        mView.showGroupMembers(model);
    }

    @Override
    public void memberAvatarClick(ChatSettingViewModel item) {
        mView.memberAvatarClick(item);
    }

    @Override
    public void messageBlockChanged(final View v) {
        if (model != null) {
            // The requested value is the opposite of the model's current flag; the model changes
            // only after a successful server reply.
            final boolean blockValue = !model.isMessageBlock();
            if (!NetworkUtil.isNetworkAvailable(v.getContext().getApplicationContext())) {
                Toast.makeText(v.getContext().getApplicationContext(), R.string.please_check_network, Toast.LENGTH_LONG).show();
                // Offline, the switch is reset to the model's current state and no request is
                // made.
                mView.setBlockChecked(!blockValue);
                return;
            }
            mView.refreshDialog(true);
            IMSDK.getService(IMGroupService.class).muteGroup(groupId, blockValue, new IMResultCallBack() {
                @Override
                public void onResult(ErrorCode errorCode, Object result, Exception e) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (ErrorCode.SUCCESS != errorCode) {
                                // On failure the switch reverts and the toast text depends on
                                // whether muting or unmuting failed.
                                mView.setBlockChecked(!blockValue);
                                Toast.makeText(v.getContext().getApplicationContext(),
                                        blockValue ? R.string.add_black_fail : R.string.rm_black_fail, Toast.LENGTH_SHORT).show();
                            } else {
                                model.setMessageBlock(blockValue);
                                mView.setBlockChecked(blockValue);
                                // The true argument marks this event as coming from a group
                                // conversation.
                                EventBusManager.post(new DisturbSettingEvent(blockValue, groupId, true));
                            }
                            // Closes the busy dialog opened before the request, on both outcomes.
                            mView.refreshDialog(false);
                        }
                    });

                }
            });
        }
    }

    @Override
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public void topBlockChanged(View v, boolean checked) {
        // Null clears the pin; when pinning, the current millis becomes the top time.
        String isTop = null;
        if (checked) {
            isTop = String.valueOf(System.currentTimeMillis());
            Constants.addTopConversationID(groupId);
        } else {
            Constants.removeTopConversationID(groupId);
        }
        CTChatConversationDbStore.instance().updateTopTimeForConversationId(groupId, isTop);
        EventBusManager.postOnUiThread(new TopConversationEvent(groupId, checked));
    }

    private List<ChatSettingViewModel> groupMember2ViewModel(List<IMGroupMember> groupMembers) {
        List<ChatSettingViewModel> members = null;
        // Returns null, not an empty list, for null or empty input.
        if (groupMembers != null && groupMembers.size() > 0) {
            members = new ArrayList<>();
            String currentAccount = IMSDK.getService(IMLoginService.class).currentAccount();
            for (IMGroupMember gm : groupMembers) {
                // Null entries are skipped, and only members whose kick state equals 1 are
                // included.
                if (gm != null && gm.getKickState() == 1) {
                    // A member's msgBlock of 1 becomes a true mute flag on the item.
                    ChatSettingViewModel item = new ChatSettingViewModel(gm.getUserId(), gm.getPortraitUrl(), gm.getDisPlayPersonName(), gm.getMsgBlock() == 1, 0);
                    // The user ids are compared without regard to case; for the current account's
                    // own entry, the portrait from the member record is replaced by the avatar in
                    // the current login info.
                    if (StringUtil.equalsIgnoreCase(gm.getUserId(), currentAccount)) {
                        item.setUserAvatar(IMSDK.getService(IMLoginService.class).currentLoginInfo().getAvatar());
                    }
                    // The leader badge covers both leader and talent roles, which is broader than
                    // the leader-only check in isGroupDirector.
                    item.setLeader(UserRoleUtil.isVLeaderOrTalent(gm.getUserRole()));
                    item.setUserRole(gm.getUserRole());
                    members.add(item);
                }
            }
        }
        return members;
    }
}
