/*
 * Declares the view/presenter contract for a chat conversation screen. IView is what the screen
 * exposes: context, gallery, audio controller, message-list refreshes, read tags, typing status
 * and dialogs. IPresenter is what the screen calls to load, send, delete and mark messages.
 * Messages move between the two in two forms: raw IMMessage from the IM SDK and the
 * ImkitChatMessage view model, and each signature shows which form a step takes. Several members
 * appear in both interfaces with identical signatures: getSessionId, sendGetCommonFAQ,
 * updateAIToken, checkStayOnQStatus and specializeMsgSenderNick.
 */
package ctrip.android.imkit.contract;

import android.view.View;

import ctrip.android.imkit.dependent.ChatImageManager;
import ctrip.android.imkit.viewmodel.IMLocationParams;
import ctrip.android.imkit.viewmodel.ImkitChatMessage;
import ctrip.android.imkit.widget.gallery.GalleryView;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.constant.ConversationType;
import ctrip.android.imlib.sdk.constant.IMGlobalDefs;
import ctrip.android.imlib.sdk.constant.MessageSendStatus;
import ctrip.android.imlib.sdk.implus.VoIPMessageType;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMThreadInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

public interface ChatDetailContact {

  /**
   * Screen-side half of the contract. Beyond BaseView, it adds accessors for Android objects and
   * methods that push message-list, unread-count and read-state changes into the UI.
   */
  interface IView extends BaseView {

    android.content.Context getContext();

    GalleryView getGalleryView();

    IAudioController getAudioController();

    boolean specializeMsgSenderNick();

    /**
     * The second argument is a MessageSendStatus enum value, not a boolean.
     */
    void messageSent(IMMessage message, MessageSendStatus isSuccess);

    void sendGetCommonFAQ(String id, final IMResultCallBack<JSONObject> callBack);

    void refreshTypingStatus(int chatStatus, String title, String tip);

    void updateAIToken(String title, String sessionId);

    void refreshCustomAIOrderStatus(IMThreadInfo imThreadInfo);

    void showSingleButtonFragmentDialog(String title, String msg, boolean showCloseButton);

    boolean checkStayOnQStatus();

    void refreshThreadID(String threadId);

    void increaseOneMsg(IMMessage msg);

    /**
     * Takes ImkitChatMessage view models, while increaseOneMsg and onMessageFirstLoad take raw
     * IMMessage objects.
     */
    void resetAllMessages(List<ImkitChatMessage> msgs, boolean isReloadAll, boolean isLoadMore);

    void onMessageFirstLoad(List<IMMessage> messages);

    void showImagesGallery(View view, List<ChatImageManager.ChatImageItem> images, int clickIndex);

    String getSessionId();

    /**
     * 下拉刷新完成
     */
    void ptrComplete();

    void showHeadLoading(boolean show);

    void refreshUnreadCount(boolean showBtn, int count);

    void refreshReadTag(String localId, String serverId, long readTime, boolean setTime);

    String getLastReadMsgId();

    boolean checkShowHistoryMessage();

    void scrollToBottom();

    void reSendChatMessage(IMMessage message);

    void onMessageReload();
  }

  /**
   * Extends BasePresenter with operations for loading, sending, deleting and read-marking
   * messages.
   */
  interface IPresenter extends BasePresenter {

    void setPageOnShow(boolean isShow);

    void loadGroupChatInfo();

    void loadUserInfo();

    void loadConversationInfo(boolean isInit);

    void registerEvent();

    /**
     * There are three loadChatMessages overloads: no arguments, with type, and with type and
     * query. How they relate is left to the implementation.
     */
    void loadChatMessages();

    void loadChatMessages(int type, boolean query);

    void loadMoreChatMessages();

    void reLoadChatMessages();

    void checkPreShareMessage();

    void checkNewMessages();

    /**
     * Callers must supply the file size and name explicitly alongside the path.
     */
    void sendFileMessage(ConversationType conversationType, String targetId,
        String filePath, long fileSize, String fileName);

    /**
     * 组装好消息并发送
     */
    void sendMessage(IMMessage message);

    void sendImageMessage(ArrayList<ChatImageManager.ChatImageInfo> imageItems);

    void sendAudioMessage(float time, String audioPath);

    void sendAtMessage(String content, Collection<String> atList);

    void sendTextMessage(String msgText);

    void sendPasteImageMessage(IMMessage message);

    void sendCardMessage(String hotelID, String hotelJsonString, String extensionJsonString,
        String brokerEcode);

    /**
     * Accepts an ImkitChatMessage, the type that sendMessageOnUI returns, so a message prepared
     * for display can be passed straight here.
     */
    void sendMessageToServer(ImkitChatMessage message, boolean addToMessageList);

    ImkitChatMessage sendMessageOnUI(IMMessage message, boolean addToMessageList,
        boolean specializeDate);

    void sendCustomMessage(String messageType, String text, JSONObject value);

    void sendCustomSysMessage(ConversationType conversationType, String sessionId, String messageType,
        String text, String extraData, boolean addToList);

    void sendCustomSysMessageOnUI(String messageType, String text, String extraData,
        boolean addToList);

    void sendOrderMessage(String orderInfo, JSONObject jsonObject);

    void addUICustomMessage(String customType, String customData, JSONObject customExtras);

    void addUICustomMessage(String customType, String customData, boolean isComing, String senderName,
        String senderPortraitUrl, JSONObject customExtras);

    void addUITypingMessage(String senderName, String tips, boolean isComing, String senderPortraitUrl,
        JSONObject customExtras);

    void addUIWaitingMessage(String senderName, String tips, boolean isComing, String senderPortraitUrl,
        JSONObject customExtras);

    void sendGetCommonFAQ(String id, final IMResultCallBack<JSONObject> callBack);

    void chooseFile();

    void sendLocationMessage(IMLocationParams params);

    /**
     * mode carries the IMGlobalDefs.CTChatInputStatus annotation, so pass a value from that
     * annotation's set rather than an arbitrary int.
     */
    void sendTypingMessageToUserId(String userId, @IMGlobalDefs.CTChatInputStatus int mode);

    List<ImkitChatMessage> getUIMessages();

    List<ImkitChatMessage> getOriginMessages();

    void removeUIMessage(String msgId);

    void shareChatMessage(IMMessage message);

    void initChatInfo(int type, String title, ConversationType conversationType);

    void actionDeleteMessage(String msgId);

    /**
     * Deletion can be requested either by id string or by the IMMessage itself.
     */
    void actionDeleteMessage(IMMessage msg);

    void refreshMessages();

    void pullMessages(boolean b);

    void pullMessages();

    void markAsReadToServer();

    void markAsReadLocal(boolean isLeaveChat);

    void getMembersInfo();

    void getThreadInfo(String threadId);

    void clean();

    void sendP2PAudioMessage(String sessionId, String calledSessionId, VoIPMessageType type);

    void updateConversationBlockStatus(boolean isJumpToLogin);

    String getSessionId();

    void unregisterEvent();

    void clearUserInfoMap();

    void appendReceiveMessage(List<IMMessage> msgs);

    void browseImages(final View view, List<String> pList, int clickIndex);

    void loadChatMessages(int type);

    boolean specializeMsgSenderNick();

    void updateAIToken(String title, String sessionId);

    boolean checkStayOnQStatus();

    void addExtendMessages(List<IMMessage> msgs);

    void reSendChatMessages(IMMessage iMMessage);
  }
}
