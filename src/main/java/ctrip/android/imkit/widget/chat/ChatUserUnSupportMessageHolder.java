/*
 * Shows a fixed notice, asking the user to upgrade to the latest version, in place of any message
 * this client cannot render. It reuses the plain text bubble's layouts, colors and once-computed
 * width cap, and its long-press popup offers only delete.
 */
package ctrip.android.imkit.widget.chat;

import android.content.Context;
import android.widget.TextView;

import ctrip.android.imkit.R;
import ctrip.android.imkit.manager.ChatMessageManager;
import ctrip.android.imkit.utils.DensityUtils;
import ctrip.android.imkit.viewmodel.ImkitChatMessage;
import ctrip.android.imlib.sdk.model.IMUnSupportMessage;

import java.util.Arrays;
import java.util.List;

/**
 * Description: 暂不支持的消息
 */
public class ChatUserUnSupportMessageHolder extends BaseChatUserMessageHolder<IMUnSupportMessage> {
    TextView messageText;
    /**
     * Separate from the text holder's field of the same name, so this class computes its own cap
     * on first construction.
     */
    private static int maxWidth = 0;

    public ChatUserUnSupportMessageHolder(Context context, boolean isSelf) {
        super(context, isSelf);
        messageText = (TextView) itemView.findViewById(R.id.chat_text);
        messageText.setTextColor(
                itemView.getResources().getColor(this.isSelf ? R.color.chat_color_ffffff : R.color.chat_message_text_left)
        );
        messageText.setOnLongClickListener(onPopWindowLongClickListener);
        if (maxWidth == 0) {
            // Screen width less 110 dp, e.g. 1080 - 330 = 750 px at density 3; a negative result
            // leaves the text uncapped.
            maxWidth = DensityUtils.getScreenWidth() - DensityUtils.dp2px(context, 110);
        }
        if (maxWidth > 0) {
            messageText.setMaxWidth(maxWidth);
        }
    }

    @Override
    protected int contentResId() {
        return this.isSelf ? R.layout.imkit_chat_item_text_right : R.layout.imkit_chat_item_text_left;
    }

    @Override
    protected List<ChatMessageManager.PopActions> getPopActions() {
        // Delete is the only action; the copy and forward actions of the text holder are left out.
        return Arrays.asList(ChatMessageManager.PopActions.DELETE);
    }

    @Override
    public void setData(ImkitChatMessage uiMessage, IMUnSupportMessage message) {
        super.setData(uiMessage, message);
        // The message content is not read; every unsupported message shows the same prompt.
        messageText.setText("暂不支持的消息类型，请升级到最新版本");
    }
}
