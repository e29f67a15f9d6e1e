/*
 * Shows a custom message as plain text: the "title" of its JSON content, or the raw content when
 * it is not JSON, with a fixed fallback text when either is empty.
 */
package ctrip.android.imkit.widget.chat;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import ctrip.android.imkit.R;
import ctrip.android.imkit.manager.ChatMessageManager;
import ctrip.android.imkit.utils.URLUtils;
import ctrip.android.imkit.viewmodel.ImkitChatMessage;
import ctrip.android.imlib.sdk.model.IMCustomMessage;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class ChatUserCustomMessageHolder extends BaseChatUserMessageHolder<IMCustomMessage> {
    TextView messageText;

    public ChatUserCustomMessageHolder(Context context, boolean isSelf) {
        super(context, isSelf);
        messageText = (TextView) itemView.findViewById(R.id.chat_text);
        messageText.setOnLongClickListener(onPopWindowLongClickListener);
    }

    @Override
    protected int contentResId() {
        return isSelf ? R.layout.imkit_chat_item_text_right : R.layout.imkit_chat_item_text_left;
    }

    @Override
    protected List<ChatMessageManager.PopActions> getPopActions() {
        return Arrays.asList(ChatMessageManager.PopActions.DELETE);
    }

    @Override
    public void setData(ImkitChatMessage baseMessage, IMCustomMessage content) {
        super.setData(baseMessage, content);
        String text;
        // Invalid JSON falls back to the raw string. Valid JSON without a title gives an empty
        // string from optString, which leads to the fallback text.
        try {
            JSONObject jsonObject = new JSONObject(content.getContent());
            text = jsonObject.optString("title");
        } catch (Exception e) {
            text = content.getContent();
        }
        if (TextUtils.isEmpty(text))
            text = "消息内容不能够显示";
        // The text goes through URLUtils.changeHttpOrTelURLView rather than setText, and the color
        // then follows the sender side.
        URLUtils.changeHttpOrTelURLView(messageText, text);
        messageText.setTextColor(itemView.getResources().getColor(isSelf ? R.color.chat_color_ffffff : R.color.chat_message_text_left));
    }
}
