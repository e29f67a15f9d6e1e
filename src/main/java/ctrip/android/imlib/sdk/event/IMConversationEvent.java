/*
 * A mutable event object carrying a conversation change, removal or sync notice, with optional
 * conversation list, conversation id, sync status and error code. Constructors set the event kind
 * and, in one form, wrap a single conversation in a one-element list. Fields not set stay null, or
 * zero for the sync status. Setters let a caller fill in the remaining fields before passing the
 * event on.
 */
package ctrip.android.imlib.sdk.event;

import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.constant.IMGlobalDefs;
import ctrip.android.imlib.sdk.model.IMConversation;

import java.util.ArrayList;
import java.util.List;

public class IMConversationEvent {

    private Event event;
    private List<IMConversation> conversationList;
    private String conversationId;
    /**
     * Allowed values are restricted by the IMSyncStatus annotation; it defaults to 0 until set.
     */
    @IMGlobalDefs.IMSyncStatus
    private int syncStatus;
    private IMResultCallBack.ErrorCode errorCode;

    /**
     * Leaves the event kind null rather than NONE.
     */
    public IMConversationEvent() {
        super();
    }

    public IMConversationEvent(Event event) {
        this.event = event;
    }

    public IMConversationEvent(Event event, IMConversation conversation) {
        this.event = event;
        // Capacity 1 because the list holds only the single conversation given here.
        this.conversationList = new ArrayList<>(1);
        conversationList.add(conversation);
    }

    public String getConversationId() {
        return conversationId;
    }

    public List<IMConversation> getConversationList() {
        return conversationList;
    }

    public IMResultCallBack.ErrorCode getErrorCode() {
        return errorCode;
    }

    public Event getEvent() {
        return event;
    }

    @IMGlobalDefs.IMSyncStatus
    public int getSyncStatus() {
        return syncStatus;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    /**
     * The old list is cleared before being replaced, so a list the caller passed in earlier is
     * emptied too, and passing the same list back in leaves it empty.
     */
    public void setConversationList(List<IMConversation> conversationList) {
        if (null != this.conversationList) {
            this.conversationList.clear();
        }
        this.conversationList = conversationList;
    }

    public void setErrorCode(IMResultCallBack.ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public void setSyncStatus(@IMGlobalDefs.IMSyncStatus int syncStatus) {
        this.syncStatus = syncStatus;
    }

    /**
     * Kind of change carried; NONE is available when no specific event applies.
     */
    public static enum Event {
        /**
         * Nothing
         */
        NONE,
        /**
         * 会话发生改变
         */
        EVENT_CONVERSATION_CHANGE,
        /**
         * 会话被删除
         */
        EVENT_CONVERSATION_REMOVE,
        /**
         * 会话同步状态消息
         */
        EVENT_CONVERSATION_SYNC
    }
}
