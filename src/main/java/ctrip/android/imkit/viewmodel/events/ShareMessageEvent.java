package ctrip.android.imkit.viewmodel.events;

import ctrip.android.imlib.sdk.model.IMMessage;

/** A message to share into a chat. */
public class ShareMessageEvent {
    public String chatId;
    public IMMessage ctChatMessage;
}
