package ctrip.android.imkit.viewmodel.events;

import ctrip.android.imkit.viewmodel.ImkitChatMessage;
import ctrip.android.imlib.sdk.model.IMCustomSysMessage;

/** A system notice with an action was tapped. */
public class SystemCustomMessageClickEvent {
    public String action;
    public IMCustomSysMessage message;
    public ImkitChatMessage chatMessage;

    public SystemCustomMessageClickEvent(String action, IMCustomSysMessage message, ImkitChatMessage chatMessage) {
        this.action = action;
        this.message = message;
        this.chatMessage = chatMessage;
    }
}
