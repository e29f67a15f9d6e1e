/*
 * Presenter for a conversation list screen. It keeps one shared, sorted list of ChatListModel
 * rows, built from SDK conversations and from message-center entries, and hands that list to the
 * view after each change. Rows arrive from three fetches: getConversations loads the first synced
 * page, loadMoreConversations loads a wider window, and getMessageInfo loads message-center items.
 * Rows also arrive from listener callbacks registered in the constructor under "chat_list_key".
 * Each path converts conversations with chatListModelChange, merges them with addConversationData
 * and then calls refreshUI. Every change to mChatListData happens inside a synchronized block on
 * the list, because background runnables also reach it. clean unregisters the listener and clears
 * the stored top-conversation IDs.
 */
package ctrip.android.imkit.presenter;

import android.text.TextUtils;
import android.view.View;

import ctrip.android.imkit.R;
import ctrip.android.imkit.contract.ChatListContact;
import ctrip.android.imkit.dependent.ChatCommonUtil;
import ctrip.android.imkit.dependent.ChatUserManager;
import ctrip.android.imkit.manager.MessageCenterManager;
import ctrip.android.imkit.service.IMKitServiceManager;
import ctrip.android.imkit.utils.ChatMessageHandlerUtil;
import ctrip.android.imkit.utils.Constants;
import ctrip.android.imkit.utils.ResourceUtil;
import ctrip.android.imkit.utils.ThreadUtils;
import ctrip.android.imkit.utils.Utils;
import ctrip.android.imkit.viewmodel.ChatListModel;
import ctrip.android.imkit.viewmodel.ChatOPStatusModel;
import ctrip.android.imkit.widget.pulltorefresh.PullToRefreshLayout;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.config.IMSDKConfig;
import ctrip.android.imlib.sdk.constant.ConversationType;
import ctrip.android.imlib.sdk.constant.IMGlobalDefs;
import ctrip.android.imlib.sdk.constant.MessageType;
import ctrip.android.imlib.sdk.conversation.IMConversationService;
import ctrip.android.imlib.sdk.db.store.CTChatConversationDbStore;
import ctrip.android.imlib.sdk.db.util.IMLogger;
import ctrip.android.imlib.sdk.group.IMGroupService;
import ctrip.android.imlib.sdk.listener.IMConversationManagerListener;
import ctrip.android.imlib.sdk.model.IMAudioMessage;
import ctrip.android.imlib.sdk.model.IMCardMessage;
import ctrip.android.imlib.sdk.model.IMConversation;
import ctrip.android.imlib.sdk.model.IMCustomMessage;
import ctrip.android.imlib.sdk.model.IMCustomSysMessage;
import ctrip.android.imlib.sdk.model.IMFileMessage;
import ctrip.android.imlib.sdk.model.IMGroupMember;
import ctrip.android.imlib.sdk.model.IMImageMessage;
import ctrip.android.imlib.sdk.model.IMLocationMessage;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMMessageContent;
import ctrip.android.imlib.sdk.model.IMRemindMessage;
import ctrip.android.imlib.sdk.model.IMSystemMessage;
import ctrip.android.imlib.sdk.model.IMTextMessage;
import ctrip.android.imlib.sdk.ubt.CTChatLogWriteUtil;
import ctrip.android.imlib.sdk.utils.MessageUtil;
import ctrip.android.imlib.sdk.utils.StringUtil;
import ctrip.android.imlib.sdk.utils.ThreadUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class ChatListPresenter extends BasePresenter<ChatListContact.IChatListView> implements ChatListContact
        .IChatListPresenter, IMConversationManagerListener {
    /**
     * Page size for the first fetch, and the step added to the fetch window by each load-more.
     */
    public static final int DEFAULT_LOAD_LIMIT = 20;
    /**
     * Passed as the sync flag of the first-page fetch. The load-more fetch passes false instead.
     */
    private static final boolean NEED_SYNC_DATA = true;
    private static final boolean NEED_LATEST_MSG = true;
    /**
     * Number of message-center rows from the last non-empty getMessageInfo result. getCount
     * subtracts it so that the load-more window counts only SDK conversations. getConversations
     * also compares against it to decide whether any conversation rows exist yet.
     */
    private int mMessageInfoSize;
    /**
     * The list is also the lock object for every change. Rows are found with contains/indexOf, so
     * lookups depend on ChatListModel.equals. topConversationChange finds a row with a probe model
     * that holds only a partner ID. The list is re-sorted with Collections.sort after each merge
     * or top change.
     */
    private List<ChatListModel> mChatListData;
    private IMLogger logger = IMLogger.getLogger(ChatListPresenter.class);

    /**
     * Registers this presenter as a conversation listener. clean must be called later to remove it
     * under the same key.
     */
    public ChatListPresenter(ChatListContact.IChatListView mView) {
        super(mView);
        mChatListData = new ArrayList<>();
        IMSDK.getService(IMConversationService.class).addConversationListener(this, "chat_list_key");
    }

    @Override
    public void back(View guide) {
        mView.back();

    }

    /**
     * Reloads message-center items without the server flag, and only if the view asks for them. It
     * then refetches the first page of conversations. The pull layout is not updated here; the
     * fetch callbacks drive the dialog and the footer.
     */
    @Override
    public void refresh(final PullToRefreshLayout pullToRefreshLayout) {
        if (mView.needMessageList()) {
            getMessageInfo(pullToRefreshLayout, false);
        }
        refreshConversations();
    }

    @Override
    public void loadMore(final PullToRefreshLayout pullToRefreshLayout) {
        // Grows the fetch window instead of asking for a next page; see loadMoreConversations.
        loadMoreConversations();
    }

    @Override
    public void deleteChat(View guide, final ChatListModel chatListModel) {
        // The row is not removed here. This method only closes the swipe, shows the dialog and
        // sends the delete request after a 200 ms delay. The view removes the row through
        // onConversationRemove.
        mView.closeSwipeItem();
        mView.refreshDialog(true, false);
        guide.postDelayed(new Runnable() {
            @Override
            public void run() {
                IMSDK.getService(IMConversationService.class).deleteRemoteConversation(chatListModel.getPartnerId(), true, new IMResultCallBack() {
                    @Override
                    public void onResult(ErrorCode code, Object object, Exception e) {
                        //remove in method : onConversationRemove
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On failure a toast is shown. The dialog is hidden on the UI
                                // thread whatever the result.
                                if (code != IMResultCallBack.ErrorCode.SUCCESS) {
                                    ChatCommonUtil.showToast("删除失败，请重试");
                                }
                                mView.refreshDialog(false, false);
                            }
                        });

                    }
                });
            }
        }, 200);

    }

    @Override
    public void deleteMessageInfo(View guide, final ChatListModel chatListModel) {
        mView.closeSwipeItem();
        mView.refreshDialog(true, false);
        // The partner ID of a message-center row is read as an integer service code. A non-numeric
        // ID such as "abc" is logged, and 0 is sent instead.
        int serviceCode = 0;
        try {
            serviceCode = Integer.valueOf(chatListModel.getPartnerId());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        MessageCenterManager.deleteMessageCenterInfo(serviceCode, chatListModel.getPostTime(), new IMResultCallBack() {
            @Override
            public void onResult(ErrorCode errorCode, Object object, Exception e) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The service call does not remove the row from the local list, so on
                        // success it is dropped here and the UI is refreshed.
                        if (errorCode == ErrorCode.SUCCESS) {
                            // The single model goes into a mutable list so delConversationData can
                            // be reused; that method also clears the row's top-conversation ID.
                            ArrayList<ChatListModel> mList = new ArrayList<>(Arrays.asList(chatListModel));
                            delConversationData(mList);
                            refreshUI();
                        } else {
                            ChatCommonUtil.showToast("删除失败，请重试");
                        }
                        mView.refreshDialog(false, false);
                    }
                });
            }
        });
    }

    @Override
    public void topConversationChange(String partnerId, boolean isTop) {
        // Probe model holding only the partner ID, used to find the existing row.
        ChatListModel chatListModel = new ChatListModel();
        chatListModel.setPartnerId(partnerId);
        synchronized (mChatListData) {
            // An unknown partner ID changes nothing and skips the refresh. A known one gets its
            // top flag set and the list re-sorted, so the new flag is reflected in the order.
            if (mChatListData.contains(chatListModel)) {
                int index = mChatListData.indexOf(chatListModel);
                mChatListData.get(index).setTop(isTop);
                Collections.sort(mChatListData);
                refreshUI();
            }
        }
    }

    @Override
    public void onConversationChanged(final List<IMConversation> conversations) {

        // The merge runs on a network runnable, not on the thread that delivered the callback.
        ThreadUtils.runOnNetwork(new Runnable() {
            @Override
            public void run() {
                addConversationData(chatListModelChange(conversations));

                refreshUI();

                // The unread count is requested only when the SDK sync status equals 1. The list
                // is refreshed and the dialog hidden in every case.
                if (IMSDK.getService(IMConversationService.class).getSyncStatus() == 1) {
                    mView.getAllUnReadCount();
                }

                mView.refreshDialog(false, true);

            }
        });
    }

    @Override
    public void onConversationRemove(String partnerId, IMResultCallBack.ErrorCode errorCode) {
        // Only a successful removal reaches the view. mChatListData is not changed here; removing
        // the row is left to the view's onDeleteConversation.
        if (errorCode == IMResultCallBack.ErrorCode.SUCCESS) {
            mView.onDeleteConversation(partnerId);
        }
    }

    @Override
    public void onConversationSyncStatusChange(@IMGlobalDefs.IMSyncStatus int status, boolean networkAvailable) {
        logger.d("status = " + status);
        mView.refreshTitleSyncStatus(status);
        // OP statuses are fetched only when the reported status equals 1; the title is updated for
        // every status.
        if (status == 1) {
            getAllOPSTatus();
        }
    }


    @Override
    public void clean() {
        // Must use the same key as the constructor, or the listener stays registered.
        IMSDK.getService(IMConversationService.class).removeConversationListener(this, "chat_list_key");

        Constants.clearAllTops();
    }

    @Override
    public void gotoChatDetail(View guide, ChatListModel chatListModel) {
        mView.gotoChatDetail(guide, chatListModel);

    }

    @Override
    public void loadingAll(PullToRefreshLayout pullToRefreshLayout, boolean refreshConversation,
                           boolean forceRefreshAll, boolean refreshServiceMsg) {
        // The two flags act separately. Message-center items reload only when forceRefreshAll is
        // set and the view needs them, and refreshServiceMsg is passed through unchanged.
        // Conversations reload only when refreshConversation is set.
        if (forceRefreshAll && mView.needMessageList()) {
            getMessageInfo(pullToRefreshLayout, refreshServiceMsg);
        }
        if (refreshConversation) {
            getConversations();
        }
    }

    /**
     * Merges rows by equality. A new row replaces a matching old row at the same index, but keeps
     * the old row's OP status and category, because chatListModelChange never sets them. Example:
     * the list holds A (with an OP status) and B, and the input is A' and C. A' replaces A and
     * inherits its OP status, C is appended, and the list is re-sorted. A null or empty input
     * changes nothing and saves no time.
     */
    private void addConversationData(List<ChatListModel> listModelList) {

        if (listModelList != null && listModelList.size() > 0) {
            synchronized (mChatListData) {

                for (ChatListModel listModel : listModelList) {
                    logger.d("addConversationData in & conversaiotionId = " + listModel.getPartnerId() + " & conversaiotion title = " + listModel.getTitle() + " & last message = " + listModel.getMessage());
                    logger.d("ChatListPresenter","addConversationData : " + (listModel!= null ? listModel.getLastActivityTime() + " & unRead = " + listModel.getUnReadCount(): null));
                    if (listModel != null) {
                        if (mChatListData.contains(listModel)) {
                            int index = mChatListData.indexOf(listModel);
                            listModel.setOpStatus(mChatListData.get(index).getOpStatus());
                            listModel.setOpCategory(mChatListData.get(index).getOpCategory());
                            mChatListData.set(index, listModel);// 修改最后一条消息显示等情况
                        } else {
                            mChatListData.add(listModel);
                        }
                    }
                }
                Collections.sort(mChatListData);

                // Stores the activity time picked from the freshly sorted list; see
                // getLastActivityTime.
                MessageCenterManager.saveCurrentActivityTime(getLastActivityTime());

                logger.d("ChatListPresenter","save time");
            }
        }
    }

    /**
     * Removes the first matching row for each input model and clears its top-conversation ID.
     * Models not found are ignored.
     */
    private void delConversationData(List<ChatListModel> listModelList) {

        if (listModelList != null && listModelList.size() > 0) {
            synchronized (mChatListData) {

                for (ChatListModel listModel : listModelList) {
                    if (mChatListData.contains(listModel)) {
                        int index = mChatListData.indexOf(listModel);
                        mChatListData.remove(index);
                        Constants.removeTopConversationID(listModel.getPartnerId());
                    }
                }
            }
        }
    }

    private int getCount() {
        // Example: 25 rows with mMessageInfoSize 3 gives 22. If there are fewer rows than
        // message-center items, the result is clamped to 0.
        return mChatListData != null ? Math.max(mChatListData.size() - mMessageInfoSize, 0) : 0;
    }

    private String getLastActivityTime() {
        // Walks the sorted list and skips rows typed "message_center" in any letter case. The
        // first top row whose time is not 0 sets the value; later top rows leave it unchanged. The
        // first non-top row raises the value if its time is larger, then ends the walk. Example:
        // top 100, top 300, non-top 200 gives "200". Unparseable times count as 0, and an empty
        // list gives "0".
        long lastActivityTime = 0;
        if (mChatListData != null && mChatListData.size() > 0) {

            for (int i = 0, size = mChatListData.size(); i < size; i++) {
                ChatListModel chatListModel = mChatListData.get(i);
                if (chatListModel != null &&
                        !"message_center".equalsIgnoreCase(chatListModel.getType())) {

                    long lastTime = 0;

                    try {
                        lastTime = Long.parseLong(chatListModel.getLastActivityTime());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    // the first non-top conversation ends the search
                    if (!chatListModel.isTop()) {
                        if (lastTime > lastActivityTime) {
                            lastActivityTime = lastTime;
                        }
                        break;
                    }
                    if (lastActivityTime == 0) {
                        lastActivityTime = lastTime;
                    }
                }
            }

        }

        return String.valueOf(lastActivityTime);
    }

    private void getConversations() {
        // Sets the footer to true before the fetch starts.
        mView.refreshFooter(true);

        ThreadUtil.getCovWork(new Runnable() {
            @Override
            public void run() {
                // Fetches the first DEFAULT_LOAD_LIMIT conversations with sync enabled, on the
                // conversation work runnable.
                IMSDK.getService(IMConversationService.class).fetchConversationList(DEFAULT_LOAD_LIMIT, NEED_SYNC_DATA, new IMResultCallBack<List<IMConversation>>() {
                    @Override
                    public void onResult(ErrorCode errorCode, List<IMConversation> imConversations, Exception exception) {
                        boolean isNeedRefresh = false;
                        if (errorCode == IMResultCallBack.ErrorCode.SUCCESS) {
                            // In the main app, top conversations stored in the database are merged
                            // first, so they are listed even when they fall outside the fetched
                            // page.
                            if (IMSDKConfig.isMainApp()) {
                                List<IMConversation> listtop = CTChatConversationDbStore.instance().getAllTopConversations();
                                if (listtop != null && listtop.size() > 0) {
                                    addConversationData(chatListModelChange(listtop));
                                    isNeedRefresh = true;
                                }
                            }
                            if (imConversations != null && imConversations.size() > 0) {

                                addConversationData(chatListModelChange(imConversations));
                                logger.d("ChatListPresenter", "Database not empty + " + imConversations.size());
                                isNeedRefresh = true;
                            }

                            // The unread count is requested after any success, even when both the
                            // page and the top list came back empty.
                            mView.getAllUnReadCount();
                        } else if ((errorCode == IMResultCallBack.ErrorCode.FAILED ||
                                errorCode == IMResultCallBack.ErrorCode.EXCEPTION) &&
                                (mChatListData == null || mChatListData.size()
                                        <= mMessageInfoSize)) {
                            loadMoreConversations();
                        }
                        if (isNeedRefresh) {
                            refreshUI();
                        }
                        // The dialog is hidden whatever the result. The UI refreshes only if
                        // something was merged.
                        mView.refreshDialog(false, true);
                    }

                });
            }
        });

    }

    private void refreshConversations() {
        getConversations();
    }

    private void loadMoreConversations() {

        // Refetches from the start with a larger limit instead of using an offset; the merge then
        // removes duplicates. Example: 22 conversation rows gives a limit of 42.
        final int limit = getCount() + DEFAULT_LOAD_LIMIT;
        ThreadUtil.getCovWork(new Runnable() {
            @Override
            public void run() {
                IMSDK.getService(IMConversationService.class).fetchConversationList(limit, false, new IMResultCallBack<List<IMConversation>>() {
                    @Override
                    public void onResult(ErrorCode errorCode, List<IMConversation> imConversations, Exception exception) {
                        // A non-success result only logs and leaves the footer unchanged.
                        if (errorCode == IMResultCallBack.ErrorCode.SUCCESS) {
                            if (imConversations != null) {
                                if (imConversations.size() > 0) {
                                    // After a non-empty merge, OP statuses are refetched so the
                                    // new rows can receive theirs.
                                    addConversationData(chatListModelChange(imConversations));

                                    refreshUI();
                                    getAllOPSTatus();
                                }
                                logger.d("ChatListPresenter", "load more conservations! + " + imConversations.size());
                                mView.getAllUnReadCount();
                            }
                            // The footer stays on only when exactly limit conversations came back,
                            // meaning more may exist. Fewer, or a null list, turns it off.
                            mView.refreshFooter(imConversations != null ? imConversations.size() == limit : false);


                        }
                        logger.d("ChatListPresenter", "load more call back==========>" + errorCode);
                        if (errorCode == IMResultCallBack.ErrorCode.EXCEPTION && exception != null) {
                            logger.d("ChatListPresenter", "Exception " + exception.getStackTrace());
                        }
                    }

                });
            }
        });
    }

    private void getMessageInfo(final PullToRefreshLayout pullToRefreshLayout,
                                final boolean refreshServiceMsg) {
        // Only a successful, non-empty result changes state. An empty or failed result leaves the
        // list and mMessageInfoSize as they were.
        MessageCenterManager.getMessageCenterInfo(mView.getContext(), refreshServiceMsg, new IMResultCallBack() {
            @Override
            public void onResult(ErrorCode errorCode, Object object, Exception e) {
                if (errorCode == IMResultCallBack.ErrorCode.SUCCESS) {
                    List<ChatListModel> chatListModels = (List<ChatListModel>) object;
                    if (chatListModels != null && chatListModels.size() > 0) {
                        mMessageInfoSize = chatListModels.size();
                        ChatListModel topChatListModel = chatListModels.get(0);

                        MessageCenterManager.parseTopMessageID(chatListModels);

                        // Old message-center rows are removed before the new ones are merged, so
                        // entries missing from the new result do not remain.
                        removeOldMessageCenterItem();

                        addConversationData(chatListModels);
                        // The merge runs on the callback's thread; only the UI refresh is posted
                        // to the UI thread.
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshUI();
                            }
                        });
                        logger.d("ChatListPresenter", "message back");
                    }
                }
            }
        });
    }

    /**
     * Collects matches first and calls removeAll after the loop, because removing during the
     * for-each would throw ConcurrentModificationException. The type check here is case-sensitive.
     */
    private void removeOldMessageCenterItem() {
        if (mChatListData != null && mChatListData.size() > 0) {
            List<ChatListModel> oldMessageModel = new ArrayList<>();
            synchronized (mChatListData) {
                for (ChatListModel chatListModel : mChatListData) {
                    if (chatListModel != null && "message_center".equals(chatListModel.getType())) {
                        oldMessageModel.add(chatListModel);

                        logger.d("ChatListPresenter", "removeOldMessageCenterItem : " + chatListModel.getPartnerId());
                    }
                }
                if (oldMessageModel != null && oldMessageModel.size() > 0) {
                    mChatListData.removeAll(oldMessageModel);
                }
            }
        }
    }

    /**
     * 封装针对不同会话的消息内容
     */
    private IMTextMessage appendMessage(
            final ChatListModel model,
            final IMMessage iMMessage) {
        // Revoked messages are checked before the content type and return early, so the at-me flag
        // near the end is not evaluated for them. Revoke and system texts clear needSender, so no
        // sender nickname is added later.
        if (MessageUtil.isSelfRevokeMessage(iMMessage)) {
            String message = ResourceUtil.getStringFromRes(R.string.imkit_recall_message_by_self);
            model.setNeedSender(false);
            return IMTextMessage.obtain(message);
        } else if (MessageUtil.isOtherRevokeMessage(iMMessage)) {
            String message = ChatMessageHandlerUtil.getOtherRevokeMessageText(iMMessage, model.getTitle());
            model.setNeedSender(false);
            return IMTextMessage.obtain(message);
        }

        String result = null;
        String countMessage;
        IMMessageContent content = iMMessage.getContent();
        // A message with no content shows a fixed fallback text instead of failing.
        if (content == null) {
            result = "消息内容不能够显示";
        } else if (content instanceof IMCustomSysMessage) {
            result = ((IMCustomSysMessage) content).getTitle();
            model.setNeedSender(false);
        } else if (content instanceof IMSystemMessage) {
            countMessage = MessageType.UNKNOW.getValue() + "";
            // Codes 1001, 1002, 1003 and 1006 show the raw content, and 1007 shows the "title"
            // field of its JSON content. Any other code leaves result null.
            int code = ((IMSystemMessage) content).getType().getValue();
            model.setNeedSender(false);
            switch (code) {
                case 1001:
                    result = ((IMSystemMessage) content).getContent();

                    break;
                case 1002:
                    result = ((IMSystemMessage) content).getContent();
                    break;
                case 1003:
                    result = ((IMSystemMessage) content).getContent();
                    break;
                case 1006:

                    result = ((IMSystemMessage) content).getContent();
                    break;
                case 1007:
                    // Unparseable 1007 content is logged and replaced by the fallback text.
                    try {
                        JSONObject contentJson = new JSONObject(((IMSystemMessage) content).getContent());
                        result = contentJson.optString("title", "");
                    } catch (Exception e) {
                        CTChatLogWriteUtil.logExceptionMessage(e, "appendMessageInfoParseContentMessage");
                        result = "消息内容不能够显示";
                    }
                    break;
            }

        } else if (content instanceof IMTextMessage) {
            result = ((IMTextMessage) content).getText();
        } else if (content instanceof IMImageMessage) {
            //图片
            result = "[图片]";
        } else if (content instanceof IMCardMessage) {
            result = "[链接]";
        } else if (content instanceof IMAudioMessage) {
            result = "[语音]";
        } else if (content instanceof IMLocationMessage) {
            result = "[位置]";
        } else if (content instanceof IMFileMessage) {
            result = "[文件]";
        } else if (content instanceof IMCustomMessage) {
            try {
                // The preview is chosen by the JSON "action" field. Only the first comparison
                // ignores case; the others need an exact match. An unparseable body is logged and
                // shows the fallback text.
                JSONObject jsonObject = new JSONObject(((IMCustomMessage) content).getContent());
                String contentType = jsonObject.optString("action", "");

                if (StringUtil.equalsIgnoreCase(contentType, "CBZ02")) {
                    result = "[语音聊天]";
                } else if (TextUtils.equals(contentType, "CBZ03")) {
                    result = "[订单]";
                } else if (TextUtils.equals(contentType, "CHT05")) {
                    result = "[民宿卡片]";
                } else if (TextUtils.equals(contentType, "CBZ04") ||
                        TextUtils.equals(contentType, "CBZ10")) {
                    // These two actions prefer ext.answer. optString returns "" when the field is
                    // missing, so an absent or empty answer falls back to "title".
                    JSONObject extJson = jsonObject.optJSONObject("ext");
                    if (extJson != null) {
                        result = extJson.optString("answer");
                    }
                    if (TextUtils.isEmpty(result)) {
                        result = jsonObject.optString("title");
                    }
                } else {
                    // Any other action shows "title", or "" when the field is missing.
                    result = jsonObject.optString("title", "");
                }


            } catch (Exception e1) {
                CTChatLogWriteUtil.logExceptionMessage(e1, "appendMessageInfoParseContentMessage");
                result = "消息内容不能够显示";
            }
        } else if (content instanceof IMRemindMessage) {
            result = ((IMRemindMessage) content).getContent();
        } else {
            result = "暂不支持的消息类型，请升级到最新版本";
        }
        // Set only for group chats that the SDK reports as holding an unread at-me message. The
        // flag is never cleared here, but each model is new.
        if (iMMessage.getConversationType() == ConversationType.GROUP_CHAT &&
                IMSDK.getService(IMConversationService.class).hasUnReadAtMeMessageInConversation(iMMessage.getPartnerJId())) {
            model.setRemindMe(true);
        }
        return IMTextMessage.obtain(result);
    }


    private String getNickName(IMConversation conversation) {

        // Returns "" unless all of these hold: the conversation is not message_center, it is a
        // group chat, the last sender is known and is not the logged-in user, and the group member
        // is found.
        String isWriteName = "";
        IMMessage lastMessage = conversation.getChatMessage();

        String senderJId = "";
        if (lastMessage != null) {
            senderJId = lastMessage.getSenderJId();
        }
        if ("message_center".equalsIgnoreCase(conversation.getType())) {

        } else {

            // The type string is compared ignoring case. Example: "GroupChat" maps to GROUP_CHAT,
            // and any value other than chat or groupchat maps to NORMAL.
            ConversationType mCType = "chat".equalsIgnoreCase(conversation.getType()) ? ConversationType.CHAT : "groupchat".equalsIgnoreCase(conversation.getType()) ? ConversationType.GROUP_CHAT : ConversationType.NORMAL;
            String uId = ChatUserManager.getLoginUid();
            if (!TextUtils.isEmpty(senderJId) && !senderJId.equalsIgnoreCase(uId)) {
                if (mCType == ConversationType.GROUP_CHAT) {
                    // 群聊

                    IMGroupMember groupUser = IMSDK.getService(IMGroupService.class).groupMember(senderJId, conversation.getPartnerId());
                    if (groupUser != null) {
                        String nickname = groupUser.getDisPlayPersonName();
                        // A member with no display name is shown by StringUtil.encryptUID of the
                        // member's user ID.
                        if (TextUtils.isEmpty(nickname)) {
                            nickname = StringUtil.encryptUID(groupUser.getUserId());
                        }

                        isWriteName = nickname;
                    }
                }
            }
        }

        return isWriteName;
    }

    @Override
    public void onConversationChanged(final IMConversation resultBean) {
        // A null conversation is ignored. A non-null one goes through the list path above as a
        // one-element list.
        if (resultBean != null) {
            onConversationChanged(Arrays.asList(resultBean));
        }
    }

    protected List<ChatListModel> chatListModelChange(List<IMConversation> imConversations) {
        // Returns null for null or empty input, and addConversationData treats null as nothing to
        // merge. When every item is filtered out, the result is an empty list instead.
        if (imConversations == null || imConversations.size() <= 0) {
            return null;
        }
        List<ChatListModel> result = new ArrayList<>();
        for (IMConversation resultBean : imConversations) {
            // Conversations rejected by the view's filter are skipped completely.
            if (!mView.showAfterFilter(resultBean)) {
                continue;
            }
            logger.d("chatListModelChange in & conversaiotionId = " + resultBean.getPartnerId() + " & conversaiotion title = " + resultBean.getDisplayTitle() + " & unread count  = " + resultBean.getUnReadCount());

            String isWriteName = "";
            String isWriteTitle = null;
            ChatListModel model = new ChatListModel();
            model.setUnReadCount(resultBean.getUnReadCount());
            model.setType(resultBean.getType());
            model.setOwnerId(resultBean.getOwnerId());
            model.setPartnerId(resultBean.getPartnerId());
            // An empty display title is replaced by StringUtil.encryptUID of the partner ID.
            isWriteTitle = TextUtils.isEmpty(resultBean.getDisplayTitle()) ? StringUtil.encryptUID(resultBean.getPartnerId()) : resultBean.getDisplayTitle();
            model.setTitle(isWriteTitle);
            model.setAvatarUrl(resultBean.getAvatarUrl());
            model.setBlock(resultBean.getIsBlock());
            model.setCreateTime(resultBean.getCreateTime());
            model.setLastActivityTime(resultBean.getLastActivityTime());
            model.setConversationBizType(resultBean.getBizType());
            // The top state is read only in the main app, where it is also recorded in Constants.
            // Elsewhere the model keeps its default top flag.
            if (IMSDKConfig.isMainApp()) {
                boolean isTop = !TextUtils.isEmpty(resultBean.getTopAtTime());
                model.setTop(isTop);
                if (isTop) {
                    Constants.addTopConversationID(model.getPartnerId());
                }
            }
            // fall back to the unread count stored in the database
            if (model.getUnReadCount() == 0) {
                int count = IMSDK.getService(IMConversationService.class).unReadMessageCountInConversation
                        (resultBean.getPartnerId());
                model.setUnReadCount(count);
                logger.d("unreadcount in db = " + count);
            }

            IMMessage lastmessage = resultBean.getChatMessage();

            logger.d("chatListModelChange in & lastmessage = " + lastmessage);

            if (lastmessage == null) {

                // With no last message on the conversation, one message is read from the
                // conversation store instead.
                List<IMMessage> messageList = IMSDK.getService(IMConversationService.class).messagesInConversation(resultBean.getPartnerId(), null, 1);

                if (messageList != null && messageList.size() > 0) {
                    lastmessage = messageList.get(0);
                }
                logger.d("chatListModelChange in read db and & lastmessage = " + lastmessage);
            }

            if (lastmessage != null) {

                // appendMessage must run before the needSender check below, because it clears that
                // flag for revoked and system messages.
                IMTextMessage messageContent = appendMessage(model, lastmessage);
                if (messageContent != null) {

                    isWriteName = messageContent.getText();

                    logger.d("chatListModelChange in & lastmessage body = " + isWriteName);
                    model.setMessage(isWriteName);
                } else {

                    isWriteName = "";
                    model.setMessage(isWriteName);
                    logger.d("chatListModelChange in & lastmessage body = null");
                }
                // A null thread ID is stored as "", so later reads never see null.
                model.setThreadId(lastmessage.getThreadId() == null ? "" : lastmessage.getThreadId());
            }
            if (model.isNeedSender()) {
                isWriteName = getNickName(resultBean);
                model.setNickName(isWriteName);
            }
            // A conversation without thread info gets an empty subtitle.
            model.setThreadSubTitle(resultBean.getMessageThreadInfo() == null ? "" : resultBean.getMessageThreadInfo().getSubject());
            model.setThreadLinkUrl(Utils.getThreadUrl(resultBean.getMessageThreadInfo()));
            logger.d("chatListModelChange out & conversaiotionId = " + model.getPartnerId() + " & conversaiotion title = " + model.getTitle() + " & last message = " + model.getMessage());
            result.add(model);
        }

        return result;
    }

    private void getAllOPSTatus() {
        // Does nothing unless the view needs OP statuses. On success the statuses are applied and
        // the unread count is requested again.
        if (mView.needOPStatus()) {
            IMKitServiceManager.getAllOPStatus(new IMResultCallBack() {
                @Override
                public void onResult(ErrorCode errorCode, Object object, Exception e) {
                    if (errorCode == ErrorCode.SUCCESS && object != null) {
                        ArrayList<ChatOPStatusModel> items = (ArrayList) object;
                        refreshOPStatus(items);
                        mView.getAllUnReadCount();
                    }
                }
            });
        }
    }

    private void refreshOPStatus(List<ChatOPStatusModel> changeList) {
        // Does nothing unless both the list and the change list are non-empty. Each row is
        // compared with every change entry by partner ID, ignoring case. If two entries match one
        // row, the later entry wins.
        if (mChatListData != null && mChatListData.size() > 0
                && changeList != null && changeList.size() > 0) {
            synchronized (mChatListData) {
                for (ChatListModel listModel : mChatListData) {

                    for (ChatOPStatusModel opStatusModelList : changeList) {
                        if (listModel != null && opStatusModelList != null &&
                                !TextUtils.isEmpty(listModel.getPartnerId()) &&
                                listModel.getPartnerId().equalsIgnoreCase(opStatusModelList.getPartnerID())) {

                            listModel.setOpStatus(opStatusModelList.getStatus());
                            listModel.setOpCategory(opStatusModelList.getCategory());

                            logger.d("ChatListPresenter", "Get One OPStatus = " + opStatusModelList.getStatus().getStatus()
                                    + ", category = " + opStatusModelList.getCategory().getName() + ", title = " + listModel.getTitle());

                        }
                    }
                }
            }

            // The UI is refreshed once, after the lock is released.
            refreshUI();
        }
    }

    private void refreshUI() {
        // Hands the view the shared list reference itself, not a snapshot, with the flag set to
        // true.
        mView.refreshChatList(mChatListData, true);
    }
}
