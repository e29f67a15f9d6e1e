/*
 * Renders a room card from a custom message. setData parses the JSON content with fastjson and
 * copies prodTitle, prodDesc, prodImg and prodActionUrl from its ext object into fields and views.
 * A tap on the card opens the stored action URL through ChatH5Util, and then the base click
 * handling runs. The stored strings persist between binds, so the card and its URL keep the last
 * values that came with an ext object.
 */
package ctrip.android.imkit.widget.chat;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import ctrip.android.imkit.R;
import ctrip.android.imkit.dependent.ChatH5Util;
import ctrip.android.imkit.manager.ChatMessageManager;
import ctrip.android.imkit.utils.DensityUtils;
import ctrip.android.imkit.utils.IMImageLoaderUtil;
import ctrip.android.imkit.viewmodel.ImkitChatMessage;
import ctrip.android.imlib.sdk.model.IMCustomMessage;

import java.util.Arrays;
import java.util.List;

public class ChatUserEBKRoomMessageHolder extends BaseChatUserMessageHolder<IMCustomMessage> {

    private Context context;
    private TextView tvRoomTitle, tvRoomDetail;
    private ImageView ivRoomImg;
    private View vRoomLayout, vRoomDesc;
    private String sRoomName, sRoomDetail, sRoomImg, sRoomUrl;

    public ChatUserEBKRoomMessageHolder(Context context, boolean isSelf) {
        super(context, isSelf);
        this.context = context;
        vRoomLayout = itemView.findViewById(R.id.ebk_room_layout);
        vRoomDesc = itemView.findViewById(R.id.ebk_room_desc);
        // The cast assumes the description view sits in a LinearLayout; the 10dp left margin is
        // applied only when the view has params.
        LinearLayout.LayoutParams descLayout = (LinearLayout.LayoutParams)vRoomDesc.getLayoutParams();
        if(descLayout != null){
            descLayout.leftMargin = DensityUtils.dp2px(context, 10);
        }

        tvRoomTitle = (TextView) itemView.findViewById(R.id.ebk_room_name);
        tvRoomDetail = (TextView) itemView.findViewById(R.id.ebk_room_detail);
        ivRoomImg = (ImageView) itemView.findViewById(R.id.ebk_room_img);

        vRoomLayout.setOnClickListener(this);
        vRoomLayout.setOnLongClickListener(onPopWindowLongClickListener);
    }


    @Override
    protected int contentResId() {
        return isSelf ? R.layout.imkit_chat_item_ebk_room_right : R.layout.imkit_chat_item_ebk_room_left;
    }

    @Override
    protected List<ChatMessageManager.PopActions> getPopActions() {
        return Arrays.asList(ChatMessageManager.PopActions.DELETE);
    }


    @Override
    public void onClick(View v) {

        // Every click routed here opens sRoomUrl, whichever view was clicked, and then passes the
        // view on to the base holder.
        ChatH5Util.openUrl(context, sRoomUrl, null);

        super.onClick(v);
    }

    @Override
    public void setData(final ImkitChatMessage baseMessage, IMCustomMessage content) {
        super.setData(baseMessage, content);

        // Null content, or content without a parsable "ext" object, leaves the views as they were last bound.
        if(content != null){
            JSONObject jsonObject = null;
            try {
                jsonObject = JSONObject.parseObject(content.getContent());
            } catch (Exception e) {
                // jsonObject stays null
            }
            JSONObject mExt = jsonObject != null ? jsonObject.getJSONObject("ext") : null;
            if(mExt != null){

                sRoomName = mExt.getString("prodTitle");
                sRoomDetail = mExt.getString("prodDesc");
                sRoomImg = mExt.getString("prodImg");
                sRoomUrl = mExt.getString("prodActionUrl");

                tvRoomTitle.setText(sRoomName);
                tvRoomDetail.setText(sRoomDetail);

                // The image is loaded through IMImageLoaderUtil straight from the prodImg value.
                IMImageLoaderUtil.displayCommonImg(sRoomImg, ivRoomImg);
            }
        }
    }
}
