package ctrip.android.imkit.viewmodel.events;

import ctrip.android.imlib.sdk.model.IMConversation;

/** The conversation of the open chat, from the store or fresh from the server. */
public class GetConversationEvent {
    public IMConversation conversationInfo;
    public boolean fromServer;

    public GetConversationEvent(IMConversation conversationInfo, boolean fromServer) {
        this.conversationInfo = conversationInfo;
        this.fromServer = fromServer;
    }
}
