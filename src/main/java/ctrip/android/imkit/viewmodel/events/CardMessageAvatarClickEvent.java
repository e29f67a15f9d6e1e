package ctrip.android.imkit.viewmodel.events;

import ctrip.android.imlib.sdk.model.IMCardMessage;

/** The picture of a card message was tapped. */
public class CardMessageAvatarClickEvent {
    public IMCardMessage messageContent;

    public CardMessageAvatarClickEvent(IMCardMessage messageContent) {
        this.messageContent = messageContent;
    }
}
