/*
 * Holds the chat-row message (ImkitChatMessage) to recall and its chat id, both assigned in the
 * constructor with no null checks.
 */
package ctrip.android.imkit.viewmodel.events;

import ctrip.android.imkit.viewmodel.ImkitChatMessage;

/** Recall a message (long-press menu). */
public class ActionRecallMessageEvent {
    public ImkitChatMessage ctChatMessage;
    public String chatId;

    public ActionRecallMessageEvent(ImkitChatMessage ctChatMessage, String chatId) {
        this.ctChatMessage = ctChatMessage;
        this.chatId = chatId;
    }
}
