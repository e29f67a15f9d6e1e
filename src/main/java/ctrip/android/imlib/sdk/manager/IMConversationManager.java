/*
 * Serves conversation and message requests for the IM SDK by combining the local database stores,
 * the HTTP client and the conversation sync manager. Reads usually answer from the local stores;
 * some paths first run a sync through IMConversationSyncManager and then query the store again.
 * Changes post IMConversationEvent objects on the default EventBus. onEvent receives those events
 * and passes them to listeners held in a static map keyed by conversation id, plus the shared
 * "default_key" and "chat_list_key" entries. doOnStart registers with the bus and recreates the
 * map before events can be delivered, and reset undoes both.
 */
package ctrip.android.imlib.sdk.manager;

import android.text.TextUtils;

import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.communication.http.IMHttpClientManager;
import ctrip.android.imlib.sdk.config.IMUrlConfig;
import ctrip.android.imlib.sdk.constant.ConversationType;
import ctrip.android.imlib.sdk.constant.IMGlobalDefs;
import ctrip.android.imlib.sdk.constant.MessageDirection;
import ctrip.android.imlib.sdk.constant.MessagePlayStatus;
import ctrip.android.imlib.sdk.constant.MessageReceivedStatus;
import ctrip.android.imlib.sdk.constant.MessageSendStatus;
import ctrip.android.imlib.sdk.constant.MessageStatus;
import ctrip.android.imlib.sdk.constant.MessageType;
import ctrip.android.imlib.sdk.conversation.IMConversationService;
import ctrip.android.imlib.sdk.conversation.IMConversationSyncManager;
import ctrip.android.imlib.sdk.db.entity.Message;
import ctrip.android.imlib.sdk.db.store.CTChatConversationDbStore;
import ctrip.android.imlib.sdk.db.store.CTChatMessageDbStore;
import ctrip.android.imlib.sdk.db.store.CTChatThreadDbStore;
import ctrip.android.imlib.sdk.db.util.IMLogger;
import ctrip.android.imlib.sdk.event.IMConversationEvent;
import ctrip.android.imlib.sdk.listener.IMConversationManagerListener;
import ctrip.android.imlib.sdk.model.IMConversation;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMThreadInfo;
import ctrip.android.imlib.sdk.msg.MessageBuilderException;
import ctrip.android.imlib.sdk.search.IMMsgIndexRecord;
import ctrip.android.imlib.sdk.ubt.CTChatLogWriteUtil;
import ctrip.android.imlib.sdk.utils.ChatDateUtil;
import ctrip.android.imlib.sdk.utils.IMLibUtil;
import ctrip.android.imlib.sdk.utils.LogUtils;
import ctrip.android.imlib.sdk.utils.StringUtil;
import ctrip.android.imlib.sdk.utils.ThreadUtil;
import ctrip.android.imlib.sdk.utils.XmppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance is shared through instance(). It holds no per-call state apart from the listener
 * map, so every caller goes through the same registrations.
 */
public class IMConversationManager extends IMManager implements IMConversationService {
    /**
     * Holds one listener per key, and put replaces any earlier one. Keys are conversation ids,
     * "default_key" for listeners registered without an id, and "chat_list_key". The map is
     * static, so it is shared. doOnStart replaces it, which drops any listener added before start.
     */
    private static Map<String, IMConversationManagerListener> imConversationManagerListenerMap;
    /**
     * Created eagerly when the class loads, so instance() never returns null.
     */
    private static IMConversationManager inst = new IMConversationManager();
    private IMLogger logger = IMLogger.getLogger(IMConversationManager.class);

    public static IMConversationManager instance() {
        return inst;
    }

    /**
     * Returns up to limit locally stored messages older than timestamp. The store method takes its
     * arguments in a different order, (partnerId, limit, timestamp), so keep that order when
     * editing.
     */
    private List<IMMessage> getHistoryMessagesInConversation(final String partnerId, final long timestamp, final int limit) {
        return CTChatMessageDbStore.instance().messagesBeforeTimestampForConversationAndLimit(partnerId, limit, timestamp);
    }

    /**
     * Posts the thread id with a 15-second timeout. On success with a "thread" object, it builds
     * an IMThreadInfo and hands it to the callback. Only after that is the thread cached in the
     * thread store, so later fetchThreadInfo calls are answered locally. A transport error, a null
     * body or a missing "thread" key all report FAILED.
     */
    private static void requestMessageThreadInfo(final String threadId, final IMResultCallBack<IMThreadInfo> callback) {
        String url = IMUrlConfig.getThreadInfoUrl();
        Map<String, Object> postBody = new HashMap<>();
        postBody.put("threadId", threadId);
        IMHttpClientManager.instance().asyncPostRequest(url, postBody, new IMResultCallBack<JSONObject>() {
            @Override
            public void onResult(ErrorCode errorCode, JSONObject data, Exception exception) {
                if (errorCode != IMResultCallBack.ErrorCode.SUCCESS || data == null) {
                    if (callback != null) {
                        // Wraps the transport error text in a MessageBuilderException. With no
                        // exception, the message is an empty string.
                        Exception ex = new MessageBuilderException(exception == null ? "" : exception.getMessage());
                        callback.onResult(IMResultCallBack.ErrorCode.FAILED, null, ex);
                    }
                } else {
                    if (data.has("thread")) {
                        JSONObject threadJson = data.optJSONObject("thread");
                        IMThreadInfo thread = new IMThreadInfo();
                        thread.setThreadId(threadId);
                        // Each key is read exactly as the response names it. A missing key becomes
                        // an empty string instead of null.
                        thread.setSubject(threadJson.optString("subject", ""));
                        thread.setNativeLink(threadJson.optString("nativeLink", ""));
                        thread.setH5Link(threadJson.optString("h5Link", ""));
                        thread.setHybridLink(threadJson.optString("hybirdLink", ""));
                        thread.setExtend(threadJson.optString("extPropertys", ""));
                        if (callback != null) {
                            callback.onResult(IMResultCallBack.ErrorCode.SUCCESS, thread, null);
                        }
                        // Insertion happens after the callback, so the callback sees the object
                        // before it is persisted.
                        CTChatThreadDbStore.instance().insertThread(thread);
                    } else {
                        if (callback != null) {
                            callback.onResult(IMResultCallBack.ErrorCode.FAILED, null, null);
                        }
                    }
                }
            }
        }, 15000);
    }

    /**
     * Asks the server to delete one message, identified by server id and "chat"/"groupchat" type,
     * with a 15-second timeout. deleteMessage(IMMessage) has already removed the local row and
     * does not wait for this response.
     */
    private static void deleteMessage(String msgId, String type) {
        String url = IMUrlConfig.getDeleteMessageUrl();
        Map<String, Object> params = new HashMap();
        params.put("msgId", msgId);
        params.put("type", type);
        IMHttpClientManager.instance().asyncPostRequest(url, params, new IMResultCallBack<JSONObject>() {
            @Override
            public void onResult(ErrorCode errorCode, JSONObject data, Exception exception) {
                if (errorCode == ErrorCode.SUCCESS) {

                }
            }
        }, 15000);
    }

