package ctrip.android.imkit.viewmodel.events;

import ctrip.android.imlib.sdk.model.IMMessage;

/** The service hands the chat over (action code and its message). */
public class TransferCustomEvent {
    public String action;
    public IMMessage mMessage;

    public TransferCustomEvent(String action, IMMessage mMessage) {
        this.action = action;
        this.mMessage = mMessage;
    }
}
