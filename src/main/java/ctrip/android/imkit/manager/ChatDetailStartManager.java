package ctrip.android.imkit.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import ctrip.android.imkit.ChatActivity;
import ctrip.android.imkit.R;
import ctrip.android.imkit.dependent.ChatH5Util;
import ctrip.android.imkit.dependent.ChatUserManager;
import ctrip.android.imkit.utils.LogUtil;
import ctrip.android.imkit.utils.ThreadUtils;
import ctrip.android.imkit.utils.Utils;
import ctrip.android.imkit.viewmodel.ChatListModel;
import ctrip.android.imkit.viewmodel.SpecialJumpConfig;
import ctrip.android.imkit.widget.LoadingDialogFragment;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.constant.ConversationType;
import ctrip.android.imlib.sdk.conversation.IMConversationService;
import ctrip.android.imlib.sdk.implus.ai.CustomChatAPI;
import ctrip.android.imlib.sdk.login.IMLoginService;
import ctrip.android.imlib.sdk.model.IMConversation;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMThreadInfo;
import ctrip.android.imlib.sdk.ubt.CtripActionLogUtil;
import ctrip.android.imlib.sdk.utils.StringUtil;
import ctrip.android.imlib.sdk.utils.ThreadUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes a tap on a conversation entry to its page: a configured special page, a business page, an
 * H5 thread page, the native chat, or the message-center page. It is shared as one instance for
 * the process.
 */
public class ChatDetailStartManager {
    private final String TAG = "ChatDetailStartManager";
    private Context mContext;

    private static volatile ChatDetailStartManager manager = null;
    private LoadingDialogFragment mDialog;
    private LoadingDialogFragment mLoadingDialogFragment;

    public static final List<String> overrideBizType = Arrays.asList("1003");

    /**
     * Double-checked creation. Only the first caller's context is stored in mContext, and contexts
     * passed on later calls are ignored.
     */
    public static ChatDetailStartManager instance(Context context) {
        if (manager == null) {
            synchronized (ChatDetailStartManager.class) {
                if (manager == null) {
                    ChatDetailStartManager created = new ChatDetailStartManager(context);
                    created.mContext = context;
                    manager = created;
                }
            }
        }
        return manager;
    }

    /**
     * Builds only the loading dialog. mContext is set by instance(), so an object made with this
     * constructor directly has a null mContext, and gotoChatDetail returns at once.
     */
    public ChatDetailStartManager(Context context) {
        mLoadingDialogFragment = new LoadingDialogFragment(context);
    }

