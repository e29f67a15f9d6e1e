/*
 * Declares the conversation operations: reads that return their result directly, such as counts,
 * local lists, message pages and searches, and fetches, deletes, mutes, receipts and saves that
 * report through an IMResultCallBack. The two search operations each come as a blocking form and
 * an Async form whose callback carries the same List of IMMsgIndexRecord. Conversation listeners
 * are registered against a conversation id.
 */
package ctrip.android.imlib.sdk.conversation;

import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.constant.ConversationType;
import ctrip.android.imlib.sdk.constant.IMGlobalDefs;
import ctrip.android.imlib.sdk.constant.MessagePlayStatus;
import ctrip.android.imlib.sdk.listener.IMConversationManagerListener;
import ctrip.android.imlib.sdk.model.IMConversation;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMThreadInfo;
import ctrip.android.imlib.sdk.search.IMMsgIndexRecord;
import java.util.List;

/** What IMSDK.getService hands out for this part of the SDK; implemented by the manager. */
public interface IMConversationService {
    /**
     * removeConversationListener takes the same listener and id pair.
     */
    void addConversationListener(IMConversationManagerListener listener, String conversationId);

    int allConversationCount();

    List<IMConversation> allConversations(boolean blockFilter);

    int allUnreadMessageCount(boolean blockFilter);

    int allUnreadMessageCountWithoutBlock(String conversationId, int chatType);

    IMConversation converstaionInfo(String conversationId, boolean isLocalInfo);

    boolean deleteLocalConversation(String conversationId, boolean containsChatLogs);

    boolean deleteMessage(IMMessage chatMessage);

    /**
     * The callback here is a raw IMResultCallBack, as in markLocalMessagesReadInConversation,
     * muteConversation, saveMessageToLocal and sendReadReceiptRequest, so the compiler does not
     * check its result type.
     */
    void deleteRemoteConversation(String conversationId, boolean containsChatLogs, IMResultCallBack result);

    void fetchConversationInfo(String conversationId, boolean needSync, IMResultCallBack<IMConversation> result);

    void fetchConversationList(int limit, boolean sync, IMResultCallBack<List<IMConversation>> back);

    void fetchConversationList(String xbizType, int limit, boolean sync, IMResultCallBack<List<IMConversation>> back);

    void fetchHistoryMessagesInConversation(String partnerId, IMMessage beforeMessage, int countAsPageSize, IMResultCallBack<List<IMMessage>> historyMessagesCallback);

    void fetchLatestMessagesInConversation(String conversationId, int limitCount, IMResultCallBack<List<IMMessage>> result);

    void fetchThreadInfo(String threadId, IMResultCallBack<IMThreadInfo> back);

    /**
     * The IMSyncStatus annotation limits the result to that type's listed values, but with SOURCE
     * retention only lint checks it; nothing stops another int at run time.
     */
    @IMGlobalDefs.IMSyncStatus public int getSyncStatus();

    void hasMessagesInConversation(String conversationId, IMResultCallBack<Boolean> callback);

    boolean hasUnReadAtMeMessageInConversation(String conversationId);

    void insertConversation(IMConversation conversationContainer);

    void latestMessageThreadInfoInConversation(String conversationId, IMResultCallBack<IMThreadInfo> callback);

    void latestMessagesInConversation(String partnerId, int countAsPageSize, IMResultCallBack<List<IMMessage>> callback);

    void markLocalMessagesReadInConversation(String conversationId, IMResultCallBack back, boolean shouldRefreshChatList);

    List<IMMessage> messagesInConversation(String partnerId, IMMessage baseMessage, int limitCount);

    /**
     * chatType is a String here but an int in allUnreadMessageCountWithoutBlock; this signature
     * does not tie it to the CTChatConversationtype strings.
     */
    void muteConversation(String partnerId, String chatType, boolean isBlock, IMResultCallBack callback);

    void removeConversationListener(IMConversationManagerListener listener, String conversationId);

    void saveMessageToLocal(IMMessage chatMessage, IMResultCallBack callback, boolean isSendByDefaultRule);

    List<IMMsgIndexRecord> searchAllMessages(String text, int limit);

    void searchAllMessagesAsync(String text, int limit, IMResultCallBack<List<IMMsgIndexRecord>> callback);

    /**
     * Takes the SDK's ConversationType, while the other methods take chat types as an int or a
     * String.
     */
    List<IMMsgIndexRecord> searchMessages(String text, String partnerId, ConversationType type, int limit);

    /**
     * Async form of searchMessages with the same arguments plus the callback.
     */
    void searchMessagesAsync(String text, String partnerId, ConversationType type, int limit, IMResultCallBack<List<IMMsgIndexRecord>> callback);

    void searchMessagesByUid(String uid, IMConversation conversationInfo, IMMessage chatMessage, int countAsPageSize, IMResultCallBack<List<IMMessage>> historyMessagesCallback);

    void sendReadReceiptRequest(String partnerId, IMResultCallBack callback);

    int unReadMessageCountInConversation(String converstationId);

    /**
     * Reports the update as a returned boolean instead of a callback, like deleteLocalConversation
     * and deleteMessage.
     */
    boolean updateMessageLocalExtStatusInConversation(String conversationId, IMMessage msg, MessagePlayStatus playStatus);
}
