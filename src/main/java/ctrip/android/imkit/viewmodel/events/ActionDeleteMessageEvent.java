/*
 * Bundles the message to delete with its chat id; the message is the SDK's IMMessage, not the
 * chat-row ImkitChatMessage.
 */
package ctrip.android.imkit.viewmodel.events;

import ctrip.android.imlib.sdk.model.IMMessage;

/** Delete a message (long-press menu). */
public class ActionDeleteMessageEvent {
    public IMMessage ctChatMessage;
    public String chatId;

    public ActionDeleteMessageEvent(IMMessage ctChatMessage, String chatId) {
        this.ctChatMessage = ctChatMessage;
        this.chatId = chatId;
    }
}
