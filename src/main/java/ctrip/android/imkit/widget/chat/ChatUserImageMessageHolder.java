/*
 * Renders an image chat row. The overlay image view is sized to the message's thumbnail dimensions
 * and loaded from a URL that Utils.getImageMessageThumbUrl picks from the local path, remote URL,
 * thumb URL and sender. Tapping posts an ImageMessageClickEvent with the bound message and the
 * tapped view. A long press opens the pop menu with copy, forward and delete.
 */
package ctrip.android.imkit.widget.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import ctrip.android.imkit.R;
import ctrip.android.imkit.manager.ChatMessageManager;
import ctrip.android.imkit.manager.EventBusManager;
import ctrip.android.imkit.utils.IMImageLoaderUtil;
import ctrip.android.imkit.utils.Utils;
import ctrip.android.imkit.viewmodel.ImkitChatMessage;
import ctrip.android.imkit.viewmodel.events.ImageMessageClickEvent;
import ctrip.android.imkit.widget.OverlayImageView;
import ctrip.android.imlib.sdk.model.IMImageMessage;
import ctrip.android.imlib.sdk.model.IMMessage;

import java.util.Arrays;
import java.util.List;

public class ChatUserImageMessageHolder extends BaseChatUserMessageHolder<IMImageMessage> {
	/**
	 * Set at the end of setData and read by the click listener, so it is null before the first
	 * bind.
	 */
	private IMMessage message;
    private OverlayImageView ivImage;
    
    public ChatUserImageMessageHolder(Context context, boolean isSelf) {
        super(context, isSelf);
        this.ivImage = (OverlayImageView) itemView.findViewById(R.id.chat_message_image);
        ivImage.setOnLongClickListener(onPopWindowLongClickListener);
        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBusManager.post(new ImageMessageClickEvent(message, v));
            }
        });
    }

    @Override
    protected int contentResId() {
        return isSelf ? R.layout.imkit_chat_item_image_right : R.layout.imkit_chat_item_image_left;
    }

    @Override
	protected List<ChatMessageManager.PopActions> getPopActions() {
		return Arrays.asList(new ChatMessageManager.PopActions[]{ChatMessageManager.PopActions.COPY, ChatMessageManager.PopActions.FORWARD, ChatMessageManager.PopActions.DELETE});
	}

    @Override
    public void setData(ImkitChatMessage itemData, IMImageMessage message) {
    	int thumbWidth = message.getThumbWidth();
    	int thumbHeight = message.getThumbHeight();
        // The raw dimensions are handed to the view before the base bind, even when they are zero
        // or negative.
        ivImage.setImageLength(thumbWidth,thumbHeight);

        super.setData(itemData, message);
        // Layout params are overwritten only when both dimensions are positive. For example, a
        // 200x0 thumbnail leaves the params unchanged, and on a recycled row those are the
        // previous image's size.
        if (thumbWidth > 0 && thumbHeight > 0) {
	        ViewGroup.LayoutParams params = ivImage.getLayoutParams();
	        params.width = thumbWidth;
	        params.height= thumbHeight;
	        ivImage.setLayoutParams(params);
        }
        IMImageLoaderUtil.displayCommonImg(Utils.getImageMessageThumbUrl(message.getImagePath(), message.getImageUrl(), message.getImagePath(), message.getThumbUrl(), itemData.getSenderJId()), ivImage);
        this.message = itemData;
    }
}
