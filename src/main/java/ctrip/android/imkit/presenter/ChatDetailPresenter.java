/*
 * Drives a chat conversation screen: it loads, merges and sorts messages, receives and sends them,
 * and hands the view a processed list to display. Raw messages live in the shared Vector
 * originMessages, which many worker threads change. getHandledMessages turns that Vector into
 * uiMessages on a network thread through ChatMessageManager, then delivers the result to the view
 * on the UI thread. Loading reads local history first (loadChatMessages), then pulls from the
 * server (pullMessages). Live traffic arrives through the SDK listener callbacks, and outgoing
 * messages go through sendMessage, which calls sendMessageOnUI before sendMessageToServer.
 * initChatInfo must run before anything that uses chatId, and clean and unregisterEvent undo the
 * listener and event-bus registrations.
 */
package ctrip.android.imkit.presenter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;

import com.ctrip.ct.ui.activity.IMJumpActivity;

import ctrip.android.imkit.contract.ChatDetailContact;
import ctrip.android.imkit.dependent.ChatCommonUtil;
import ctrip.android.imkit.dependent.ChatH5Util;
import ctrip.android.imkit.dependent.ChatImageManager;
import ctrip.android.imkit.dependent.ChatUserManager;
import ctrip.android.imkit.manager.ChatMessageManager;
import ctrip.android.imkit.manager.EventBusManager;
import ctrip.android.imkit.manager.ShareActionManager;
import ctrip.android.imkit.receiver.NetworkConnectReceiver;
import ctrip.android.imkit.utils.ChatMessageHandlerUtil;
import ctrip.android.imkit.utils.Constants;
import ctrip.android.imkit.utils.LogUtil;
import ctrip.android.imkit.utils.ThreadUtils;
import ctrip.android.imkit.utils.Utils;
import ctrip.android.imkit.viewmodel.HandleMessageCallback;
import ctrip.android.imkit.viewmodel.IMLocationParams;
import ctrip.android.imkit.viewmodel.ImkitChatMessage;
import ctrip.android.imkit.viewmodel.events.AudioMessageFinishedEvent;
import ctrip.android.imkit.viewmodel.events.BNBCardMessageClickEvent;
import ctrip.android.imkit.viewmodel.events.ChatUsersSyncFinishEvent;
import ctrip.android.imkit.viewmodel.events.GetConversationEvent;
import ctrip.android.imkit.viewmodel.events.ImageMessageClickEvent;
import ctrip.android.imkit.viewmodel.events.LoadGroupInfoEvent;
import ctrip.android.imkit.viewmodel.events.LoadGroupMemberEvent;
import ctrip.android.imkit.viewmodel.events.LoadMemberInfoEvent;
import ctrip.android.imkit.viewmodel.events.OrderMessageClickEvent;
import ctrip.android.imkit.viewmodel.events.OrderMessageSendEvent;
import ctrip.android.imkit.viewmodel.events.SendLocationParamsEvent;
import ctrip.android.imkit.viewmodel.events.ShareMessageEvent;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.callback.IMSendMessageCallBack;
import ctrip.android.imlib.sdk.constant.ConversationType;
import ctrip.android.imlib.sdk.constant.IMGlobalDefs;
import ctrip.android.imlib.sdk.constant.MessageDirection;
import ctrip.android.imlib.sdk.constant.MessagePlayStatus;
import ctrip.android.imlib.sdk.constant.MessageReceivedStatus;
import ctrip.android.imlib.sdk.constant.MessageSendStatus;
import ctrip.android.imlib.sdk.conversation.IMConversationService;
import ctrip.android.imlib.sdk.db.entity.Message;
import ctrip.android.imlib.sdk.db.store.CTChatConversationDbStore;
import ctrip.android.imlib.sdk.db.store.CTChatGroupMemberDbStore;
import ctrip.android.imlib.sdk.db.store.CTChatMessageDbStore;
import ctrip.android.imlib.sdk.group.IMGroupService;
import ctrip.android.imlib.sdk.implus.OrderMessage;
import ctrip.android.imlib.sdk.implus.VoIPMessageType;
import ctrip.android.imlib.sdk.listener.IMChatManagerListener;
import ctrip.android.imlib.sdk.listener.IMConnectionStatusListener;
import ctrip.android.imlib.sdk.login.IMLoginInfo;
import ctrip.android.imlib.sdk.login.IMLoginService;
import ctrip.android.imlib.sdk.model.IMAudioMessage;
import ctrip.android.imlib.sdk.model.IMConversation;
import ctrip.android.imlib.sdk.model.IMCustomSysMessage;
import ctrip.android.imlib.sdk.model.IMFileMessage;
import ctrip.android.imlib.sdk.model.IMGroupInfo;
import ctrip.android.imlib.sdk.model.IMGroupMember;
import ctrip.android.imlib.sdk.model.IMImageMessage;
import ctrip.android.imlib.sdk.model.IMLocationMessage;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMMessageContent;
import ctrip.android.imlib.sdk.model.IMRevokeMessageNotification;
import ctrip.android.imlib.sdk.model.IMSystemMessage;
import ctrip.android.imlib.sdk.model.IMThreadInfo;
import ctrip.android.imlib.sdk.model.IMUserInfo;
import ctrip.android.imlib.sdk.msg.IMChatService;
import ctrip.android.imlib.sdk.msg.IMSendMessageManager;
import ctrip.android.imlib.sdk.msg.MessageBuilder;
import ctrip.android.imlib.sdk.msg.MessageBuilderException;
import ctrip.android.imlib.sdk.socket.IMConnectionService;
import ctrip.android.imlib.sdk.support.CtripFileUploader;
import ctrip.android.imlib.sdk.support.audio.CTChatPlayerManager;
import ctrip.android.imlib.sdk.ubt.CTChatLogWriteUtil;
import ctrip.android.imlib.sdk.ubt.CtripActionLogUtil;
import ctrip.android.imlib.sdk.user.IMUserService;
import ctrip.android.imlib.sdk.utils.ChatDateUtil;
import ctrip.android.imlib.sdk.utils.FileUtil;
import ctrip.android.imlib.sdk.utils.IMLibUtil;
import ctrip.android.imlib.sdk.utils.ImageUtil;
import ctrip.android.imlib.sdk.utils.JsonUtil;
import ctrip.android.imlib.sdk.utils.LogUtils;
import ctrip.android.imlib.sdk.utils.MessageUtil;
import ctrip.android.imlib.sdk.utils.StringUtil;
import ctrip.android.imlib.sdk.utils.ThreadUtil;
import ctrip.android.imlib.sdk.utils.UserRoleUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.greenrobot.eventbus.Subscribe;
import org.jivesoftware.smack.packet.id.StanzaIdUtil;
import org.json.JSONObject;

/**
 * mView, used throughout, is inherited from BasePresenter. The class is also registered as a chat
 * listener for one chat id and as a connection listener, so SDK callbacks such as onReceiveMessage
 * can arrive on threads that are not the UI thread.
 */
public class ChatDetailPresenter extends BasePresenter<ChatDetailContact.IView> implements ChatDetailContact.IPresenter, IMChatManagerListener, IMConnectionStatusListener {

    /**
     * 当前正在聊天的ID（单聊对方ID或群ID）
     */
    private String chatId;
    /**
     * 消息类型：单聊、群聊
     */
    private ConversationType conversationType;

    /**
     * Each Vector call is synchronized on its own, but check-then-act sequences (contains then
     * indexOf then set) are wrapped in synchronized (originMessages) in most paths. New messages
     * are appended at the end, older history is inserted at index 0, and Collections.sort orders
     * the list by ImkitChatMessage's natural ordering.
     */
    private Vector<ImkitChatMessage> originMessages = new Vector<>();
    /**
     * Replaced wholesale by getHandledMessages with the processed output of ChatMessageManager.
     * getUIMessages hands out this same list object, so callers see later refreshes.
     */
    private List<ImkitChatMessage> uiMessages = new ArrayList<>();
    /**
     * Null until the first call to browseImages(IMMessage, View). That call rebuilds it from the
     * loaded image messages, and checkimageOnShowList reads it to tell whether a revoked image
     * belongs to the open gallery.
     */
    private ArrayList<ChatImageManager.ChatImageItem> imageUrls;
    /**
     * Page size used for the first local load, for history fetches in loadMoreChatMessages and for
     * server pulls in pullMessages.
     */
    public int messageLimit;
    /**
     * Passed to the view on every list reset. It becomes false when a load-more call returns no
     * messages, and nothing in this class sets it back to true.
     */
    private boolean needLoadMore = true;

    /**
     * Last typing status this side sent through the SDK. The resetOutGoingStatus runnable sets it
     * to 3 so a repeated status 2 can be sent again.
     */
    private @IMGlobalDefs.CTChatInputStatus
    int outGoingStatus;
    /**
     * Last typing status received from the partner. While it is 0 or 4, sendTypingMessageToUserId
     * returns without sending anything.
     */
    private @IMGlobalDefs.CTChatInputStatus
    int inComingStatus;
    /**
     * Set by setPageOnShow. onReceiveMessage sends a read receipt to the server only while this is
     * true, but it marks messages read locally either way.
     */
    private boolean pageOnShow = true;
    /**
     * Built once by addUITypingMessage and reused, so repeated calls do not create a second
     * placeholder.
     */
    private ImkitChatMessage typingMessage;
    /**
     * Cache of sender display data keyed by user jid, filled lazily by getChatUserInfo and emptied
     * by clearUserInfoMap.
     */
    private ArrayMap<String, ChatUserManager.ChatUserInfo> userInfosMap = new ArrayMap<>();

