/*
 * Exposes instant-messaging actions to the web bridge through static factories, each building a
 * MessageHandler whose execute reads the caller's payload from interactionData and reports a
 * status code (and sometimes data) through finishHandler. Listing conversations and checking
 * registration answer later from a callback or a UI-thread task, so their execute returns null and
 * finishHandler is called there instead. Starting a conversation writes the shared
 * CorpConfig.isIMPage and CorpConfig.currentBizType flags once the SDK answers. Login and logout
 * toggle IM registration, and the static jump method pushes IMJumpActivity with its arguments
 * packed in a Bundle.
 */
package com.ctrip.ct.model.handler;

import android.os.Bundle;
import android.text.TextUtils;

import com.ctrip.ct.config.CorpConfig;
import com.ctrip.ct.config.CorpEngine;
import com.ctrip.ct.config.IMSDKManager;
import com.ctrip.ct.corpfoundation.base.CorpLog;
import com.ctrip.ct.corpfoundation.base.CorpTaskDispatcher;
import com.ctrip.ct.corpfoundation.utils.JsonUtils;
import com.ctrip.ct.leoma.Leoma;
import com.ctrip.ct.leoma.MessageHandler;
import com.ctrip.ct.leoma.ResponseStatusCode;
import com.ctrip.ct.leoma.model.ActNavigationModel;
import com.ctrip.ct.leoma.model.H5LoginInfo;
import com.ctrip.ct.leoma.model.NavigationType;
import com.ctrip.ct.model.dto.Conversation;
import com.ctrip.ct.model.log.IMLogger;
import com.ctrip.ct.model.navigator.CorpActivityNavigator;
import com.ctrip.ct.ui.activity.IMJumpActivity;

import ctrip.android.imkit.manager.CTIMCustomerServiceManager;
import ctrip.android.imkit.manager.EventBusManager;
import ctrip.android.imkit.viewmodel.events.OrderMessageSendEvent;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.constant.ConversationType;
import ctrip.android.imlib.sdk.conversation.IMConversationService;
import ctrip.android.imlib.sdk.login.IMLoginInfo;
import ctrip.android.imlib.sdk.model.IMAudioMessage;
import ctrip.android.imlib.sdk.model.IMCardMessage;
import ctrip.android.imlib.sdk.model.IMConversation;
import ctrip.android.imlib.sdk.model.IMCustomMessage;
import ctrip.android.imlib.sdk.model.IMCustomSysMessage;
import ctrip.android.imlib.sdk.model.IMImageMessage;
import ctrip.android.imlib.sdk.model.IMLocationMessage;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMMessageContent;
import ctrip.android.imlib.sdk.model.IMRemindMessage;
import ctrip.android.imlib.sdk.model.IMSystemMessage;
import ctrip.android.imlib.sdk.model.IMTextMessage;
import ctrip.android.imlib.sdk.ubt.CTChatLogWriteUtil;
import ctrip.android.imlib.sdk.utils.JsonUtil;
import ctrip.android.imlib.sdk.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members: one factory per bridge action plus the preview builder and the jump
 * helper, with no instance state.
 */
public class CorpConversation {

    /**
     * Builds the handler that fetches up to 20 conversations, maps each IMConversation into a
     * Conversation DTO and replies with the whole list.
     */
    public static MessageHandler conversation_list() {
        return new MessageHandler() {

            @Override
            public Object execute() {
                super.execute();
                int size = 20;
                // The reply comes from this callback rather than from execute, which is why
                // execute returns null below.
                IMSDKManager.fetchConversationList(size, true, new IMResultCallBack<List<IMConversation>>() {
                    @Override
                    public void onResult(ErrorCode errorCode, List<IMConversation> imList, Exception e) {
                        // The result list starts empty, so a null or empty SDK result is still
                        // reported as Success with an empty list; errorCode and e are not
                        // consulted.
                        List<Conversation> conversations = new ArrayList<>();
                        if (imList != null && imList.size() > 0) {
                            for (IMConversation im : imList) {
                                Conversation conversation = new Conversation();
                                conversation.setConversationTitile(im.getTitle());
                                // Only the exact type string "groupchat" maps to type 1; every
                                // other type maps to 0.
                                if (im.getType().equals("groupchat")) {
                                    conversation.setConversationType(1);
                                } else {
                                    conversation.setConversationType(0);
                                }
                                conversation.setAvatar(im.getAvatarUrl());
                                conversation.setCreateAt(im.getCreateTime());
                                conversation.setPartnerJid(im.getPartnerId());
                                conversation.setLastActivityTime(im.getLastActivityTime());
                                conversation.setBlock(im.getIsBlock());
                                conversation.setTopAt(im.getTopAtTime());
                                // The preview text is derived per conversation from its latest
                                // message by analysisMessage, which may query the conversation
                                // service for each group chat.
                                conversation.setLastContent(analysisMessage(im.getChatMessage()));
                                conversation.setUnReadCount(im.getUnReadCount());
                                conversation.setBizType(im.getBizType());
                                CorpLog.d("conversation_list", conversation.toString());
                                conversations.add(conversation);
                            }
                        }
                        // Runs once per fetch, after the loop, so the caller receives every mapped
                        // conversation in one reply.
                        finishHandler(ResponseStatusCode.Success, conversations);
                    }
                });
                return null;
            }
        };
    }


