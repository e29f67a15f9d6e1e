/*
 * Unlike the delete and favourite events, carries the chat-row ImkitChatMessage rather than the
 * SDK IMMessage, plus the chat id.
 */
package ctrip.android.imkit.viewmodel.events;

import ctrip.android.imkit.viewmodel.ImkitChatMessage;

/** Forward a message (long-press menu). */
public class ActionForwardMessageEvent {
    public ImkitChatMessage ctChatMessage;
    public String chatId;

    public ActionForwardMessageEvent(ImkitChatMessage ctChatMessage, String chatId) {
        this.ctChatMessage = ctChatMessage;
        this.chatId = chatId;
    }
}
