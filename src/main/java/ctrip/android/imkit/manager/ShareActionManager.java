/*
 * Builds card messages for sharing into IM conversations, sends them, and lists recent
 * conversations as JSON. A share is either handed straight to ChatMessageManager or parked in the
 * static preShareMessage. When parked, scheduleShare sends it on the main-thread handler after 1.5
 * seconds. getPreShareMessage lets the opened chat detail screen claim the parked message,
 * cancelling that timer, or re-posts it at once when it does not match. handleShareBus is the bus
 * entry point: without a conversation id it opens the share page, otherwise it builds the card and
 * sends it through shareToConversation.
 */
package ctrip.android.imkit.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import ctrip.android.imkit.ChatActivity;
import ctrip.android.imkit.R;
import ctrip.android.imkit.dependent.ChatShareModel;
import ctrip.android.imkit.fragment.ShareListFragment;
import ctrip.android.imkit.utils.LogUtil;
import ctrip.android.imkit.utils.URLUtils;
import ctrip.android.imkit.utils.Utils;
import ctrip.android.imkit.viewmodel.ImkitChatMessage;
import ctrip.android.imkit.widget.LoadingDialogFragment;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.constant.ConversationType;
import ctrip.android.imlib.sdk.constant.MessageDirection;
import ctrip.android.imlib.sdk.constant.MessageSendStatus;
import ctrip.android.imlib.sdk.conversation.IMConversationService;
import ctrip.android.imlib.sdk.db.store.CTChatConversationDbStore;
import ctrip.android.imlib.sdk.db.store.CTChatMessageDbStore;
import ctrip.android.imlib.sdk.login.IMLoginService;
import ctrip.android.imlib.sdk.model.IMCardMessage;
import ctrip.android.imlib.sdk.model.IMConversation;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.msg.MessageBuilder;
import ctrip.android.imlib.sdk.msg.MessageBuilderException;
import ctrip.android.imlib.sdk.utils.ChatDateUtil;
import ctrip.android.imlib.sdk.utils.StringUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareActionManager {

    private LoadingDialogFragment mDialog;
    /**
     * Bound to the main looper, so scheduleShare and the message send it starts always run on the
     * UI thread.
     */
    public static Handler sHandler = new Handler(Looper.getMainLooper());

    /**
     * Written by shareToConversation, read by scheduleShare and getPreShareMessage; nothing here
     * clears it after a send.
     */
    public static ImkitChatMessage preShareMessage;
    private static Runnable scheduleShare = new Runnable() {
        @Override
        public void run() {
            if (preShareMessage != null) {
                // The true flag is passed as the gotoDetail argument of doShareMessage, matching
                // the deferred-send path.
                ChatMessageManager.instance().doShareMessage(preShareMessage, null, true);
            }
        }
    };

    /**
     * For SHARE, the passed imkitMessage is replaced by a new card, or null is returned when
     * shareModel is null; if the builder throws, the passed message (possibly null) is kept. Other
     * types pass the given message through, only stamping thread id, bizType and conversation
     * type.
     */
    public static ImkitChatMessage buildCTChatMessage(ShareListFragment.ShareType type, IMConversation imkitConversation, ImkitChatMessage imkitMessage, ChatShareModel shareModel) {
        // Any type other than "groupchat" (case-insensitive) ends up as CHAT; the "chat" branch
        // does not change the default.
        ConversationType conversationType = ConversationType.CHAT;
        if ("groupchat".equalsIgnoreCase(imkitConversation.getType())) {
            conversationType = ConversationType.GROUP_CHAT;
        } else if ("chat".equalsIgnoreCase(imkitConversation.getType())) {
            conversationType = ConversationType.CHAT;
        }
        if (type == ShareListFragment.ShareType.SHARE) {
            if (shareModel == null) {
                return null;
            }
            try {
                imkitMessage = ImkitChatMessage.parse(MessageBuilder.creatCardMessageWithImageUrl(conversationType, imkitConversation.getPartnerId(),
                        shareModel.getTitle(), shareModel.getMessage(), shareModel.getImageUrl(),
                        shareModel.getWebpageUrl()));
                // A non-network image string is also stored as the card's base64 image data.
                if (!URLUtils.isNetUrl(shareModel.getImageUrl())) {
                    ((IMCardMessage) imkitMessage.getContent()).setImageBase64(shareModel.getImageUrl());
                }
            } catch (MessageBuilderException e) {
                e.printStackTrace();
            }
        }


        // The thread id is copied from the partner's latest stored message, or left as "" when
        // none exists.
        IMMessage lastCTMessage = CTChatMessageDbStore.instance().latestMessageForConversation(imkitConversation.getPartnerId());
        String threadIdStr = "";
        if (lastCTMessage != null) {
            threadIdStr = lastCTMessage.getThreadId();
        }
        if (imkitMessage != null) {
            imkitMessage.setThreadId(threadIdStr);
            // The numeric bizType is turned into text by concatenation, e.g. 5 becomes "5".
            imkitMessage.setBizType("" + imkitConversation.getBizType());
            imkitMessage.setConversationType(conversationType);
        }
        return imkitMessage;
    }

    /**
     * Only drops the pending send; preShareMessage itself stays set.
     */
    public static void cancelShare() {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        if (scheduleShare != null) {
            sHandler.removeCallbacks(scheduleShare);
        }
    }

    /**
     * Returns an empty array unless the SDK is initialised and logged in; otherwise at most size
     * entries, each with conversationId, avatarUrl and displayTitle. An entry whose JSON put fails
     * is left out.
     */
    public static JSONArray getLatestConversationOnJson(int size) {
        JSONArray latestConversationJSonArray = new JSONArray();
        if (IMSDK.isInited() && IMSDK
                .getService(IMLoginService.class)
                .isLogined()) {
            List<IMConversation> conversation = CTChatConversationDbStore.instance().getLatestConversationsWithLimit(null, size, true);
            if (conversation != null && conversation.size() > 0) {
                for (IMConversation record : conversation) {
                    if (conversation != null) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject
                                    .put("conversationId", record.getPartnerId());
                            jsonObject.put("avatarUrl", record.getAvatarUrl());
                            // An empty title falls back to the encrypted partner id.
                            jsonObject.put("displayTitle", TextUtils.isEmpty(record.getDisplayTitle()) ? StringUtil
                                    .encryptUID(record.getPartnerId()) : record.getDisplayTitle());
                            latestConversationJSonArray.put(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        return latestConversationJSonArray;
    }

    /**
     * Returns the parked message only when its partner matches partnerId and its sender matches
     * the current account, both case-insensitively. The timer is cancelled first so the message is
     * not sent twice.
     */
    public static ImkitChatMessage getPreShareMessage(String partnerId) {
        cancelShare();
        ImkitChatMessage message = null;
        if (preShareMessage == null) {
            message = null;
        } else if (TextUtils.isEmpty(preShareMessage
                .getPartnerJId()) || TextUtils
                .isEmpty(preShareMessage.getSenderJId())) {
            // Incomplete message: sent immediately, and null is returned.
            postShare(false);
        } else if (!preShareMessage.getPartnerJId().equalsIgnoreCase(partnerId)) {
            message = null;
            // Parked for another conversation, so it is sent right away instead of waiting for the
            // timer.
            postShare(false);
        } else if (!preShareMessage.getSenderJId().equalsIgnoreCase(
                IMSDK.getService(IMLoginService.class).currentAccount())) {
            message = null;
            postShare(false);
        } else {
            message = preShareMessage;
        }
        return message;
    }

    /**
     * args[0] must be a ChatShareModel and args[2], when present, a conversation id. Any
     * exception, including a bad cast or a null card, is swallowed and only logged in test builds.
     */
    public static void handleShareBus(Context context, Object... args) {
        try {
            ChatShareModel chatShareModel = (ChatShareModel) args[0];
            String conversationId = "";
            if (args.length >= 3) {
                conversationId = (String) args[2];
            }
            if (chatShareModel != null && !TextUtils
                    .isEmpty(chatShareModel.getTitle()) && !TextUtils
                    .isEmpty(chatShareModel.getWebpageUrl())) {
                if (TextUtils.isEmpty(conversationId)) {
                    ChatActivity.startSharePage(context, chatShareModel);
                } else {
                    IMConversation conversation = IMSDK.getService(IMConversationService.class).converstaionInfo(conversationId, true);
                    ImkitChatMessage imkitChatMessage = buildCTChatMessage(ShareListFragment.ShareType.SHARE, conversation, null, chatShareModel);
                    // gotoDetail is true, so the card is parked and the chat detail screen opens.
                    shareToConversation(context, conversation, imkitChatMessage, null, true, false);
                }
            }
        } catch (Exception e) {
            if (IMSDK.isTest()) {
                LogUtil.e("chat_test", "chatBusObject = " + e.getMessage());
            }
        }
    }

    /**
     * Removing first keeps at most one pending send; delay true waits 1500 ms, false posts for the
     * next main-loop turn.
     */
    public static void postShare(boolean delay) {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        if (scheduleShare != null) {
            sHandler.removeCallbacks(scheduleShare);
            if (delay) {
                sHandler.postDelayed(scheduleShare, 1500);
            } else {
                sHandler.post(scheduleShare);
            }
        }
    }

    /**
     * Resets ids and marks the message as a new outgoing send. The parameter shadows the static
     * field, so the static is assigned explicitly below.
     */
    public static void shareToConversation(Context context, IMConversation conversation, ImkitChatMessage preShareMessage, ShareListFragment shareListFragment, boolean gotoDetail, boolean no_wait_to_wifi){
        preShareMessage.setPartnerJId(conversation.getPartnerId());
        preShareMessage.setMessageId("-1");
        preShareMessage.setLocalId("");
        preShareMessage.setId("");
        preShareMessage.setConversationType(preShareMessage.getConversationType());
        preShareMessage.setMessageDirection(MessageDirection.SEND);
        preShareMessage.setSenderJId(IMSDK.getService(IMLoginService.class).currentAccount());
        preShareMessage.setSendStatus(MessageSendStatus.SENDING);
        preShareMessage.setSentTime(ChatDateUtil.getCurrentCalendar().getTimeInMillis());
        preShareMessage.setUserInfo(ChatMessageManager.getMe());
        // The deferred path gives the detail screen 1.5 s to claim the message through
        // getPreShareMessage; the other path sends at once.
        if (gotoDetail || no_wait_to_wifi) {
            ShareActionManager.preShareMessage = preShareMessage;
            ShareActionManager.postShare(true);
        } else {
            ChatMessageManager.instance().doShareMessage(preShareMessage, null, gotoDetail);
        }
        if (gotoDetail) {
            ChatDetailStartManager.instance(context).gotoChatDetail(conversation);
        } else {
            // The success toast is shown before any send result is known.
            Toast.makeText(context, Utils.getStringRes(context, R.string.imkit_send_success), Toast.LENGTH_SHORT).show();
        }
        if (shareListFragment != null) {
            // Closes the share list after sending.
            shareListFragment.back(true);
        }
    }
}
