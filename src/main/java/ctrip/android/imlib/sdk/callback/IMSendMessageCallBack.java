package ctrip.android.imlib.sdk.callback;

import ctrip.android.imlib.sdk.constant.MessageSendStatus;
import ctrip.android.imlib.sdk.model.IMMessage;

/** Told each time a sent message changes state (SENDING, then SENT, ERROR or TIMEOUT). */
public interface IMSendMessageCallBack {
    void onSent(IMMessage message, MessageSendStatus status, String result);
}