    /**
     * A null listener is ignored. A null or empty id files the listener under "default_key".
     * Registering again under the same key replaces the previous listener, because only one is
     * kept per key.
     */
    @Override
    public void addConversationListener(IMConversationManagerListener listener, String conversationId) {
        if (listener == null) {
            return;
        }
        if (TextUtils.isEmpty(conversationId)) {
            conversationId = "default_key";
        }
        // Creates the map lazily when this runs before doOnStart. doOnStart later swaps in a new
        // map, so such early registrations do not survive start.
        if (imConversationManagerListenerMap == null) {
            imConversationManagerListenerMap = new HashMap<>();
        }
        imConversationManagerListenerMap.put(conversationId, listener);
    }

    /**
     * Unlike the unread counters, this makes no init or login check before querying.
     */
    @Override
    public int allConversationCount() {
        return CTChatConversationDbStore.instance().queryConversationCountByOwnerId();
    }

    @Override
    public List<IMConversation> allConversations(boolean blockFilter) {
        return CTChatConversationDbStore.instance().allConversations(blockFilter);
    }

    /**
     * Returns 0 before init or login. With blockFilter true the count comes from the
     * all-conversations query. With false it comes from the unblocked-conversation query, with no
     * conversation id and chat type -1.
     */
    @Override
    public int allUnreadMessageCount(boolean blockFilter) {
        if (!IMSDK.isInited() || !IMLoginManager.instance().isLogined()) {
            return 0;
        }
        if (blockFilter) {
            return CTChatMessageDbStore.instance().unReadCountForAllConversation();
        }
        return CTChatMessageDbStore.instance().unReadCountForUnBlockConversation(null, -1);
    }

    /**
     * Same guard as above. The id and chat type go unchanged to the unblocked-conversation count.
     */
    @Override
    public int allUnreadMessageCountWithoutBlock(String conversationId, int chatType) {
        if (!IMSDK.isInited() || !IMLoginManager.instance().isLogined()) {
            return 0;
        }
        return CTChatMessageDbStore.instance().unReadCountForUnBlockConversation(conversationId, chatType);
    }

    /**
     * Passes isLocalInfo straight to the store. fetchConversationInfo uses true for its immediate
     * answer and false after a sync.
     */
    @Override
    public IMConversation converstaionInfo(String conversationId, boolean isLocalInfo) {
        return CTChatConversationDbStore.instance().conversationInfo(conversationId, isLocalInfo);
    }

    /**
     * delete local Conversation
     *
     * @param conversationId   conversationId
     * @param containsChatLogs whether contains local stored chatLogs association with this conversation
     */
    @Override
    public boolean deleteLocalConversation(String conversationId, boolean containsChatLogs) {
        // The conversation-row deletion alone decides the return value and the event's error code.
        // The result of deleting the messages is not checked. A remove event is posted even on
        // failure, carrying FAILED, so listeners still learn the outcome.
        boolean result = CTChatConversationDbStore.instance().deleteConversationForId(conversationId);
        if (containsChatLogs) {
            CTChatMessageDbStore.instance().deleteAllMessagesForConversation(conversationId);
        }
        instance().triggerConversationRemoveEvent(conversationId,
                result ? IMResultCallBack.ErrorCode.SUCCESS : IMResultCallBack.ErrorCode.FAILED);
        return result;
    }

    /**
     * Deletes one message locally, asks the server to delete it when it has a server id, then
     * posts a change event so conversation lists refresh their last message. Returns false for a
     * null message or when the SDK is not ready. Otherwise it returns the local deletion result.
     */
    @Override
    public boolean deleteMessage(IMMessage chatMessage) {
        boolean result = false;
        if (chatMessage == null) {
            LogUtils.w("deleteMessage chatmessage is null");
            return result;
        }
        if (!IMSDK.isInited() || !IMLoginManager.instance().isLogined()) {
            LogUtils.w("not init or not login");
            return result;
        }
        String msgId = chatMessage.getMessageId(); //优先使用服务端的消息id
        String localId = chatMessage.getLocalId();

        //msg type
        String type = "groupchat";

        // The type defaults to "groupchat", and only ConversationType.CHAT maps to "chat". Any
        // other conversation type is therefore sent as "groupchat".
        if (chatMessage.getConversationType() == ConversationType.GROUP_CHAT) {
            type = "groupchat";
        } else if (chatMessage.getConversationType() == ConversationType.CHAT) {
            type = "chat";
        }
        
        // "-1" marks an id that is absent. For example, a message still being sent has msgId "-1"
        // and a local id. It is removed by local id only, and no remote request is made because
        // the server never knew it.
        if (TextUtils.isEmpty(msgId) || "-1".equalsIgnoreCase(msgId)) {
            result = CTChatMessageDbStore.instance().deleteMessageWithLocalId(localId);
        } else {
            result = CTChatMessageDbStore.instance().deleteMessageWithMessageId(msgId);
            IMConversationManager.deleteMessage(msgId, type);
        }
        
        // The conversation is looked up by the message's partner JID. If no row exists, no change
        // event is posted, but the deletion result is still returned.
        IMConversation conversation = CTChatConversationDbStore.instance().conversationForId(chatMessage.getPartnerJId());
        if (conversation != null) {
            List<IMConversation> list = new ArrayList<>();
            list.add(conversation);
            triggerConversationChangeEvent(list);    
        }
        return result;
    }

    /**
     * Rejects the request with EXCEPTION when not logged in or when the id is empty. Otherwise
     * local data is touched only after the server confirms. On any non-SUCCESS status the local
     * conversation and messages stay intact, no remove event is posted, and the callback gets
     * FAILED.
     */
    @Override
    public void deleteRemoteConversation(final String conversationId, final boolean containsChatLogs, final IMResultCallBack result) {
        if (!IMSDK.isInited() || !IMLoginManager.instance().isLogined()) {
            if (result != null) {
                Exception ex = new MessageBuilderException("user info is null,please login");
                result.onResult(IMResultCallBack.ErrorCode.EXCEPTION, null, ex);
            }
            return;
        }
        if (TextUtils.isEmpty(conversationId)) {
            if (result != null) {
                Exception ex = new MessageBuilderException("partnerId is null");
                result.onResult(IMResultCallBack.ErrorCode.EXCEPTION, null, ex);
            }
            return;
        }
        //remove remotely first, then clean up locally on success
        sendRemoveConversationRequest(conversationId, new IMResultCallBack<JSONObject>() {
            @Override
            public void onResult(ErrorCode status, JSONObject data, Exception exception) {
                if (status == IMResultCallBack.ErrorCode.SUCCESS) {
                    // The local deletion result is not checked here. The event and the callback
                    // both report SUCCESS once the server has succeeded.
                    CTChatConversationDbStore.instance().deleteConversationForId(conversationId);
                    if (containsChatLogs) {
                        CTChatMessageDbStore.instance().deleteAllMessagesForConversation(conversationId);
                    }
                    instance().triggerConversationRemoveEvent(conversationId,
                            IMResultCallBack.ErrorCode.SUCCESS);
                    if (result != null) {
                        result.onResult(IMResultCallBack.ErrorCode.SUCCESS, null, null);
                    }
                } else {
                    if (result != null) {
                        result.onResult(IMResultCallBack.ErrorCode.FAILED, null, null);
                    }
                }
            }
        });
    }

