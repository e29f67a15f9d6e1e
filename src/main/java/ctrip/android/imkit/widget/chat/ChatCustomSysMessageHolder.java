/*
 * Shows a custom system notice as a line of text and reports taps on it. setData starts from the
 * message title and, for specific actions, replaces it with text built from the message's JSON
 * ext. If the ext cannot be parsed, the title is kept. Each click posts a
 * SystemCustomMessageClickEvent carrying the action, the text view and the chat message.
 */
package ctrip.android.imkit.widget.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import ctrip.android.imkit.manager.EventBusManager;
import ctrip.android.imkit.viewmodel.ImkitChatMessage;
import ctrip.android.imkit.viewmodel.events.SystemCustomMessageClickEvent;
import ctrip.android.imlib.sdk.constant.MessageDirection;
import ctrip.android.imlib.sdk.implus.VoIPMessageType;
import ctrip.android.imlib.sdk.model.IMCustomSysMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatCustomSysMessageHolder extends BaseChatNoticeMessageHolder<IMCustomSysMessage> {


    public ChatCustomSysMessageHolder(Context context) {
        super(context);
    }


    @Override
    public void setData(final ImkitChatMessage chatMessage, IMCustomSysMessage message) {
        // The action is final so the click listener can send it back.
        final String action = message.getAction();
        String text = message.getTitle();
        try {
            if (TextUtils.equals("NBZ03", action)
                    || TextUtils.equals("NBZ04", action)
            ) {
                JSONObject ext = new JSONObject(message.getExt());
                // The ext "statusCode" is mapped to a call type. An unknown type or empty text
                // leaves the title unchanged, and the wording depends on whether this side sent
                // the message.
                VoIPMessageType type = VoIPMessageType.getCustomType(ext.optString("statusCode"));
                if (type != VoIPMessageType.UNKNOWN) {
                    String callContent = type.getCustomText(chatMessage.getMessageDirection() == MessageDirection.SEND);
                    if (!TextUtils.isEmpty(callContent)) {
                        text = callContent;
                    }
                }
            } else if (TextUtils.equals("NBZ10", action)) {
                // For this action, a non-empty ext "txt" replaces the title.
                JSONObject ext = new JSONObject(message.getExt());
                String txt = ext.optString("txt");
                if (!TextUtils.isEmpty(txt)) {
                    text = txt;
                }
            }
        } catch (JSONException ignore) {
        }
        this.message.setText(text);
        this.message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBusManager.postOnUiThread(new SystemCustomMessageClickEvent(action, ChatCustomSysMessageHolder.this.message, chatMessage));
            }
        });
    }

}
