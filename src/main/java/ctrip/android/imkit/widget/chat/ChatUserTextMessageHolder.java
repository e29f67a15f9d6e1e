/*
 * Binds a plain text chat message into a bubble whose layout and text color depend on whether the
 * current user sent it. The constructor caps the bubble width from the screen width, computing it
 * once for all instances. setData hands the view and text to URLUtils.changeHttpOrTelURLView for
 * display, and a long press opens a popup offering copy, forward and delete.
 */
package ctrip.android.imkit.widget.chat;

import android.content.Context;
import android.widget.TextView;

import ctrip.android.imkit.R;
import ctrip.android.imkit.manager.ChatMessageManager;
import ctrip.android.imkit.utils.DensityUtils;
import ctrip.android.imkit.utils.URLUtils;
import ctrip.android.imkit.viewmodel.ImkitChatMessage;
import ctrip.android.imlib.sdk.model.IMTextMessage;

import java.util.Arrays;
import java.util.List;

public class ChatUserTextMessageHolder extends BaseChatUserMessageHolder<IMTextMessage> {
    TextView messageText;
    /**
     * Shared by every instance; 0 means not yet computed, so the width calculation runs only when
     * the first holder is built.
     */
    private static int maxWidth = 0;

    public ChatUserTextMessageHolder(Context context, boolean isSelf) {
        super(context, isSelf);
        messageText = (TextView) itemView.findViewById(R.id.chat_text);
        messageText.setTextColor(
                itemView.getResources().getColor(this.isSelf ? R.color.chat_color_ffffff : R.color.chat_message_text_left)
        );
        messageText.setOnLongClickListener(onPopWindowLongClickListener);
        if (maxWidth == 0) {
            // Screen width minus 110 dp, e.g. 1080 - 330 = 750 px at density 3. A negative result
            // is kept, and the cap below is then skipped.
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
        return Arrays.asList(ChatMessageManager.PopActions.COPY,ChatMessageManager.PopActions.FORWARD, ChatMessageManager.PopActions.DELETE);
    }

    @Override
    public void setData(ImkitChatMessage uiMessage, IMTextMessage message) {
        super.setData(uiMessage, message);
        URLUtils.changeHttpOrTelURLView(messageText, message.getText());
    }
}
