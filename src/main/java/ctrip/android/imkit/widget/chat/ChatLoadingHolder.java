package ctrip.android.imkit.widget.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import ctrip.android.imkit.R;
import ctrip.android.imlib.sdk.model.IMMessageContent;

/**
 * The loading row at the top of the chat while older messages load.
 */
public class ChatLoadingHolder extends BaseChatHolder<IMMessageContent> {

    public ChatLoadingHolder(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.imkit_chat_list_loading, null));
        TextView tip = (TextView) itemView.findViewById(R.id.tip);
        tip.setText(R.string.imkit_loading);
    }
}
