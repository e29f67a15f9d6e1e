/*
 * Runs a group chat screen in which the user talks either to a bot or to human agents, and keeps
 * that mode in isChatRobotMode through setChatRobotMode. In bot mode, questions are shown and
 * saved locally first, then posted to the AI service through IMPlusManager; the reply decides the
 * local message's send status, the session id and whether an agent has joined. EventBus handlers
 * react to system messages by changing the mode, refreshing the member list, opening rating
 * dialogs or moving to another chat. The fields receiverMembers, headerMembers and
 * customAI_sessionId are shared between these paths. onActivityCreated must run setupChatOptions
 * before onResume sends the entry question.
 */
package ctrip.android.imkit.ai;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;

import ctrip.android.imkit.ChatActivity;
import ctrip.android.imkit.R;
import ctrip.android.imkit.ai.manager.PollingManager;
import ctrip.android.imkit.dependent.ChatCommonUtil;
import ctrip.android.imkit.dependent.ChatVoIPManager;
import ctrip.android.imkit.fragment.GroupChatFragment;
import ctrip.android.imkit.manager.CustomAIManager;
import ctrip.android.imkit.manager.IMPlusManager;
import ctrip.android.imkit.utils.CustomAIModelUtil;
import ctrip.android.imkit.utils.LogUtil;
import ctrip.android.imkit.utils.ThreadUtils;
import ctrip.android.imkit.utils.Utils;
import ctrip.android.imkit.viewmodel.RateTagsConfig;
import ctrip.android.imkit.viewmodel.ShowVoIPConfig;
import ctrip.android.imkit.viewmodel.events.AIChatQuestionEvent;
import ctrip.android.imkit.viewmodel.events.AIRateMessageClickEvent;
import ctrip.android.imkit.viewmodel.events.ActionRateFinishEvent;
import ctrip.android.imkit.viewmodel.events.ForwardCustomEvent;
import ctrip.android.imkit.viewmodel.events.TransferCustomEvent;
import ctrip.android.imkit.widget.ImkitMultiContentDialog;
import ctrip.android.imkit.widget.chat.ChatUserQAMessageHolder;
import ctrip.android.imkit.widget.customai.IMKitRateDialog;
import ctrip.android.imkit.widget.gift.ChatGiftView;
import ctrip.android.imkit.widget.gift.IMKitGiftDialog;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.communication.http.IMHttpClientManager;
import ctrip.android.imlib.sdk.config.IMSDKConfig;
import ctrip.android.imlib.sdk.constant.ConversationType;
import ctrip.android.imlib.sdk.constant.MessageSendStatus;
import ctrip.android.imlib.sdk.conversation.IMConversationService;
import ctrip.android.imlib.sdk.db.store.CTChatGroupMemberDbStore;
import ctrip.android.imlib.sdk.group.IMGroupService;
import ctrip.android.imlib.sdk.implus.AIChatAPI;
import ctrip.android.imlib.sdk.implus.AIMsgModel;
import ctrip.android.imlib.sdk.implus.VoIPMessageType;
import ctrip.android.imlib.sdk.implus.ai.ChatScoreAPI;
import ctrip.android.imlib.sdk.implus.ai.CtripAgentAPI;
import ctrip.android.imlib.sdk.implus.ai.CustomChatAPI;
import ctrip.android.imlib.sdk.implus.ai.GetGiftAPI;
import ctrip.android.imlib.sdk.implus.ai.GiftInfo;
import ctrip.android.imlib.sdk.implus.ai.Member;
import ctrip.android.imlib.sdk.implus.ai.ScoreFlag;
import ctrip.android.imlib.sdk.implus.ai.SendGiftAPI;
import ctrip.android.imlib.sdk.login.IMLoginService;
import ctrip.android.imlib.sdk.model.IMCustomSysMessage;
import ctrip.android.imlib.sdk.model.IMGroupMember;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMMessageContent;
import ctrip.android.imlib.sdk.msg.MessageBuilder;
import ctrip.android.imlib.sdk.socket.IMConnectionService;
import ctrip.android.imlib.sdk.ubt.CtripActionLogUtil;
import ctrip.android.imlib.sdk.utils.BaseContextUtil;
import ctrip.android.imlib.sdk.utils.LogUtils;
import ctrip.android.imlib.sdk.utils.MessageUtil;
import ctrip.android.imlib.sdk.utils.StringUtil;
import ctrip.android.imlib.sdk.utils.UserRoleUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.jivesoftware.smack.packet.id.StanzaIdUtil;
import org.json.JSONException;

/**
 * Subclasses supply the message type, the custom message builder, AI support, the comment entry
 * view and the pre-send check. This class also receives gift dialog and gift view callbacks, so a
 * successful gift request returns here.
 */
