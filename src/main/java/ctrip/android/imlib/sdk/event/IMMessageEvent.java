/*
 * A mutable event object for message traffic: received or synced messages, read receipts, send
 * acknowledgements, shares, revokes and typing status. Constructors set the kind and attach either
 * one message, wrapped in a one-element list, or a revoke notification; the other payload then
 * stays null. Conversation id, input status, sync status and error code are filled in through
 * setters. The two status fields are ints limited by annotations and read as zero until set.
 */
package ctrip.android.imlib.sdk.event;

import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.constant.IMGlobalDefs;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMRevokeMessageNotification;

import java.util.ArrayList;
import java.util.List;

public class IMMessageEvent {

    private Event event;
    private String conversationId;
    private List<IMMessage> msgList;
    /**
     * Typing state for INPUT_STATUS_RECEIVE events, limited by the CTChatInputStatus annotation.
     */
    @IMGlobalDefs.CTChatInputStatus
    private int inputStatus;
    @IMGlobalDefs.IMSyncStatus
    private int syncStatus;
    private IMResultCallBack.ErrorCode errorCode;
    private IMRevokeMessageNotification revokeMessageNotification;

    /**
     * Leaves every field empty, including a null event kind.
     */
    public IMMessageEvent() {
    }

    public IMMessageEvent(Event event) {
        this.event = event;
    }

    public IMMessageEvent(Event event, IMMessage message) {
        this.event = event;
        // A one-element list so single messages are read through the same getMsgList() as batches.
        this.msgList = new ArrayList<>(1);
        msgList.add(message);
    }

    /**
     * Used for revokes; msgList remains null, so readers must check the event kind before reading
     * messages.
     */
    public IMMessageEvent(Event event, IMRevokeMessageNotification message) {
        this.event = event;
        this.revokeMessageNotification = message;
    }

    public String getConversationId() {
        return conversationId;
    }

    public IMResultCallBack.ErrorCode getErrorCode() {
        return errorCode;
    }

    public Event getEvent() {
        return event;
    }

    @IMGlobalDefs.CTChatInputStatus
    public int getInputStatus() {
        return inputStatus;
    }

    public List<IMMessage> getMsgList() {
        return msgList;
    }

    public IMRevokeMessageNotification getRevokeMessageNotification() {
        return revokeMessageNotification;
    }

    @IMGlobalDefs.IMSyncStatus
    public int getSyncStatus() {
        return syncStatus;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setErrorCode(IMResultCallBack.ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public void setInputStatus(@IMGlobalDefs.CTChatInputStatus int inputStatus) {
        this.inputStatus = inputStatus;
    }

    /**
     * Replaces the reference directly without clearing the previous list.
     */
    public void setMsgList(List<IMMessage> msgList) {
        this.msgList = msgList;
    }

    public void setSyncStatus(@IMGlobalDefs.IMSyncStatus int syncStatus) {
        this.syncStatus = syncStatus;
    }

    /**
     * Event kinds; NONE marks an event with no specific type.
     */
    public static enum Event {
        NONE, MESSAGE_RECEIVE, MESSAGE_RECEIPT, MESSAGE_SYNC, INPUT_STATUS_RECEIVE, ACK_SEND_MESSAGE_OK, MESSAGE_SHARE, MESSAGE_REVOKE;

    }

}