    /**
     * Turns a message into a one-line preview: an empty string for a null message, the message's
     * own text or title where it has one, a fixed bracketed label for media types, and a fixed
     * fallback text for content it cannot show.
     */
    private static String analysisMessage(IMMessage chatMessage) {
        if (chatMessage == null) {
            return "";
        }
        String desc = null;
        IMMessageContent content = chatMessage.getContent();
        // Null content gets the fallback text here; because null matches no instanceof test below,
        // the final else assigns the same text again.
        if (content == null) {
            desc = "消息内容不能够显示";
        }
        if (content instanceof IMCustomSysMessage) {
            desc = ((IMCustomSysMessage) content).getTitle();
        } else if (content instanceof IMSystemMessage) {
            // Only codes 1001, 1002, 1003, 1006 and 1007 set a preview; any other system code
            // leaves desc null, and null is returned unless the group-chat check below replaces
            // it.
            int type = ((IMSystemMessage) content).getType().getValue();
            switch (type) {
                case 1001:
                    desc = ((IMSystemMessage) content).getContent();
                    break;
                case 1002:
                    desc = ((IMSystemMessage) content).getContent();
                    break;
                case 1003:
                    desc = ((IMSystemMessage) content).getContent();
                    break;
                case 1006:
                    desc = ((IMSystemMessage) content).getContent();
                    break;
                case 1007:

                    JSONObject contentMessage;
                    try {
                        String contentString = ((IMSystemMessage) content).getContent();
                        contentMessage = new JSONObject(contentString);
                        // The content is parsed as JSON and its title used; a missing title yields
                        // an empty string rather than null.
                        desc = contentMessage.optString("title", "");
                    } catch (Exception e) {
                        // Content that is not valid JSON is logged under this tag and shown as the
                        // fallback text instead of failing the whole list.
                        CTChatLogWriteUtil.logExceptionMessage(e, "appendMessageInfoParseContentMessage");
                        desc = "消息内容不能够显示";
                    }
                    break;
            }
        } else if (content instanceof IMTextMessage) {
            desc = ((IMTextMessage) content).getText();
        } else if (content instanceof IMImageMessage) {
            desc = "[图片]";
        } else if (content instanceof IMCardMessage) {
            desc = "[链接]";
        } else if (content instanceof IMAudioMessage) {
            desc = "[语音]";
        } else if (content instanceof IMLocationMessage) {
            desc = "[位置]";
        } else if (content instanceof IMCustomMessage) {
            String title;
            try {
                // The action field of the JSON content chooses the label. Example:
                // {"action":"CBZ04","ext":{"answer":"A"},"title":"T"} gives "A"; with ext missing
                // or answer empty it gives "T".
                JSONObject contentMessage = new JSONObject(((IMCustomMessage) content).getContent());
                String action = contentMessage.optString("action", "");
                // CBZ02 is matched ignoring case, while the other actions must match exactly.
                if (StringUtil.equalsIgnoreCase(action, "CBZ02")) {
                    desc = "[语音聊天]";
                } else if (TextUtils.equals(action, "CBZ03")) {
                    desc = "[订单]";
                } else if (TextUtils.equals(action, "CHT05")) {
                    desc = "[民宿卡片]";
                } else if (TextUtils.equals(action, "CBZ04")) {
                    JSONObject jsonObject = contentMessage.optJSONObject("ext");
                    if (jsonObject != null) {
                        title = jsonObject.optString("answer");
                    } else {
                        title = "";
                    }
                    if (TextUtils.isEmpty(title)) {
                        title = contentMessage.optString("title");
                    }
                    desc = title;
                } else {
                    // Any unrecognised action falls back to the content's title, defaulting to an
                    // empty string.
                    desc = contentMessage.optString("title", "");
                }
            } catch (Exception e) {
                CTChatLogWriteUtil.logExceptionMessage(e, "appendMessageInfoParseContentMessage");
                desc = "消息内容不能够显示";
            }
        } else if (content instanceof IMRemindMessage) {
            desc = ((IMRemindMessage) content).getContent();
        } else {
            desc = "消息内容不能够显示";
        }

        // Checked after every branch, so in a group chat an unread mention of the current user
        // replaces whatever preview was computed above, including null.
        if (chatMessage.getConversationType() == ConversationType.GROUP_CHAT) {
            boolean hasAtMe = IMSDK.getService(IMConversationService.class).hasUnReadAtMeMessageInConversation(chatMessage.getPartnerJId());
            if (hasAtMe) {
                desc = "[有人@我]";
            }
        }
        return desc;
    }

