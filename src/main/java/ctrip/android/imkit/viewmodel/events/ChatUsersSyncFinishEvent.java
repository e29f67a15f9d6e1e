package ctrip.android.imkit.viewmodel.events;

import ctrip.android.imlib.sdk.model.IMUserInfo;

/** The chat partner's info was fetched. */
public class ChatUsersSyncFinishEvent {
    public IMUserInfo userInfo;

    public ChatUsersSyncFinishEvent(IMUserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
