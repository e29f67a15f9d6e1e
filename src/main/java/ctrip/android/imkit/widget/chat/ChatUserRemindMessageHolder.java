/*
 * Shows a remind message in the plain text bubble layouts, right-aligned for own messages and
 * left-aligned otherwise. After the base binding, the text goes through
 * URLUtils.changeHttpOrTelURLView and is coloured by side. A long press on the text offers copy,
 * forward and delete.
 */
package ctrip.android.imkit.widget.chat;

import android.content.Context;
import android.widget.TextView;

import ctrip.android.imkit.R;
import ctrip.android.imkit.manager.ChatMessageManager;
import ctrip.android.imkit.utils.URLUtils;
import ctrip.android.imkit.viewmodel.ImkitChatMessage;
import ctrip.android.imlib.sdk.model.IMRemindMessage;

import java.util.Arrays;
import java.util.List;

public class ChatUserRemindMessageHolder extends BaseChatUserMessageHolder<IMRemindMessage> {

    TextView messageText;

    public ChatUserRemindMessageHolder(Context context, boolean isSelf) {
        super(context, isSelf);
        messageText = (TextView) itemView.findViewById(R.id.chat_text);
        messageText.setOnLongClickListener(onPopWindowLongClickListener);
    }

    @Override
    protected int contentResId() {
        return this.isSelf ? R.layout.imkit_chat_item_text_right : R.layout.imkit_chat_item_text_left;
    }

    @Override
    protected List<ChatMessageManager.PopActions> getPopActions() {
        return Arrays.asList(ChatMessageManager.PopActions.COPY,
                ChatMessageManager.PopActions.FORWARD, ChatMessageManager.PopActions.DELETE);
    }

    @Override
    public void setData(ImkitChatMessage message, IMRemindMessage data) {
        super.setData(message, data);
        // data is dereferenced here without a check, so callers must pass a non-null remind
        // message.
        URLUtils.changeHttpOrTelURLView(messageText, data.getContent());
        messageText.setTextColor(
                itemView.getResources().getColor(this.isSelf ? R.color.chat_color_ffffff : R.color.chat_message_text_left));
    }
}
