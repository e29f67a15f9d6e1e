/*
 * Group chat screen on top of the base chat fragment. It starts from the locally stored group
 * record and reads a business type from that record's extend JSON. It then wires @-mentions from
 * the input bar and from long-pressing avatars, plus the settings button. Group details arrive
 * later as main-thread bus events. A matching successful load replaces groupInfo, refreshes the
 * title and notice bar, re-reads the business type and runs the groupInfoLoad hook. Member picking
 * has two halves: onStartChoose stores the callback and opens a picker tagged with a fixed request
 * ID, and the ChooseGroupMemberEvent handler later answers that stored callback.
 */
package ctrip.android.imkit.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import ctrip.android.imkit.R;
import ctrip.android.imkit.contract.OnAvatarLongClickedListener;
import ctrip.android.imkit.contract.OnChooseCallback;
import ctrip.android.imkit.manager.ChatGroupManager;
import ctrip.android.imkit.utils.NoDoubleClickListener;
import ctrip.android.imkit.utils.URLUtils;
import ctrip.android.imkit.viewmodel.events.ChooseGroupMemberEvent;
import ctrip.android.imkit.viewmodel.events.LoadGroupInfoEvent;
import ctrip.android.imkit.viewmodel.events.LoadMemberInfoEvent;
import ctrip.android.imkit.widget.chat.ChatMessageInputBar;
import ctrip.android.imlib.sdk.constant.ConversationType;
import ctrip.android.imlib.sdk.db.store.CTChatGroupInfoDbStore;
import ctrip.android.imlib.sdk.model.IMGroupInfo;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.ubt.CtripActionLogUtil;
import ctrip.android.imlib.sdk.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupChatFragment extends BaseChatFragment implements View.OnClickListener {
    public static final String CHOOSE_MEMBER_REQUEST_ID = "group_chat_request_id";
    protected IMGroupInfo groupInfo;

    /**
     * Creation time in milliseconds, captured once per instance, so generateTag gives separate
     * fragments of the same group separate tags.
     */
    private final long FRAGMENT_ID = System.currentTimeMillis();

    private View vClose;
    private TextView tvNoticeText;
    protected LinearLayout chatExtendLinear;
    /**
     * Callback of the latest @ request handled by the default picker, kept so the picker's reply
     * event can reach it; it is set only when chooseMember returns false.
     */
    private OnChooseCallback chooseCallback;

    @Override
    public ConversationType generateConversationType() {
        return ConversationType.GROUP_CHAT;
    }

    @Override
    protected String generatePageCode() {
        return "IM_groupchat";
    }

    @Override
    public String generateTag() {
        return this.getClass().getName() + "_group_chat_" + FRAGMENT_ID;
    }

    @Override
    public String generateChatId() {
        return chatId;
    }

    /**
     * Subclass hook, true here: enables avatar long-press mentions and is passed to the input
     * bar's needChooseAction.
     */
    protected boolean needChooseAction() {
        return true;
    }

    /**
     * Subclass hook: true shows the settings button and requests member info, false hides the
     * button.
     */
    protected boolean needSettingView() {
        return true;
    }

    /**
     * Subclass hook run after each accepted group-info event, once groupInfo, the notice bar and
     * buType are updated; empty here.
     */
    protected void groupInfoLoad() {

    }

    /**
     * Called with the input bar's callback each time an @ choice starts; an override returning
     * true must answer that callback itself, because chooseCallback is then left untouched.
     */
    public boolean chooseMember(OnChooseCallback callback) {
        // 返回 true代表返回自定义的选择视图，false 代表由IM默认处理
        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The stored record gives buType a value before the load started by loadGroupChatInfo
        // finishes; parseBuTypeFromGroup tolerates a null record.
        groupInfo = CTChatGroupInfoDbStore.instance().recordForGroupId(chatId);
        parseBuTypeFromGroup();
        chatMessageInputBar.setOnChooseAtRequest(new ChatMessageInputBar.OnChooseAtRequest() {
            @Override
            public void onStartChoose(OnChooseCallback callback) {
                // Default path: store the callback, then open the picker tagged with
                // CHOOSE_MEMBER_REQUEST_ID so that only its reply is routed to this callback.
                if (!chooseMember(callback)) {
                    chooseCallback = callback;
                    ChooseGroupMemberFragment fragment = ChooseGroupMemberFragment.newInstance(chatId, "选择你要@的人", CHOOSE_MEMBER_REQUEST_ID);
                    addFragment(fragment);
                }
            }
        });
        if (needChooseAction()) {
            chatRecyclerAdapter.setOnAvatarLongClickedListener(new OnAvatarLongClickedListener() {
                @Override
                public void onAvatarLongClicked(String nickName, IMMessage message) {
                    // Inserts an @ for the sender, but skips messages with no sender ID and the
                    // current user's own messages, matching myUID case-insensitively.
                    if (message != null && !TextUtils.isEmpty(message.getSenderJId()) &&
                        !message.getSenderJId().equalsIgnoreCase(myUID)) {
                        chatMessageInputBar.addAtText(message.getSenderJId(), nickName);
                    }
                }
            });
        }

        if (needSettingView()) {
            settingView.setImageResource(R.drawable.imkit_group_icon);
            settingView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    GroupChatSettingFragment chatSettingFragment = GroupChatSettingFragment.newInstance(chatId);
                    addFragment(chatSettingFragment);
                    logActionForGroupSettingClick();
                }
            });
            // Member info is requested only when the button exists, because the
            // LoadMemberInfoEvent reply decides whether the button stays visible.
            mPresenter.getMembersInfo();
        } else {
            settingView.setVisibility(View.GONE);
        }
        chatMessageInputBar.needChooseAction(needChooseAction());
        // Asynchronous load whose result comes back as the LoadGroupInfoEvent handled below.
        mPresenter.loadGroupChatInfo();

        // A message handed in for sharing is sent once views and presenter are ready.
        if (sharedMessage != null) {
            mPresenter.shareChatMessage(sharedMessage);
        }

        // Looked up from the created view; until this line runs the field is null.
        chatExtendLinear = (LinearLayout) getView().findViewById(R.id.chat_extend_notice);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoadGroupInfoEvent event) {
        // Failed loads are only logged. Null info and events for other group IDs are ignored. The
        // ID comparison is case-insensitive.
        if (!event.success) {
            logActionForGroup(false);
        }
        if (event.success && event.groupInfo != null && StringUtil.equalsIgnoreCase(event.groupInfo.getGroupId(), chatId)) {
            logActionForGroup(event.success);
            groupInfo = event.groupInfo;
            setupNoticeBar(groupInfo);
            parseBuTypeFromGroup();
            groupInfoLoad();
        }
    }

    /**
     * The request ID filter drops replies to pickers opened elsewhere, such as the settings page's
     * own ID. A success answers only if the member belongs to this group, and a failure always
     * cancels. The callback is not cleared, so a later reply with the same ID reaches it again.
     */
    @Subscribe
    public void onEvent(ChooseGroupMemberEvent event) {
        if (chooseCallback != null && TextUtils.equals(event.requestId, CHOOSE_MEMBER_REQUEST_ID)) {
            if (event.success) {
                if (StringUtil.equalsIgnoreCase(event.member.getGroupId(), chatId)) {
                    chooseCallback.onChooseSuccess(event.member);
                }
            } else {
                chooseCallback.onChooseCancel();
            }
        }
    }

    @Subscribe
    public void onMemberInfo(LoadMemberInfoEvent event) {
        if (event.groupMember != null) {
            // kick state 2: the current user has been removed from the group
            settingView.setVisibility(event.groupMember.getKickState() == 2 ? View.GONE : View.VISIBLE);
        }
    }


    /**
     * Runs on every accepted load, so the title always tracks the group name. The bar needs both
     * ChatGroupManager's approval and a non-empty bulletin. It shows the bulletin title, not the
     * text, and nothing here hides it again except the close button.
     */
    private void setupNoticeBar(IMGroupInfo group) {
        if (group != null) {
            updateTitleText(group.getGroupName());
            // 判断是否需要显示群组公告
            if (ChatGroupManager.instance().needShowGroupNotice(group.getGroupId(), group.getBulletin())) {
                String title = group.getBulletinTitle();
                if (!TextUtils.isEmpty(group.getBulletin())) {
                    vsChatNotice.setVisibility(View.VISIBLE);
                    vClose = $(getView(), R.id.chat_group_notice_close);
                    tvNoticeText = (TextView) $(getView(), R.id.chat_notice_text);
                    tvNoticeText.setText("公告: " + title);
                    vsChatNotice.setOnClickListener(this);
                    vClose.setOnClickListener(this);
                }
            }
        }
    }

    /**
     * The extend text is parsed as a JSON object. A non-empty "butype" overwrites the inherited
     * buType; a missing or empty one keeps the previous value. For example, extend {"butype":"x"}
     * sets buType to "x".
     */
    private void parseBuTypeFromGroup() {
        if (groupInfo != null) {
            JSONObject jsonObject = JSONObject.parseObject(groupInfo.getExtend());
            if (jsonObject != null) {
                String buType = jsonObject.getString("butype");
                if (!TextUtils.isEmpty(buType)) {
                    this.buType = buType;
                }
            }
        }
    }

    /**
     * One load logs two codes, detail and announcement, both success or both failure, each with
     * channel tag "im".
     */
    private void logActionForGroup(boolean isSuccess) {
        Map<String, Object> groupActionMap = new HashMap<>();
        groupActionMap.put("ChannelCode", "im");
        CtripActionLogUtil.logCode(isSuccess ? "im_groupchat_getdetail_success" : "im_groupchat_getdetail_failed", groupActionMap);
        CtripActionLogUtil.logCode(isSuccess ? "im_groupchat_announcement_success" : "im_groupchat_announcement_failed", groupActionMap);
    }

    /**
     * Each of these helpers logs a single fixed action code with channel tag "im".
     */
    private void logActionForGroupNoticeClick() {
        Map<String, Object> groupNoticeClickMap = new HashMap<>();
        groupNoticeClickMap.put("ChannelCode", "im");
        CtripActionLogUtil.logCode("im_groupchat_clickannouncement", groupNoticeClickMap);
    }

    private void logActionForGroupToolsClick() {
        Map<String, Object> groupToolsMap = new HashMap<>();
        groupToolsMap.put("ChannelCode", "im");
        CtripActionLogUtil.logCode("im_groupchat_clicktools", groupToolsMap);
    }

    private void logActionForGroupSettingClick() {
        Map<String, Object> groupSettingMap = new HashMap<>();
        groupSettingMap.put("ChannelCode", "im");
        CtripActionLogUtil.logCode("im_groupchat_clicksetting", groupSettingMap);
    }
    // 点击公告栏展示公告内容，点击关闭按钮隐藏公告栏
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The notice bar is registered with the chat_notice_stub id, so a click on it opens the
        // full bulletin.
        if (id == R.id.chat_notice_stub) {
            showNoticeDialog();
            logActionForGroupNoticeClick();
        } else if (id == R.id.chat_group_notice_close) {
            vsChatNotice.setVisibility(View.GONE);
            // Records through ChatGroupManager that this group's current bulletin was closed; the
            // same manager decides in setupNoticeBar whether to show a bulletin.
            ChatGroupManager.instance().saveGroupNotice(groupInfo.getGroupId(), groupInfo.getBulletin(), true);
        }
    }

    public void showNoticeDialog() { // 弹出对话框展示内容
        // The dialog is shown before its window content is replaced, so the custom layout is
        // installed after AlertDialog sets up its own.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setContentView(R.layout.chat_group_bulletin);

        TextView tvText = (TextView) dialog.getWindow().findViewById(R.id.chat_group_notice_rl_text);
        // Scrolling movement lets a long bulletin scroll inside its fixed-size text view.
        tvText.setMovementMethod(ScrollingMovementMethod.getInstance());
        tvText.setText(groupInfo.getBulletin());

        TextView tvTime = (TextView) dialog.getWindow().findViewById(R.id.chat_notice_time_text);
        // The time field is filled with the bulletin title.
        tvTime.setText(groupInfo.getBulletinTitle());
        URLUtils.changeHttpOrTelURLView(tvText, groupInfo.getBulletin());

        dialog.getWindow().findViewById(R.id.chat_group_notice_rl_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
