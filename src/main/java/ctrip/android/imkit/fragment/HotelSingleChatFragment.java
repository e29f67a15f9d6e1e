/*
 * Runs a hotel-specific single chat screen on top of SingleChatFragment. When the activity is
 * created, it reads the extra JSON from the chat options. It creates a chat thread from that JSON
 * and adopts the returned thread id. It also pulls out the hotel title, id and order id, logs a
 * trace, and configures the title, the robot-mode input bar and an announcement banner. The
 * banner's collapsed state is kept in a field and restored from shared preferences. The close
 * button toggles between one line and full text. onCreate must run before the banner is laid out
 * so rightPadding holds pixels.
 */
package ctrip.android.imkit.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import ctrip.android.imkit.ChatActivity;
import ctrip.android.imkit.R;
import ctrip.android.imkit.manager.ChatDetailStartManager;
import ctrip.android.imkit.utils.DensityUtils;
import ctrip.android.imkit.utils.LogUtil;
import ctrip.android.imkit.viewmodel.ImkitChatMessage;
import ctrip.android.imkit.viewmodel.ShowAnnounceConfig;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.model.IMThreadInfo;
import ctrip.android.imlib.sdk.msg.IMChatService;
import ctrip.android.imlib.sdk.ubt.CtripActionLogUtil;
import ctrip.android.imlib.sdk.utils.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class HotelSingleChatFragment extends SingleChatFragment {
    /**
     * Shared-preferences key under which the collapsed state of the banner is stored.
     */
    private String ANNOUNCE_CLOSED = "hotel_announce_closed";
    private TextView announceContent;
    private ImageView announceClose;
    /**
     * Overwritten in onCreate with 18dp converted to pixels; applied as right padding only while
     * the banner is collapsed.
     */
    private int rightPadding = 60;
    private String hotelId;
    private String hotelTitle;
    private String hotelOrderId;
    private boolean announceClosed;//记忆公告关闭状态

    public static HotelSingleChatFragment newInstance(ChatActivity.Options chatOptions) {
        HotelSingleChatFragment singleChatFragment = new HotelSingleChatFragment();
        singleChatFragment.setArguments(chatOptions);
        return singleChatFragment;
    }

    /**
     * If fastjson cannot parse extInfo, the exception is caught and the raw string is sent
     * unchanged. Otherwise hotelUid is set to chatId and the object is re-serialized, so
     * {"hotelId":"1"} gains a "hotelUid" entry.
     */
    private void createThread(String extInfo){
        IMThreadInfo imThreadInfo = new IMThreadInfo();
        JSONObject hotelInfoObj = null;
        try {
            hotelInfoObj =  JSONObject.parseObject(extInfo);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if(hotelInfoObj != null){
            hotelInfoObj.put("hotelUid",chatId);
            extInfo = hotelInfoObj.toString();
        }
        imThreadInfo.setExtend(extInfo);
        imThreadInfo.setSubject("HotelInfo");
        imThreadInfo.setNativeLink(ChatDetailStartManager.getChatSchema("114",chatId,""));
        IMSDK.getService(IMChatService.class).createThread(imThreadInfo, new IMResultCallBack<IMThreadInfo>() {
            @Override
            public void onResult(ErrorCode errCode, IMThreadInfo imThreadInfo, Exception e) {
                // The thread id is refreshed only on SUCCESS with a non-empty id; any failure
                // leaves the current thread untouched.
                if(errCode == ErrorCode.SUCCESS && imThreadInfo != null && !TextUtils.isEmpty(imThreadInfo.getThreadId())){
                    refreshThreadID(imThreadInfo.getThreadId());
                }
            }
        });
    }

    /**
     * Neither the VoIP nor the order entrance is shown on the hotel chat.
     */
    @Override
    protected boolean needVoIPEntrance(){
        return false;
    }

    @Override
    protected boolean needOrderEntrance(){
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rightPadding = DensityUtils.dp2px(getContext(), 18);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        /* 展示酒店单聊页面 */
        if (chatOptions != null){
            String extInfo = chatOptions.extraJsonStr;
            if(!TextUtils.isEmpty(extInfo)){
                createThread(extInfo);
                try {
                    // The same JSON is parsed again with org.json. optString yields "" for a
                    // missing key, and a parse failure leaves the three fields as they were.
                    org.json.JSONObject hotelInfoObj = new org.json.JSONObject(extInfo);
                    hotelTitle = hotelInfoObj.optString("hotelTitle");
                    hotelId = hotelInfoObj.optString("hotelId");
                    hotelOrderId = hotelInfoObj.optString("orderId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            /* UBT */
            Map<String,String> logMap = new HashMap<String,String>();
            // extInfo is logged even when it is empty.
            logMap.put("extInfo", extInfo);
            CtripActionLogUtil.logTrace("hotel_single_chat", logMap);
        }
        // hotelTitle is still null here if there were no options, no extra JSON, or the parse
        // failed.
        updateTitleText(hotelTitle);
        if(chatMessageInputBar != null){
            chatMessageInputBar.setRobotMode(true);
        }

        settingView.setVisibility(View.GONE);
        //inflate announcement content stub
        View stubContainer = $(this.getView(), R.id.hotel_announce_stub);
        stubContainer.setVisibility(View.VISIBLE);
        announceContent = (TextView)stubContainer.findViewById(R.id.announce_content);
        announceClose = (ImageView)stubContainer.findViewById(R.id.announce_close);
        // Defaults to false, so the banner starts expanded until the user collapses it once.
        announceClosed = SharedPreferencesUtil.getCPBoolean(ANNOUNCE_CLOSED,false);   //展示公告

        initAnnounceState();
        announceClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAnnounceState();
            }
        });
        LogUtil.d("HotelSingle","hasOnclickListener = " + stubContainer.hasOnClickListeners());
    }

    private void initAnnounceState() {
        String announcement = ShowAnnounceConfig.checkAnnouncement(bizType+"");
        if (!TextUtils.isEmpty(announcement)){
            announceContent.setText(announcement);
        }
        // When collapsed, the banner gets right padding, one line and a 180° arrow; when expanded,
        // it gets no padding, unlimited lines and 0°.
        announceContent.setPadding(0,0,announceClosed? rightPadding:0,0);
        announceContent.setMaxLines(announceClosed? 1: Integer.MAX_VALUE);
        announceClose.setRotation(announceClosed ? 180 : 0);
    }

    /**
     * Only collapsing writes the preference, always as true. Expanding changes the field alone, so
     * a later launch still restores the collapsed state.
     */
    private void setAnnounceState(){
        if(announceClosed){
            //打开
            announceContent.setMaxLines(Integer.MAX_VALUE);
        }else{
            //记住酒店公告已关闭
            announceContent.setMaxLines(1);
            SharedPreferencesUtil.putCPBoolean(ANNOUNCE_CLOSED, !announceClosed);
        }
        // The flag flips after the branch, so the rotation and padding below follow the new state.
        announceClosed = !announceClosed;
        announceClose.setRotation(announceClosed ? 180 : 0);
        announceContent.setPadding(0,0,announceClosed? rightPadding:0,0);
    }

    @Override
    protected String customInputTip() {
        // Hint shown in the input bar, asking users to prefer English or the local language.
        return "请优先使用英文或当地语言咨询";
    }

    /**
     * Left empty, so tapping an avatar does nothing on this screen.
     */
    @Override
    public void onAvatarClick(ImkitChatMessage imkitChatMessage, boolean isSelf, ImageView avatarImage) {

    }
}
