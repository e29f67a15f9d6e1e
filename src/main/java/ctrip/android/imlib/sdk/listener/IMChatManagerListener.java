/*
 * Callback interface with five methods a listener must implement. The int status parameters of
 * onReceiveTypingMessage and onMessageSyncStatusChange are annotated with IMGlobalDefs types
 * rather than being bare ints.
 */
package ctrip.android.imlib.sdk.listener;

import java.util.List;

import ctrip.android.imlib.sdk.constant.IMGlobalDefs;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMRevokeMessageNotification;

/** Told about incoming messages, receipts, typing, revokes and message sync of a conversation. */
public interface IMChatManagerListener {
    void onReceiveMessage(List<IMMessage> messages);

    /**
     * The receipt is reported by partner id, message id and a long timestamp rather than as an
     * IMMessage.
     */
    void onReceiveMessageReceipt(String partnerJId, String messageId, long timeStamp);

    void onReceiveTypingMessage(@IMGlobalDefs.CTChatInputStatus int status, String jid, String ext);

    void onRecvRevokeMessageNotification(IMRevokeMessageNotification notification);

    void onMessageSyncStatusChange(@IMGlobalDefs.IMSyncStatus int status, boolean isSuccess);
}
