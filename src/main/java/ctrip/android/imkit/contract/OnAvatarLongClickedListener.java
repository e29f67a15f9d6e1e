package ctrip.android.imkit.contract;

import ctrip.android.imlib.sdk.model.IMMessage;

/** A long press on a sender's avatar in a chat. */
public interface OnAvatarLongClickedListener {
    void onAvatarLongClicked(String nickName, IMMessage message);
}
