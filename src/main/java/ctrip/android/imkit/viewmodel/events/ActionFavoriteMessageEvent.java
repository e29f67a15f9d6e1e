/*
 * Bundles the SDK message to favourite with its chat id, both set in the constructor without
 * checks.
 */
package ctrip.android.imkit.viewmodel.events;

import ctrip.android.imlib.sdk.model.IMMessage;

/** Favourite a message (long-press menu). */
public class ActionFavoriteMessageEvent {
    public IMMessage ctChatMessage;
    public String chatId;

    public ActionFavoriteMessageEvent(IMMessage ctChatMessage, String chatId) {
        this.ctChatMessage = ctChatMessage;
        this.chatId = chatId;
    }
}
