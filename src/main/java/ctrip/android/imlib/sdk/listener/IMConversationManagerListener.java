/*
 * Declares three callbacks: a list of changed conversations, a removal reported by partner id with
 * an error code, and a sync status change whose int status is annotated with
 * IMGlobalDefs.IMSyncStatus.
 */
package ctrip.android.imlib.sdk.listener;

import java.util.List;

import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.constant.IMGlobalDefs;
import ctrip.android.imlib.sdk.model.IMConversation;

/** Told when conversations change, are removed, or their sync state changes. */
public interface IMConversationManagerListener {
    void onConversationChanged(List<IMConversation> conversations);

    void onConversationRemove(String partnerId, IMResultCallBack.ErrorCode errorCode);

    void onConversationSyncStatusChange(@IMGlobalDefs.IMSyncStatus int status, boolean isSuccess);
}
