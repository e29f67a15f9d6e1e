package ctrip.android.imkit.viewmodel;

import ctrip.android.imlib.sdk.model.IMMessage;

/** Told just before a message is handed to the SDK to be sent. */
public interface CTChatMessageSendCallBack {
    void prepareSend(IMMessage message);
}
