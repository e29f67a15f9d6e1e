/*
 * Shows a notice row that ignores the message it is bound to and always displays a fixed request
 * to upgrade to the latest version.
 */
package ctrip.android.imkit.widget.chat;

import android.content.Context;

import ctrip.android.imkit.viewmodel.ImkitChatMessage;
import ctrip.android.imlib.sdk.model.IMMessageContent;

public class ChatUnsupportedMessageHolder extends BaseChatNoticeMessageHolder<IMMessageContent> {

    public ChatUnsupportedMessageHolder(Context context) {
        super(context);
    }

    @Override
    public void setData(ImkitChatMessage chatMessage, IMMessageContent data) {
        message.setText("暂不支持的消息类型，请升级到最新版本");
    }
}
