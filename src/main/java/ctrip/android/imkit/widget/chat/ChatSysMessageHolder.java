/*
 * Uses its parent's plain notice layout; setData copies the system message's text into the notice
 * view.
 */
package ctrip.android.imkit.widget.chat;

import android.content.Context;

import ctrip.android.imkit.viewmodel.ImkitChatMessage;
import ctrip.android.imlib.sdk.model.IMSystemMessage;

/**
 * A system message as a notice line: its text.
 */
public class ChatSysMessageHolder extends BaseChatNoticeMessageHolder<IMSystemMessage> {

    public ChatSysMessageHolder(Context context) {
        super(context);
    }

    @Override
    public void setData(ImkitChatMessage message, IMSystemMessage content) {
        // A null content clears the view, so a reused row never keeps an older text.
        this.message.setText(content == null ? "" : content.getContent());
    }
}
