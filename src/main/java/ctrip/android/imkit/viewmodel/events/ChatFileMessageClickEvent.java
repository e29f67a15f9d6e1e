/*
 * Pairs the tapped file message with whether the user sent it; the constructor is the only place
 * either is set.
 */
package ctrip.android.imkit.viewmodel.events;

import ctrip.android.imkit.viewmodel.ImkitChatMessage;

/** A file message was tapped. */
public class ChatFileMessageClickEvent {
    public ImkitChatMessage mImkitChatMessage;
    public boolean isSelf;

    public ChatFileMessageClickEvent(ImkitChatMessage mImkitChatMessage, boolean isSelf) {
        this.mImkitChatMessage = mImkitChatMessage;
        this.isSelf = isSelf;
    }
}