    /**
     * Routes in this order: gotoOtherPage, then base IM+ biz types straight to the native page,
     * then the thread link URL, then a thread fetched by id, and finally the native page.
     */
    public void gotoChatDetail(View view, final ChatListModel messageModel) {
        if (mContext == null) {
            LogUtil.d(TAG, "gotoChatDetail with null context");
            return;
        }
        // checkClickValidate drops taps that come too close together, and a dropped tap does
        // nothing.
        if (messageModel == null || !Utils.checkClickValidate()) {
            LogUtil.d(TAG, "gotoChatDetail with null model OR click too fast");
            return;
        }
        String srcStr = "messagelist";
        // 入口来源打点
        if (!"message_center".equals(messageModel.getType())) {
            Map<String, Object> map = new HashMap<>();
            map.put("skiptype", srcStr);
            CtripActionLogUtil.logCode("Chat_PreviousPage", map);
        }

        int bizType = messageModel.getConversationBizType();
        // The appended query carries conversation type 1 for group chat and 0 otherwise, and the
        // trailing 1 is the chat-from value.
        int type = "groupchat".equals(messageModel.getType()) ? 1 : 0;
        final String appendParam = getAppendParam(messageModel.getPartnerId(), type, bizType, 1);
        LogUtil.d(TAG, "messageBizType = " + bizType);
        // A false result, for example from an empty page path, lets routing continue below.
        if (gotoOtherPage(view, messageModel, appendParam)) {
            LogUtil.d(TAG, "goto Other Page Success");
        } else if (isBaseIMPlus(bizType)) {
            gotoBizPage(view, messageModel);
        } else {
            // 跳转H5图文链接，参数透传
            if (!TextUtils.isEmpty(messageModel.getThreadLinkUrl())) {
                String threadInfoUrl = messageModel.getThreadLinkUrl();
                // If the link cannot be opened, control reaches the gotoBizPage call at the end.
                if (ChatH5Util.openUrl(mContext, Utils.urlAppendParam(threadInfoUrl, appendParam), null, true)) {
                    removeRedDot(view, messageModel);
                    return;
                }
            } else if (!TextUtils.isEmpty(messageModel.getThreadId())) { // 通过threadId获取图文，参数透传
                // The dialog is created once and reused for later taps.
                if (mDialog == null) {
                    mDialog = new LoadingDialogFragment(mContext);
                }
                LoadingDialogFragment.refreshDialog(mContext, mDialog, true);
                try {
                    // The method returns right after sending the request. The dialog stays up
                    // until the callback hides it on the UI thread, and a thread without a URL
                    // falls back to the native page.
                    IMSDK.getService(IMConversationService.class).fetchThreadInfo(messageModel.getThreadId(),
                            new IMResultCallBack<IMThreadInfo>() {
                                @Override
                                public void onResult(IMResultCallBack.ErrorCode errorCode,
                                        final IMThreadInfo threadInfo, Exception e) {

                                    ThreadUtils.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            LoadingDialogFragment.refreshDialog(mContext, mDialog, false);
                                            String threadInfoUrl = Utils.getThreadUrl(threadInfo);
                                            if (TextUtils.isEmpty(threadInfoUrl)) {
                                                gotoBizPage(view, messageModel);
                                            } else {
                                                ChatH5Util.openUrl(mContext, Utils.urlAppendParam(threadInfoUrl,
                                                        appendParam), null, true);
                                                removeRedDot(view, messageModel);
                                                LogUtil.d(TAG, "service back, threadInfoJump url=" + threadInfoUrl);
                                            }

                                        }
                                    });

                                }
                            });
                    return;
                } catch (Exception e) {
                    // If the request cannot be sent, only the dialog is hidden, and no page is
                    // opened.
                    e.printStackTrace();
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialogFragment.refreshDialog(mContext, mDialog, false);
                        }
                    });
                    return;
                }
            }
            // Reached when there is neither a thread link nor a thread id, or when the link failed
            // to open.
            gotoBizPage(view, messageModel);
        }
    }

    public void gotoBizPage(View view, ChatListModel messageModel) {
        gotoBizPage(view, messageModel, 0);
    }

    /**
     * A jumpType of 0 or less, or of 5, opens a page by conversation type. Any other value is
     * handed to CustomAIManager. Types other than groupchat, chat and message_center open nothing
     * here.
     */
    protected void gotoBizPage(View view, ChatListModel messageModel, int jumpType) {
        if (jumpType <= 0 || jumpType == 5 || mContext == null || messageModel == null) {
            if ("groupchat".equals(messageModel.getType())) {
                // 原有默认的群聊界面
                ChatActivity.startChatDetailFromCov(mContext, messageModel.getPartnerId(), messageModel.getTitle(),
                        messageModel.getConversationBizType(), ConversationType.GROUP_CHAT, jumpType);
                // 记录群聊动作打开
                logActionForGroup(messageModel.getPartnerId());
                removeRedDot(view, messageModel);
            } else if ("chat".equals(messageModel.getType())) {
                ChatActivity.startChatDetailFromCov(mContext, messageModel.getPartnerId(), messageModel.getTitle(),
                        messageModel.getConversationBizType(), ConversationType.CHAT, jumpType);
                removeRedDot(view, messageModel);
            }else if ("message_center".equals(messageModel.getType())) {
                // The message-center entry opens the RN message page, passing the partner id as
                // MsgServiceID.
                String h5url = "/rn_message/main.js?Mail_PreviousPage=messagelist"
                        + "&CRNModuleName=RNMessage&CRNType=1&isShowWhiteNavbar=yes"
                        + "&MsgServiceID=" + messageModel.getPartnerId();

                boolean success = ChatH5Util.openUrl(mContext, h5url, "");
                if (success) {
                    removeRedDot(view, messageModel);
                }

                // 消息中心消息点击埋点
                Map<String, Object> eventObj = new HashMap<>();
                eventObj.put("MsgServiceID", messageModel.getPartnerId());
                eventObj.put("MsgServiceType", messageModel.getServiceTitle());
                eventObj.put("RequestID", messageModel.getRequestID());
                eventObj.put("MessageCode", messageModel.getBizType());
                eventObj.put("LinkUrl", messageModel.getLinkUrl());

                Map<String, Object> valObj = new HashMap<>();
                valObj.put("uid", IMSDK.getService(IMLoginService.class).currentAccount());
                valObj.put("exetype", "click_list");
                valObj.put("msgno", messageModel.getBatchCode());

                eventObj.put("value", valObj);
                eventObj.put("status", messageModel.getUnReadCount() > 0 ? "Y" : "N");

                CtripActionLogUtil.logTrace("im_msglist_clickletter", eventObj);
            }
            return;
        }
        CustomAIManager.startChatForCov(mContext, messageModel, jumpType, null);
    }

    /**
     * True for 1110 and for 1300 to 1399 inclusive, so 1350 gives true and 1400 gives false.
     */
    public static boolean isBaseIMPlus(int bizType) {
        return bizType == 1110 || (bizType >= 1300 && bizType <= 1399);
    }

    // 点击用户消息需要判断跳转目标
    public boolean gotoOtherPage(View view, ChatListModel messageModel, String appendParam) {
        int bizType = messageModel.getConversationBizType();
        String specialPagePath = "";
        SpecialJumpConfig.SpecialJumpModel specialJumpModel = SpecialJumpConfig.checkJumpUrl(bizType);
        if (specialJumpModel != null) {
            if (specialJumpModel.jumpType > 0) {
                gotoBizPage(view, messageModel, specialJumpModel.jumpType);
                return true;
            }
            specialPagePath = specialJumpModel.rootPath;
        }

        String pagePath;
        if (!TextUtils.isEmpty(specialPagePath)) {
            pagePath = Utils.urlAppendParam(specialPagePath, appendParam);
        } else if ("groupchat".equals(messageModel.getType())) {
            if (bizType == 1001 || bizType == 1002
                    || bizType == 1105 || bizType == 1115) {
                pagePath = "ctrip://wireless/tour_general_chat?" + appendParam;
            } else if (bizType == 1003) {
                pagePath = "ctrip://wireless/hotel_chat?" + appendParam; // 跳到酒店群聊页
            } else if (bizType == 1104) {
                String urlHost = "";
                // The host follows the SDK environment, and any environment other than FAT and UAT
                // uses the default host.
                switch (IMSDK.getSDKOptions().envType) {
                    case FAT:
                        urlHost = "https://gateway.fat.example/webapp/carch/im/index";
                        break;
                    case UAT:
                        urlHost = "https://m.uat.example/webapp/carch/im/index";
                        break;
                    default:
                        urlHost = "https://m.prod.example/webapp/carch/im/index";
                }
                pagePath = urlHost + "?" + appendParam;
            } else {
                ChatActivity.Options opts = new ChatActivity.Options();
                // The type is computed with base jump type 0, and a positive result takes the
                // business-page route.
                int imPlusJumpType = CustomAIManager.generateJumpType(bizType, opts, 0).imPlusJumpType;
                if (imPlusJumpType > 0) {
                    gotoBizPage(view, messageModel, imPlusJumpType);
                    return true;
                }
                pagePath = "";
            }
        } else {
            pagePath = "";
        }

        // The red dot is cleared whether or not openUrl succeeded.
        boolean result = ChatH5Util.openUrl(mContext, pagePath, null, true);
        removeRedDot(view, messageModel);

        return result;
    }

    /**
     * For partnerId "g1", chatType 1, bizType 1003 and from 1, this gives
     * "IMSdk_ConversationId=g1&IMSdk_ConversationType=1&IMSdk_BizType=1003&IMSdk_ChatFrom=1".
     * Values are not URL-encoded.
     */
    public String getAppendParam(String partnerId, int chatType, int bizType, int from) {
        return "IMSdk_ConversationId=" + partnerId + "&IMSdk_ConversationType=" + chatType + "&IMSdk_BizType=" + bizType + "&IMSdk_ChatFrom=" + from;
    }

    public static String getChatSchema(String bizType, String partnerId, String from) {
        return "ctrip://wireless/chat_chat?biztype=" + bizType + "&uid=" + partnerId + "&from=" + from;
    }

    public static String getGroupChatSchema(String bizType, String partnerId, String from) {
        return "ctrip://wireless/chat_groupchat?biztype=" + bizType + "&gid=" + partnerId + "&from=" + from;
    }

    /**
     * Like the group-chat schema, this passes the partner id as gid.
     */
    public static String getOverrideSchema(String bizType, String partnerId, String from) {
        return "ctrip://wireless/chat_override?biztype=" + bizType + "&gid=" + partnerId + "&from=" + from;
    }

    // 记录群聊动作
    protected void logActionForGroup(String groupid) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("ChannelCode", "im");
        map.put("UID", ChatUserManager.getLoginUid());
        map.put("GroupID", groupid);
        map.put("Timestamp", System.currentTimeMillis());
        CtripActionLogUtil.logCode("im_groupchat_enter", map);
    }

    // 隐藏红点
    protected void removeRedDot(View view, ChatListModel messageModel) {
        // With a null view nothing changes, and the model's unread count is not reset either. The
        // row view must contain both unread views.
        if (view != null && messageModel != null) {
            view.findViewById(R.id.contact_unread_dot).setVisibility(View.GONE);
            view.findViewById(R.id.contact_unread_cnt).setVisibility(View.GONE);
            messageModel.setUnReadCount(0);
        }
    }

    public void gotoChatDetail(IMConversation conversation) {
        // No view is passed, so no red dot is hidden. A null conversation yields a null model,
        // which gotoChatDetail ignores.
        gotoChatDetail(null, chatListModelChange(conversation));
    }

    /**
     * Returns null for a null conversation. When the display title is empty, the title falls back
     * to the encrypted partner id.
     */
    private ChatListModel chatListModelChange(IMConversation conversation) {
        ChatListModel chatListModel = null;
        if (conversation != null) {
            chatListModel = new ChatListModel();
            chatListModel.setType(conversation.getType());
            chatListModel.setOwnerId(conversation.getOwnerId());
            chatListModel.setPartnerId(conversation.getPartnerId());
            chatListModel.setTitle(
                    TextUtils.isEmpty(conversation.getDisplayTitle()) ?
                            StringUtil.encryptUID(conversation.getPartnerId()) : conversation.getDisplayTitle());
            chatListModel.setAvatarUrl(conversation.getAvatarUrl());
            chatListModel.setBlock(conversation.getIsBlock());
            chatListModel.setCreateTime(conversation.getCreateTime());
            chatListModel.setLastActivityTime(conversation.getLastActivityTime());
            chatListModel.setConversationBizType(conversation.getBizType());

            IMMessage chatMessage = conversation.getChatMessage();
            // Without a cached chat message, one message is requested from the conversation
            // service on the calling thread. If none comes back, the thread id stays unset.
            if (chatMessage == null) {
                List<IMMessage> messages = IMSDK.getService(IMConversationService.class).messagesInConversation(conversation.getPartnerId(), null, 1);
                if (messages != null && messages.size() > 0) {
                    chatMessage = messages.get(0);
                }
            }

            if(chatMessage != null){
                chatListModel.setThreadId(chatMessage.getThreadId() == null ? "" : chatMessage.getThreadId());
            }

            chatListModel.setThreadSubTitle(conversation.getMessageThreadInfo() == null ? "" : conversation.getMessageThreadInfo().getSubject());
            chatListModel.setThreadLinkUrl(Utils.getThreadUrl(conversation.getMessageThreadInfo()));
        }

        return chatListModel;
    }

    public void gotoChatDetail(String conversationId) {
        IMConversation conversation = IMSDK.getService(IMConversationService.class).converstaionInfo(conversationId, true);
        gotoChatDetail(conversation);
    }

    public void gotoOverrideDetail(String conversationId) {
        IMConversation conversation = IMSDK.getService(IMConversationService.class).converstaionInfo(conversationId, true);

        ChatListModel messageModel = chatListModelChange(conversation);
        sendGetOverrideBizType(null, messageModel);
    }

    /**
     * Tries to start a custom chat first. Any non-success result falls back to normal routing,
     * while success only clears the red dot. Both outcomes run on the UI thread.
     */
    public void sendGetOverrideBizType(final View view, final ChatListModel messageModel) {
        if (messageModel == null) {
            return;
        }

        CustomAIManager.startChatForCov(mContext, messageModel, 0,
                new IMResultCallBack<CustomChatAPI.StartChatResponse>() {
                    @Override
                    public void onResult(IMResultCallBack.ErrorCode errorCode, CustomChatAPI.StartChatResponse response, Exception e) {
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (errorCode != IMResultCallBack.ErrorCode.SUCCESS) {
                                    gotoChatDetail(view, messageModel);
                                } else {
                                    removeRedDot(view, messageModel);
                                }
                            }
                        });
                    }
                });
    }
}
