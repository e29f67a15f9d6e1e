package ctrip.android.imkit.viewmodel.events;

import android.view.View;

import ctrip.android.imkit.viewmodel.ImkitChatMessage;

/** A system notice with an action was tapped: the action, the tapped view and its message. */
public class SystemCustomMessageClickEvent {
    public String action;
    public View view;
    public ImkitChatMessage message;

    public SystemCustomMessageClickEvent(String action, View view, ImkitChatMessage message) {
        this.action = action;
        this.view = view;
        this.message = message;
    }
}
