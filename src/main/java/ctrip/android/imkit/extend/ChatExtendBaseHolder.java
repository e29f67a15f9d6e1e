package ctrip.android.imkit.extend;

import android.view.View;

import ctrip.android.imkit.widget.chat.BaseChatHolder;
import ctrip.android.imlib.sdk.model.IMMessageContent;

/**
 * Base of the holders that registered message types bring (ChatExtendHolderFactory).
 */
public abstract class ChatExtendBaseHolder<T extends IMMessageContent> extends BaseChatHolder<T> {
    public ChatExtendBaseHolder(View itemView) {
        super(itemView);
    }
}