    /**
     * Builds the handler that converts the JSON payload into a customer-service RequestModel,
     * starts the session through the SDK and replies Success as soon as the request is sent.
     */
    public static MessageHandler conversation_start() {
        return new MessageHandler() {
            @Override
            public Object execute() {
                super.execute();
                if (interactionData.getData() == null) {
                    return finishHandler(ResponseStatusCode.Illegal, null);
                } else {
                    final CTIMCustomerServiceManager.RequestModel requestModel = new CTIMCustomerServiceManager.RequestModel();
                    JSONObject conJson;
                    try {
                        conJson = new JSONObject(JsonUtils.toJson(interactionData.getData()));
                        // An empty object such as {} is rejected as Illegal before any field is
                        // read.
                        if (conJson.length() < 1) {
                            return finishHandler(ResponseStatusCode.Illegal, null);
                        }
                        // Each field is copied only when its key is present, so absent keys keep
                        // the RequestModel's own defaults; the payload key is spelled scenceType
                        // and is read into sceneType.
                        if (conJson.has("bizType")) {
                            requestModel.bizType = conJson.optString("bizType");
                        }
                        if (conJson.has("buType")) {
                            requestModel.buType = conJson.optString("buType");
                        }
                        if (conJson.has("ext")) {
                            // ext and custom must be JSON objects; getJSONObject throws
                            // JSONException for any other value, which is reported as Fail.
                            requestModel.ext = conJson.getJSONObject("ext").toString();
                        }
                        if (conJson.has("pageId")) {
                            requestModel.pageId = conJson.optString("pageId");
                        }
                        if (conJson.has("userProfile")) {
                            requestModel.userProfile = conJson.optString("userProfile");
                        }
                        if (conJson.has("scenceType")) {
                            requestModel.sceneType = conJson.optInt("scenceType", 0);
                        }
                        if (conJson.has("knowledgeType")) {
                            requestModel.knowledgeType = conJson.optInt("knowledgeType", 0);
                        }
                        if (conJson.has("custom")) {
                            requestModel.extraParams = conJson.getJSONObject("custom").toString();
                        }
                        if (conJson.has("saleType")) {
                            requestModel.saleType = conJson.optInt("saleType", 0);
                        }
                        if (conJson.has("sourceFrom")) {
                            requestModel.sourceFrom = conJson.optInt("sourceFrom", 1);
                        }

                        // A type sent as a decimal string loses every ".0" occurrence, so "5.0"
                        // becomes "5".
                        if (requestModel.bizType.endsWith(".0")) {
                            requestModel.bizType = requestModel.bizType.replace(".0", "");
                        }
                        if (requestModel.buType.endsWith(".0")) {
                            requestModel.buType = requestModel.buType.replace(".0", "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return finishHandler(ResponseStatusCode.Fail, null);
                    }
                    // The loading indicator is capped at 5000 ms and is also hidden as soon as the
                    // SDK callback fires, whichever comes first.
                    CorpActivityNavigator.getInstance().currentWebActivity().showLoading(true, 5000L);
                    IMLogger.getInstance().sendPushLog(IMLogger.IMStatus.START_CONVERSATION, requestModel.toString());
                    // The start request runs asynchronously; its outcome only updates shared
                    // config and logs, since the bridge reply below is sent before the callback
                    // arrives.
                    IMSDKManager.startCustomerService(CorpEngine.currentActivity(), requestModel, new IMResultCallBack() {
                        @Override
                        public void onResult(ErrorCode errorCode, Object obj, Exception e) {
                            CorpActivityNavigator.getInstance().currentWebActivity().hideLoading();
                            if (errorCode == ErrorCode.SUCCESS) {
                                // These globals are set only on success; on failure currentBizType
                                // is cleared while isIMPage is left unchanged.
                                CorpConfig.isIMPage = true;
                                CorpConfig.currentBizType = "" + requestModel.bizType;
                                IMLogger.getInstance().sendPushLog(IMLogger.IMStatus.START_CONVERSATION_SUCCESS, requestModel.toString());
                            } else {
                                CorpConfig.currentBizType = "";
                                IMLogger.getInstance().sendPushLog(IMLogger.IMStatus.START_CONVERSATION_FAILED, requestModel.toString());
                                // On failure the entry stored under this handler's name is dropped
                                // from Leoma's handler map.
                                Leoma.getInstance().removeHandlerFromMap("CorpConversation.conversation_start");
                            }
                        }
                    });
                    return finishHandler(ResponseStatusCode.Success, null);
                }
            }
        };

    }

    /**
     * 查询IM服务是否已注册
     */
    public static MessageHandler conversation_avaliable() {
        // Registration is read on the UI thread and answered from there as a Boolean, so execute
        // itself returns null.
        return new MessageHandler() {
            @Override
            public Object execute() {
                super.execute();
                CorpTaskDispatcher.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        Boolean isRegistered = IMSDKManager.isRegisterIMService();
                        finishHandler(ResponseStatusCode.Success, isRegistered);
                    }
                });
                return null;
            }
        };
    }

    /**
     * 标记已读
     */
    public static MessageHandler conversation_mark_read() {
        // Expects a JSON array of conversation id strings and marks the local messages of each one
        // as read; an empty array is Illegal.
        return new MessageHandler() {
            @Override
            public Object execute() {
                super.execute();
                if (interactionData.getData() == null) {
                    return finishHandler(ResponseStatusCode.Illegal, null);
                } else {
                    JSONArray jsArray;
                    try {
                        jsArray = new JSONArray(JsonUtils.toJson(interactionData.getData()));
                        int size = jsArray.length();
                        if (size <= 0) {
                            return finishHandler(ResponseStatusCode.Illegal, null);
                        } else {
                            for (int i = 0; i < size; i++) {
                                // Each element is cast straight to String, so the array must
                                // contain only strings.
                                IMSDKManager.markLocalMessagesReadInConversation((String) jsArray.get(i), null, true);
                            }
                        }
                        return finishHandler(ResponseStatusCode.Success, null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (interactionData.getData() == null) {
                            return finishHandler(ResponseStatusCode.Illegal, null);
                        }
                    }
                    // A payload that cannot be parsed as a JSON array ends here with Fail.
                    return finishHandler(ResponseStatusCode.Fail, null);
                }
            }
        };
    }

    /**
     * 删除会话
     */
    public static MessageHandler conversation_delete() {
        // Expects the payload to be an ArrayList of conversation ids; any other payload type
        // throws on the cast, is caught and reported as Fail, and an empty list is Illegal.
        return new MessageHandler() {
            @Override
            public Object execute() {
                super.execute();
                if (interactionData.getData() == null) {
                    return finishHandler(ResponseStatusCode.Illegal, null);
                } else {
                    try {
                        ArrayList<String> arrayList = (ArrayList<String>) interactionData.getData();
                        if (arrayList != null && arrayList.size() > 0) {
                            int size = arrayList.size();
                            for (int i = 0; i < size; i++) {
                                // Deletions are requested with no callback, so Success is reported
                                // without waiting for any of them to finish.
                                IMSDKManager.deleteRemoteConversation(arrayList.get(i), true, null);
                            }
                            return finishHandler(ResponseStatusCode.Success, null);
                        } else {
                            return finishHandler(ResponseStatusCode.Illegal, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return finishHandler(ResponseStatusCode.Fail, null);
                }
            }
        };
    }

    /**
     * Builds the handler that posts each order in the payload's orders array as an
     * OrderMessageSendEvent on the UI thread; a missing or empty partnerJid is Illegal.
     */
    public static MessageHandler conversation_send_order() {
        return new MessageHandler() {
            @Override
            public Object execute() {
                super.execute();
                if (interactionData.getData() == null) {
                    return finishHandler(ResponseStatusCode.Illegal, null);
                } else {
                    try {
                        JSONObject jsonObj = new JSONObject(JsonUtil.toJson(interactionData.getData()));
                        String partnerJid = jsonObj.optString("partnerJid");
                        int bizType = jsonObj.optInt("bizType");
                        if (TextUtils.isEmpty(partnerJid)) {
                            return finishHandler(ResponseStatusCode.Illegal, null);
                        }
                        JSONArray jsArray;
                        // getJSONArray throws when orders is absent or not an array, which is
                        // reported as Fail.
                        jsArray = jsonObj.getJSONArray("orders");
                        if (jsArray != null && jsArray.length() > 0) {
                            int size = jsArray.length();
                            for (int i = 0; i < size; i++) {
                                JSONObject orderObj = (JSONObject) jsArray.get(i);
                                // Each event carries only its order object; partnerJid serves only
                                // as the presence check above.
                                EventBusManager.postOnUiThread(new OrderMessageSendEvent(orderObj));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return finishHandler(ResponseStatusCode.Fail, null);
                    }
                }
                // Reached both after posting orders and when the orders array is empty, so both
                // cases report Success.
                return finishHandler(ResponseStatusCode.Success, null);
            }
        };
    }

    /**
     * @描述：登陆，登出接口
     */
    public static MessageHandler conversation_land() {
        // Builds the handler that logs out when no payload is given and logs in with the payload's
        // credentials otherwise.
        return new MessageHandler() {
            @Override
            public Object execute() {
                super.execute();
                if (interactionData.getData() == null) {
                    // A null payload is treated as a logout request, and it is always answered
                    // with Success.
                    IMSDKManager.unRegisterIMService(null);
                    IMLogger.getInstance().sendPushLog(IMLogger.IMStatus.LOGOUT_IM, IMLogger.IMStatus.LOGOUT_IM.toString());
                    return finishHandler(ResponseStatusCode.Success, null);
                } else {
                    String accountInfoStr = JsonUtils.toJson(interactionData.getData());
                    // 登录信息含凭证，日志中不写入
                    IMLogger.getInstance().sendPushLog(IMLogger.IMStatus.LOGIN_IM, IMLogger.IMStatus.LOGIN_IM.toString());
                    // The payload is read as an H5LoginInfo, and its user id, auth and ticket
                    // become the IMLoginInfo handed to the SDK.
                    H5LoginInfo h5LoginInfo = JsonUtils.fromJson(accountInfoStr, H5LoginInfo.class);
                    IMLoginInfo accountInfo = new IMLoginInfo(h5LoginInfo.getUserId(), h5LoginInfo.getAuth(), h5LoginInfo.getTicket());
                    // Credentials that fail the SDK's own validity check are rejected as Illegal,
                    // and registration is not attempted.
                    if (!accountInfo.valid()) {
                        IMLogger.getInstance().sendPushLog(IMLogger.IMStatus.LOGIN_IM_INFO_INVALID, IMLogger.IMStatus.LOGIN_IM_INFO_INVALID.toString());
                        return finishHandler(ResponseStatusCode.Illegal, null);
                    }
                    // Registration is started with no callback, so Success means only that it was
                    // requested.
                    IMSDKManager.registerIMService(accountInfo, null);
                    return finishHandler(ResponseStatusCode.Success, null);
                }
            }
        };
    }


    //跳转接口
    public static void jump(String url, String chatId, String data, int type) {
        // A null or empty url makes the call a no-op, while a null chatId or data is still placed
        // into the Bundle.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Bundle bundle = new Bundle();
        // url
        bundle.putString(IMJumpActivity.KEY_URL, url);
        // chatId
        bundle.putString(IMJumpActivity.KEY_CHAT_ID, chatId);
        // data
        bundle.putString(IMJumpActivity.KEY_DATA, data);
        // type
        bundle.putInt(IMJumpActivity.KEY_TYPE, type);

        // The four values travel to IMJumpActivity under its own key constants and are shown
        // through a push navigation dispatched by the shared navigator.
        ActNavigationModel navigationModel = new ActNavigationModel(IMJumpActivity.class, bundle,
                NavigationType.push);
        CorpActivityNavigator.getInstance().dispatchNavigation(navigationModel);
    }
}
