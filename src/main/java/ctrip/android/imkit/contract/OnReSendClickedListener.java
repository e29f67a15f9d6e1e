package ctrip.android.imkit.contract;

import ctrip.android.imlib.sdk.model.IMMessage;

/** The resend mark of a failed message was tapped. */
public interface OnReSendClickedListener {
    void onReSend(IMMessage message);
}
