/*
 * Renders a gift chat row from a custom message whose content is a JSON string. The title goes
 * into a text view and ext.image is loaded into an image view. The cap on the text width is
 * computed once and shared by all instances, and a long press opens the pop menu, which offers
 * delete only.
 */
package ctrip.android.imkit.widget.chat;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.imkit.R;
import ctrip.android.imkit.manager.ChatMessageManager;
import ctrip.android.imkit.utils.DensityUtils;
import ctrip.android.imkit.utils.IMImageLoaderUtil;
import ctrip.android.imkit.viewmodel.ImkitChatMessage;
import ctrip.android.imlib.sdk.model.IMCustomMessage;

import java.util.Arrays;
import java.util.List;

public class ChatUserGiftMessageHolder extends BaseChatUserMessageHolder<IMCustomMessage>{
    /**
     * Shared across instances: screen width minus 165dp. For example, 1080px at density 3 gives
     * 1080 - 495 = 585px. Zero means it has not been computed yet.
     */
    private static int maxWidth = 0;

    private TextView giftText;
    private ImageView giftImg;

    public ChatUserGiftMessageHolder(Context context, boolean isSelf) {
        super(context, isSelf);
        giftText = (TextView) itemView.findViewById(R.id.gift_text);
        giftImg = (ImageView) itemView.findViewById(R.id.gift_img);
        itemView.setOnLongClickListener(onPopWindowLongClickListener);
        if (maxWidth == 0) {
            maxWidth = DensityUtils.getScreenWidth()
                    - DensityUtils.dp2px(context, 165);
        }
        // If the result is not positive, no cap is applied to the text view.
        if (maxWidth > 0) {
            giftText.setMaxWidth(maxWidth);
        }
    }

    @Override
    protected int contentResId() {
        return isSelf ? R.layout.imkit_chat_item_gift_right : R.layout.imkit_chat_item_gift_left;
    }

    @Override
    protected List<ChatMessageManager.PopActions> getPopActions() {
        return Arrays.asList(ChatMessageManager.PopActions.DELETE);
    }

    @Override
    public void setData(ImkitChatMessage message, IMCustomMessage messageContent) {
        super.setData(message, messageContent);
        if (messageContent != null) {
            // Parsed with fastjson. When the object or its ext is null, the corresponding views
            // are not touched in this bind.
            JSONObject contentObj = JSON.parseObject(messageContent.getContent());
            if (contentObj != null) {
                String title = contentObj.getString("title");
                giftText.setText(title);
                JSONObject ext = contentObj.getJSONObject("ext");
                if (ext != null) {
                    IMImageLoaderUtil.displayCommonImg(ext.getString("image"), giftImg);
                }
            }
        }
    }
}