public abstract class AIGroupChatFragment extends GroupChatFragment implements
        ChatGiftView.PresentListener, IMKitGiftDialog.OnGiftListener {
    /**
     * Starts true. Together with supportRobot it lets ActionRateFinishEvent through, and its
     * negation feeds isAutoReturnScore in popRateDialog.
     */
    protected boolean isIMPlusNew = true;
    /**
     * Set when configChatMode is 2. It keeps the input bar out of robot mode, changes the
     * master-agent lookup, and is sent to sendAIQuestion as 2 instead of 1.
     */
    protected boolean isExclusiveMode = false;
    /**
     * Only setChatRobotMode writes this field, and it forces the value to false whenever
     * supportRobot is off or isDisallowClose is set.
     */
    protected boolean isChatRobotMode = true; //标识用户是否在跟机器人聊天
    /**
     * Derived in setChatRobotMode as bot mode without exclusive mode, and pushed to the input bar
     * there.
     */
    protected boolean isInputRobotMode = true;
    /**
     * Set only by requestGifts when a dialog is wanted, and cleared in onDialogClose.
     */
    private IMKitGiftDialog giftDialog;
    /**
     * Holds the tag of the gift list request while it is in flight, so onDestroyView can cancel
     * it; the response callback clears it.
     */
    private String giftReqTag = null;
    /**
     * Filled from getAgentList when gifts are shown inline in the input bar instead of in a
     * dialog.
     */
    private List<Member> memberList;
    /**
     * Set to true whenever the quit-queue confirmation dialog is shown.
     */
    protected boolean quitConfirmDialogShown;
    /**
     * Starts true, is replaced by isSupportAIMode in onActivityCreated, then replaced again by
     * setupChatOptions when options exist. The options value therefore wins.
     */
    protected boolean supportRobot = true;
    /**
     * Holds the last hasAgent value given to setChatRobotMode; setupChatOptions passes the current
     * value back in unchanged.
     */
    protected boolean hasAgent = false;
    /**
     * Set from the close-service response (true while the chat is not finished) and cleared in
     * finishedByAgent. While true, setChatRobotMode cannot enter bot mode.
     */
    protected boolean isDisallowClose = false; //标识是否不允许关闭人工服务

    // 人工服务是否已结束
    protected boolean agentChatFinished = false;

    /**
     * Set once setupChatOptions finds an entry question in the options.
     */
    protected boolean withQonCreate;

    /**
     * True when options.currentMode is 6; finishedByAgent recomputes it from chatOptions.
     */
    protected boolean needAgentWhenSendMsg;

    /**
     * Raised only when the entry is in AI mode and the entry question is not a special one.
     * setChatRobotMode clears it the first time the chat leaves bot mode.
     */
    protected boolean stayInQOnEntranceStatus;
    /**
     * Also reported as the "entrance" value in the im_aichat log written in onDestroyView.
     */
    protected boolean entranceAIMode = false; // 进入时是否为AI模式

    /**
     * Set by agent switch and transfer events; onDestroyView logs it as result "Y" or "N".
     */
    protected boolean switchAgent = false; // 切换客服

    //进入时携带的用户问题, 在onResume时发送
    protected AIMsgModel aiQuestion;
    /**
     * Combined with userProfile through addCoordinateToProfile before each AI or agent request,
     * and logged with the session id.
     */
    protected String fromPageCode;

    // 订单数据
    protected JSONObject orderInfo;
    /**
     * Parsed from options.aiParamStr; UID is replaced with myUID and the "key" entry is dropped
     * before it is kept.
     */
    protected JSONObject aiParam;

    /**
     * Passed unchanged to IMKitRateDialog.
     */
    protected boolean isEbk = false;
    /**
     * When 0, the message type comes from generateAIMessageType and order supplier fields are
     * added to the body. Any other value sends message type 0 and skips the order fields.
     */
    protected int knowledgeType = 0;

    /**
     * Starts as an empty string; setupChatOptions copies it from options. The copy may be null if
     * options hold null.
     */
    protected String userProfile = "";


    protected String customAI_ThirdPartyToken;
    /**
     * Replaced only by a non-empty session id from a response (see updateSessionId), and sent with
     * rating, close and agent-call requests.
     */
    protected String customAI_sessionId;
    protected String customAI_AIToken;
    /**
     * Null-checked before each status poll in this class. popQuitConfirmDialog reads the waiting
     * seconds from it directly, so that dialog needs it set.
     */
    protected PollingManager customAI_PollingManager;
    /**
     * popRateDialog picks the robot map or the agent map from service.isBot.
     */
    protected Map<String, RateTagsConfig.BizRateInfo.BizRateTagsInfo.RateDetailInfo> customAI_robotRateDetails,
            customAI_agentRateDetails;

    /**
     * After a close request it is set to the opposite of response.chatFinished; finishedByAgent
     * sets it to false.
     */
    protected boolean startChatSucceeded;

    // 群成员（由 IMGroupMember 转换至 Member）
    protected List<Member> receiverMembers = new ArrayList<>();
    /**
     * Slot 0 holds the master agent from a member fetch, or the agent named by a CBZ19 switch. A
     * successful close clears slot 1.
     */
    protected Member[] headerMembers = new Member[2];

    protected CustomAIManager.StartChatOption aiChatOption = null;

    /**
     * Reset to false on each CBZ19 agent switch.
     */
    protected boolean isFind = false;

    /**
     * enableInputBar pins this button to the parent bottom while the input bar is hidden, and
     * releases it when the bar is shown.
     */
    protected ImageView aiRateButton;

    /**
     * Sent as-is with every AI question through sendAIQuestion.
     */
    protected String exclusiveAgentId; // 进入独占模式时，带的agentID

    /**
     * Copied from options.fromCorpPush in setupChatOptions.
     */
    protected boolean fromCorpPush;

    @Override
    protected boolean isIMPlusPage() {
        return true;
    }

    /**
     * The order entrance appears only in the main app.
     */
    @Override
    protected boolean needOrderEntrance() {
        return IMSDKConfig.isMainApp();
    }


    /**
     * All three conditions must hold: main app, a VoIP config match for bizType and buType, and a
     * stored experiment result of "B". When nothing is stored, the default "A" makes this return
     * false.
     */
    @Override
    protected boolean needVoIPEntrance() {
        if (!IMSDKConfig.isMainApp()) {
            return false;
        }

        if (ShowVoIPConfig.checkVoIPConfig(bizType, buType)) {
            SharedPreferences s = BaseContextUtil.getApplicationContext()
                    .getSharedPreferences("IMExpTestResult", Context.MODE_PRIVATE);
            String voipExp = s.getString("IMVoIPTExp", "A");
            if ("B".equals(voipExp)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the base block-status handling by just hiding the ring icon when it exists.
     */
    @Override
    protected void updateBlockStatus() {
        if (ivRing != null){
            ivRing.setVisibility(View.GONE);
        }
    }

    /**
     * This page turns off the unread count, the settings view and the choose action through these
     * three overrides.
     */
    @Override
    protected boolean showUnreadMsgCount() {
        return false;
    }

    @Override
    protected boolean needSettingView() {
        return false;
    }

    @Override
    protected boolean needChooseAction() {
        return false;
    }

    /**
     * Picks the agent from the member rows stored locally for this group, and routes the call-end
     * callback to onVoIPStatusEvent.
     */
    @Override
    protected void callOnGroupChat() {
        IMGroupMember agent = CustomAIModelUtil.getAgent(CTChatGroupMemberDbStore.instance()
                .activityMembersForGroupId(chatId, -1));
        ChatVoIPManager.callOnGroupChat(getActivity(), conversationInfo, agent, buType, chatId,
                new ChatVoIPManager.ChatVoIPCallBack() {
                    @Override
                    public void onCallEnd(ChatVoIPManager.ChatVoIPCallEvent event, VoIPMessageType type, String message) {
                        onVoIPStatusEvent(event, type, message);
                    }
                });
    }

    /**
     * Returns null when fewer than two members are known. With exactly two, only the current user
     * is removed, so the other member stays whatever its role. With more, the current user and
     * non-agents are dropped and the first master agent is moved to the front. Example: [me, bot,
     * agentA, masterB] becomes [masterB, agentA]. Uids are compared without regard to case.
     */
    protected List<Member> getAgentList() {
        List<Member> agentList = null;
        if (receiverMembers != null && receiverMembers.size() >= 2) {
            Member delMember = null;
            // Works on a copy, so receiverMembers itself is never changed by this method.
            agentList = new ArrayList<>();
            for (Member member : receiverMembers) {
                agentList.add(member);
            }

            String currentUid = IMSDK.getService(IMLoginService.class).currentAccount();
            if (receiverMembers.size() == 2) {
                for (Member member : agentList) {
                    if (StringUtil.equalsIgnoreCase(member.uid, currentUid)) {
                        delMember = member;
                        break;
                    }
                }
                // If the current user is not in the list, delMember stays null and nothing is
                // removed.
                agentList.remove(delMember);
            } else {
                boolean addMaster = false;
                // An explicit iterator lets members be removed during the loop without a
                // ConcurrentModificationException.
                Iterator<Member> members = agentList.iterator();
                while (members.hasNext()) {
                    Member next = members.next();
                    if (StringUtil.equalsIgnoreCase(next.uid, currentUid)) {
                        members.remove();
                        continue;
                    }

                    // 第一个主客服移到列表首位
                    if (!addMaster && UserRoleUtil.isMasterAgent(next.roles)) {
                        delMember = next;
                        members.remove();
                        addMaster = true;
                        continue;
                    }

                    if (!UserRoleUtil.isAgent(next.roles)) {
                        members.remove();
                    }
                }

                // The lifted master is put back at index 0 only after the loop, so it is never
                // checked by the isAgent filter.
                if (addMaster) {
                    agentList.add(0, delMember);
                }
            }
        }

        return agentList;
    }

    /**
     * Returns null here; subclasses may override it to supply a start option.
     */
    protected CustomAIManager.StartChatOption getCustomeAIChatOption() {
        return null;
    }

    protected Member getExclusiveInReceiver() {
        return CustomAIModelUtil.getExclusiveFromMembers(receiverMembers);
    }

    /**
     * Called by setupChatOptions after the base fields are read and before setChatRobotMode, so
     * changes a subclass makes to the mode flags take effect.
     */
    protected abstract void setupSubClassChatOptions(ChatActivity.Options options);

    /**
     * Chooses the path by the current mode, not by how the message was first sent. In bot mode the
     * message goes through the AI service, and a non-null message is reused instead of being built
     * again. In agent mode it goes through the base text send or resend, so a null message needs a
     * non-null aiQModel there.
     */
    protected void realSendAIText(AIMsgModel aiQModel, IMMessage message, boolean autoGreeting) {
        agentChatFinished = false;
        if (isChatRobotMode) {
            // The connect call gets no callback and is not awaited; the AI request is issued at
            // once.
            if (!IMSDK.getService(IMConnectionService.class).isConnected()) {
                IMSDK.getService(IMConnectionService.class).connect(null);
            }
            internalSendAITextMessage(aiQModel, message, true);

            // autoGreeting changes nothing except the final scroll to the bottom.
            if (autoGreeting) {
                scrollToBottom();
            }
        } else {
            preSendMessage(true);

            if (message != null) {
                super.reSendChatMessage(message);
            } else {
                super.sendTextMessage(aiQModel.questionValue);
            }
        }
    }

    /**
     * Empty hook; the CBZ19 agent-switch handler calls it with 2.
     */
    protected void onAnotherAgentSwitch(int event) {

    }

    /**
     * Ignores events without question text. A request for an agent while already in agent mode
     * only shows a toast. Every other question is sent through the AI path as a new question, even
     * in agent mode.
     */
    @Subscribe
    public void onEvent(AIChatQuestionEvent event) {
        if (event != null && event.question != null && !TextUtils.isEmpty(event.question.questionValue)) {
            if (event.isTransAgent && !isChatRobotMode) {
                ChatCommonUtil.showToast("已为您召唤人工客服，请输入问题");
            } else {
                internalSendAITextMessage(event.question, null, true);
            }
        }
    }

    /**
     * Example: currentMode 1 with configAgentMode 1 gives bot mode and entranceAIMode true, while
     * currentMode 3 gives agent mode. With null options, robotMode stays true and only the
     * subclass hook and setChatRobotMode run.
     */
    protected void setupChatOptions(ChatActivity.Options options) {
        boolean robotMode = true;
        if (options != null) {
            fromCorpPush = options.fromCorpPush;
            if (options.currentMode <= 2) {
                robotMode = true;
            } else {
                robotMode = false;
            }
            // Computed on its own, separate from robotMode, so mode 6 also counts as a non-robot
            // entry.
            needAgentWhenSendMsg = (options.currentMode == 6);
            isExclusiveMode = options.configChatMode == 2;
            supportRobot = options.configAgentMode == 1;
            entranceAIMode = robotMode && supportRobot;  // 是否进入时是初始AI模式
            fromPageCode = options.fromPageCode;

            userProfile = options.userProfile;

            knowledgeType = options.knowledgeType;
            String aiQuestionStr = options.aiQAValue;
            String aiKey = options.aiQAKey;
            boolean aiSpecialQ = options.aiQASpecial;
            if (!TextUtils.isEmpty(aiQuestionStr)) {
                aiQuestion = new AIMsgModel();
                aiQuestion.questionValue = aiQuestionStr;
                aiQuestion.specialNoneKeyQ = aiSpecialQ;

                // A special question gets the fixed key "AI" and no passthrough. Others carry the
                // "faq" passthrough and the key from the options.
                if (aiSpecialQ) {
                    aiQuestion.questionKey = "AI";
                } else {
                    aiQuestion.passthrough = "faq";
                    aiQuestion.questionKey = aiKey;
                }

                // Special questions are sent through realSendAIText in onResume, so they do not
                // hold the input in Q status.
                if (entranceAIMode && !aiSpecialQ) {
                    stayInQOnEntranceStatus = true; // 首问结束之前，暂时停留在Q模式
                }

                withQonCreate = true;
            }

            String aiParamStr = options.aiParamStr;
            if (!TextUtils.isEmpty(aiParamStr)) {
                aiParam = JSONObject.parseObject(aiParamStr);
                aiParam.put("UID", myUID); //AI接口，uid需要一致
                aiParam.remove("key");
            }
        }

        setupSubClassChatOptions(options);

        setChatRobotMode(robotMode, hasAgent);
    }

    /**
     * The flow has four steps. It shows and saves a local message, adds order supplier fields to
     * the XMPP body, then posts the question to the AI service. Response status 0 or 3 with a
     * msgId marks the message SENT with the server id and time; a missing msgId marks it ERROR. It
     * then stores the session id and either refreshes members (agent present) or returns to bot
     * mode. Any other status or a request failure marks ERROR.
     */
    protected void internalSendAITextMessage(final AIMsgModel qaModel, IMMessage sendMessage, boolean newQMsg) {
        preSendMessage(newQMsg);
        agentChatFinished = false;
        try {
            // The chat id is parsed first, so a non-numeric id throws before anything is shown.
            // The catch then has no message to mark.
            long topicId = Long.parseLong(chatId);

            // Message type 0 means a plain customer text. Any other type is built by the subclass
            // through buildCustomMessage.
            int msgType = (knowledgeType == 0 ?  generateAIMessageType() : 0);

            String newUserProfile = CustomAIManager.addCoordinateToProfile(userProfile, fromPageCode);

            if (msgType == 0) { // 如果是客户消息
                // A resent message already exists in the UI and the store, so only a new question
                // is displayed and saved here.
                if (sendMessage == null) {
                    String question = qaModel.questionValue;

                    IMMessage imMessage = MessageBuilder
                            .createTextMessage(generateConversationType(), chatId, question);
                    // The instance returned by the presenter is the one kept and later updated. A
                    // failed local save marks that object ERROR through refreshAIMessage.
                    sendMessage = mPresenter.sendMessageOnUI(imMessage, true, false);
                    IMSDK.getService(IMConversationService.class).saveMessageToLocal(sendMessage, new IMResultCallBack() {
                        @Override
                        public void onResult(ErrorCode errorCode, Object o, Exception e) {
                            if (errorCode != ErrorCode.SUCCESS) {
                                refreshAIMessage((IMMessage) o, MessageSendStatus.ERROR);
                            }
                        }
                    }, true);
                }

                // Runs for new and resent plain texts alike, so a retry gets its message params
                // applied again.
                setMessageParams(sendMessage);
            } else {
                sendMessage = buildAndSendMessageToUIAndDB(qaModel, sendMessage, msgType, 0, newUserProfile);
            }

            String xmppMessageBody = MessageUtil.getXmppMessageBody(sendMessage, true);
            // With an ext object, four fields are read from it. Without one, only the two supplier
            // ids come from the top level and orgctype stays empty, so the order id below is never
            // filled in.
            if (knowledgeType == 0 && orderInfo != null) {
                JSONObject orderExt = orderInfo.getJSONObject("ext");
                String supplierId = "", supplierPid ="", orgctype="", orgcid="";
                if (orderExt != null) {
                    supplierId = orderExt.getString("supplierId");
                    supplierPid = orderExt.getString("supplierPid");
                    orgcid = orderExt.getString("orgcid");
                    orgctype = orderExt.getString("orgctype");
                } else {
                    supplierId = orderInfo.getString("supplierId");
                    supplierPid = orderInfo.getString("supplierPid");
                }

                // If the body has no "ext" object, org.json's getJSONObject throws; the outer
                // catch then logs it and marks the message ERROR.
                org.json.JSONObject sendInfo = new org.json.JSONObject(xmppMessageBody);
                if (sendInfo != null) {
                    org.json.JSONObject extMsg = sendInfo.getJSONObject("ext");
                    if (extMsg != null) {
                        extMsg.put("supplierid", supplierId);
                        extMsg.put("supplierpid", supplierPid);

                        // The order id from orgcid is written only for orgctype "ORD", and only
                        // when the body carries no non-empty orderid already.
                        if ("ORD".equals(orgctype)) {
                            String orderId = extMsg.optString("orderid", "");
                            if (TextUtils.isEmpty(orderId)) {
                                extMsg.put("orderid", orgcid);
                            }
                        }
                    }
                }

                xmppMessageBody = sendInfo.toString();
            }

            // A final copy is needed so the anonymous callback can update this same message
            // object.
            final IMMessage finalMsg = sendMessage;

            LogUtil.d("markMessageTime", "receiveTime = " + sendMessage.getReceivedTime() + ", messageId = " + sendMessage.getLocalId());
            IMPlusManager.instance().sendAIQuestion(sendMessage.getLocalId(),
                    topicId, msgType, bizType, buType, xmppMessageBody, customerThreadID, isExclusiveMode ? 2 : 1
                    , exclusiveAgentId, newUserProfile, new IMResultCallBack<AIChatAPI.SendAIChatMessageResponseType>() {
                        @Override
                        public void onResult(ErrorCode errorCode, AIChatAPI.SendAIChatMessageResponseType sendAIChatMessageResponseType, Exception e) {
                            if (errorCode == ErrorCode.SUCCESS) {
                                if (sendAIChatMessageResponseType != null && sendAIChatMessageResponseType.status != null
                                        && (sendAIChatMessageResponseType.status.code == 0 || sendAIChatMessageResponseType.status.code == 3)) {
                                    if (!TextUtils.isEmpty(sendAIChatMessageResponseType.msgId)) {
                                        finalMsg.setMessageId(sendAIChatMessageResponseType.msgId);
                                        finalMsg.setSentTime(sendAIChatMessageResponseType.msgCreateTime);
                                        finalMsg.setReceivedTime(sendAIChatMessageResponseType.msgCreateTime);

                                        updateAIMessage(finalMsg, MessageSendStatus.SENT);
                                    } else {
                                        updateAIMessage(finalMsg, MessageSendStatus.ERROR);
                                    }

                                    // An empty session id in the response keeps the current one.
                                    updateSessionId(sendAIChatMessageResponseType.sessionId);
                                    CustomAIManager.logSession(customAI_sessionId, fromPageCode);

                                    // When an agent is present, the member fetch decides the mode.
                                    // Otherwise the chat returns to bot mode with no agent.
                                    if (sendAIChatMessageResponseType.hasAgent) {
                                        fetchGroupMember(false);
                                    } else {
                                        setChatRobotMode(true, false);
                                    }
                                } else {
                                    updateAIMessage(finalMsg, MessageSendStatus.ERROR);
                                }
                            } else {
                                updateAIMessage(finalMsg, MessageSendStatus.ERROR);
                            }
                        }
                    });
        } catch (Exception e) {
            LogUtils.e("sendTextMessage failed:", e.getMessage());
            if (sendMessage != null) {
                updateAIMessage(sendMessage, MessageSendStatus.ERROR);
            }
        }
    }

    /**
     * Passes null as the explicit session argument; the request still carries customAI_sessionId
     * in its own slot.
     */
    protected void callAgentBySendAIMsg() {
        String newUserProfile = CustomAIManager.addCoordinateToProfile(userProfile, fromPageCode);

        sendCallCtripAgent(null, newUserProfile);
    }

    /**
     * Receives the newQMsg flag from the AI path, and true from the agent branch of
     * realSendAIText.
     */
    public abstract void preSendMessage(boolean checkWhenSend);

    /**
     * Handles only events for this chat. For group messages the sender is looked up in the locally
     * stored members to fill the name, avatar and uid; otherwise the service keeps its defaults.
     * It then opens a worksheet rating dialog with the event's score, and both listener callbacks
     * do nothing.
     */
    @Subscribe
    public void onEvent(AIRateMessageClickEvent event) {
        if (event != null && !TextUtils.isEmpty(event.chatID)) {
            if (TextUtils.equals(chatId, event.chatID)) {
                IMKitRateDialog.ServiceUser service = new IMKitRateDialog.ServiceUser();
                service.chatId = generateChatId();
                if (event.message.getConversationType() == ConversationType.GROUP_CHAT) {
                    IMGroupMember imToAgentGroupMember =
                            CTChatGroupMemberDbStore.instance().getGrogupMember(event.message.getPartnerJId(), event.message.getSenderJId());
                    LogUtil.d("refreshTitle", "reload nick");
                    if (imToAgentGroupMember != null) {
                        service.avatar = imToAgentGroupMember.getPortraitUrl();
                        service.uid = imToAgentGroupMember.getUserId();
                        service.name = imToAgentGroupMember.getDisPlayPersonName();
                        service.isBot = false;
                        convertIMGroupMember(imToAgentGroupMember);
                    }
                }

                popRateDialog(event.message, service, ChatScoreAPI.ScoreType.WORKSHEET, event.score, String.valueOf(event.worksheetId),
                        new IMKitRateDialog.OnRateListener() {
                            @Override
                            public void onSubmit(IMResultCallBack.ErrorCode errorCode, boolean result) {

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }
        }
    }

    /**
     * Needs supportRobot or isIMPlusNew, a matching chat id (case ignored) and question text. A
     * bot rating is sent back through the AI path as an old question; an agent rating becomes a
     * custom message sent through the presenter.
     */
    @Subscribe
    public void onEvent(ActionRateFinishEvent event) {
        if (supportRobot || isIMPlusNew) {
            if (event != null && StringUtil.equalsIgnoreCase(event.chatId, generateChatId())
                    && event.qa != null && !TextUtils.isEmpty(event.qa.questionValue)) {
                if (event.isBot) {
                    internalSendAITextMessage(event.qa, null, false);
                } else {
                    internalSendAgentRateMessage(event.qa);
                }
            }
        }
    }

    /**
     * Uses sendByType 1 where the AI path uses 0. The message goes out through
     * mPresenter.sendMessage, not the AI service.
     */
    protected void internalSendAgentRateMessage(AIMsgModel qaModel) {
        String newUserProfile = CustomAIManager.addCoordinateToProfile(userProfile, fromPageCode);

        IMMessage sendMessage = buildCustomMessage(qaModel, null, generateAIMessageType(), 1, newUserProfile);
        setMessageParams(sendMessage);
        mPresenter.sendMessage(sendMessage);
    }

    /**
     * Sets the status, saves locally without a callback and hands the message to the presenter. It
     * is used when the first local save of a plain text fails.
     */
    private void refreshAIMessage(IMMessage imMessage, MessageSendStatus sendStatus) {
        imMessage.setSendStatus(sendStatus);
        IMSDK.getService(IMConversationService.class).saveMessageToLocal(imMessage, null, false);
        mPresenter.appendReceiveMessage(Arrays.asList(imMessage));
    }

    /**
     * Builds, displays and saves only when no message is given. A message passed in is returned
     * untouched, so a resent custom message is neither saved again nor given new params.
     */
    protected IMMessage buildAndSendMessageToUIAndDB(AIMsgModel qaModel, IMMessage imMessage, int sendType, int sendByType, String newUserProfile) {
        if (imMessage == null) {
            imMessage = buildCustomMessage(qaModel, imMessage, sendType, sendByType, newUserProfile);
            setMessageParams(imMessage);
            imMessage = mPresenter.sendMessageOnUI(imMessage, true, false);
            IMSDK.getService(IMConversationService.class).saveMessageToLocal(imMessage, new IMResultCallBack() {
                @Override
                public void onResult(ErrorCode errorCode, Object o, Exception e) {
                    if (errorCode != ErrorCode.SUCCESS) {
                        updateAIMessage((IMMessage) o, MessageSendStatus.ERROR);
                    }
                }
            }, true);
        }

        return imMessage;
    }

    protected abstract int generateAIMessageType();

    protected abstract IMMessage buildCustomMessage(AIMsgModel qaModel, IMMessage imMessage, int sendType, int sendByType, String newUserProfile);

    /**
     * Retries go through realSendAIText with a null model, so the current mode decides the path:
     * AI service in bot mode, base resend in agent mode.
     */
    @Override
    public void reSendChatMessage(IMMessage viewModel) {
        realSendAIText(null, viewModel, false);
    }

    /**
     * Acts only on messages whose partner is this chat (case ignored). NBZ12 ends the agent
     * service, NBZ17 returns to bot mode, CBZ19 switches to the sending agent, NBZ10 with code 200
     * or 201 and NBZ11 move to agent mode. Any other action is ignored.
     */
    @Subscribe
    public void onEvent(ForwardCustomEvent forwardCustomEvent) {
        if (forwardCustomEvent != null && forwardCustomEvent.mMessage != null &&
                StringUtil.equalsIgnoreCase(forwardCustomEvent.mMessage.getPartnerJId(), generateChatId())) {
            LogUtil.d("ForwardCustomEvent", "action = " + forwardCustomEvent.action);

            if (TextUtils.equals(forwardCustomEvent.action, "NBZ12")) {
                finishedByAgent();
            } else if (TextUtils.equals(forwardCustomEvent.action, "NBZ17")) {
                // Returns to bot mode without an agent and asks the poller for one status update.
                setChatRobotMode(true, false);
                if (customAI_PollingManager != null) {
                    customAI_PollingManager.postGetChatStatusOnce();
                }
            } else if (TextUtils.equals(forwardCustomEvent.action, "CBZ19")) {
                switchAgent = true;

                onAnotherAgentSwitch(2);
                String senderJId = forwardCustomEvent.mMessage.getSenderJId();
                Member member = isReceiversContain(senderJId);

                // Always created, but used only when the sender is not among receiverMembers.
                Member noName = new Member();
                if (member == null) {
                    noName.uid = senderJId;
                    noName.roles = new ArrayList<>();
                    // An unknown sender gets the role list 3, 3, 5, the same index-2 value of 5
                    // that the branch below writes into a known member.
                    noName.roles.add(0, 3);
                    noName.roles.add(1, 3);
                    noName.roles.add(2, 5);

                    receiverMembers.add(noName);
                } else {
                    if (member.roles == null) {
                        member.roles = new ArrayList<>();
                    }
                    // Pads the role list to three entries so that set(2, …) cannot go out of
                    // range. Example: roles [1] becomes [1, 3, 3] and then [1, 3, 5].
                    while (member.roles.size() < 3) {
                        member.roles.add(3);
                    }
                    member.roles.set(2, 5);
                }
                isFind = false;

                headerMembers[0] = member != null ? member : noName;
                setChatRobotMode(false, true);
                // Passing true also reloads the messages once the mode is updated. The fetch
                // replaces receiverMembers only when it is empty, so the entry added above is
                // kept.
                fetchGroupMember(true);

                // 销毁 waitingagent
                mPresenter.removeUIMessage("android_waiting_message_local_id");

                if (customAI_PollingManager != null) {
                    customAI_PollingManager.postGetChatStatusOnce();
                }
            } else {
                IMMessageContent msgContent = forwardCustomEvent.mMessage.getContent();
                if (msgContent != null) {
                    if (TextUtils.equals(forwardCustomEvent.action, "NBZ10")) {
                        JSONObject extJson = JSONObject.parseObject(((IMCustomSysMessage) msgContent).getExt());
                        if (extJson != null) {
                            String code = extJson.getString("code");
                            // Code 200 means agent mode with an agent present, and the waiting
                            // placeholder is removed. Code 201 means agent mode without an agent.
                            // Other codes change nothing.
                            if (TextUtils.equals(code, "200") || TextUtils.equals(code, "201")) {
                                switchAgent = true;
                                boolean isWaitAgent = "200".equals(code);
                                setChatRobotMode(false, isWaitAgent);
                                // 调用Polling，获取状态
                                if (customAI_PollingManager != null) {
                                    customAI_PollingManager.postGetChatStatusOnce();
                                }

                                if (isWaitAgent) {
                                    // 销毁 waitingagent
                                    mPresenter.removeUIMessage("android_waiting_message_local_id");
                                }
                            }
                        }
                    } else if (TextUtils.equals(forwardCustomEvent.action, "NBZ11")) {
                        // Goes to agent mode with no agent present and asks the poller for the
                        // current status.
                        switchAgent = true;
                        setChatRobotMode(false, false);
                        if (customAI_PollingManager != null) {
                            customAI_PollingManager.postGetChatStatusOnce();
                        }
                    }
                }
            }
        }
    }

    /**
     * The event's own action only has to be non-empty; the dispatch below uses the action stored
     * in the system message content. NBZ25, NBZ26 and NBZ27 set typing status 5, 6 and 7.
     */
    @Subscribe
    public void onEvent(TransferCustomEvent transferCustomEvent) {
        if (transferCustomEvent != null && transferCustomEvent.mMessage != null &&
                StringUtil.equalsIgnoreCase(transferCustomEvent.mMessage.getPartnerJId(), generateChatId())
                && !TextUtils.isEmpty(transferCustomEvent.action)
                && transferCustomEvent.mMessage != null && transferCustomEvent.mMessage.getContent() instanceof IMCustomSysMessage) {
            String action = ((IMCustomSysMessage) transferCustomEvent.mMessage.getContent()).getAction();
            LogUtil.d("customerTransfer", "action = " + action);
            if (TextUtils.equals(action, "NBZ25")) {
                refreshTypingStatus(5, chatId, transferCustomEvent.mMessage.getSenderJId());
            } else if (TextUtils.equals(action, "NBZ26")) {
                refreshTypingStatus(6, chatId, transferCustomEvent.mMessage.getSenderJId());
            } else if (TextUtils.equals(action, "NBZ27")) { //客服转接结果
                refreshTypingStatus(7, chatId, transferCustomEvent.mMessage.getSenderJId());

                try {
                    org.json.JSONObject ext = new org.json.JSONObject(((IMCustomSysMessage) transferCustomEvent.mMessage.getContent()).getExt());
                    // A failed transfer or a missing gid is only logged. The same gid refreshes
                    // the member list, and a different gid opens that chat and finishes this
                    // activity.
                    boolean isSuccess = ext.optBoolean("issuccess", false);
                    if (!isSuccess) {
                        LogUtil.d("customerTransfer", "isSuccess = false");
                    } else {
                        String gid = ext.optString("gid");
                        if (TextUtils.isEmpty(gid)) {
                            LogUtil.d("customerTransfer", "gid is null");
                        } else {
                            if (TextUtils.equals(gid, chatId)) {
                                fetchGroupMember(false);
                                LogUtil.d("customerTransfer", "gid is same as current chatId, gid = " + gid);
                            } else {
                                String serviceType = ext.optString("servicetype");
                                // Falls back to gtype 1110 when the ext has none. The servicetype
                                // value is only logged.
                                int gType = ext.optInt("gtype", 1110);
                                LogUtil.d("customerTransfer", "buType = " + serviceType + ", gType = " + gType);
                                // The switch is skipped when the fragment is no longer attached to
                                // an activity.
                                if (getActivity() != null) {
                                    ChatActivity.startChatDetailFromAIPage(getActivity(), gid, gType);
                                    getActivity().finish();
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * isDisallowClose is cleared before setChatRobotMode, because a set flag would keep the chat
     * out of bot mode. The comment entry is then disabled, the chat is marked finished and
     * needAgentWhenSendMsg is recomputed. This reads chatOptions, so it must not be null here.
     */
    protected void finishedByAgent() {
        isDisallowClose = false;
        setChatRobotMode(true, false);
        enableCommentEnterView(false);
        agentChatFinished = true; // 人工结束
        startChatSucceeded = false;

        needAgentWhenSendMsg = (chatOptions.currentMode == 6);
        if (customAI_PollingManager != null) {
            customAI_PollingManager.postGetChatStatusOnce();
        }
    }

    /**
     * Returns false here, so the close button ends the service without asking; subclasses can turn
     * the confirmation on.
     */
    protected boolean checkShowQuitConfirm() {
        return false;
    }

    protected abstract boolean isSupportAIMode();

    protected abstract boolean startChatOnCreate();

    protected abstract void startCommonChat();

    protected Member convertIMGroupMember(IMGroupMember iMGroupMember) {
        Member member = new Member();
        // 客服uid
        member.uid = iMGroupMember.getUserId();
        // 客服头像地址
        member.avatar = iMGroupMember.getPortraitUrl();
        // 客服名称
        member.nick = iMGroupMember.getNick();

        // Roles come from the member's single user role through UserRoleUtil.
        member.roles = UserRoleUtil.getRolesFromRole(iMGroupMember.getUserRole());

        return member;
    }

    /**
     * Null or empty input gives a new empty list, and null entries are skipped, so the result is
     * never null.
     */
    protected List<Member> convertIMGroupMember(List<IMGroupMember> iMGroupMembers) {
        List<Member> members;

        if (iMGroupMembers == null || iMGroupMembers.size() == 0) {
            members = new ArrayList<>();
        } else {
            members = new ArrayList<>();
            for (IMGroupMember agentMember : iMGroupMembers) {
                if (agentMember != null) {
                    Member member = convertIMGroupMember(agentMember);
                    members.add(member);
                }
            }
        }

        return members;
    }

    // 获取群聊成员
    protected void fetchGroupMember(final boolean fetchMessage) {
        // Passes 100 as the second argument of the active-member fetch. receiverMembers is
        // replaced only while it is empty, so later fetches only update the mode and
        // headerMembers[0] is set only on that first fill. The mode change is posted to the UI
        // thread because it touches the input bar.
        IMSDK.getService(IMGroupService.class).fetchGroupActiveMembers(chatId,
                100, new IMResultCallBack<ArrayList<IMGroupMember>>() {
                    @Override
                    public void onResult(ErrorCode errorCode, ArrayList<IMGroupMember> iMGroupMembers, Exception e) {
                        if (errorCode == ErrorCode.SUCCESS && iMGroupMembers != null) {
                            // With exclusive mode off, the lookup is given true.
                            final IMGroupMember masterAgent = CustomAIModelUtil.getMasterAgent(iMGroupMembers, !isExclusiveMode);

                            if ((receiverMembers != null && receiverMembers.size() == 0)) {
                                if (masterAgent != null) {
                                    headerMembers[0] = convertIMGroupMember(masterAgent);
                                }

                                receiverMembers = convertIMGroupMember(iMGroupMembers);
                            }

                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Bot mode survives only if it was already on and no master
                                    // agent was found. Example: in bot mode a fetch that finds a
                                    // master switches the chat to agent mode with hasAgent true.
                                    setChatRobotMode(isChatRobotMode && masterAgent == null, masterAgent != null);
                                    if (fetchMessage) {
                                        mPresenter.refreshMessages();
                                    }
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Returns true only when the bar's visibility actually changed. Showing an already visible
     * bar, or hiding a hidden one, returns false and leaves the rate button alone.
     */
    protected boolean enableInputBar(boolean enable) {
        if (chatMessageInputBar != null) {
            if ((enable && chatMessageInputBar.getVisibility() != View.VISIBLE)
                    || (!enable && chatMessageInputBar.getVisibility() == View.VISIBLE)) {
                chatMessageInputBar.setVisibility(enable ? View.VISIBLE : View.GONE);
                if (aiRateButton != null) {
                    RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) aiRateButton.getLayoutParams();
                    if (rl != null) {
                        if (enable) {
                            rl.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        } else {
                            rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        }
                        aiRateButton.setLayoutParams(rl);
                    }
                }

                return true;
            }
        }

        return false;
    }

    /**
     * Example: value true, supportRobot true and isDisallowClose false give bot mode, but with
     * isExclusiveMode true the input bar still leaves robot mode. Entering bot mode resets the
     * poller's waiting seconds to 0.
     */
    protected void setChatRobotMode(boolean value, boolean hasAgent) {
        this.hasAgent = hasAgent;
        isChatRobotMode = value && supportRobot && !isDisallowClose;

        if (isChatRobotMode && customAI_PollingManager != null) {
            customAI_PollingManager.setWaitingSecs(0);
        }

        // The first time the chat leaves bot mode while the entry Q status holds, the input bar is
        // shown again and the hold flag is cleared, so this runs at most once.
        if (checkStayOnQStatus() && !isChatRobotMode) {
            enableInputBar(true);
            stayInQOnEntranceStatus = false;
        }

        // 机器人模式且非独占状态下，输入栏为机器人模式
        isInputRobotMode = isChatRobotMode && !isExclusiveMode;
        chatMessageInputBar.setRobotMode(isInputRobotMode);

        LogUtil.d("ChatMode_Set", "supportRobot = " + supportRobot + ", isExclusiveMode = " + isExclusiveMode
                + ", isDisallowClose = " + isDisallowClose + ", robotMode = " + value + ", hasAgent = " + hasAgent);
    }

    /**
     * Stops polling and clears the cached QA models before the base cleanup runs.
     */
    @Override
    protected void clean() {
        if (customAI_PollingManager != null) {
            customAI_PollingManager.stopPollingSchedule();
        }

        ChatUserQAMessageHolder.clearCacheModels();
        super.clean();
    }

    /**
     * Each pause sends an NHT09 system message with a leave notice; onResume sends the same action
     * with a return notice.
     */
    @Override
    public void onPause() {
        super.onPause();
        mPresenter.sendCustomSysMessage(generateConversationType(), generateChatId(), "用户离开", "NHT09", null, false);
    }

    /**
     * The entry question is sent once and then dropped. Special questions go through the
     * mode-aware realSendAIText as new questions with a scroll; others go through the AI path as
     * old questions.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (aiQuestion != null) {
            if (aiQuestion.specialNoneKeyQ) {
                realSendAIText(aiQuestion, null, true);
            } else {
                internalSendAITextMessage(aiQuestion, null, false);
            }

            aiQuestion = null;
        }

        mPresenter.sendCustomSysMessage(generateConversationType(), generateChatId(), "用户回来", "NHT09",
                null, false);
    }

    /**
     * Order matters: the thread info is requested and an asynchronous member fetch is started.
     * Then supportRobot is taken from isSupportAIMode, before setupChatOptions may overwrite it
     * and set the starting mode.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mPresenter.getThreadInfo(customerThreadID);

        fetchGroupMember(false);


        supportRobot = isSupportAIMode();
        setupChatOptions(chatOptions);

        closeCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: in agent mode with closing allowed, the click asks for confirmation or
                // ends the service. In bot mode, or while closing is disallowed, it just goes
                // back.
                boolean isBind = !isChatRobotMode && !isDisallowClose;
                if (!isBind) {
                    back();
                } else if (checkShowQuitConfirm()) {
                    popQuitConfirmDialog(false);
                } else {
                   closeCustomerChat(false);
                }
            }
        });

        // When not connected, it connects and then pulls messages, whatever the connect result.
        if (!IMSDK.getService(IMConnectionService.class).isConnected()) {
            IMSDK.getService(IMConnectionService.class).connect(new IMResultCallBack() {
                @Override
                public void onResult(ErrorCode errorCode, Object o, Exception e) {
                    mPresenter.pullMessages();
                }
            });
        }
    }

    /**
     * Example: 125 waiting seconds gives 2 + 1 = 3 minutes, while 120 gives exactly 2, because any
     * leftover second rounds up. Waits that PollingManager.isLongTimeWait accepts use the fixed
     * over-15-minutes text instead.
     */
    protected void popQuitConfirmDialog(final boolean quitWhenClose) {
        quitConfirmDialogShown = true;
        StringBuilder message = new StringBuilder();
        long waitingSeconds = customAI_PollingManager.checkWaitingSecs();
        if (PollingManager.isLongTimeWait(waitingSeconds)) {
            message.append(String.format("咨询人数较多，预计等待超过15分钟"));
        } else {
            long minutes = waitingSeconds/60 + ((waitingSeconds%60 > 0) ? 1 : 0);
            message.append(String.format("咨询人数较多，预计等待%d分钟", minutes));
        }

        ImkitMultiContentDialog.showCommonConfirmDialog(getContext(), "请确认是否退出人工服务排队？", message.toString()
                , "退出排队", "继续等待",
                new ImkitMultiContentDialog.MultiDialogCallback() {
                    @Override
                    public void onLeftClick() {
                        // The left button leaves the page only when quitWhenClose is set;
                        // otherwise it just dismisses. The right button ends the agent service.
                        if (quitWhenClose) {
                            back();
                        }
                    }

                    @Override
                    public void onRightClick() {
                        closeCustomerChat(quitWhenClose);
                    }
                });
    }

    /**
     * Uses the default response handling below.
     */
    protected void closeCustomerChat(boolean closeWhenSuccess) {
        closeCustomerChat(closeWhenSuccess, null);
    }

    /**
     * Refuses with a toast while a VoIP call is active in this chat. Otherwise it posts a finish
     * request for the master agent (empty uid if none). The close button stays unclickable until
     * the default callback re-enables it; a caller-supplied callback has to handle the result
     * itself.
     */
    protected void closeCustomerChat(final boolean closeWhenSuccess, IMResultCallBack callBack) {
        logClickAction("c_implus_endservice");
        if (ChatVoIPManager.isOnCalling(getContext(), chatId)) {
            ChatCommonUtil.showToast(Utils.getStringRes(getContext(), R.string.imkit_voip_on_calling));
        } else {
            final Member master = CustomAIModelUtil.getMasterFromMembers(receiverMembers, !isExclusiveMode);

            String uid = "";
            if (master != null) {
                uid = master.uid;
            }

            closeCustomer.setClickable(false);

            Map<String, Object> map = new HashMap<>();
            map.put("gtype", bizType);
            CtripActionLogUtil.logCode("im_implus_endservice", map);

            if (callBack == null) {
                callBack = new IMResultCallBack<CustomChatAPI.FinishChatResponse>() {
                    @Override
                    public void onResult(ErrorCode errorCode, final CustomChatAPI.FinishChatResponse response, Exception e) {
                        closeCustomer.setClickable(true);
                        if (errorCode == IMResultCallBack.ErrorCode.SUCCESS) {
                            headerMembers[1] = null;
                            // Stays true when the server reports the chat as not finished, and
                            // becomes false once it is finished.
                            startChatSucceeded = !response.chatFinished;

                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Posted to the UI thread because setChatRobotMode updates the
                                    // input bar.
                                    isDisallowClose = !response.chatFinished;
                                    LogUtil.d("ChatMode_Close", "robotMode = true, isDisallowClose = " + isDisallowClose);
                                    setChatRobotMode(true, isDisallowClose);
                                }
                            });

                            ScoreFlag flag = null;
                            if (master != null && response.scoreFlags != null) {
                                // Keeps the last score flag whose agentId matches the master; with
                                // no master or no flags, flag stays null.
                                for (ScoreFlag item : response.scoreFlags) {
                                    if (StringUtil.equalsIgnoreCase(item.agentId, master.uid)) {
                                        flag = item;
                                    }
                                }
                            }

                            if (flag == null) {
                                back();
                            } else {
                                // The page is left only after the rating dialog is submitted or
                                // cancelled. A flag that needs no rating, or is already rated,
                                // leaves at once, with a toast first when the chat is still open.
                                if (flag.needScored && !flag.hasScored) {
                                    final String sheetId = flag.workSheetId;
                                    ThreadUtils.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            IMKitRateDialog.ServiceUser serviceUser = new IMKitRateDialog.ServiceUser();
                                            serviceUser.chatId = generateChatId();
                                            serviceUser.uid = master.uid;
                                            serviceUser.avatar = master.avatar;
                                            serviceUser.name = master.nick;
                                            serviceUser.isBot = false;


                                            popRateDialog(null, serviceUser, ChatScoreAPI.ScoreType.WORKSHEET, 0, sheetId,
                                                    new IMKitRateDialog.OnRateListener() {
                                                        @Override
                                                        public void onSubmit(ErrorCode errorCode, boolean result) {
                                                            back();
                                                        }

                                                        @Override
                                                        public void onCancel() {
                                                            back();
                                                        }
                                                    });
                                        }
                                    });
                                    // 弹窗确认以后再退出
                                } else {
                                    if (!response.chatFinished) {
                                        ChatCommonUtil.showToast("您结束了本次服务");
                                    }

                                    back();
                                }
                            }
                        } else {
                            // On failure the page stays open and only the toast is shown.
                            ChatCommonUtil.showToast("结束服务失败了，请稍候重试");
                        }
                    }
                };
            }

            CustomChatAPI.FinishChatRequest finishChatRequest = new CustomChatAPI.FinishChatRequest(chatId, uid, customAI_sessionId, false);

            IMHttpClientManager.instance().sendRequest(finishChatRequest, CustomChatAPI.FinishChatResponse.class, callBack);

            LogUtil.d("closeWorkingSheet", (master != null ? master.uid : "") + "/" + chatId);
        }
    }

    /**
     * Disables the comment entry on every close, and leaves the page only when finish is true.
     */
    @Override
    public void onDialogClose(boolean finish) {
        if (giftDialog != null) {
            giftDialog.dismiss();
        }
        giftDialog = null;
        enableCommentEnterView(false);
        if (finish) {
            back();
        }
    }

    /**
     * Each request gets a fresh Smack stanza id. Success needs the SDK result, status code 0 and
     * thirdPartyResultCode "200". The earned score is giftScore times number, for example 10 × 3 =
     * 30. It goes to the dialog if that is showing, otherwise to the input bar. A CHT01 custom
     * message with the gift script and image is then sent.
     */
    @Override
    public void onPresent(final Member member, final GiftInfo giftInfo, final int number, final boolean remove) {
        IMHttpClientManager.instance().sendRequest(
                new SendGiftAPI.SendGiftRequest(member.uid, giftInfo.giftId, number, StanzaIdUtil.newStanzaId()),
                SendGiftAPI.SendGiftResponse.class,
                new IMResultCallBack<SendGiftAPI.SendGiftResponse>() {
                    @Override
                    public void onResult(final ErrorCode errorCode, SendGiftAPI.SendGiftResponse response, Exception exception) {
                        boolean success = errorCode == IMResultCallBack.ErrorCode.SUCCESS
                                && response != null && response.status != null && response.status.code == 0
                                && response.thirdPartyResultCode.equals("200");
                        if (success) {
                            if (giftDialog != null && giftDialog.isShowing()) {
                                giftDialog.updateGiftObtainScore(giftInfo.giftScore * number);
                                giftDialog.afterPresent(true);
                                // Closes the dialog after a successful gift only when the remove
                                // flag was given.
                                onDialogClose(remove);
                            } else {
                                chatMessageInputBar.updateGiftObtainScore(giftInfo.giftScore * number);
                                chatMessageInputBar.afterPresent(true);
                            }

                            org.json.JSONObject ext = new org.json.JSONObject();
                            try {
                                ext.put("image", giftInfo.giftUrl);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mPresenter.sendCustomMessage(giftInfo.giftScript, "CHT01", ext);
                        } else {
                            Toast.makeText(getContext(), "礼物赠送失败！", Toast.LENGTH_SHORT).show();
                            // On failure the dialog is told if it exists, even when it is not
                            // showing; otherwise the input bar is told.
                            if (giftDialog != null) {
                                giftDialog.afterPresent(false);
                            } else {
                                chatMessageInputBar.afterPresent(false);
                            }
                        }
                    }
                });
    }

    /**
     * The log runs on the network thread and reports "robot" only when AI is supported and bot
     * mode is on.
     */
    protected void logClickAction(final String action) {
        ThreadUtils.runOnNetwork(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<>();
                map.put("bizType", bizType);
                map.put("status", supportRobot && isChatRobotMode ? "robot" : "agent");
                map.put("session", customAI_sessionId);
                CtripActionLogUtil.logCode(action, map);
            }
        });
    }

    /**
     * Message id, group, session and worksheet go into the submit model. Automatic score return is
     * set only when neither robot support nor isIMPlusNew holds. With nick specialization, a bot
     * gets a fixed name and an agent's name gets one of two prefixes, chosen by whether the
     * lowercased uid starts with "_imebk". Example: "_IMEBK12" takes the first prefix.
     */
    protected void popRateDialog(final IMMessage message, final IMKitRateDialog.ServiceUser service,
                                 ChatScoreAPI.ScoreType scoreType, int score, final String workSheetId, final IMKitRateDialog.OnRateListener listener) {
        IMKitRateDialog.SubmitRateModel submitRateModel = new IMKitRateDialog.SubmitRateModel();
        submitRateModel.scoreType = scoreType;
        submitRateModel.workSheetId = workSheetId;
        if (message != null) {
            submitRateModel.messageId = message.getMessageId();
        }
        submitRateModel.groupId = generateChatId();
        submitRateModel.sessionId = customAI_sessionId;

        submitRateModel.isAutoReturnScore = (!supportRobot && !isIMPlusNew);

        if (specializeMsgSenderNick()) {
            if (service.isBot) {
                service.name = "酒店智能客服";
            } else {
                service.name = (service.uid != null && service.uid.toLowerCase().startsWith("_imebk") ? "酒店客服：" : "携程客服：") + service.name;
            }
        }

        new IMKitRateDialog(getContext(),
                service,
                message,
                score,
                service.isBot ? customAI_robotRateDetails : customAI_agentRateDetails,
                submitRateModel,
                listener, isEbk).show();
    }

    protected abstract void enableCommentEnterView(boolean enable);

    /**
     * Does nothing unless the input options ask for gifts. On success it opens a dialog for the
     * single given member, or fills the inline gift view from getAgentList. That list is null when
     * fewer than two members are known.
     */
    protected void requestGifts(final boolean withDialog, final Member member, final boolean closeDialog) {
        if (inputOptions != null && inputOptions.needGift) {
            giftReqTag = IMHttpClientManager.instance().sendRequest(
                    new GetGiftAPI.GetGiftRequest("" + bizType), GetGiftAPI.GetGiftResponse.class,
                    new IMResultCallBack<GetGiftAPI.GetGiftResponse>() {
                        @Override
                        public void onResult(final ErrorCode errorCode, final GetGiftAPI.GetGiftResponse response, final Exception exception) {
                            giftReqTag = null;
                            boolean success = errorCode == IMResultCallBack.ErrorCode.SUCCESS
                                    && response != null && response.status != null && response.status.code == 0;
                            if (success) {
                                if (withDialog) {
                                    giftDialog = new IMKitGiftDialog(getContext(), closeDialog,
                                            Arrays.asList(new Member[]{member}), response.customerScore,
                                            response.gifts, AIGroupChatFragment.this, AIGroupChatFragment.this);
                                    giftDialog.show();
                                } else {
                                    memberList = AIGroupChatFragment.this.getAgentList();
                                    chatMessageInputBar.initGiftView(memberList, response.customerScore,
                                            response.gifts, inputOptions, AIGroupChatFragment.this);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Returns the first member whose uid equals the id exactly. Unlike the other lookups here,
     * case matters, and null is returned when nothing matches.
     */
    protected Member isReceiversContain(String customerIntentionId) {
        if (receiverMembers.size() != 0) {
            for (Member receiver : receiverMembers) {
                if (receiver.uid.equals(customerIntentionId)) {
                    return receiver;
                }
            }
        }

        return null;
    }

    /**
     * Sets the status, saves locally without a callback and hands the message to the presenter's
     * appendReceiveMessage.
     */
    protected void updateAIMessage(IMMessage copyMessage, MessageSendStatus sendStatus) {
        copyMessage.setSendStatus(sendStatus);
        IMSDK.getService(IMConversationService.class).saveMessageToLocal(copyMessage, null, false);
        mPresenter.appendReceiveMessage(Arrays.asList(copyMessage));
    }

    @Override
    public String getSessionId() {
        return customAI_sessionId;
    }

    /**
     * Empty values are ignored, so a response without a session keeps the current one.
     */
    protected void updateSessionId(String newSession) {
        if (!TextUtils.isEmpty(newSession)) {
            customAI_sessionId = newSession;
        }
    }

    /**
     * Empty hook for subclasses.
     */
    protected void invokeGiftDialog(Member attachMember, boolean typing) {
    }

    /**
     * Sends both the stored session id and the given one. The response is ignored, so a failure is
     * not reported.
     */
    public void sendCallCtripAgent(String sessionId, String userProfile) {
        CtripAgentAPI.CtripAgentRequest request = new CtripAgentAPI.CtripAgentRequest(chatId, bizType, customerThreadID, customAI_sessionId, sessionId, userProfile);
        IMHttpClientManager.instance().sendRequest(request, CtripAgentAPI.CtripAgentResponse.class, new IMResultCallBack<CtripAgentAPI.CtripAgentResponse>() {

            @Override
            public void onResult(ErrorCode errorCode, CtripAgentAPI.CtripAgentResponse ctripAgentResponse, Exception e) {
            }
        });
    }

    /**
     * Cancels any gift request still in flight. When AI is supported, it logs the entry mode and
     * whether the chat ever switched to an agent.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (!StringUtil.isEmpty(giftReqTag)) {
            IMHttpClientManager.instance().cancelRequest(giftReqTag);
        }

        if (supportRobot) {
            Map<String, Object> hashMap = new HashMap<>();
            hashMap.put("gtype", "" + bizType);
            hashMap.put("entrance", entranceAIMode ? "ai" : "operator");
            hashMap.put("result", switchAgent ? "Y" : "N");
            CtripActionLogUtil.logCode("im_aichat", hashMap);
        }
    }

}
