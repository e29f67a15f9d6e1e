/*
 * Renders an apply card from a custom message's JSON "ext" object: an optional status image, title
 * and detail lines from "descList", and one button per "actionList" entry that accepts or rejects
 * the request over the network. setData parses the content, builds each button with
 * createActionButton and then decides whether the buttons stay active. A click greys the buttons
 * through enableButton, sends the respond request and, on success, stores the outcome by message
 * id, so a later setData can restore it through getAcceptStatus. acceptStatus tracks the state: it
 * starts at -1, is 0 while the buttons are active, 1 once accepted, 2 once rejected and 3 once
 * expired.
 */
package ctrip.android.imkit.widget.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.imkit.R;
import ctrip.android.imkit.manager.EventBusManager;
import ctrip.android.imkit.utils.DensityUtils;
import ctrip.android.imkit.utils.IMImageLoaderUtil;
import ctrip.android.imkit.utils.ThreadUtils;
import ctrip.android.imkit.viewmodel.ImkitChatMessage;
import ctrip.android.imkit.viewmodel.events.ActionRespondeChatApply;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.communication.http.IMHttpClientManager;
import ctrip.android.imlib.sdk.implus.ai.EBKRespondAPI;
import ctrip.android.imlib.sdk.model.IMCustomMessage;
import ctrip.android.imlib.sdk.model.IMMessage;

/***
 * 工单申请留联Holder
 */
public class ChatApplyingMessageHolder extends BaseChatNoticeMessageHolder<IMCustomMessage> {
    private Context context;
    private TextView tvApplyTitle;
    private TextView tvApplyDetail;
    private ImageView ivApplyStatus;

    private LinearLayout llActions;


    private IMMessage mIMMessage;
    private IMCustomMessage mIMMessageContent;
    private JSONObject contentJson;

    private static final String APPLYING_STATUS = "applyStatus";
    /**
     * Seven days in milliseconds (604,800,000). It is used as the expiry offset from the message's
     * received time when the first action gives no usable "expiredAt".
     */
    private static final long DEFAULT_TIME_OUT = 7 * 24 * 60 * 60 * 1000L;//默认过期时间（一周）

    private int acceptStatus = -1;

    public ChatApplyingMessageHolder(Context context) {
        super(context, R.layout.imkit_chat_item_applying_card);
        this.context = context;
        ivApplyStatus = itemView.findViewById(R.id.ebk_applying_img);
        tvApplyTitle = itemView.findViewById(R.id.ebk_applying_title);
        tvApplyDetail = itemView.findViewById(R.id.ebk_applying_detail);
        llActions = itemView.findViewById(R.id.applying_action);
    }

    /**
     * Builds one styled button for an action entry and returns null for a null entry, which
     * setData skips. Each button is 115dp wide when at most two share the row and 90dp for three
     * or more, with 8dp margins on each side. For example, three actions give three 90dp buttons.
     * requestId is captured for the respond request.
     */
    private TextView createActionButton(JSONObject actionObj, final String requestId, int btnCount) {
        if (actionObj == null) {
            return null;
        }

        int width = DensityUtils.dp2px(context, 90);
        if (btnCount <= 2) {
            width = DensityUtils.dp2px(context, 115);
        }
        String text = actionObj.getString("actionButton");
        final String actionType = actionObj.getString("actionType");//1:同意 2:拒绝

        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setTextColor(0xff19a0f0);
        textView.setBackgroundResource(R.drawable.imkit_ebk_room_jump_bg);
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, DensityUtils.dp2px(context, 27));
        int margin = DensityUtils.dp2px(context, 8);
        lp.setMargins(margin, 0, margin, 0);
        textView.setLayoutParams(lp);
        textView.setText(text);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only "1" counts as acceptance. Any other actionType, including null, is sent as
                // a rejection and recorded as status 2.
                final boolean accepted = "1".equals(actionType);

                final int finalStatus = accepted ? 1 : 2;
                // Captures the message bound at click time, so the callback can tell whether this
                // holder has since been bound to a different message.
                final IMMessage clickedMessage = mIMMessage;

                // Greys out every button and makes it unclickable before the request goes out, so
                // a second tap cannot send another request while one is pending.
                enableButton(false, finalStatus);

