/*
 * Renders a room card from a custom message's JSON "ext": a title, description, image and a row of
 * action buttons. setData fills the views, stores the title, description and image URL in fields,
 * and builds one button per "actionList" entry through createActionButton. A button of type "1"
 * opens its actionParam as a URL. A button of type "2" asks the holder's presenter to send a card
 * built from the stored fields plus actionParam.
 */
package ctrip.android.imkit.widget.chat;

import android.content.Context;
import android.graphics.Color;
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
import ctrip.android.imkit.dependent.ChatH5Util;
import ctrip.android.imkit.utils.DensityUtils;
import ctrip.android.imkit.utils.IMImageLoaderUtil;
import ctrip.android.imkit.viewmodel.ImkitChatMessage;
import ctrip.android.imlib.sdk.model.IMCustomMessage;

/**
 * 企业专属连接
 */
public class ChatEBKRoomCardHolder extends BaseChatNoticeMessageHolder<IMCustomMessage> {
    private Context context;
    private TextView tvRoomTitle;
    private TextView tvRoomDetail;
    private ImageView ivRoomImg;
    private LinearLayout llActionLayout;
    /**
     * These are set on each setData and read when a button is clicked, so a click sends the values
     * of the most recent bind.
     */
    private String sRoomName, sRoomDetail, sRoomImg;

    public ChatEBKRoomCardHolder(Context context) {
        super(context, R.layout.imkit_chat_item_ebk_room_card);
        this.context = context;
        ivRoomImg = itemView.findViewById(R.id.ebk_room_img);
        tvRoomTitle = itemView.findViewById(R.id.ebk_room_name);
        tvRoomDetail = itemView.findViewById(R.id.ebk_room_detail);
        llActionLayout = itemView.findViewById(R.id.ebk_room_action);
    }

    @Override
    protected void onViewRecycled() {
        super.onViewRecycled();
    }

    /**
     * Returns null for a null entry, which setData skips. Buttons are 115dp wide when at most two
     * share the row and 90dp for three or more, with 8dp margins on each side.
     */
    private TextView createActionButton(JSONObject actionObj, int btnCount) {
        if (actionObj == null) {
            return null;
        }

        int width = DensityUtils.dp2px(context, 90);
        if (btnCount <= 2) {
            width = DensityUtils.dp2px(context, 115);
        }
        String text = actionObj.getString("actionButton");
        final String actionParam = actionObj.getString("actionParam");
        final String actionType = actionObj.getString("actionType");//1:跳转 2:发消息

        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // Type "1" gets blue text on the jump background. Every other type gets white text on the
        // send background.
        if (TextUtils.equals("1", actionType)) {//1:跳转
            textView.setTextColor(0xff19a0f0);
            textView.setBackgroundResource(R.drawable.imkit_ebk_room_jump_bg);
        } else {
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundResource(R.drawable.imkit_ebk_room_send_bg);
        }
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, DensityUtils.dp2px(context, 27));
        int margin = DensityUtils.dp2px(context, 8);
        lp.setMargins(margin, 0, margin, 0);
        textView.setLayoutParams(lp);
        textView.setText(text);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Types other than "1" and "2" are still drawn but do nothing when tapped.
                if (TextUtils.equals("1", actionType)) {//1:跳转
                    ChatH5Util.openUrl(context, actionParam, null);
                } else if (TextUtils.equals("2", actionType)) {
                    presenter.sendCardMessage(sRoomName, sRoomDetail, sRoomImg, actionParam);
                }
            }
        });
        return textView;
    }

    @Override
    public void setData(ImkitChatMessage chatMessage, IMCustomMessage CTChatTextMessage) {
        super.setData(chatMessage, CTChatTextMessage);
        JSONObject contentJson = JSONObject.parseObject(CTChatTextMessage.getContent());
        // When the content or its "ext" is missing, it returns before any view is touched, so the
        // previous bind's text, image and buttons stay in place.
        if (contentJson == null) {
            return;
        }
        JSONObject extObj = contentJson.getJSONObject("ext");
        if (extObj == null) {
            return;
        }
        sRoomName = extObj.getString("title");
        tvRoomTitle.setText(sRoomName);
        sRoomDetail = extObj.getString("desc");
        tvRoomDetail.setText(sRoomDetail);
        sRoomImg = extObj.getString("imgUrl");
        // The row is cleared before rebuilding so buttons from an earlier bind do not pile up.
        llActionLayout.removeAllViews();
        IMImageLoaderUtil.displayCommonImg(sRoomImg, ivRoomImg);

        JSONArray actionList = extObj.getJSONArray("actionList");
        if (actionList != null && !actionList.isEmpty()) {
            llActionLayout.setVisibility(View.VISIBLE);
            int actionCount = actionList.size();
            for (int i = 0; i < actionCount; i++) {
                TextView button = createActionButton(actionList.getJSONObject(i), actionCount);
                if (button != null) {
                    llActionLayout.addView(button);
                }
            }
        } else {
            llActionLayout.setVisibility(View.GONE);
        }
    }
}
