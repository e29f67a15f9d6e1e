/*
 * Runs a one-to-one chat screen on BaseChatFragment. It fixes the conversation type to CHAT, sets
 * the page code, and gives each instance its own tag. On activity creation it loads the partner's
 * user info before the base setup, shows the partner's name as the title, opens the chat settings
 * from the settings button, and hands any pending shared message to the presenter. A subscribed
 * user-sync event reloads the messages and title when the partner's nick or portrait changes.
 */
package ctrip.android.imkit.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import ctrip.android.imkit.R;
import ctrip.android.imkit.utils.LogUtil;
import ctrip.android.imkit.utils.NoDoubleClickListener;
import ctrip.android.imkit.viewmodel.events.ChatUsersSyncFinishEvent;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.constant.ConversationType;
import ctrip.android.imlib.sdk.model.IMUserInfo;
import ctrip.android.imlib.sdk.ubt.CtripActionLogUtil;
import ctrip.android.imlib.sdk.user.IMUserService;
import ctrip.android.imlib.sdk.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class SingleChatFragment extends BaseChatFragment {
    /**
     * The creation time in milliseconds makes each instance's tag different; two fragments created
     * in the same millisecond would get the same tag.
     */
    private final long FRAGMENT_ID = System.currentTimeMillis();

    @Override
    protected boolean needVoIPEntrance() {
        return false;
    }

    @Override
    protected String generatePageCode() {
        return "IM_privatechat";
    }

    @Override
    public String generateTag() {
        return getClass().getName() + "_chat_" + FRAGMENT_ID;
    }

    @Override
    public ConversationType generateConversationType() {
        return ConversationType.CHAT;
    }

    @Override
    public String generateChatId() {
        return chatId;
    }

    @Subscribe
    public void onEvent(ChatUsersSyncFinishEvent event) {
        LogUtil.d("refreshTitle", "UserInfoSyncFinish");
        // Events without user info are ignored. A reload happens when no partner info is cached,
        // or when the nick or portrait URL differs, ignoring case.
        if (event != null && event.userInfo != null) {
            if (partnerUserInfo == null
                    || !StringUtil.equalsIgnoreCase(partnerUserInfo.getNick(),event.userInfo.getNick())
                    || !StringUtil.equalsIgnoreCase(partnerUserInfo.getPortraitUrl(),event.userInfo.getPortraitUrl())){
                LogUtil.d("refreshTitle", "UserInfoSyncFinish refreshtitle");
                mPresenter.reLoadChatMessages();
                updateTitle(event.userInfo);
                reLoadMessages();
            }
        }
    }

    /**
     * An empty hook that runs after the title update on a user-sync refresh.
     */
    protected void reLoadMessages() {

    }

    private void updateTitle(IMUserInfo partnerUserInfo) {
        LogUtil.d("refreshTitle", "update title");
        if(partnerUserInfo != null) {
            String title = partnerUserInfo.getDisPlayPersonName();
            updateTitleText(title);
        }
    }

    private void logActionForSettingClick(){
        Map<String, Object> extension = new HashMap();
        extension.put("ChannelCode", "im");
        CtripActionLogUtil.logCode("im_privatechat_clicksetting", extension);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // partnerUserInfo is looked up before super.onActivityCreated, so it is already set while
        // the base setup runs.
        partnerUserInfo = IMSDK.getService(IMUserService.class).userInfo(chatId);
        super.onActivityCreated(savedInstanceState);
        updateTitle(partnerUserInfo);
        settingView.setImageResource(R.drawable.imkit_single_chat_setting);
        settingView.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View view) {
                ChatSettingFragment fragment = ChatSettingFragment.newInstance(chatId);
                // NoDoubleClickListener handles the clicks, and each accepted click opens the
                // settings fragment for this chatId and logs a click action with ChannelCode "im".
                addFragment(fragment);
                logActionForSettingClick();
            }
        });
        // A pending message is handed to the presenter only after the base setup has finished.
        if (sharedMessage != null) {
            mPresenter.shareChatMessage(sharedMessage);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