    public ChatDetailPresenter(ChatDetailContact.IView view) {
        super(view);
    }

    /**
     * Written by the loadConversationInfo callback even when the result is null, which clears the
     * cache. It supplies the single-chat title in the revoke dialog and is the target of
     * updateConversationBlockStatus.
     */
    private IMConversation mConversationInfo;

    /**
     * Linear scan of the gallery list, comparing against each item's largeUrl. It returns false
     * when no gallery has been built yet or the url is empty.
     */
    private boolean checkimageOnShowList(String url) {
        if (imageUrls == null || TextUtils.isEmpty(url)) {
            return false;
        }
        for (ChatImageManager.ChatImageItem item : imageUrls) {
            if (item != null && TextUtils.equals(item.largeUrl, url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing for a null callback. The processing runs on a network thread with
     * originMessages as input. The callback then runs on the UI thread and receives uiMessages.
     */
    private void getHandledMessages(final HandleMessageCallback callback) {
        if (callback != null) {
            LogUtil.e("imkit getHandledMessages start" + System.currentTimeMillis());
            LogUtil.e("imkit machiningMessagesWithTime start" + System.currentTimeMillis());
            ThreadUtils.runOnNetwork(new Runnable() {
                @Override
                public void run() {
                    final List<ImkitChatMessage> messages = ChatMessageManager.instance().machiningMessagesWithTime(mView.getContext(),
                            chatId, conversationType, originMessages);
                    LogUtil.e("imkit machiningMessagesWithTime end" + System.currentTimeMillis());
                    // If processing returns null, uiMessages keeps its previous contents and the
                    // callback still receives that older list.
                    if (messages != null) {
                        uiMessages.clear();
                        uiMessages.addAll(messages);
                    }
                    // Queued at the front of the UI thread's queue, so the view is reset before
                    // work already waiting there runs.
                    ThreadUtils.runOnUiThreadAtFront(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.e("imkit uiMessages start" + System.currentTimeMillis());
                            callback.onFinished(uiMessages);
                            LogUtil.e("imkit uiMessages end" + System.currentTimeMillis());
                        }
                    });
                }
            });
        }
    }

    /**
     * 获取紧随其后的一条未播放的语音消息
     **/
    private IMMessage getNextMessage(IMMessage message) {
        // Only the message directly after the given one is checked. For example, with 5 messages
        // and the given one at index 3, index 4 is returned only if it is a non-revoked audio
        // message whose play status is UNPLAY. At index 4, count - position is 1 and the method
        // returns null.
        if (message != null) {
            synchronized (originMessages) {
                int count = originMessages.size();
                int position = originMessages.indexOf(message);
                if (position >= 0 && count - position > 1) {
                    IMMessage en_msg = originMessages.get(position + 1);
                    IMMessageContent msgcontext = en_msg.getContent();
                    if (!MessageUtil.isRevokeMessage(en_msg)) {
                        if (msgcontext instanceof IMAudioMessage) {
                            if (en_msg.getPlayStatus() == MessagePlayStatus.UNPLAY) {
                                return en_msg;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 跳转到订单详情页面
     */
    private void gotoOrderDetail(OrderMessage orderMessage) {
        // Opens the order's jump url with its jump data for the current chat. A null order does
        // nothing.
        if (orderMessage != null) {
            ChatH5Util.openCorpUrl(orderMessage.getOrderJumpUrl(),
                    chatId, orderMessage.getOrderJumpData(), IMJumpActivity.TYPE_ORDER);
        }
    }

    /**
     * 获取当前会话服务器最近已读消息
     */
    private void loadLastReadMessage(boolean checkShowHistoryFlag) {
        // Reads the latest read message for this partner from the local message store and pushes
        // its id and receipt time to the view. If no message has been read yet, the view is not
        // touched.
        Message lastReadedMessage = CTChatMessageDbStore.instance().latestReadedMessageByPartnerJid(chatId);
        if (lastReadedMessage != null) {
            mView.refreshReadTag(chatId, lastReadedMessage.getMessageID(), lastReadedMessage.getReceiptTime(), checkShowHistoryFlag);
        }
    }

    /**
     * The synchronized modifier only guards the call that schedules the work. The list processing
     * and the view reset happen later on other threads.
     */
    private synchronized void refreshMessages(final boolean keepPosition) {
        getHandledMessages(new HandleMessageCallback() {
            @Override
            public void onFinished(List<ImkitChatMessage> messages) {
                LogUtil.e("imkit refresh ui start" + System.currentTimeMillis());
                refreshUI(messages, keepPosition);
                LogUtil.e("imkit refresh ui end" + System.currentTimeMillis());
            }
        });
    }

    /**
     * needLoadMore goes with every reset so the view can stop offering pull-to-load once history
     * is exhausted.
     */
    private void refreshUI(List<ImkitChatMessage> uiMessages, boolean keepPosition) {
        mView.resetAllMessages(uiMessages, needLoadMore, keepPosition);
    }

    /**
     * Runs on the send worker. sendMessageOnUI runs first so the message gets its local id,
     * timestamps and list slot before the network send. The object it returns is the one that is
     * sent.
     */
    private void sendMessage(final IMMessage targetMessage, final boolean addToList, final boolean isSystem) {
        ThreadUtil.sendMsgWork(new Runnable() {
            @Override
            public void run() {
                ImkitChatMessage targetImkitMessage = sendMessageOnUI(targetMessage, addToList, isSystem);
                sendMessageToServer(targetImkitMessage, isSystem);
            }
        });
    }

    @Override
    public void actionDeleteMessage(final IMMessage message) {
        // Uploads of a file message are cancelled on the calling thread, before the asynchronous
        // removal below.
        if (message != null && message.getContent() != null) {
            if (message.getContent() instanceof IMFileMessage) {
                if (IMSendMessageManager.isUploading(message.getLocalId())) {
                    CtripFileUploader uploader = IMSendMessageManager.getCurrentInstance(message.getLocalId());
                    if (uploader != null) {
                        //取消所有进行中的上传
                        uploader.cancelAll();
                        LogUtil.d("ChatDetailPresenter", "delete Message & cancel uploading");
                    }
                }
            }
        }
        ThreadUtils.runOnNetwork(new Runnable() {
            @Override
            public void run() {
                // The store deletion and the audio stop happen only when the message is still in
                // originMessages, so deleting a message that is not loaded leaves the store and
                // the player untouched.
                synchronized (originMessages) {
                    if (originMessages.contains(message)) {
                        originMessages.remove(message);
                        LogUtil.d("ChatDetailPresenter", "delete Message : " + IMSDK.getService(IMConversationService.class).deleteMessage(message) + " " + message.getMessageId());
                        if (message.getContent() instanceof IMAudioMessage) {
                            CTChatPlayerManager.getInstance(mView.getContext()).stop();
                        }
                        // This runs on a network thread, so refreshMessages processes the list
                        // directly instead of hopping threads again.
                        refreshMessages();
                    }
                }
            }
        });
    }

    @Override
    public void actionDeleteMessage(String localId) {
        IMMessage compareMessage = new IMMessage();
        compareMessage.setMessageId(localId);//为了比较两个对象
        compareMessage.setLocalId(localId);//为了比较两个对象
        IMMessage targetMessage = null;
        // contains and indexOf rely on IMMessage.equals, so a match depends on how that method
        // compares the ids set on the probe. uiMessages is searched before originMessages, and the
        // removal still only acts on an entry found in originMessages.
        if (uiMessages.contains(compareMessage)) {
            int pos_ui = uiMessages.indexOf(compareMessage);
            targetMessage = uiMessages.get(pos_ui);
        }
        if (null == targetMessage && originMessages.contains(compareMessage)) {
            int pos_or = originMessages.indexOf(compareMessage);
            targetMessage = originMessages.get(pos_or);
        }
        if (null != targetMessage) {
            actionDeleteMessage(targetMessage);
        }
    }

    // 添加更多消息
    @Override
    public void addExtendMessages(final List<IMMessage> messages) {
        // Runs on the send worker. The parsed messages are appended as given, with no duplicate
        // check and no sort, unlike the load paths.
        ThreadUtil.sendMsgWork(new Runnable() {
            @Override
            public void run() {
                if (null != messages) {
                    originMessages.addAll(parseImkitChatsMessages(messages, false));
                    refreshMessages();
                }
            }
        });
    }

    @Override
    public void addUICustomMessage(String title, String action, JSONObject extValue) {
        // Creates a local-only custom message, which is never sent, with a JSON body of title, ext
        // and action. It is stamped as SENT with the current time. It passes through
        // parseImkitChatsMessages, so the history filter there can still drop it. Any exception is
        // logged and swallowed.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("title", title);
            jsonObject.put("ext", extValue);
            jsonObject.put("action", action);
            IMMessage message = MessageBuilder.creatCustomMessage(conversationType, chatId, jsonObject.toString());
            message.setSendStatus(MessageSendStatus.SENT);
            long sendTime = ChatDateUtil.getCurrentCalendar().getTimeInMillis();
            message.setSentTime(sendTime);
            message.setReceivedTime(sendTime);
            originMessages.addAll(parseImkitChatsMessages(Arrays.asList(message), false));
            refreshMessages();
        } catch (Exception e) {
            LogUtil.e("sendCustomMessage failed:", e.getMessage());
        }
    }

    @Override
    public void addUICustomMessage(String title, String action, boolean isSelf, String uiType, String localId, JSONObject extValue) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("title", title);
            jsonObject.put("ext", extValue);
            jsonObject.put("action", action);
            // Unlike the other overload, the caller supplies the local id, and the parse goes
            // through parseImkitChatsMessage directly, which skips the last-read-id filter. isSelf
            // is passed as that method's mustGetAllMessage argument.
            IMMessage message = MessageBuilder.creatSpecialUIMessage(conversationType, chatId,
                    isSelf, uiType, jsonObject.toString(), System.currentTimeMillis(), localId);
            ImkitChatMessage imkitChatMessage = parseImkitChatsMessage(message, conversationType == ConversationType.GROUP_CHAT, isSelf);
            // Special UI rows are kept free of a time-stamp row.
            imkitChatMessage.setNeedTimeStamp(false);
            List<ImkitChatMessage> messages = new ArrayList<>();
            messages.add(imkitChatMessage);
            originMessages.addAll(messages);
            refreshMessages();
        } catch (Exception e) {
            LogUtil.e("sendCustomMessage failed:", e.getMessage());
        }
    }

    @Override
    public void addUITypingMessage(String title, String action, boolean isSelf, String uiType, JSONObject extValue) {
        try {
            // The placeholder gets a fixed local id and the largest possible send time, so no real
            // message has a later timestamp.
            if (typingMessage == null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("title", title);
                jsonObject.put("ext", extValue);
                jsonObject.put("action", action);

                String localID = "android_typing_message_local_id";
                long sendTime = Long.MAX_VALUE;

                IMMessage message = MessageBuilder.creatSpecialUIMessage(conversationType, chatId,
                        isSelf, uiType, jsonObject.toString(), sendTime, localID);
                typingMessage = parseImkitChatsMessage(message, conversationType == ConversationType.GROUP_CHAT, isSelf);
                typingMessage.setNeedTimeStamp(false);
            }
            // The contains check keeps a single copy in the list across repeated calls.
            // removeUIMessage with the same fixed local id is how this class takes it out again.
            if (!originMessages.contains(typingMessage)) {
                originMessages.addAll(Arrays.asList(typingMessage));
            }
            refreshMessages();
        } catch (Exception e) {
            LogUtil.e("sendCustomMessage failed:", e.getMessage());
        }
    }

    @Override
    public void addUIWaitingMessage(String title, String action, boolean isSelf, String uiType, JSONObject extValue) {
        // Uses a fixed local id, but addUICustomMessage does not check for an existing copy, so
        // each call adds another entry.
        String localID = "android_waiting_message_local_id";
        addUICustomMessage(title, action, isSelf, uiType, localID, extValue);
    }


    @Override
    public void appendReceiveMessage(List<IMMessage> messages) {
        // Goes through the same path as SDK-delivered messages, including read marking and the
        // read receipt.
        onReceiveMessage(messages);
    }

    @Override
    public void browseImages(final View view, List<String> imageUrlList, int index) {
        // A null or empty list shows nothing. Each url serves as both the thumbnail and the large
        // image.
        if (imageUrlList == null || imageUrlList.size() <= 0) {
            return;
        }
        List<ChatImageManager.ChatImageItem> items = new ArrayList<>();
        for (String iUrl : imageUrlList) {
            ChatImageManager.ChatImageItem item = new ChatImageManager.ChatImageItem();
            item.smallUrl = iUrl;
            item.largeUrl = iUrl;
            items.add(item);
        }
        if (null != view && null != view.getContext()) {//View被销毁的时候不走
            mView.showImagesGallery(view, items, index);
        }
    }

    /**
     * Non-image messages are ignored. The gallery lists every loaded non-revoked image message in
     * list order, and the index points at the clicked one. For example, with [text, A, B
     * (revoked), C] and a click on C, the gallery is [A, C] with index 1. If the target is not
     * found, the index stays 0.
     */
    public void browseImages(final IMMessage targetMessage, final View view) {
        if (targetMessage.getContent() instanceof IMImageMessage) {
            // The field is replaced before the background loop fills it, so the gallery and
            // checkimageOnShowList share this list.
            imageUrls = new ArrayList<>();
            ThreadUtils.runOnNetwork(new Runnable() {
                @Override
                public void run() {
                    int currentIndex = 0;
                    for (int i = 0; i < originMessages.size(); i++) {
                        IMMessage chatMessage = originMessages.get(i);
                        if (chatMessage.getContent() instanceof IMImageMessage) {
                            if (!MessageUtil.isRevokeMessage(chatMessage)) {
                                IMImageMessage imageContent = (IMImageMessage) chatMessage.getContent();
                                ChatImageManager.ChatImageItem item = new ChatImageManager.ChatImageItem();
                                item.smallUrl = Utils.getImageMessageUrl(imageContent.getThumbPath(), imageContent.getImageUrl(), chatMessage.getSenderJId());
                                item.largeUrl = Utils.getImageMessageUrl(imageContent.getImagePath(), imageContent.getImageUrl(), chatMessage.getSenderJId());
                                imageUrls.add(item);
                                if (chatMessage.equals(targetMessage)) {
                                    currentIndex = imageUrls.size() - 1;
                                }
                            }
                        }
                    }
                    final int finalIndex = currentIndex;
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The view may have been destroyed while the list was being built, and
                            // then the gallery is not opened.
                            if (null != view && null != view.getContext()) {//View被销毁的时候不走
                                mView.showImagesGallery(view, imageUrls, finalIndex);
                            }
                        }
                    });
                }
            });
        }
    }

    public void checkNetworkAndToast() {
        // Only shows a toast. The caller's load goes ahead regardless.
        if (NetworkConnectReceiver.getNetworkStatus(mView.getContext())
                == NetworkConnectReceiver.NetworkStatus.NOT_CONNECTED) {
            ChatCommonUtil.showToast("加载未成功，请稍后再试");
        }
    }

    @Override
    public void checkNewMessages() {
        // With no messages loaded there is nothing to process, so no refresh is scheduled.
        if (originMessages.size() != 0) {
            refreshMessages();
        }
    }

    @Override
    public void checkPreShareMessage() {
        // Sends the pending shared message for this chat, if any. The static slot is cleared
        // afterwards even when nothing was returned for this chat.
        ImkitChatMessage preShareMessage = ShareActionManager.getPreShareMessage(chatId);
        if (null != preShareMessage) {
            sendMessage(preShareMessage);
        }
        ShareActionManager.preShareMessage = null;
    }

    @Override
    public boolean checkStayOnQStatus() {
        return mView.checkStayOnQStatus();
    }

    @Override
    public void chooseFile() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        final String[] mimeTypes =
                {"application/msword", "application/vnd.ms-excel", "application/pdf", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"};

        // From KitKat on, the platform accepts several types through EXTRA_MIME_TYPES with a
        // wildcard type. Older versions get one string joined with "|". For example, types "a" and
        // "b" give "a|b|", and the substring drops the last "|" to leave "a|b".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            i.setType("*/*");
            i.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        } else {
            String typeSet = "";
            for (String type : mimeTypes)
                typeSet += (type + "|");
            typeSet = typeSet.substring(0, typeSet.length() - 1);
            i.setType(typeSet);
        }

        i.addCategory(Intent.CATEGORY_OPENABLE);

        Intent wrapperIntent = Intent.createChooser(i, "请选择应用");
        // The plain intent is queried, not the chooser. When nothing can handle it, a toast is
        // shown and no chooser opens. The cast below requires the view's context to be an
        // Activity.
        List<ResolveInfo> apps = mView.getContext().getPackageManager().queryIntentActivities(i, 0);
        if (apps == null || apps.size() <= 0) {
            ChatCommonUtil.showToast("没有可用应用");
            return;
        }

        ((Activity) mView.getContext()).startActivityForResult(wrapperIntent, Constants.REQ_CODE_CHOOSE_FILE);
    }

    @Override
    public void clean() {
        // Undoes the registrations from initChatInfo. It relies on chatId still holding the id
        // that was registered.
        IMSDK.getService(IMConnectionService.class).removeConnectionListener(this);
        IMSDK.getService(IMChatService.class).removeChatListener(this, chatId);
    }

    @Override
    public void clearUserInfoMap() {
        // Also recreates the map when it is null, so getChatUserInfo can always use it afterwards.
        if (null == userInfosMap) {
            userInfosMap = new ArrayMap<>();
        } else {
            userInfosMap.clear();
        }
    }

    /**
     * Builds display info on a cache miss. The default is Utils.getUserName(jid, null) with an
     * empty avatar. In a single chat, the current user gets the login nickname and avatar; anyone
     * else gets user-service data or, failing that, the conversation title and avatar. In a group
     * chat, the group member record is used, and for the current user the login name and avatar
     * override it. Other conversation types keep the default.
     */
    public ChatUserManager.ChatUserInfo getChatUserInfo(String userJid) {
        String mLoginUid = IMSDK.getService(IMLoginService.class).currentAccount();
        ChatUserManager.ChatUserInfo chatUserInfo = userInfosMap.get(userJid);
        if (null == chatUserInfo) {
            chatUserInfo = new ChatUserManager.ChatUserInfo(Utils.getUserName(userJid, null), "");
            IMLoginInfo currentloginInfo = IMSDK.getService(IMLoginService.class).currentLoginInfo();
            if (conversationType == ConversationType.CHAT) {
                if (StringUtil.equalsIgnoreCase(userJid, mLoginUid)) {
                    chatUserInfo.userName = Utils.getUserName(userJid, currentloginInfo == null ? "" : currentloginInfo.getNickName());
                    chatUserInfo.avatar = currentloginInfo == null ? "" : currentloginInfo.getAvatar();
                    // This early return skips the cache put, so the current user's info in a
                    // single chat is rebuilt on every call.
                    return chatUserInfo;
                } else {
                    // The conversation is read even when user-service data exists, but it is only
                    // used as the fallback.
                    IMConversation c = CTChatConversationDbStore.instance().conversationForId(chatId);
                    IMUserInfo userInfo = IMSDK.getService(IMUserService.class).userInfo(userJid);
                    if (userInfo != null) {
                        chatUserInfo.userName = Utils.getUserName(userJid, userInfo.getDisPlayPersonName());
                        chatUserInfo.nickName = Utils.getUserName(userJid, userInfo.getNick());
                        chatUserInfo.avatar = userInfo.getPortraitUrl();
                    } else {
                        if (c != null) {
                            chatUserInfo.userName = Utils.getUserName(userJid, c.getDisplayTitle());
                            chatUserInfo.nickName = Utils.getUserName(userJid, "");
                            chatUserInfo.avatar = c.getAvatarUrl();
                        }
                    }
                }

            } else if (conversationType == ConversationType.GROUP_CHAT) {
                IMGroupMember member = CTChatGroupMemberDbStore.instance().getGrogupMember(chatId, userJid);
                if (null != member) {
                    chatUserInfo.userName = Utils.getUserName(userJid, member.getDisPlayPersonName());
                    chatUserInfo.nickName = Utils.getUserName(userJid, member.getNick());
                    chatUserInfo.avatar = member.getPortraitUrl();
                    chatUserInfo.isLeader = UserRoleUtil.isVLeaderOrTalent(member.getUserRole());
                }
                // The override comes after the member lookup, so the current user keeps isLeader
                // and nickName from the member record while the name and avatar come from the
                // login info.
                if (StringUtil.equalsIgnoreCase(userJid, mLoginUid)) {
                    chatUserInfo.userName = Utils.getUserName(userJid, currentloginInfo == null ? "" : currentloginInfo.getNickName());
                    chatUserInfo.avatar = currentloginInfo == null ? "" : currentloginInfo.getAvatar();
                }
            }
            userInfosMap.put(userJid, chatUserInfo);
        }
        return chatUserInfo;
    }

    @Override
    public void getMembersInfo() {
        //查询群成员信息
        ThreadUtils.runOnNetwork(new Runnable() {
            @Override
            public void run() {
                // Fetches the current user's membership in this group off the UI thread and posts
                // it to the UI thread as a successful LoadMemberInfoEvent, even when the member is
                // null.
                String mLoginUid = IMSDK.getService(IMLoginService.class).currentAccount();
                IMGroupMember loadGroupMember = IMSDK.getService(IMGroupService.class).groupMember(mLoginUid, chatId);
                EventBusManager.postOnUiThread(new LoadMemberInfoEvent(true, loadGroupMember));
            }
        });
    }

    @Override
    public List<ImkitChatMessage> getOriginMessages() {
        // Returns the live Vector, so callers share the same object that the worker threads
        // change.
        return originMessages;
    }

    @Override
    public String getSessionId() {
        return mView.getSessionId();
    }

    @Override
    public void getThreadInfo(String threadId) {
        // The view receives the thread info whatever the error code is, so it may be null.
        IMSDK.getService(IMConversationService.class).fetchThreadInfo(threadId, new IMResultCallBack<IMThreadInfo>() {
            @Override
            public void onResult(ErrorCode code, IMThreadInfo threadInfo, Exception e) {
                mView.refreshCustomAIOrderStatus(threadInfo);
            }
        });
    }

    @Override
    public List<ImkitChatMessage> getUIMessages() {
        return uiMessages;
    }

    @Override
    public void initChatInfo(int limit, String userId, ConversationType conversationType) {
        // Must run before any load or send, since every SDK call uses chatId and conversationType.
        this.chatId = userId;
        this.conversationType = conversationType;
        messageLimit = limit;
        IMSDK.getService(IMConnectionService.class).addConnectionListener(this);
        IMSDK.getService(IMChatService.class).addChatListener(this, chatId);
    }

    @Override
    public void loadChatMessages() {
        loadChatMessages(messageLimit);
    }

    @Override
    public void loadChatMessages(final int limit) {
        loadChatMessages(limit, true);
    }

    @Override
    public void loadChatMessages(final int limit, final boolean loadToServer) {
        // A limit of 0 loads nothing and only hides the header spinner.
        if (limit == 0) {
            mView.showHeadLoading(false);
        } else {
            ThreadUtil.getLoadMsgWork(new Runnable() {
                @Override
                public void run() {
                    IMSDK.getService(IMConversationService.class).latestMessagesInConversation(chatId, limit, new IMResultCallBack<List<IMMessage>>() {
                        @Override
                        public void onResult(ErrorCode code, List<IMMessage> result, Exception e) {
                            mView.showHeadLoading(false);
                            // With a null local result, the view is told of the first load with
                            // null, and no server pull is made on this path.
                            if (result == null) {
                                checkPreShareMessage();//查询结果为空时检查需要转发的本地消息
                                mView.onMessageFirstLoad(result);
                            } else {
                                LogUtil.e("imkit originMessages size = " + originMessages.size());
                                if (code == ErrorCode.SUCCESS) {
                                    LogUtil.e("imkit originMessages.addAll start" + System.currentTimeMillis());
                                    // The merge replaces an equal entry in place, appends new
                                    // ones, then sorts. Loading the same page twice therefore
                                    // leaves no duplicates.
                                    synchronized (originMessages) {
                                        List<ImkitChatMessage> listImkitMessages = parseImkitChatsMessages(result, true);
                                        for (ImkitChatMessage msg : listImkitMessages) {
                                            //存在更新。不存在添加。
                                            if (originMessages.contains(msg)) {
                                                int pos = originMessages.indexOf(msg);
                                                originMessages.set(pos, msg);
                                            } else {
                                                originMessages.add(msg);
                                            }
                                        }
                                        Collections.sort(originMessages);
                                    }
                                    LogUtil.e("imkit originMessages.addAll end" + System.currentTimeMillis());
                                    LogUtil.e("imkit load ok" + System.currentTimeMillis());
                                    // The read tag is updated before the list refresh is
                                    // scheduled, and the view's first-load hook runs afterwards.
                                    loadLastReadMessage(false);
                                    refreshMessages();
                                    mView.onMessageFirstLoad(result);
                                    LogUtil.d("IM_Trace", "onMessageFirstLoad");
                                } else {
                                    if (e != null) {
                                        LogUtil.d("queryLocalMessageList failed:", e.getMessage());
                                    }
                                }
                                // Both the pull and the pre-share check happen for any non-null
                                // result, even when the code is not SUCCESS. With loadToServer
                                // false, the server fetch is still issued but its result is
                                // ignored.
                                pullMessages(loadToServer);
                                ThreadUtils.runOnNetwork(new Runnable() {
                                    @Override
                                    public void run() {
                                        checkPreShareMessage();
                                    }
                                });
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void loadConversationInfo(boolean refresh) {
        // A cached conversation is returned through the event with false. A fetch posts the event
        // with true, but only for a non-null result.
        if (mConversationInfo == null || refresh) {
            ThreadUtil.getLoadMsgWork(new Runnable() {
                @Override
                public void run() {
                    IMSDK.getService(IMConversationService.class).fetchConversationInfo(chatId, true, new IMResultCallBack<IMConversation>() {
                        @Override
                        public void onResult(ErrorCode errCode, IMConversation result, Exception e) {
                            mConversationInfo = result;
                            if (result != null && result instanceof IMConversation) {
                                EventBusManager.post(new GetConversationEvent(result, true));
                            }
                        }
                    });
                }
            });
        } else {
            EventBusManager.post(new GetConversationEvent(mConversationInfo, false));
        }
    }

    @Override
    public void loadGroupChatInfo() {
        // Two independent requests are made. Their events may arrive in either order.
        IMSDK.getService(IMGroupService.class).fetchGroupInfo(chatId, new IMResultCallBack<IMGroupInfo>() {
            @Override
            public void onResult(ErrorCode code, IMGroupInfo result, Exception e) {
                if (code == ErrorCode.SUCCESS && result != null) {
                    EventBusManager.post(new LoadGroupInfoEvent(true, result));
                } else {
                    EventBusManager.post(new LoadGroupInfoEvent(false, result));
                }
            }
        });

        IMSDK.getService(IMGroupService.class).fetchGroupExistedMembers(chatId, new IMResultCallBack<ArrayList<IMGroupMember>>() {
            @Override
            public void onResult(ErrorCode code, ArrayList<IMGroupMember> result, Exception e) {
                // The member event carries up to 1000 members read from the local store after the
                // fetch. The list is sent with a success flag that only reflects the fetch code.
                List<IMGroupMember> loadGroupMembers = CTChatGroupMemberDbStore.instance().activityMembersForGroupId(chatId, 1000);
                if (code == ErrorCode.SUCCESS) {
                    EventBusManager.postOnUiThread(new LoadGroupMemberEvent(true, loadGroupMembers));
                } else {
                    EventBusManager.postOnUiThread(new LoadGroupMemberEvent(false, loadGroupMembers));
                }
            }
        });
    }

    @Override
    public void loadMoreChatMessages() {
        checkNetworkAndToast();
        ThreadUtil.getLoadMsgWork(new Runnable() {
            @Override
            public void run() {
                // The oldest loaded message anchors the history fetch. If it has a sent time of 0,
                // for example a local placeholder, the latest messages are fetched instead.
                IMMessage tempMessage = null;
                if (originMessages.size() > 0) {
                    tempMessage = originMessages.get(0);
                    if (tempMessage.getSentTime() == 0) {
                        tempMessage = null;
                    }
                }
                IMResultCallBack loadImCallback = new IMResultCallBack<List<IMMessage>>() {
                    @Override
                    public void onResult(ErrorCode code, List<IMMessage> result, Exception e) {
                        mView.ptrComplete();
                        // An empty or null page means history is exhausted, so needLoadMore turns
                        // off and the view is reset.
                        if (result == null || result.size() == 0) {
                            needLoadMore = false;
                            refreshMessages(false);
                        } else {
                            if (code == ErrorCode.SUCCESS) {
                                List<ImkitChatMessage> listImkitMessages = parseImkitChatsMessages(result, false, true);
                                if (listImkitMessages != null && listImkitMessages.size() > 0) {
                                    // Walking backwards while inserting each new message at index
                                    // 0 keeps the page's order at the head. For example, a page
                                    // [m1, m2, m3] is inserted as m3, then m2, then m1, giving
                                    // [m1, m2, m3, old...]. No sort follows on this path.
                                    for (int i = listImkitMessages.size() - 1; i >= 0; i--) {
                                        ImkitChatMessage msg = listImkitMessages.get(i);
                                        LogUtil.e("imkit onReceiveMessage && msgID = " + msg.getMessageId());
                                        //存在更新。不存在添加。
                                        if (originMessages.contains(msg)) {
                                            int pos = originMessages.indexOf(msg);
                                            LogUtil.d("markMessageTime", "receiveTime = " + msg.getReceivedTime() + ", messageId = " + msg.getMessageId());
                                            originMessages.set(pos, msg);
                                        } else {
                                            originMessages.add(0, msg);
                                        }
                                    }
                                    refreshMessages(false);
                                }
                            } else {
                                if (e != null) {
                                    LogUtil.d("queryLocalMessageList failed:", e.getMessage());
                                }
                            }
                        }
                    }
                };
                if (null != tempMessage) {
                    IMSDK.getService(IMConversationService.class).fetchHistoryMessagesInConversation(chatId, tempMessage, messageLimit, loadImCallback);
                } else {
                    IMSDK.getService(IMConversationService.class).latestMessagesInConversation(chatId, messageLimit, loadImCallback);
                }
            }
        });
    }

    @Override
    public void loadUserInfo() {
        LogUtil.d("refreshTitle", "presenter loadUserInfo");
        // Only a successful fetch posts the sync event. Failures are silent.
        IMSDK.getService(IMUserService.class).fetchUserInfos(chatId, new IMResultCallBack<IMUserInfo>() {
            @Override
            public void onResult(ErrorCode code, IMUserInfo result, Exception e) {
                if (code == ErrorCode.SUCCESS) {
                    LogUtil.d("refreshTitle", "presenter loadUserInfo Result Success");
                    EventBusManager.postOnUiThread(new ChatUsersSyncFinishEvent(result));
                }
            }
        });
    }

    @Override
    public void markAsReadLocal(final boolean ifNeedSetSDKRead) {
        ThreadUtil.threadWork(new Runnable() {
            @Override
            public void run() {
                // The null argument is passed straight to the SDK. The boolean also lets the
                // SDK-side read state be set.
                IMSDK.getService(IMConversationService.class).markLocalMessagesReadInConversation(chatId, null, ifNeedSetSDKRead);
            }
        });
    }

    @Override
    public void markAsReadToServer() {
        ThreadUtil.threadWork(new Runnable() {
            @Override
            public void run() {
                // Sends the read receipt for this chat on a worker thread.
                IMSDK.getService(IMConversationService.class).sendReadReceiptRequest(chatId, null);
            }
        });
    }

    @Override
    public void onChanged(int i) {

    }

    @Subscribe
    public void onEvent(AudioMessageFinishedEvent event) {
        // When one audio message finishes, the next one is marked PLAYING only if it has a url or
        // a local path, and the list is refreshed to show it.
        IMMessage targetMessage = getNextMessage(event.ctChatMessage);
        if (targetMessage == null) {
            return;
        }
        IMAudioMessage audioContent = (IMAudioMessage) targetMessage.getContent();
        if (audioContent != null && (!StringUtil.isEmpty(audioContent.getUrl()) || !StringUtil.isEmpty(audioContent.getPath()))) {
            if (targetMessage.getPlayStatus() == MessagePlayStatus.UNPLAY) {
                targetMessage.setPlayStatus(MessagePlayStatus.PLAYING);
                refreshMessages();
            }
        }
    }

    @Subscribe
    public void onEvent(BNBCardMessageClickEvent bnbCardMessageClickEvent) {
        // Ignored without a title and a jump url. With isSend, a card is sent whose content is the
        // price, a newline and the description. Otherwise the url is opened in a web page.
        if (bnbCardMessageClickEvent != null
                && !TextUtils.isEmpty(bnbCardMessageClickEvent.title)
                && !TextUtils.isEmpty(bnbCardMessageClickEvent.jumpUrl)) {
            if (bnbCardMessageClickEvent.isSend) {
                //消息转发
                try {
                    String price = bnbCardMessageClickEvent.price;
                    String description = bnbCardMessageClickEvent.description;
                    IMMessage msg = MessageBuilder.creatCardMessageWithImageUrl(conversationType, chatId, bnbCardMessageClickEvent.title,
                            price + "\n" + description, bnbCardMessageClickEvent.imageUrl, bnbCardMessageClickEvent.jumpUrl);
                    sendMessage(msg);
                } catch (MessageBuilderException e) {
                    e.printStackTrace();
                }
            } else {
                //进入H5页面
                ChatH5Util.openUrl(mView.getContext(), bnbCardMessageClickEvent.jumpUrl, null);
            }
        }
    }

    @Subscribe
    public void onEvent(ImageMessageClickEvent event) {
        // Opens the gallery built from all loaded image messages, positioned at the clicked one.
        browseImages(event.message, event.thumbView);
    }

    @Subscribe
    public void onEvent(OrderMessageClickEvent event) {
        // Only order cards marked isSelf with order details open the order page.
        if (event != null && event.isSelf && null != event.orderDetail)
            gotoOrderDetail(event.orderDetail);
    }

    @Subscribe
    public void onEvent(OrderMessageSendEvent event) {
        // Events without an order body are dropped.
        if (event != null && null != event.orderBody) {
            sendOrderMessage(event.title, event.orderBody);
        }
    }

    @Subscribe
    public void onEvent(SendLocationParamsEvent event) {
        // Builds and sends a location message from the picked place.
        sendLocationMessage(event.params);
    }

    @Subscribe
    public void onEvent(final ShareMessageEvent event) {
        //通知页面更新
        if (StringUtil.equalsIgnoreCase(event.chatId, chatId)) {
            ThreadUtils.runOnNetwork(new Runnable() {
                @Override
                public void run() {
                    if (!originMessages.contains(event.ctChatMessage)) {
                        originMessages.add(event.ctChatMessage);
                    }
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // refreshMessages is called from the UI thread here, so it hops back
                            // to a network thread before processing.
                            refreshMessages();
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onMessageSyncStatusChange(@IMGlobalDefs.IMSyncStatus int status, boolean isOK) {

    }

    @Override
    public void onReceiveMessage(final List<IMMessage> messages) {
        LogUtil.e("imkit onReceiveMessage && msgID = " + "null");
        // The whole merge runs on a network thread while holding the list lock, so it cannot
        // interleave with the other locked merges.
        ThreadUtils.runOnNetwork(new Runnable() {
            @Override
            public void run() {
                synchronized (originMessages) {
                    if (messages != null && messages.size() > 0) {
                        // Passing true makes the parse call the view's increaseOneMsg for each
                        // kept message.
                        final List<ImkitChatMessage> listImkitMessages = parseImkitChatsMessages(messages, false, true);
                        if (listImkitMessages != null && listImkitMessages.size() > 0) {
                            for (ImkitChatMessage msg : listImkitMessages) {
                                LogUtil.e("imkit onReceiveMessage && msgID = " + msg.getMessageId());
                                //存在更新。不存在添加。
                                if (originMessages.contains(msg)) {
                                    int pos = originMessages.indexOf(msg);
                                    LogUtil.d("markMessageTime", "receiveTime = " + msg.getReceivedTime() + ", messageId = " + msg.getMessageId());
                                    originMessages.set(pos, msg);
                                } else {
                                    // When a new message's id compares greater, as a string, than
                                    // the id of the last loaded message, its thread id is pushed
                                    // to the view. Empty ids and "-1" are skipped. For example, a
                                    // last id of "100" and a new id of "101" trigger the refresh.
                                    IMMessage lastMessage = null;
                                    if (originMessages != null && originMessages.size() > 0) {
                                        lastMessage = originMessages.get(originMessages.size() - 1);
                                    }
                                    if (lastMessage != null && !TextUtils.isEmpty(lastMessage.getMessageId()) && !TextUtils.equals(lastMessage.getMessageId(), "-1")
                                            && !TextUtils.isEmpty(msg.getMessageId()) && !TextUtils.equals(msg.getMessageId(), "-1")
                                            && msg.getMessageId().compareTo(lastMessage.getMessageId()) > 0) {
                                        LogUtil.d("RefreshThreadID_onReceive", msg.getThreadId());
                                        mView.refreshThreadID(msg.getThreadId());
                                    }
                                    originMessages.add(msg);
                                }

                                LogUtil.e("imkit onReceiveMessage parseEnd && msgID = " + msg.getMessageId());
                            }
                            // A single new message stays where add put it, at the end. Batches are
                            // sorted.
                            if (messages.size() > 1) {
                                Collections.sort(originMessages);
                            }
                            // After the refresh, messages are marked read locally. The server
                            // receipt goes out only while the page is shown.
                            loadLastReadMessage(false);
                            refreshMessages();
                            markAsReadLocal(true);
                            if (pageOnShow) {
                                markAsReadToServer();
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onReceiveMessageReceipt(final String partnerJId, final String messageId, final long timeStamp) {
        LogUtil.d("onReceivedReceiptsMessage & partnerJId = " + partnerJId + " & messageId = " + messageId + " & timeStamp = " + timeStamp);
        // The view update is posted to the UI thread, and true asks the view to apply its history
        // check.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mView != null) {
                    mView.refreshReadTag(partnerJId, messageId, timeStamp, true);
                }
            }
        });
    }

    @Override
    public void onReceiveTypingMessage(final @IMGlobalDefs.CTChatInputStatus int status, final String jid, final String ext) {
        // Checked against the previous incoming status, which is kept before it is overwritten.
        int previousStatus = this.inComingStatus;
        this.inComingStatus = status;
        if ((previousStatus == 4 || previousStatus == 0) && status == 1) {
            sendTypingMessageToUserId(chatId, 1);
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mView != null) {
                    mView.refreshTypingStatus(status, jid, ext);
                }
            }
        });
    }

    @Override
    public void onRecvRevokeMessageNotification(IMRevokeMessageNotification revokeMsgNotice) {
        // Notices for other conversations, or with a missing conversation or message, are ignored.
        if (revokeMsgNotice != null && revokeMsgNotice.conversation != null && revokeMsgNotice.message != null) {
            LogUtil.d("onRecvRevokeMessageNotification & partnerJId = " + revokeMsgNotice.conversation.getPartnerId() + " & messageId = " + revokeMsgNotice.message.getMessageId() + " & timeStamp = " + revokeMsgNotice.timestamp);
            if (StringUtil.equalsIgnoreCase(revokeMsgNotice.conversation.getPartnerId(), chatId)) {
                // The revoked message is looked up through its parsed wrapper, relying on equals.
                // If it was dropped by the parse filter, the null lookup simply finds nothing.
                int revokedIndex = originMessages.indexOf(parseImkitChatsMessage(revokeMsgNotice.message,
                        conversationType == ConversationType.GROUP_CHAT, false));
                // 被撤回的消息可能不在当前已加载的列表中
                ImkitChatMessage message = revokedIndex >= 0 ? originMessages.get(revokedIndex) : null;
                if (message != null) {
                    IMMessageContent content = message.getContent();
                    if (content != null) {
                        if (content instanceof IMAudioMessage) {
                            // A revoked audio message is stopped through the view's audio
                            // controller.
                            ChatMessageHandlerUtil.revokeAndStopAudioMessage(mView.getContext(), mView.getAudioController(), (IMAudioMessage) content);
                        } else if (content instanceof IMImageMessage && mView.getGalleryView() != null &&
                                mView.getGalleryView().isViewPagerVisiable() && checkimageOnShowList(((IMImageMessage) content).getImageUrl())) {
                            // A dialog appears only if the gallery is open and shows that image.
                            // The partner's title is included only in a single chat once
                            // conversation info has loaded.
                            mView.showSingleButtonFragmentDialog("recallImageMessage",
                                    ChatMessageHandlerUtil.getOtherRevokeMessageText(message,
                                            conversationType == ConversationType.CHAT && mConversationInfo != null ? mConversationInfo.getDisplayTitle() : ""),
                                    false);
                        }
                    }
                }
                // The notice's message is then merged like any received message, replacing the
                // loaded entry with the same identity.
                List<IMMessage> list = new ArrayList<>();
                list.add(revokeMsgNotice.message);
                onReceiveMessage(list);
            }
        }
    }

    /**
     * Wraps the message and sets the group flag and the sender's display info. When
     * mustGetAllMessage is false and the content is a system message of type value 1007, the
     * message is kept only if its JSON content has isPresent true. A missing key, false or
     * unparsable content gives null, so callers must check for null.
     */
    public ImkitChatMessage parseImkitChatsMessage(IMMessage iMMessage, boolean isGroup, boolean mustGetAllMessage) {
        ImkitChatMessage imkitChatMessage = ImkitChatMessage.parse(iMMessage);
        imkitChatMessage.setGroupChat(isGroup);
        imkitChatMessage.setUserInfo(getChatUserInfo(iMMessage.getSenderJId()));
        //判断是否需要过滤掉系统消息
        IMMessageContent content = iMMessage.getContent();
        if (!mustGetAllMessage && null != content && content instanceof IMSystemMessage) {
            if (((IMSystemMessage)content).getType().getValue() == 1007) {
                // {"isPresent":true}
                try {
                    JSONObject newObject = new JSONObject(((IMSystemMessage)content).getContent());
                    boolean isConversationPresent = newObject.optBoolean("isPresent", false);
                    if (!isConversationPresent) {
                        imkitChatMessage = null;
                    }
                } catch (Exception e) {
                    CTChatLogWriteUtil.logExceptionMessage(e, "appendMessageInfoParseContentMessage");
                    imkitChatMessage = null;
                }
            }
        }
        return imkitChatMessage;
    }

    public List<ImkitChatMessage> parseImkitChatsMessages(List<IMMessage> messages, boolean needResend) {
        // The two-argument form does not call increaseOneMsg on the view.
        return parseImkitChatsMessages(messages, needResend, false);
    }

    public List<ImkitChatMessage> parseImkitChatsMessages(List<IMMessage> messages, boolean needResend, boolean mustGetAllMessage) {
        List<ImkitChatMessage> listImkitMessages = new ArrayList<>();
        if (null != messages) {
            ImkitChatMessage imkitChatMessage;
            // Decided once per batch from the presenter's conversation type.
            boolean isGroup = this.conversationType == ConversationType.GROUP_CHAT;
            for (IMMessage innerIMMsg : messages) {
                if (null != innerIMMsg) {
                    String messageId = innerIMMsg.getMessageId();
                    String lastReadMessageId = mView.getLastReadMsgId();
                    // 不显示历史消息时，若消息ID不大于已读消息ID，则不再处理
                    if (mView.checkShowHistoryMessage() || !IMLibUtil.effectiveID(messageId) || !IMLibUtil.effectiveID(lastReadMessageId) || messageId.compareTo(lastReadMessageId) > 0) {
                        // Each item is parsed with mustGetAllMessage false, so the system-message
                        // filter always applies here. The flag in this method only decides whether
                        // increaseOneMsg is called.
                        imkitChatMessage = parseImkitChatsMessage(innerIMMsg, isGroup, false);
                        if (imkitChatMessage != null) {
                            // On load, messages still marked SENDING are handed to the view to be
                            // sent again.
                            if (needResend && imkitChatMessage.getSendStatus() == MessageSendStatus.SENDING) {
                                mView.reSendChatMessage(imkitChatMessage);
                            }
                            listImkitMessages.add(imkitChatMessage);
                            if (mustGetAllMessage) {
                                mView.increaseOneMsg(imkitChatMessage);
                            }
                        }
                    }
                }
            }
        }
        // A null input list gives an empty list, and null items are skipped.
        return listImkitMessages;
    }

    @Override
    public void pullMessages() {
        pullMessages(true);
    }

    @Override
    public void pullMessages(final boolean isCallBack) {
        ThreadUtil.getLoadMsgWork(new Runnable() {
            @Override
            public void run() {
                IMSDK.getService(IMConversationService.class).fetchLatestMessagesInConversation(chatId, messageLimit, new IMResultCallBack<List<IMMessage>>() {
                    @Override
                    public void onResult(ErrorCode code, List<IMMessage> result, Exception e) {
                        if (isCallBack) {
                            mView.showHeadLoading(false);
                            if (result != null) {
                                LogUtil.e("imkit originMessages size = " + originMessages.size());
                                if (code == ErrorCode.SUCCESS) {
                                    LogUtil.e("imkit originMessages.addAll start" + System.currentTimeMillis());
                                    synchronized (originMessages) {
                                        List<ImkitChatMessage> listImkitMessages = parseImkitChatsMessages(result, true);
                                        for (ImkitChatMessage msg : listImkitMessages) {
                                            //存在更新。不存在添加。
                                            if (originMessages.contains(msg)) {
                                                int pos = originMessages.indexOf(msg);
                                                originMessages.set(pos, msg);
                                            } else {
                                                originMessages.add(msg);
                                            }
                                        }
                                        Collections.sort(originMessages);
                                    }
                                    LogUtil.e("imkit originMessages.addAll end" + System.currentTimeMillis());
                                    LogUtil.e("imkit load ok" + System.currentTimeMillis());
                                    loadLastReadMessage(false);
                                    refreshMessages();
                                    LogUtil.d("IM_Trace", "onMessageFirstLoad");
                                } else {
                                    if (e != null) {
                                        LogUtil.d("queryLocalMessageList failed:", e.getMessage());
                                    }
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public void reLoadChatMessages() {
        // Only the raw list is cleared. uiMessages keeps its old contents until the reload's
        // refresh replaces them.
        if (originMessages != null) {
            originMessages.clear();
        }
        loadChatMessages();
    }

    @Override
    public void reSendChatMessages(IMMessage message) {
        // The message is not added to the list again. sendMessageOnUI marks it SENDING and gives
        // it fresh timestamps before it is resent.
        sendMessage(message, false, false);
    }

    @Override
    public void refreshMessages() {
        // On the main thread the processing is moved to a network thread. Otherwise it runs on the
        // current thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ThreadUtils.runOnNetwork(new Runnable() {
                @Override
                public void run() {
                    refreshMessages(false);
                }
            });
        } else {
            refreshMessages(false);
        }
    }

    @Override
    public void registerEvent() {
        EventBusManager.register(this);
    }

    @Override
    public void removeUIMessage(String localId) {
        actionDeleteMessage(localId);
    }

    @Override
    public void sendAtMessage(String text, Collection<String> uidList) {
        try {
            String uid = Utils.encryptUID(ChatUserManager.getLoginUid());
            String nickName = uid;
            IMGroupMember member = IMSDK.getService(IMGroupService.class).groupMember(ChatUserManager.getLoginUid(), chatId);
            if (member != null && !TextUtils.isEmpty(member.getNick())) {
                nickName = member.getNick();
            } else {
                IMUserInfo userInfo = IMSDK.getService(IMUserService.class).userInfo(ChatUserManager.getLoginUid());
                if (userInfo != null && !TextUtils.isEmpty(userInfo.getNick())) {
                    nickName = userInfo.getNick();
                }
            }
            IMMessage imMessage = MessageBuilder.creatRemindMessage(conversationType, chatId, nickName, text, JsonUtil.toJson(uidList));
            sendMessage(imMessage);
        } catch (MessageBuilderException e) {
            LogUtil.e("error when send at message", e);
        }
    }

    @Override
    public void sendAudioMessage(float duration, String filePath) {
        try {
            // The duration is rounded to whole units, so 2.5 becomes 3. The file size is read from
            // disk and set before sending.
            IMMessage msg = MessageBuilder.creatAudioMessage(conversationType, chatId, "[语音]", filePath, Math.round(duration), "", "");
            long fileSize = FileUtil.getFileSize(filePath);
            ((IMAudioMessage) msg.getContent()).setSize(fileSize);
            msg.setPlayStatus(MessagePlayStatus.PLAY);
            sendMessage(msg);
        } catch (MessageBuilderException e) {
            LogUtil.e("error when send audio message", e);
        }
    }

    @Override
    public void sendCardMessage(String title, String contentTitle, String imageUrl, String jumpToken) {
        try {
            // The builder exception is printed, and nothing is sent.
            IMMessage msg = MessageBuilder.creatCardMessageWithImageUrl(conversationType, chatId, title, contentTitle, imageUrl, jumpToken);
            sendMessage(msg);
        } catch (MessageBuilderException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendCustomMessage(String title, String action, JSONObject extValue) {
        try {
            // Sent with the same JSON shape as the local custom rows: title, ext and action.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("title", title);
            jsonObject.put("ext", extValue);
            jsonObject.put("action", action);
            IMMessage msg = MessageBuilder.creatCustomMessage(conversationType, chatId, jsonObject.toString());
            sendMessage(msg);
        } catch (Exception e) {
            LogUtil.e("sendCustomMessage failed:", e.getMessage());
        }
    }

    @Override
    public void sendCustomSysMessage(ConversationType type, String partnerJId, String tips, String bizCode, String bizData, boolean canUpdated) {
        // The message starts with id "-1" and status SENDING. bizType follows the presenter's
        // conversation type, not the type argument.
        IMMessage messageObj = new IMMessage();
        messageObj.setPartnerJId(partnerJId);
        messageObj.setMessageId("-1");
        messageObj.setMessageDirection(MessageDirection.SEND);
        messageObj.setConversationType(type);
        messageObj.setSendStatus(MessageSendStatus.SENDING);
        messageObj.setReceivedStatus(MessageReceivedStatus.READ);
        if (this.conversationType == ConversationType.GROUP_CHAT) {
            messageObj.setBizType("1000");
        } else {
            messageObj.setBizType("0");
        }
        // For these two biz codes the message is sent as a system message. sendMessageOnUI then
        // keeps it out of the list and only sets SENDING.
        boolean ignorMessage = "NBZ04".equals(bizCode) || "NHT09".equals(bizCode);
        IMCustomSysMessage customSysMessage = IMCustomSysMessage.obtain(tips, bizCode, bizData, canUpdated);
        messageObj.setContent(customSysMessage);
        sendMessage(messageObj, true, ignorMessage);
    }

    @Override
    public void sendCustomSysMessageOnUI(String tips, String bizCode, String bizData, boolean canUpdated) {
        // A local-only system row for the current chat, marked SENT and stamped now. It still
        // passes the history filter in parseImkitChatsMessages.
        IMMessage messageObj = new IMMessage();
        messageObj.setPartnerJId(this.chatId);
        messageObj.setMessageId("-1");
        messageObj.setMessageDirection(MessageDirection.SEND);
        messageObj.setConversationType(this.conversationType);
        messageObj.setSendStatus(MessageSendStatus.SENT);
        messageObj.setReceivedStatus(MessageReceivedStatus.READ);
        if (this.conversationType == ConversationType.GROUP_CHAT) {
            messageObj.setBizType("1000");
        } else {
            messageObj.setBizType("0");
        }
        IMCustomSysMessage customSysMessage = IMCustomSysMessage.obtain(tips, bizCode, bizData, canUpdated);
        messageObj.setContent(customSysMessage);
        long sendTime = ChatDateUtil.getCurrentCalendar().getTimeInMillis();
        messageObj.setSentTime(sendTime);
        messageObj.setReceivedTime(sendTime);
        originMessages.addAll(parseImkitChatsMessages(Arrays.asList(messageObj), false));
        refreshMessages();
    }

    @Override
    public void sendFileMessage(ConversationType type, String partnerJId, String filePath, long size, String fileName) {
        try {
            // Uses the caller's conversation type and partner, not the presenter's chatId.
            IMMessage msg = MessageBuilder.createFileMessage(type, partnerJId, "[文件]", filePath, size, fileName, "", "");
            sendMessage(msg);
        } catch (MessageBuilderException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendGetCommonFAQ(String url, IMResultCallBack<JSONObject> callback) {
        // Delegates to the view, which owns the request and calls the callback.
        mView.sendGetCommonFAQ(url, callback);
    }

    @Override
    public void sendImageMessage(ArrayList<ChatImageManager.ChatImageInfo> imageInfos) {
        // Items missing any of the three paths are skipped. Each image is sent as its own message,
        // and a failure on one item is logged without stopping the rest.
        for (ChatImageManager.ChatImageInfo item : imageInfos) {
            try {
                String originPath = item.originImagePath;
                String thumbnailImgPath = item.thumbnailPath;
                String bigImg = item.imagePath;
                if (TextUtils.isEmpty(originPath) || TextUtils.isEmpty(thumbnailImgPath) || TextUtils.isEmpty(bigImg)) {
                    continue;
                }
                IMMessage message = MessageBuilder.creatImageMessage(conversationType, chatId, originPath);
                IMImageMessage imageMessage = (IMImageMessage) message.getContent();
                imageMessage.setThumbPath(thumbnailImgPath);
                imageMessage.setImagePath(bigImg);
                imageMessage.setThumbUrl("file://" + thumbnailImgPath);
                imageMessage.setImageUrl("file://" + bigImg);
                // The thumbnail's width and height come from decoding only its bounds from the
                // file.
                BitmapFactory.Options options = ImageUtil.getImageOpts(thumbnailImgPath);
                LogUtils.d("bitmapSize ；width = " + options.outWidth + "; height = " + options.outHeight);
                imageMessage.setThumbWidth(options.outWidth);
                imageMessage.setThumbHeight(options.outHeight);
                sendMessage(message);
            } catch (Exception e) {
                LogUtil.d("handlerPictures:" + e.getMessage());
            }
        }
    }

    @Override
    public void sendLocationMessage(IMLocationParams params) {
        try {
            // City, POI name and thumbnail url are set on the content after it is built.
            IMMessage locationMsg = MessageBuilder.creatLocationMessage(conversationType, chatId, params.lng, params.lat, params.address, params.country);
            ((IMLocationMessage) locationMsg.getContent()).setCity(params.city);
            ((IMLocationMessage) locationMsg.getContent()).setPoiname(params.poiname);
            ((IMLocationMessage) locationMsg.getContent()).setThumburl(params.thumburl);
            sendMessage(locationMsg);
        } catch (MessageBuilderException e) {
            LogUtil.e("error when send location message", e);
        }
    }

    // 发送消息
    @Override
    public void sendMessage(IMMessage targetMessage) {
        // Default path: the message is shown in the list, then sent as a normal message.
        sendMessage(targetMessage, true, false);
    }

    @Override
    public ImkitChatMessage sendMessageOnUI(IMMessage targetMessage, boolean addToList, boolean isSystem) {
        // A missing sender defaults to the logged-in account.
        if (StringUtil.isEmpty(targetMessage.getSenderJId())) {
            targetMessage.setSenderJId(IMSDK.getService(IMLoginService.class).currentAccount());
        }
        ImkitChatMessage targetImkitMessage;
        // Plain SDK messages are wrapped with mustGetAllMessage true. Wrappers such as resent or
        // shared messages are used as they are.
        if (!(targetMessage instanceof ImkitChatMessage)) {
            targetImkitMessage = parseImkitChatsMessage(targetMessage, conversationType == ConversationType.GROUP_CHAT, true);
        } else {
            targetImkitMessage = (ImkitChatMessage) targetMessage;
        }

        //用户信息为空时重新获取
        if (null == targetImkitMessage.getUserInfo()) {
            targetImkitMessage.setUserInfo(getChatUserInfo(targetImkitMessage.getSenderJId()));
        }

        // Each send, including a resend, gets the current time as both sent and received time.
        long sendTime = ChatDateUtil.getCurrentCalendar().getTimeInMillis();
        targetImkitMessage.setSentTime(sendTime);
        targetImkitMessage.setReceivedTime(sendTime);
        // An empty local id or "-1" is replaced by a new Smack stanza id, so each outgoing message
        // has a unique local key for later lookups.
        if (TextUtils.isEmpty(targetImkitMessage.getLocalId()) || "-1".equals(targetImkitMessage.getLocalId()))
            targetImkitMessage.setLocalId(StanzaIdUtil.newStanzaId());

        // In the list case the message is refreshed with the scroll position kept, and its status
        // is not changed here. Otherwise, for resends and system sends, it is only marked SENDING.
        if (addToList && !isSystem) {
            originMessages.add(targetImkitMessage);
            refreshMessages(true);
        } else {
            targetImkitMessage.setSendStatus(MessageSendStatus.SENDING);
        }
        return targetImkitMessage;
    }

    @Override
    public void sendMessageToServer(final ImkitChatMessage chatMessage, boolean isSystem) {
        // The callback records the reported status on the message. TIMEOUT is stored as ERROR, but
        // the view and the monitor log receive the original status. Intermediate SENDING reports
        // update the view without a list refresh.
        ChatMessageManager.instance().doSendMessage(chatMessage, isSystem, new IMSendMessageCallBack() {
            @Override
            public void onSent(IMMessage targetMsg, MessageSendStatus status, String json) {
                targetMsg.setSendStatus(status);
                if (status != MessageSendStatus.SENDING) {
                    if (status == MessageSendStatus.TIMEOUT) {
                        targetMsg.setSendStatus(MessageSendStatus.ERROR);
                    }
                    refreshMessages();
                }
                mView.messageSent(targetMsg, status);
                Map<String, String> customLogMap = new HashMap<>();
                customLogMap.put("localID", targetMsg.getLocalId());
                customLogMap.put("sendStatus", status.toString());
                customLogMap.put("msgID", targetMsg.getMessageId());
                customLogMap.put("messageBody", (targetMsg.getContent() != null ? targetMsg.getContent().toString() : null));
                CtripActionLogUtil.logMonitor("o_im_message_onSent", 0.0, customLogMap);
                LogUtil.d("IM_Trace", "Message Sent, status = " + status);
            }
        });
    }

    @Override
    public void sendOrderMessage(String title, JSONObject orderDetail) {
        // optString yields an empty string for missing keys, so the log is written even without an
        // order id or jump url.
        Map<String, Object> log = new HashMap<>();
        log.put("orderID", orderDetail.optString("orderId"));
        log.put("jumpUrl", orderDetail.optString("jumpUrl"));
        CtripActionLogUtil.logCode("send_selectorder", log);
        sendCustomMessage(title, "CBZ03", orderDetail);
    }

    @Override
    public void sendP2PAudioMessage(String uiTitle, String duration, VoIPMessageType type) {
        try {
            // The ext object carries the call duration and the status code of the given VoIP type.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("title", uiTitle);
            jsonObject.put("action", "CBZ02");
            JSONObject content = new JSONObject();
            content.put("duration", duration);
            content.put("statusCode", type.getStatusCode());
            jsonObject.put("ext", content);
            IMMessage msg = MessageBuilder.creatCustomMessage(conversationType, chatId, jsonObject.toString());
            sendMessage(msg);
        } catch (Exception e) {
            LogUtil.e("sendP2PAudioMessage failed:", e.getMessage());
        }
    }

    @Override
    public void sendPasteImageMessage(IMMessage message) {
        try {
            // The image url is preferred, and the local path is used when it is empty. The built
            // message's content is then replaced by the original content, keeping its paths and
            // sizes.
            final String imageUrlFromContent = ((IMImageMessage) message.getContent()).getImageUrl();
            String sendImageUrl = TextUtils.isEmpty(imageUrlFromContent) ? ((IMImageMessage) message.getContent()).getImagePath() : imageUrlFromContent;
            IMMessage imMessage = MessageBuilder.creatImageMessage(conversationType, chatId, sendImageUrl);
            imMessage.setContent(message.getContent());
            sendMessage(imMessage);
            ChatMessageManager.instance().resetCTChatMessage();
        } catch (Exception e) {
            LogUtils.e("sendImageMessage error; message = " + e.getMessage());
        }
    }

    @Override
    public void sendTextMessage(String text) {
        try {
            // Builder errors are logged and the text is dropped.
            IMMessage message = MessageBuilder.createTextMessage(conversationType, chatId, text);
            sendMessage(message);
        } catch (Exception e) {
            LogUtil.e("sendTextMessage failed:", e.getMessage());
        }
    }

    @Override
    public void sendTypingMessageToUserId(String userId, @IMGlobalDefs.CTChatInputStatus int status) {
        if (this.inComingStatus == 0) {
            return;
        }
        if (this.inComingStatus == 4) {
            return;
        }
        if (this.outGoingStatus == status && status == 2) {
            if (outGoingStatusHandler == null) {
                outGoingStatusHandler = new Handler(Looper.myLooper());
                outGoingStatusHandler.postDelayed(resetOutGoingStatus, 3 * 1000);
            }
            return;
        }
        // Any other status cancels a pending reset before it is sent.
        if (outGoingStatusHandler != null) {
            outGoingStatusHandler.removeCallbacks(resetOutGoingStatus);
            outGoingStatusHandler = null;
        }
        // Only single chats send typing status. In groups, outGoingStatus is not updated either.
        if (conversationType == ConversationType.CHAT) {
            this.outGoingStatus = status;
            //调用sdk发送
            IMSDK.getService(IMChatService.class).sendTypingStatus(status, userId);
        }
    }

    private Handler outGoingStatusHandler;
    /**
     * Runs on the Looper that scheduled it and only lowers outGoingStatus.
     */
    private Runnable resetOutGoingStatus = new Runnable() {

        @Override
        public void run() {
            outGoingStatus = 3;
        }
    };

    @Override
    public void setPageOnShow(boolean pageOnShow) {
        // Set by the view as the page is shown or hidden.
        this.pageOnShow = pageOnShow;
    }

    @Override
    public void shareChatMessage(IMMessage msg) {
        // The given object is changed in place to look like a new outgoing message for this chat.
        // Clearing the local id makes sendMessageOnUI assign a fresh one.
        msg.setPartnerJId(chatId);
        msg.setMessageId("-1");
        msg.setLocalId(null);
        msg.setId(null);
        msg.setConversationType(conversationType);
        msg.setMessageDirection(MessageDirection.SEND);
        String mLoginUid = IMSDK.getService(IMLoginService.class).currentAccount();
        msg.setSenderJId(mLoginUid);
        sendMessage(msg, true, false);
    }

    @Override
    public boolean specializeMsgSenderNick() {
        return mView.specializeMsgSenderNick();
    }

    @Override
    public void unregisterEvent() {
        EventBusManager.unregister(this);
    }

    /**
     * 刷新AI token
     */
    @Override
    public void updateAIToken(String conversationID, String token) {
        // Forwards the token to the view, which holds the AI session state.
        mView.updateAIToken(conversationID, token);
    }

    @Override
    public void updateConversationBlockStatus(boolean isBlocked) {
        // Without loaded conversation info the block status is not stored.
        if (null == mConversationInfo)
            return;

        mConversationInfo.setIsBlock(isBlocked);
    }

}
