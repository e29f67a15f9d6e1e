/*
 * Bundles what a receiver needs to react to an avatar tap: the message row, the partner and sender
 * ids, whether the sender is the user, the tapped view and the conversation type.
 */
package ctrip.android.imkit.viewmodel.events;

import ctrip.android.imkit.viewmodel.ImkitChatMessage;
import ctrip.android.imkit.widget.RoundImageView;

/** An avatar in the chat was tapped. */
public class ChatAvatarClickEvent {
    public ImkitChatMessage message;
    public String partnerJid;
    public String senderUid;
    public boolean isSelf;
    public RoundImageView avatar;
    public String conversationType;

    public ChatAvatarClickEvent(ImkitChatMessage message, String partnerJid, String senderUid, boolean isSelf, RoundImageView avatar, String conversationType) {
        this.message = message;
        this.partnerJid = partnerJid;
        this.senderUid = senderUid;
        this.isSelf = isSelf;
        this.avatar = avatar;
        this.conversationType = conversationType;
    }
}
