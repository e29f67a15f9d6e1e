package ctrip.android.imkit.viewmodel;

import java.util.List;

/** Told when messages have been turned into chat rows. */
public interface HandleMessageCallback {
    void onFinished(List<ImkitChatMessage> messages);
}
