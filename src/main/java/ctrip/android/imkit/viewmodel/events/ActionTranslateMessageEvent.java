/*
 * Carries the long-pressed message and the chosen menu action. The constructor sets both, and
 * receivers read them through public fields.
 */
package ctrip.android.imkit.viewmodel.events;

import ctrip.android.imkit.manager.ChatMessageManager;
import ctrip.android.imlib.sdk.model.IMMessage;

/** Translate a message (long-press menu). */
public class ActionTranslateMessageEvent {
    public IMMessage message;
    public ChatMessageManager.PopActions action;

    public ActionTranslateMessageEvent(IMMessage message, ChatMessageManager.PopActions action) {
        this.message = message;
        this.action = action;
    }
}
