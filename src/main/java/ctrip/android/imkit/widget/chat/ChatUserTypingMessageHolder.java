/*
 * Holder for a typing-indicator custom message: it loads the typing layout, looks up its text view
 * and adds nothing to the base binding.
 */
package ctrip.android.imkit.widget.chat;

import android.content.Context;
import android.widget.TextView;

import ctrip.android.imkit.R;
import ctrip.android.imkit.manager.ChatMessageManager;
import ctrip.android.imkit.viewmodel.ImkitChatMessage;
import ctrip.android.imlib.sdk.model.IMCustomMessage;

import java.util.List;

public class ChatUserTypingMessageHolder extends BaseChatUserMessageHolder<IMCustomMessage> {
    TextView messageText;

    public ChatUserTypingMessageHolder(Context context, boolean isSelf) {
        super(context, isSelf);
        messageText = (TextView) itemView.findViewById(R.id.chat_text);

    }

    @Override
    protected int contentResId() {
        // Both branches name the left-side typing layout, so the indicator looks the same
        // whichever side sent it.
        return this.isSelf ? R.layout.imkit_chat_item_typing_left : R.layout.imkit_chat_item_typing_left;
    }

    @Override
    protected List<ChatMessageManager.PopActions> getPopActions() {
        // No popup actions are supplied, and this constructor attaches no long-click listener to
        // the text.
        return null;
    }

    @Override
    public void setData(ImkitChatMessage uiMessage, IMCustomMessage message) {
        super.setData(uiMessage, message);
    }
}
