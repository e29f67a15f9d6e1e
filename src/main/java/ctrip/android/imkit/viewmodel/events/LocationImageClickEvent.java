package ctrip.android.imkit.viewmodel.events;

import ctrip.android.imlib.sdk.model.IMLocationMessage;

/** The map of a location message was tapped. */
public class LocationImageClickEvent {
    public IMLocationMessage messageContent;

    public LocationImageClickEvent(IMLocationMessage messageContent) {
        this.messageContent = messageContent;
    }
}
