package ctrip.android.imkit.widget.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import ctrip.android.imkit.R;
import ctrip.android.imlib.sdk.model.IMMessageContent;

/**
 * A centred notice row of the chat (system notices, rating and waiting cards). Without a layout
 * of its own it uses the plain notice row, whose text view is message.
 */
public abstract class BaseChatNoticeMessageHolder<T extends IMMessageContent> extends BaseChatHolder<T> {
    protected final Context context;
    protected TextView message;

    public BaseChatNoticeMessageHolder(Context context) {
        this(context, R.layout.imkit_chat_item_notices);
    }

    public BaseChatNoticeMessageHolder(Context context, int layoutId) {
        super(LayoutInflater.from(context).inflate(layoutId, null));
        this.context = context;
        this.message = (TextView) itemView.findViewById(R.id.chat_text);
    }
}
