package ctrip.android.imkit.viewmodel.events;

import ctrip.android.imlib.sdk.model.IMMessage;

/** Translate a message (long-press menu). */
public class ActionTranslateMessageEvent {
    public IMMessage message;
    public String action;

    public ActionTranslateMessageEvent(IMMessage message, String action) {
        this.message = message;
        this.action = action;
    }
}
