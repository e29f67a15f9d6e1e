/*
 * Shows a GIF emotion from a custom message. Each bind first shows a default image, then reads
 * emotionName, emotionType and emotionDes from the JSON ext object. When both name and type are
 * present, it asks IMFileDownloader to load the GIF into the view.
 */
package ctrip.android.imkit.widget.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import ctrip.android.imkit.R;
import ctrip.android.imkit.manager.ChatMessageManager;
import ctrip.android.imkit.viewmodel.ImkitChatMessage;
import ctrip.android.imkit.widget.IMGifImageView;
import ctrip.android.imkit.widget.emoji.GifEmotionItemInfo;
import ctrip.android.imkit.widget.emoji.IMFileDownloader;
import ctrip.android.imlib.sdk.model.IMCustomMessage;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatUserEmotionMessageHolder extends BaseChatUserMessageHolder<IMCustomMessage> {
    private IMGifImageView emotionImageView;

    public ChatUserEmotionMessageHolder(Context context, boolean isSelf) {
        super(context, isSelf);
        emotionImageView = (IMGifImageView)itemView.findViewById(R.id.chat_emoji_img);
        emotionImageView.setOnClickListener(this);
        emotionImageView.setOnLongClickListener(onPopWindowLongClickListener);
    }


    @Override
    protected int contentResId() {
        return this.isSelf ? R.layout.imkit_chat_item_emoji_right : R.layout.imkit_chat_item_emoji_left;
    }

    @Override
    protected List<ChatMessageManager.PopActions> getPopActions() {
        return Arrays.asList(ChatMessageManager.PopActions.DELETE);
    }

    @Override
    public void onClick(View v) {
        // There is no holder-specific click action; taps on the image go straight to the base
        // holder.
        super.onClick(v);
    }

    @Override
    public void setData(final ImkitChatMessage baseMessage, IMCustomMessage content) {
        super.setData(baseMessage, content);
        JSONObject jsonObject = null;
        try {
            // The placeholder is set before parsing, so a recycled view shows the default image
            // instead of the previous GIF when the new content has no ext, lacks a name or type,
            // or is not valid JSON.
            emotionImageView.setImageDrawable(emotionImageView.getContext().getResources().getDrawable (R.drawable.imkit_image_default));
            jsonObject = new JSONObject(content.getContent());
            JSONObject ext = jsonObject.optJSONObject("ext");
            if (ext == null) {
                return;
            }
            String name = ext.optString("emotionName");
            String filename = ext.optString("emotionType");
            String emotionDes = ext.optString("emotionDes");
            // emotionDes may be empty; only name and type are required.
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(filename)) {
                GifEmotionItemInfo emojiInfo = new GifEmotionItemInfo(name,emotionDes,filename);
                IMFileDownloader.getInstance().loadEmotionGif(emotionImageView,emojiInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