    /**
     * The isRegistered guard is needed because EventBus throws when the same subscriber registers
     * twice. The map is recreated on every start, so listeners from a previous session are
     * discarded.
     */
    @Override
    public void doOnStart() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        imConversationManagerListenerMap = new HashMap<>();
    }

    /**
     * fetch Conversation Info
     *
     * @param conversationId conversationId
     * @param needSync       whether need sync
     * @param result         result
     */
    @Override
    public void fetchConversationInfo(final String conversationId, boolean needSync, final IMResultCallBack<IMConversation> result) {
        if (!IMSDK.isInited() || !IMLoginManager.instance().isLogined()) {
            if (result != null) {
                Exception ex = new MessageBuilderException("user info is null,please login");
                result.onResult(IMResultCallBack.ErrorCode.EXCEPTION, null, ex);
            }
            return;
        }
        if (TextUtils.isEmpty(conversationId)) {
            if (result != null) {
                Exception ex = new MessageBuilderException("partnerId is null");
                result.onResult(IMResultCallBack.ErrorCode.EXCEPTION, null, ex);
            }
            return;
        }
        // The local snapshot is read before any sync. It is what the caller receives at the end of
        // this method, whether or not needSync is set.
        IMConversation conversationInfo = converstaionInfo(conversationId, true);
        // With needSync, the sync callback reads the conversation again with isLocalInfo false and
        // delivers it. The caller can therefore receive two results, the local snapshot and the
        // synced one. A failed sync delivers FAILED with the sync's exception.
        if (needSync) {
            IMConversationSyncManager.updateConversationInfo(conversationInfo, new IMResultCallBack() {
                @Override
                public void onResult(ErrorCode errorCode, Object data, Exception exception) {
                    if (errorCode == IMResultCallBack.ErrorCode.SUCCESS) {
                        IMConversation conversationInfo = CTChatConversationDbStore.instance().conversationInfo(conversationId, false);
                        if (result != null) {
                            result.onResult(IMResultCallBack.ErrorCode.SUCCESS, conversationInfo, exception);
                        }
                    } else {
                        if (result != null) {
                            result.onResult(IMResultCallBack.ErrorCode.FAILED, null, exception);
                        }
                    }
                }
            });
        }
        if (result != null) {
            result.onResult(IMResultCallBack.ErrorCode.SUCCESS, conversationInfo, null);
        }
    }

    /**
     * fetch Conversation List
     *
     * @param limit limit
     * @param sync  whether sync
     * @param back  callback
     */
    @Override
    public void fetchConversationList(int limit, boolean sync, IMResultCallBack<List<IMConversation>> back) {
        // Passes null as the business type, unlike the overload below, which forwards xbizType to
        // the same store query.
        List<IMConversation> chatLists = CTChatConversationDbStore.instance().getLatestConversationsWithLimit(null, limit, true);
        if (sync) {
            // The page is answered once, with the local list below; the sync only refreshes the store.
            IMConversationSyncManager.instance().syncAllConversationsInfoAndMessages(2, null);
        }
        if (back != null) {
            back.onResult(IMResultCallBack.ErrorCode.SUCCESS, chatLists, null);
        }
    }

    /**
     * fetch Conversation List
     *
     * @param xbizType like FmdcType.IM 、FmdcType.CICT
     * @param limit    limit
     * @param sync     whether sync
     * @param back     callback
     */

    @Override
    public void fetchConversationList(String xbizType, int limit, boolean sync, IMResultCallBack<List<IMConversation>> back) {
        List<IMConversation> chatLists = CTChatConversationDbStore.instance().getLatestConversationsWithLimit(xbizType, limit, true);
        if (sync) {
            // The page is answered once, with the local list below; the sync only refreshes the store.
            IMConversationSyncManager.instance().syncAllConversationsInfoAndMessages(2, null);
        }
        if (back != null) {
            back.onResult(IMResultCallBack.ErrorCode.SUCCESS, chatLists, null);
        }
    }

    /**
     * fetch history chatMessages from the specified point
     *
     * @param partnerId           conversationId  must not be null
     * @param beforeMessage       beforeMessage
     * @param countAsPageSize     countAsPageSize
     * @param historyMessagesCallback historyMessagesCallback
     */
    @Override
    public void fetchHistoryMessagesInConversation(final String partnerId, final IMMessage beforeMessage, final int countAsPageSize, final IMResultCallBack<List<IMMessage>> historyMessagesCallback) {
        if (!IMSDK.isInited() || !IMLoginManager.instance().isLogined()) {
            if (historyMessagesCallback != null) {
                Exception ex = new MessageBuilderException("user info is null,please login");
                historyMessagesCallback.onResult(IMResultCallBack.ErrorCode.EXCEPTION, null, ex);
            }
            return;
        }
        if (TextUtils.isEmpty(partnerId)) {
            if (historyMessagesCallback != null) {
                Exception ex = new MessageBuilderException("partnerId is null");
                historyMessagesCallback.onResult(IMResultCallBack.ErrorCode.EXCEPTION, null, ex);
            }
            return;
        }
        if (beforeMessage == null) {
            fetchLatestMessagesInConversation(partnerId, countAsPageSize, historyMessagesCallback);
            return;
        }
        // Every branch below pages by this timestamp. After a sync, the store is queried again
        // with the same timestamp and page size.
        long timestamp = IMLibUtil.messageTimeStamp(beforeMessage);
        // With limit 1, this fetches only the newest stored message strictly before the anchor. If
        // that neighbour is flagged needSync, there is a gap between it and the anchor on the
        // server.
        List<Message> anchorMessages = CTChatMessageDbStore.instance().messageEntitiesBeforeTimestampForConversationAndLimit(partnerId, 1, timestamp);
        Message entity = null;
        if (anchorMessages != null && anchorMessages.size() > 0) {
            entity = anchorMessages.get(0);
        }
        //need sync to the new message
        if (entity != null && entity.getNeedSync() == 1) {
            // Syncs the range from the neighbour's id up to the anchor's id. Both ids are parsed
            // as longs, so a non-numeric id throws NumberFormatException here.
            IMConversationSyncManager.syncLatestMessagesForOneConversation(partnerId, Long.parseLong(entity.getMessageID()), Long.parseLong(beforeMessage.getMessageId()),
                    new IMResultCallBack<List<IMMessage>>() {
                        @Override
                        public void onResult(ErrorCode code, List<IMMessage> messages, Exception exception) {
                            if (code == ErrorCode.SUCCESS) {
                                List<IMMessage> list = getHistoryMessagesInConversation(partnerId, timestamp, countAsPageSize);
                                if (historyMessagesCallback != null) {
                                    historyMessagesCallback.onResult(ErrorCode.SUCCESS, list, null);
                                }
                            } else {
                                if (historyMessagesCallback != null) {
                                    historyMessagesCallback.onResult(ErrorCode.FAILED, null, null);
                                }
                            }
                        }
                    }, false);
        } else {
            // When the neighbour needs no sync, the anchor's own stored entity is found: by server
            // id, or by local id when the server id is "-1". If both are "-1", firstMsg stays null
            // and the local branch runs.
            String messageID = beforeMessage.getMessageId();
            String localID = beforeMessage.getLocalId();
            Message firstMsg = null;
            if (!"-1".equalsIgnoreCase(messageID)) {
                firstMsg = CTChatMessageDbStore.instance().messageEntiyForId(messageID);
            } else if (!"-1".equalsIgnoreCase(localID)) {
                firstMsg = CTChatMessageDbStore.instance().messageEntiyForLocalId(localID);
            }

            if (firstMsg != null && firstMsg.getNeedSync() == 1) {
                // With the anchor flagged, the lower bound is 0, so the sync runs from the start
                // up to the anchor's server id.
                IMConversationSyncManager.syncLatestMessagesForOneConversation(partnerId, 0, Long.parseLong(beforeMessage.getMessageId()),
                        new IMResultCallBack<List<IMMessage>>() {
                            @Override
                            public void onResult(ErrorCode code, List<IMMessage> messages, Exception exception) {
                                if (code == ErrorCode.SUCCESS) {
                                    List<IMMessage> list = getHistoryMessagesInConversation(partnerId, timestamp, countAsPageSize);
                                    if (historyMessagesCallback != null) {
                                        historyMessagesCallback.onResult(ErrorCode.SUCCESS, list, null);
                                    }
                                } else {
                                    if (historyMessagesCallback != null) {
                                        historyMessagesCallback.onResult(ErrorCode.FAILED, null, null);
                                    }
                                }
                            }
                        }, false);
            } else {
                List<IMMessage> chatMessages = getHistoryMessagesInConversation(partnerId, timestamp, countAsPageSize);
                // An empty or null local page is reported as FAILED, not as an empty success.
                // hasMessagesInConversation relies on the data instead of the code for this
                // reason.
                if (chatMessages != null && chatMessages.size() > 0) {
                    if (historyMessagesCallback != null) {
                        historyMessagesCallback.onResult(IMResultCallBack.ErrorCode.SUCCESS, chatMessages, null);
                    }
                } else {
                    //only query local
                    if (historyMessagesCallback != null) {
                        historyMessagesCallback.onResult(IMResultCallBack.ErrorCode.FAILED, null, null);
                    }
                }
            }
        }
    }
    
    /**
     * For a known conversation, this always syncs from its stored msgIdSyncAt (treated as "0" when
     * empty) and then returns the newest limitCount local messages. An unknown conversation gets
     * FAILED without any network call. A non-numeric msgIdSyncAt makes Long.valueOf throw
     * NumberFormatException.
     */
    @Override
    public void fetchLatestMessagesInConversation(final String conversationId, final int limitCount,
            final IMResultCallBack<List<IMMessage>> result) {
        if (!IMSDK.isInited() || !IMLoginManager.instance().isLogined()) {
            if (result != null) {
                Exception ex = new MessageBuilderException("user info is null,please login");
                result.onResult(IMResultCallBack.ErrorCode.EXCEPTION, null, ex);
            }
            return;
        }
        if (TextUtils.isEmpty(conversationId)) {
            if (result != null) {
                Exception ex = new MessageBuilderException("partnerId is null");
                result.onResult(IMResultCallBack.ErrorCode.EXCEPTION, null, ex);
            }
            return;
        }
        IMConversation conversationInfo = CTChatConversationDbStore.instance().conversationForId(conversationId);
        if (conversationInfo != null) {
            String msgSyncAt = conversationInfo.getMsgIdSyncAt();
            if (TextUtils.isEmpty(msgSyncAt)) {
                msgSyncAt = "0";
            }
            // The sync is keyed by the stored partner id, while the follow-up query uses the
            // caller's conversationId.
            IMConversationSyncManager.syncLatestMessagesForOneConversation(conversationInfo.getPartnerId(), Long.valueOf(msgSyncAt), 0,
                    new IMResultCallBack<List<IMMessage>>() {
                        @Override
                        public void onResult(ErrorCode code, List<IMMessage> messages, Exception exception) {
                            if (code == ErrorCode.SUCCESS) {
                                List<IMMessage> messageList = CTChatMessageDbStore.instance().latestMessagesForConversationAndLimit(conversationId, limitCount);
                                if (result != null) {
                                    result.onResult(ErrorCode.SUCCESS, messageList, null);
                                }
                            } else {
                                if (result != null) {
                                    result.onResult(ErrorCode.FAILED, null, null);
                                }
                            }
                        }
                    }, true);
        } else {
            if (result != null) {
                result.onResult(IMResultCallBack.ErrorCode.FAILED, null, null);
            }
        }
    }

    /**
     * Checks the cache first. A local hit answers immediately. A miss goes to the network, and
     * requestMessageThreadInfo caches the result there. An empty id reports EXCEPTION with no
     * exception object.
     */
    @Override
    public void fetchThreadInfo(final String threadId, final IMResultCallBack<IMThreadInfo> back) {
        if (TextUtils.isEmpty(threadId)) {
            if (back != null) {
                back.onResult(IMResultCallBack.ErrorCode.EXCEPTION, null, null);
            }
            return;
        }
        IMThreadInfo thread = CTChatThreadDbStore.instance().threadForId(threadId);
        if (thread != null) {
            if (back != null) {
                back.onResult(IMResultCallBack.ErrorCode.SUCCESS, thread, null);
            }
        } else {
            requestMessageThreadInfo(threadId, back);
        }
    }

    @Override
    @IMGlobalDefs.IMSyncStatus
    public int getSyncStatus() {
        return IMConversationSyncManager.instance().getSyncStatus();
    }

    /**
     * Reports SUCCESS every time. The Boolean is true only when at least one message came back.
     * With a null anchor and page size 1, the call takes the fetchLatestMessagesInConversation
     * path, which syncs. Any error becomes false. For example, when not logged in, the inner
     * callback gets EXCEPTION with null data and this reports SUCCESS, false.
     */
    @Override
    public void hasMessagesInConversation(final String conversationId, final IMResultCallBack<Boolean> callback) {
        fetchHistoryMessagesInConversation(conversationId, null, 1, new IMResultCallBack<List<IMMessage>>() {
            @Override
            public void onResult(ErrorCode code, List<IMMessage> data, Exception exception) {
                if (data != null && data.size() > 0) {
                    if (callback != null) {
                        callback.onResult(IMResultCallBack.ErrorCode.SUCCESS, true, null);

                    }
                } else {
                    if (callback != null) {
                        callback.onResult(IMResultCallBack.ErrorCode.SUCCESS, false, null);

                    }
                }
            }
        });
    }

    @Override
    public boolean hasUnReadAtMeMessageInConversation(String conversationId) {
        return CTChatMessageDbStore.instance().containUnreadAtMessageToMeForConversation(conversationId);
    }

    /**
     * Writes through to the store without posting a change event.
     */
    @Override
    public void insertConversation(IMConversation conversationContainer) {
        CTChatConversationDbStore.instance().insertConversation(conversationContainer);
    }

    /**
     * Uses only the newest local message. When it is missing or has no thread id, FAILED is
     * returned without a network call. Otherwise resolution follows fetchThreadInfo, cache first.
     */
    @Override
    public void latestMessageThreadInfoInConversation(String conversationId, final IMResultCallBack<IMThreadInfo> callback) {
        if (TextUtils.isEmpty(conversationId)) {
            if (callback != null) {
                callback.onResult(IMResultCallBack.ErrorCode.EXCEPTION, null, null);
            }
            return;
        }
        IMMessage lastMsg = CTChatMessageDbStore.instance().latestMessageForConversation(conversationId);
        if (lastMsg != null && !TextUtils.isEmpty(lastMsg.getThreadId())) {
            fetchThreadInfo(lastMsg.getThreadId(), callback);

        } else {
            if (callback != null) {
                callback.onResult(IMResultCallBack.ErrorCode.FAILED, null, null);
            }
        }
    }

    /**
     * get latest chatMessages known to the engineer
     *
     * @param partnerId    conversationId  must not be null
     * @param countAsPageSize countAsPageSizeas pageSize
     * @param callback         callback
     */
    @Override
    public void latestMessagesInConversation(final String partnerId, final int countAsPageSize, final IMResultCallBack<List<IMMessage>> callback) {
        if (!IMSDK.isInited() || !IMLoginManager.instance().isLogined()) {
            if (callback != null) {
                Exception ex = new MessageBuilderException("user info is null,please login");
                callback.onResult(IMResultCallBack.ErrorCode.EXCEPTION, null, ex);
            }
            return;
        }
        if (TextUtils.isEmpty(partnerId)) {
            if (callback != null) {
                Exception ex = new MessageBuilderException("partnerId is null");
                callback.onResult(IMResultCallBack.ErrorCode.EXCEPTION, null, ex);
            }
            return;
        }
        /**
         * query data in local
         */
        IMMessage latestMessage = CTChatMessageDbStore.instance().latestMessageForConversation(partnerId);
        if (latestMessage != null) {
            List<IMMessage> chatMessages = CTChatMessageDbStore.instance().latestMessagesForConversationAndLimit(partnerId, countAsPageSize);
            if (callback != null) {
                callback.onResult(IMResultCallBack.ErrorCode.SUCCESS, chatMessages, null);
            }
        } else {
            IMConversationSyncManager.syncLatestMessagesForOneConversation(partnerId, 0, 0, new IMResultCallBack<List<IMMessage>>() {
                        @Override
                        public void onResult(ErrorCode code, List<IMMessage> messages, Exception exception) {
                            if (code == ErrorCode.SUCCESS) {
                                List<IMMessage> list = CTChatMessageDbStore.instance().latestMessagesForConversationAndLimit(partnerId, countAsPageSize);
                                if (callback != null) {
                                    callback.onResult(IMResultCallBack.ErrorCode.SUCCESS, list, null);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onResult(IMResultCallBack.ErrorCode.FAILED, null, null);
                                }
                            }
                        }
                    }, true);
        }
    }

    /**
     * Marks every message of the conversation as read in the store. back is called only on the
     * guard and lookup failures. A successful update is signalled through a change event, and only
     * when the store reports a change and shouldRefreshChatList is set.
     */
    @Override
    public void markLocalMessagesReadInConversation(final String conversationId, IMResultCallBack back, boolean shouldRefreshChatList) {
        if (!IMSDK.isInited() || !IMLoginManager.instance().isLogined()) {
            if (back != null) {
                Exception ex = new MessageBuilderException("user info is null,please login");
                back.onResult(IMResultCallBack.ErrorCode.EXCEPTION, null, ex);
            }
            return;
        }
        //check the params legal or not
        if (TextUtils.isEmpty(conversationId)) {
            if (back != null) {
                Exception ex = new MessageBuilderException("partnerId is null");
                back.onResult(IMResultCallBack.ErrorCode.EXCEPTION, null, ex);
            }
            return;
        }
        IMConversation chatContainer = CTChatConversationDbStore.instance().conversationForId(conversationId);
        if (chatContainer == null || TextUtils.isEmpty(chatContainer.getPartnerId())) {
            if (back != null) {
                back.onResult(IMResultCallBack.ErrorCode.FAILED, null, null);
            }
        } else {
            if (CTChatMessageDbStore.instance().updateAllMessageReadedForConversation(conversationId)) {
                if (shouldRefreshChatList) {
                    // Reloads the conversation after the update so listeners see the new unread
                    // state. isLocalInfo is true, so no server data is involved.
                    IMConversation conversationInfo = CTChatConversationDbStore.instance().conversationInfo(conversationId, true);
                    List<IMConversation> changedChatlist = new ArrayList<>();
                    changedChatlist.add(conversationInfo);
                    instance().triggerConversationChangeEvent(changedChatlist);
                }
            }
        }
    }

    /**
     * get chat messages known to the client
     *
     * @param partnerId     conversationId  must not be null
     * @param baseMessage   baseMessage
     * @param limitCount  limitCount
     * @return the messages, or null when not initialized or not logged in
     */
    @Override
    public List<IMMessage> messagesInConversation(String partnerId, IMMessage baseMessage, int limitCount) {
        // Synchronous and local only, with no sync. Returns null when the SDK is not ready.
        List<IMMessage> chatMessages = null;
        if (!IMSDK.isInited() || !IMLoginManager.instance().isLogined()) {
            return null;
        }
        if (baseMessage != null) {
            long timestamp = IMLibUtil.messageTimeStamp(baseMessage);
            // A negative timestamp skips the query and returns null. For example, an anchor whose
            // derived timestamp is -1 yields null rather than an empty list.
            if (timestamp >= 0) {
                chatMessages = CTChatMessageDbStore.instance().messagesBeforeTimestampForConversationAndLimit(partnerId, limitCount, timestamp);
            }
        } else {
            chatMessages = CTChatMessageDbStore.instance().latestMessagesForConversationAndLimit(partnerId, limitCount);
        }
        return chatMessages;
    }

    /**
     * Posts the mute request with a 15-second timeout. The caller's callback receives the raw
     * client result. No local conversation state is updated here.
     */
    @Override
    public void muteConversation(String partnerId, String chatType, boolean isBlock, IMResultCallBack callback) {
        String url = IMUrlConfig.getMuteConversationStatusUrl();
        Map<String, Object> postBody = new HashMap();
        postBody.put("partnerId", partnerId);
        postBody.put("chatType", chatType);
        postBody.put("isBlock", isBlock);

        IMHttpClientManager.instance().asyncPostRequest(url, postBody, callback, 15000);
    }

    @Subscribe
    public void onEvent(IMConversationEvent event) {
        List<IMConversation> conversationList = event.getConversationList();
        IMConversationEvent.Event type = event.getEvent();
        CopyOnWriteArrayList<IMConversation> imConversations = null;
        if (conversationList != null) {
            // Copies the posted list into a CopyOnWriteArrayList. Every listener receives this
            // copy, not the list the poster still holds.
            imConversations = new CopyOnWriteArrayList<>(conversationList);
        }
        String conversationId = event.getConversationId();
        switch (type) {
            case EVENT_CONVERSATION_CHANGE:
                // Multi-conversation change events carry no id. addConversationListener never
                // stores a null key, so those events reach only the two shared keys.
                if (imConversationManagerListenerMap.containsKey(conversationId)) {
                    imConversationManagerListenerMap.get(conversationId).onConversationChanged(imConversations);
                }
                if (imConversationManagerListenerMap.containsKey("default_key")) {
                    imConversationManagerListenerMap.get("default_key").onConversationChanged(imConversations);
                }
                if (imConversationManagerListenerMap.containsKey("chat_list_key")) {
                    logger.d("onConversationChanged listner CHAT_LIST_LISTENER_KEY");
                    imConversationManagerListenerMap.get("chat_list_key").onConversationChanged(imConversations);
                }
                break;
            case EVENT_CONVERSATION_REMOVE:
                if (imConversationManagerListenerMap.containsKey(conversationId)) {
                    imConversationManagerListenerMap.get(conversationId).onConversationRemove(conversationId, event.getErrorCode());
                }
                if (imConversationManagerListenerMap.containsKey("default_key")) {
                    imConversationManagerListenerMap.get("default_key").onConversationRemove(conversationId, event.getErrorCode());
                }
                if (imConversationManagerListenerMap.containsKey("chat_list_key")) {
                    logger.d("onConversationRemove listner CHAT_LIST_LISTENER_KEY");
                    imConversationManagerListenerMap.get("chat_list_key").onConversationRemove(conversationId, event.getErrorCode());
                }
                break;
            case EVENT_CONVERSATION_SYNC:
                // The sync outcome comes from the event's error code, which
                // triggerConversationSyncEvent sets from its isWarnUp flag. Sync events skip
                // per-conversation listeners.
                boolean isSyncSuccess = false;
                if (event.getErrorCode() == IMResultCallBack.ErrorCode.SUCCESS) {
                    isSyncSuccess = true;
                }
                if (imConversationManagerListenerMap.containsKey("default_key")) {
                    imConversationManagerListenerMap.get("default_key").onConversationSyncStatusChange(event.getSyncStatus(), isSyncSuccess);
                }
                if (imConversationManagerListenerMap.containsKey("chat_list_key")) {
                    logger.d("onConversationSyncStatusChange listner CHAT_LIST_LISTENER_KEY");
                    imConversationManagerListenerMap.get("chat_list_key").onConversationSyncStatusChange(event.getSyncStatus(), isSyncSuccess);
                }
                break;
        }
    }

    @Override
    public void removeConversationListener(IMConversationManagerListener listener, String conversationId) {

        // An empty id maps to "default_key", mirroring addConversationListener.
        if (imConversationManagerListenerMap == null || imConversationManagerListenerMap.size() == 0) {
            return;
        }
        if (TextUtils.isEmpty(conversationId)) {
            conversationId = "default_key";
        }
        if (imConversationManagerListenerMap.containsKey(conversationId)) {
            // Removes the entry only when it holds this exact listener (by equals). A late remove
            // from an old screen cannot drop a newer listener registered under the same key.
            if (listener != null && listener.equals(imConversationManagerListenerMap.get(conversationId))) {
                imConversationManagerListenerMap.remove(conversationId);
            }
        }
    }

    /**
     * The map is cleared but kept, so later add calls still work. Events only flow again after
     * doOnStart registers with the bus.
     */
    @Override
    public void reset() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (imConversationManagerListenerMap != null) {
            imConversationManagerListenerMap.clear();
        }
    }

    /**
     * Runs on the ThreadUtil.sendMsgWork worker. It inserts the message, then reads it back by
     * local id to confirm the write. On success it moves the conversation's last-message time and,
     * with isSendByDefaultRule, posts a change event. On failure it logs timing, marks the message
     * ERROR and reports FAILED. callback is called only on failure.
     */
    @Override
    public void saveMessageToLocal(final IMMessage chatMessage, final IMResultCallBack callback, final boolean isSendByDefaultRule) {
        final long startTime = System.currentTimeMillis();
        ThreadUtil.sendMsgWork(new Runnable() {
            @Override
            public void run() {
                CTChatMessageDbStore.instance().insertMessage(chatMessage, false);
                IMMessage cachedMessageInfo = CTChatMessageDbStore.instance().messageForLocalId(chatMessage.getLocalId());
                if (cachedMessageInfo != null) {
                    //updated conversation last message and last time
                    IMConversation conversation = CTChatConversationDbStore.instance().conversationForId(chatMessage.getPartnerJId());
                    if (conversation != null) {
                        // The sent time is stored as its decimal string, for example 12345 becomes
                        // "12345". The update runs only when the conversation row exists.
                        CTChatConversationDbStore.instance().updateLastMsgAtForConversationId(chatMessage.getPartnerJId(), "" + chatMessage.getSentTime());
                    }
                    if (isSendByDefaultRule) {
                        IMConversation convObject = CTChatConversationDbStore.instance().conversationInfo(chatMessage.getPartnerJId(), true);
                        List<IMConversation> conversations = new ArrayList<>();
                        conversations.add(convObject);
                        instance().triggerConversationChangeEvent(conversations);
                    }
                    logger.d("saveMessageToLocal success");
                } else {
                    CTChatLogWriteUtil.logSDKApiPerformance("saveMessageToLocal", startTime, 0);
                    chatMessage.setSendStatus(MessageSendStatus.ERROR);
                    if (callback != null) {
                        callback.onResult(IMResultCallBack.ErrorCode.FAILED, chatMessage, null);
                    }
                    logger.d("saveMessageToLocal failed");
                }
            }
        });
    }

    @Override
    public List<IMMsgIndexRecord> searchAllMessages(String text, int limit) {
        // Empty text returns null. limit is not forwarded. The search uses an empty partner id,
        // CHAT type and -1.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        List<IMMsgIndexRecord> msgIndexRecords = CTChatMessageDbStore.instance().searchMessages(text, "", ConversationType.CHAT, -1);
        return msgIndexRecords;
    }

    @Override
    public void searchAllMessagesAsync(final String text, int limit, final IMResultCallBack<List<IMMsgIndexRecord>> callback) {
        // Empty text reports FINISHED with null data. Otherwise each call starts a new raw Thread,
        // and the callback runs on that thread with FINISHED and the results.
        if (TextUtils.isEmpty(text)) {
            if (callback != null) {
                callback.onResult(IMResultCallBack.ErrorCode.FINISHED, null, null);
            }
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                List<IMMsgIndexRecord> msgIndexRecords = CTChatMessageDbStore.instance().searchMessages(text, "", ConversationType.CHAT, -1);
                if (callback != null) {
                    callback.onResult(IMResultCallBack.ErrorCode.FINISHED, msgIndexRecords, null);
                }
            }
        };
        new Thread(runnable).start();
    }

    /**
     * Looks the message up by server id only, so a message with a local id alone is not found.
     */
    public IMMessage searchLocalMsgById(String msgId) {
        return CTChatMessageDbStore.instance().messageForId(msgId);
    }

    @Override
    public List<IMMsgIndexRecord> searchMessages(String text, String partnerId, ConversationType type, int limit) {
        // Both text and partner id are required, and null is returned otherwise. The store always
        // receives -1 as its last argument.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(partnerId)) {
            return null;
        }
        List<IMMsgIndexRecord> msgIndexRecords = CTChatMessageDbStore.instance().searchMessages(text, partnerId, type, -1);
        return msgIndexRecords;
    }

    @Override
    public void searchMessagesAsync(final String text, final String partnerId, final ConversationType type,
                                    int limit, final IMResultCallBack<List<IMMsgIndexRecord>> callback) {
        // Same input rule as searchMessages. Results are delivered with FINISHED on a new
        // background thread.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(partnerId)) {
            if (callback != null) {
                callback.onResult(IMResultCallBack.ErrorCode.FINISHED, null, null);
            }
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                List<IMMsgIndexRecord> msgIndexRecords = CTChatMessageDbStore.instance().searchMessages(text, partnerId, type, -1);
                if (callback != null) {
                    callback.onResult(IMResultCallBack.ErrorCode.FINISHED, msgIndexRecords, null);
                }
            }
        };
        new Thread(runnable).start();
    }

    @Override
    public void searchMessagesByUid(String uid, final IMConversation conversationInfo, IMMessage chatMessage, int countAsPageSize, final IMResultCallBack<List<IMMessage>> historyMessagesCallback) {
        // Fetches older messages sent by uid in one conversation, stores the unknown ones and
        // returns them in response order. The try covers building and starting the request. An
        // exception there, such as a null conversationInfo, is reported as EXCEPTION.
        try {
            Map<String, Object> body = new HashMap<>();
            body.put("pageSize", countAsPageSize);
            body.put("direction", "prev");

            long beforeMsgTime = 0;
            if (chatMessage != null) {
                // The anchor time is the received time for incoming messages and the sent time for
                // outgoing ones. It stays 0 with no anchor or any other direction.
                if (chatMessage.getMessageDirection() == MessageDirection.RECEIVE) {
                    beforeMsgTime = chatMessage.getReceivedTime();
                } else if (chatMessage.getMessageDirection() == MessageDirection.SEND) {
                    beforeMsgTime = chatMessage.getSentTime();
                }
            }
            body.put("beginMsgTime", beforeMsgTime);              //开始时间
            body.put("partnerJid", conversationInfo.getPartnerId());      //根据聊天室JID检索消息
            body.put("fromUid", uid);                           //根据发送者UID检索消息

            String urlStr = IMUrlConfig.getGroupMessagesByGidSentUid();
            IMHttpClientManager.instance().asyncPostRequest(urlStr, body, new IMResultCallBack<JSONObject>() {
                @Override
                public void onResult(ErrorCode errorCode, JSONObject data, Exception exception) {
                    if (errorCode != IMResultCallBack.ErrorCode.SUCCESS || data == null) {
                        if (historyMessagesCallback != null) {
                            historyMessagesCallback.onResult(IMResultCallBack.ErrorCode.FAILED, null, exception);
                        }
                    } else {
                        List<IMMessage> messageArray = new ArrayList<>();
                        JSONArray messages = data.optJSONArray("messages");

                        String loginUid = IMLoginManager.instance().currentAccount();
                        String partnerId = conversationInfo.getPartnerId();
                        // Results are stored only when the conversation belongs to the logged-in
                        // account, compared case-insensitively. Otherwise an empty list is
                        // returned as SUCCESS and nothing is written.
                        if (conversationInfo == null ||
                                !conversationInfo.getOwnerId().equalsIgnoreCase(loginUid)) {

                            if (historyMessagesCallback != null) {
                                historyMessagesCallback.onResult(IMResultCallBack.ErrorCode.SUCCESS, messageArray, null);
                            }

                            return;
                        }

                        if (messages == null || messages.length() == 0) {
                            if (historyMessagesCallback != null) {
                                historyMessagesCallback.onResult(IMResultCallBack.ErrorCode.SUCCESS, messageArray, null);
                            }
                        } else {
                            int msgCount = messages.length();
                            for (int i = 0; i < msgCount; i++) {
                                JSONObject jsonObject = messages.optJSONObject(i);
                                if (jsonObject == null) {
                                    continue;
                                }
                                String msgId = jsonObject.optString("msgId", "");
                                // Starts from the numeric "msgtype", or the UNKNOW value when
                                // absent, as a string. When messageBody is JSON with a "btype"
                                // string, that value wins. Parse failures keep the numeric type.
                                String messageType = "" + jsonObject.optInt("msgtype", MessageType.UNKNOW.getValue());
                                String messageBody = jsonObject.optString("messageBody", "");
                                try {
                                    JSONObject js = new JSONObject(messageBody);
                                    messageType = js.getString("btype");
                                } catch (Exception ex) {
                                }
                                Message msgEntity = CTChatMessageDbStore.instance().messageEntiyForId(msgId);
                                if (msgEntity == null) {
                                    msgEntity = new Message();
                                } else {
                                    msgEntity.setNeedSync(0);
                                }
                                // A message the store can already return by server id is reused
                                // as-is. Only ids the store cannot return are built and inserted.
                                IMMessage cacheMsg = CTChatMessageDbStore.instance().messageForId(msgId);
                                if (cacheMsg == null) {
                                    // Sender and recipient are reduced to bare names. For
                                    // "groupchat" conversations, the sender is instead taken from
                                    // fromJid by parseGroupChatSender.
                                    String msgFrom = XmppUtil.parseBareName(jsonObject.optString("fromJid", ""));
                                    String msgTo = XmppUtil.parseBareName(jsonObject.optString("toJid", ""));
                                    if ("groupchat".equals(conversationInfo.getType())) {
                                        msgFrom = XmppUtil.parseGroupChatSender(jsonObject.optString("fromJid", ""));
                                    }
                                    msgEntity.setMsgFrom(msgFrom);
                                    msgEntity.setMsgTo(msgTo);
                                    msgEntity.setConversationID(partnerId);
                                    // A missing or non-numeric bizType is stored as 0.
                                    msgEntity.setBizType(StringUtil.toInt(jsonObject.optString("bizType", ""), 0));
                                    // Direction is SEND when the conversation owner matches the
                                    // sender, case-insensitively.
                                    boolean send = conversationInfo.getOwnerId().equalsIgnoreCase(msgFrom);
                                    msgEntity.setIoType(send ? MessageDirection.SEND.getValue() : MessageDirection.RECEIVE.getValue());
                                    boolean isRead = jsonObject.optBoolean("isread", false);
                                    // Own messages get READ and SENT. Received ones flagged isread
                                    // get READ and PLAY. All others get UNREAD and UNPLAY.
                                    if (send || isRead) {
                                        msgEntity.setIsRead(MessageReceivedStatus.READ.getValue());
                                        msgEntity.setStatus(send ? MessageSendStatus.SENT.getValue() : MessagePlayStatus.PLAY.getValue());
                                    } else {
                                        msgEntity.setIsRead(MessageReceivedStatus.UNREAD.getValue());
                                        msgEntity.setStatus(MessagePlayStatus.UNPLAY.getValue());
                                    }
                                    // The local id is set to "-1" because these messages originate
                                    // on the server. deleteMessage and
                                    // fetchHistoryMessagesInConversation treat "-1" as an absent
                                    // id.
                                    msgEntity.setLocalID("-1");
                                    msgEntity.setMessageID(msgId);
                                    msgEntity.setMsgBody(messageBody);
                                    msgEntity.setMsgType(messageType);
                                    msgEntity.setThreadID(jsonObject.optString("threadId", ""));
                                    // createTime is parsed as a long, defaulting to the current
                                    // time in milliseconds. A non-numeric value throws
                                    // NumberFormatException.
                                    msgEntity.setTimestamp(Long.parseLong(jsonObject.optString("createTime", "" + ChatDateUtil.getCurrentCalendar().getTimeInMillis())));
                                    msgEntity.setDelFlag(0);
                                    CTChatMessageDbStore.instance().insertMessageWithEntity(msgEntity);
                                    LogUtils.d("message: " + jsonObject.optString("messageBody", ""));
                                    // Reads the row back so the caller gets the model the store
                                    // produces. If that read fails, the message is only logged and
                                    // left out of the result.
                                    IMMessage locallyMsg = CTChatMessageDbStore.instance().messageForId(msgId);
                                    if (locallyMsg != null) {
                                        messageArray.add(locallyMsg);
                                    } else {
                                        LogUtils.d("message = " + jsonObject.toString());
                                    }
                                } else {
                                    messageArray.add(cacheMsg);
                                }
                            }
                            if (historyMessagesCallback != null) {
                                historyMessagesCallback.onResult(IMResultCallBack.ErrorCode.SUCCESS, messageArray, null);
                            }
                        }
                    }
                }
            }, 15000);
        } catch (Exception e) {
            if (historyMessagesCallback != null) {
                historyMessagesCallback.onResult(IMResultCallBack.ErrorCode.EXCEPTION, null, e);
            }
        }
    }

    @Override
    public void sendReadReceiptRequest(String partnerId, final IMResultCallBack callback) {
        // Requires a known conversation with a partner id, and reports FAILED otherwise. The read
        // point is the server id of the newest local message.
        IMConversation conversation = CTChatConversationDbStore.instance().conversationForId(partnerId);
        if (conversation == null || TextUtils.isEmpty(conversation.getPartnerId())) {
            if (callback != null) {
                callback.onResult(IMResultCallBack.ErrorCode.FAILED, null, null);
            }
            return;
        }
        IMMessage baseMsg = CTChatMessageDbStore.instance().latestMessageForConversation(partnerId);
        String msgId = null;
        if (baseMsg != null) {
            msgId = baseMsg.getMessageId();
        }
        // With no such id, no request is sent and callback is not invoked.
        if (!TextUtils.isEmpty(msgId)) {
            String url = IMUrlConfig.getAdviceOfReadUrl();

            Map<String, Object> postBody = new HashMap();
            postBody.put("partnerJid", partnerId);
            postBody.put("msgId", msgId);
            postBody.put("type", conversation.getType());

            IMHttpClientManager.instance().asyncPostRequest(url, postBody, new IMResultCallBack<JSONObject>() {
                @Override
                public void onResult(ErrorCode code, JSONObject data, Exception exception) {
                    if (code == ErrorCode.SUCCESS) {
                        if (callback != null) {
                            callback.onResult(ErrorCode.SUCCESS, null, null);
                        }
                    } else {
                        if (callback != null) {
                            callback.onResult(ErrorCode.FAILED, null, null);
                        }
                    }
                }
            }, 15000);
        }
    }

    /**
     * Returns the task id from the HTTP client. This request uses a 10-second timeout, while the
     * other requests here use 15 seconds.
     */
    public String sendRemoveConversationRequest(String conversationId, IMResultCallBack<JSONObject> callback) {
        String url = IMUrlConfig.getRemoveConversationUrl();
        Map<String, Object> postBody = new HashMap<>();
        postBody.put("partnerJid", conversationId);
        String taskId = IMHttpClientManager.instance().asyncPostRequest(url, postBody, callback, 10000);
        return taskId;
    }

    public void triggerConversationChangeEvent(List<IMConversation> conversationInfos) {
        // A null or empty list posts nothing.
        if (conversationInfos == null || conversationInfos.size() == 0) {
            return;
        }
        IMConversationEvent event = new IMConversationEvent(IMConversationEvent.Event.EVENT_CONVERSATION_CHANGE);
        event.setConversationList(conversationInfos);
        // A single-element list also gets the conversation id, so onEvent can reach that
        // conversation's own listener. A lone null element cancels the event. Larger lists carry
        // no id and reach only the shared keys.
        if (conversationInfos.size() == 1) {
            IMConversation conversation = conversationInfos.get(0);
            if (conversation == null) {
                event = null;
            } else {
                event.setConversationId(conversation.getPartnerId());
            }

        }
        if (event != null) {
            EventBus.getDefault().post(event);
            logger.d("post triggerConversationChangeEvent!!!");
        }
    }

    public void triggerConversationRemoveEvent(String removedConversationId, IMResultCallBack.ErrorCode errorCode) {
        // An empty id posts nothing. Both deleteLocalConversation and deleteRemoteConversation
        // post through this method.
        if (!TextUtils.isEmpty(removedConversationId)) {
            IMConversationEvent event = new IMConversationEvent(IMConversationEvent.Event.EVENT_CONVERSATION_REMOVE);
            event.setConversationId(removedConversationId);
            event.setErrorCode(errorCode);
            EventBus.getDefault().post(event);
            logger.d("post triggerConversationRemoveEvent!!!");
        }
    }

    public void triggerConversationSyncEvent(@IMGlobalDefs.IMSyncStatus int syncStatus, boolean isWarnUp) {
        IMConversationEvent event = new IMConversationEvent(IMConversationEvent.Event.EVENT_CONVERSATION_SYNC);
        event.setSyncStatus(syncStatus);
        // isWarnUp true becomes SUCCESS, which onEvent turns into isSyncSuccess true. false
        // becomes FAILED.
        event.setErrorCode(isWarnUp ? IMResultCallBack.ErrorCode.SUCCESS : IMResultCallBack.ErrorCode.FAILED);
        EventBus.getDefault().post(event);
        logger.d("post triggerConversationSyncEvent!!! && status = " + syncStatus);
    }

    @Override
    public int unReadMessageCountInConversation(String converstationId) {
        return CTChatMessageDbStore.instance().unReadCountMessageForConversation(converstationId);
    }

    @Override
    public boolean updateMessageLocalExtStatusInConversation(String conversationId, IMMessage msg, MessagePlayStatus playStatus) {
        // PLAY maps to PLAYED. UNPLAY, PLAYING, null and any other value stay NORMAL. The update
        // is keyed by conversation id and the message's server id, so msg must not be null.
        MessageStatus status = MessageStatus.NORMAL;
        if (playStatus == MessagePlayStatus.UNPLAY) {
            status = MessageStatus.NORMAL;
        } else if (playStatus == MessagePlayStatus.PLAY) {
            status = MessageStatus.PLAYED;
        } else if (playStatus == MessagePlayStatus.PLAYING) {
            status = MessageStatus.NORMAL;
        }
        return CTChatMessageDbStore.instance().updateMesssageExtendStatusForConversationAndMsgId(conversationId, msg.getMessageId(), status.getValue());
    }

    public boolean updateMsgLocalExtLikeStatusInConversation(IMMessage msg) {
        // Hands the whole message to the store, which decides which extension fields to write.
        return CTChatMessageDbStore.instance().updateMsgExtendForConversationAndMsgId(msg);
    }
}