                IMHttpClientManager.instance().sendRequest(new EBKRespondAPI.EBKRespondRequest(chatId, requestId, accepted), EBKRespondAPI.EBKRespondResponse.class, new IMResultCallBack<EBKRespondAPI.EBKRespondResponse>() {
                    @Override
                    public void onResult(final ErrorCode errorCode, final EBKRespondAPI.EBKRespondResponse baseResponse, Exception exception) {
                        // Buttons are restored only if the holder still shows the clicked message.
                        // On failure they become active again; on success they stay disabled with
                        // finalStatus.
                        if (clickedMessage == mIMMessage) {
                            enableButton(errorCode != ErrorCode.SUCCESS, finalStatus);
                        }

                        ThreadUtils.runOnNetwork(new Runnable() {
                            @Override
                            public void run() {
                                // Success needs a SUCCESS error code, a non-null response with a
                                // status, and status code 0. Anything else is not persisted, but
                                // the event below is still posted with success set to false.
                                boolean success = errorCode == ErrorCode.SUCCESS && baseResponse != null && baseResponse.status != null && baseResponse.status.code == 0;

                                // Runs on the network thread. On success it persists finalStatus
                                // keyed by message id so that a later bind can restore the state.
                                if (success) {
                                    EBKRespondAPI.saveAcceptStatus(context, clickedMessage.getMessageId(), finalStatus);
                                }
                                EventBusManager.postOnUiThread(new ActionRespondeChatApply(chatId, accepted, success, baseResponse != null ? baseResponse.sessionId : null));
                            }
                        });
                    }
                });
            }
        });

        return textView;
    }


    /**
     * Enabling sets acceptStatus to 0, and disabling sets it to finalStatus. Every TextView child
     * is then restyled: blue text on the active background when enabled, grey text on the disabled
     * background otherwise.
     */
    private void enableButton(boolean enable, int finalStatus) {
        acceptStatus = enable ? 0 : finalStatus;
        if (llActions != null && llActions.getChildCount() > 0) {
            for (int i = 0; i < llActions.getChildCount(); i++) {
                View view = llActions.getChildAt(i);
                if (view != null && view instanceof TextView) {
                    TextView textView = (TextView) view;
                    textView.setClickable(enable);
                    textView.setBackgroundResource(enable ? R.drawable.imkit_ebk_room_jump_bg : R.drawable.imkit_ebk_applying_button_disable);
                    textView.setTextColor(enable ? 0xff19a0f0 : 0xff999999);
                }
            }
        }
    }

    /**
     * Returns early when the content is not a JSON object or has no "ext" object, leaving the
     * views as the previous bind set them.
     */
    @Override
    public void setData(ImkitChatMessage chatMessage, IMCustomMessage CTChatTextMessage) {
        super.setData(chatMessage, CTChatTextMessage);
        mIMMessage = chatMessage;
        mIMMessageContent = CTChatTextMessage;
        contentJson = JSONObject.parseObject(CTChatTextMessage.getContent());

        if (contentJson == null) {
            return;
        }

        JSONObject extObj = contentJson.getJSONObject("ext");
        if (extObj == null) {
            return;
        }

        // When "isHideImg" is true the image is hidden. Otherwise "imgUrl" is loaded, with the
        // local applying drawable passed as the fallback.
        if (extObj.getBooleanValue("isHideImg")) {
            if (ivApplyStatus != null) {
                ivApplyStatus.setVisibility(View.GONE);
            }
        } else {
            if (ivApplyStatus != null) {
                ivApplyStatus.setVisibility(View.VISIBLE);

                String imgUrl = extObj.getString("imgUrl");
                IMImageLoaderUtil.displayImage(imgUrl, ivApplyStatus, R.drawable.imkit_chat_applying_img);
            }

        }

        // "passJson" holds the request id that each button sends back with the accept or reject
        // request.
        String requestId = extObj.getString("passJson");  //requestId

        JSONObject ftlJsonObj = null;
        JSONArray dataArray = extObj.getJSONArray("descList");
        if (dataArray != null && dataArray.size() > 0) {
            for (int i = 0; i < dataArray.size(); i++) {
                JSONObject jsonObj = dataArray.getJSONObject(i);
                if (jsonObj == null)
                    continue;
                String description = jsonObj.getString("text");
                if (TextUtils.isEmpty(description))
                    continue;
                // textType "1" fills the title and "2" fills the detail. Other types and empty
                // texts are skipped, and a later entry of the same type overwrites an earlier one.
                if (TextUtils.equals("1", jsonObj.getString("textType"))) {
                    if (tvApplyTitle != null) {
                        tvApplyTitle.setText(description);
                    }
                } else if (TextUtils.equals("2", jsonObj.getString("textType"))) {
                    if (tvApplyDetail != null) {
                        tvApplyDetail.setText(description);
                    }
                }
            }
        }

        JSONArray actionList = extObj.getJSONArray("actionList");
        if (actionList != null && !actionList.isEmpty()) {
            llActions.setVisibility(View.VISIBLE);
            // Old buttons are cleared so a recycled holder does not keep the previous message's
            // actions.
            llActions.removeAllViews();

            int actionCount = actionList.size();
            for (int i = 0; i < actionCount; i++) {
                // Only the first action's "expiredAt" decides whether the whole card has expired.
                if (i == 0) {
                    ftlJsonObj = actionList.getJSONObject(i);
                }
                TextView button = createActionButton(actionList.getJSONObject(i), requestId, actionCount);
                if (button != null) {
                    llActions.addView(button);
                }
            }
        } else {
            llActions.setVisibility(View.GONE);
        }

        if (ftlJsonObj != null) {
            String expiredTime = ftlJsonObj.getString("expiredAt");
            long timeOut = 0;
            // A missing or non-numeric "expiredAt" makes the parse throw, which leaves timeOut at
            // 0.
            try {
                timeOut = Long.valueOf(expiredTime);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // For example, a message received at time T gets the expiry T + 604,800,000 ms.
            if (timeOut == 0) {
                timeOut = this.mIMMessage.getReceivedTime() + DEFAULT_TIME_OUT;
            }
            // An expired card is disabled with status 3, and that status is persisted. The
            // stored-status lookup below is skipped, so expiry overrides an earlier accept or
            // reject.
            if (timeOut < System.currentTimeMillis()) {
                int finalStatus = 3;
                enableButton(false, finalStatus);
                EBKRespondAPI.saveAcceptStatus(context, chatMessage.getMessageId(), finalStatus);
                return;
            }
        }

        // Restores the status persisted for this message id. Any value of 0 or below activates the
        // buttons (enableButton then resets acceptStatus to 0); a positive value keeps them
        // disabled.
        acceptStatus = EBKRespondAPI.getAcceptStatus(context, chatMessage.getMessageId());
        enableButton(acceptStatus <= 0, acceptStatus);
    }
}
