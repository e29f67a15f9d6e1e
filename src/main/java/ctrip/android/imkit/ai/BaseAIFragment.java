/*
 * Runs an AI customer-service group chat on top of AIGroupChatFragment, adding order context,
 * agent and robot title avatars, related-question suggestions, service rating and status polling.
 * onCreate copies history and BU settings from the chat options, and onActivityCreated then wires
 * the rate button, related-question list, popup menu, PollingManager, AIQuestionSyncManager and
 * AgentChatRoundManager, in that order. Polling callbacks switch robot mode, replace
 * receiverMembers, redraw the avatars through updateAvatar and toggle the queue message and rate
 * button. Typed text flows through afterTextChanged to the sync manager and back into onRelQBack.
 * Sent questions become CBZ06 custom messages built on the shared aiParam JSON, and EventBus
 * order-change events re-parse the order, create a thread and rebind the session.
 */
package ctrip.android.imkit.ai;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.imkit.ChatActivity;
import ctrip.android.imkit.R;
import ctrip.android.imkit.ai.adaptar.RelativeQAListAdapter;
import ctrip.android.imkit.ai.manager.AIQuestionSyncManager;
import ctrip.android.imkit.ai.manager.AgentChatRoundManager;
import ctrip.android.imkit.ai.manager.PollingManager;
import ctrip.android.imkit.contract.ChatDetailContact;
import ctrip.android.imkit.manager.ChatDetailStartManager;
import ctrip.android.imkit.manager.CustomAIManager;
import ctrip.android.imkit.manager.EventBusManager;
import ctrip.android.imkit.utils.CustomAIModelUtil;
import ctrip.android.imkit.utils.IMImageLoaderUtil;
import ctrip.android.imkit.utils.InputMethodUtils;
import ctrip.android.imkit.utils.LogUtil;
import ctrip.android.imkit.utils.ThreadUtils;
import ctrip.android.imkit.utils.Utils;
import ctrip.android.imkit.viewmodel.RateTagsConfig;
import ctrip.android.imkit.viewmodel.SensitiveWordConfig;
import ctrip.android.imkit.viewmodel.SupportAIBizConfig;
import ctrip.android.imkit.viewmodel.events.AIChatMoreQEvent;
import ctrip.android.imkit.viewmodel.events.AIChatQuestionEvent;
import ctrip.android.imkit.viewmodel.events.ActionCallCtripAgent;
import ctrip.android.imkit.viewmodel.events.ActionOrderChangeEvent;
import ctrip.android.imkit.widget.FixedLinearLayoutManager;
import ctrip.android.imkit.widget.IMKitNotifyDialog;
import ctrip.android.imkit.widget.RecyclerViewDecoration;
import ctrip.android.imkit.widget.RoundImageView;
import ctrip.android.imkit.widget.chat.ChatMessageInputBar;
import ctrip.android.imkit.widget.customai.IMKitPopWindow;
import ctrip.android.imkit.widget.customai.IMKitRateDialog;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.communication.http.IMHttpClientManager;
import ctrip.android.imlib.sdk.db.store.CTChatGroupMemberDbStore;
import ctrip.android.imlib.sdk.implus.AIMsgModel;
import ctrip.android.imlib.sdk.implus.ai.AIOrderInfo;
import ctrip.android.imlib.sdk.implus.ai.AIQuestion;
import ctrip.android.imlib.sdk.implus.ai.BU;
import ctrip.android.imlib.sdk.implus.ai.BindSessionAPI;
import ctrip.android.imlib.sdk.implus.ai.ChatScoreAPI;
import ctrip.android.imlib.sdk.implus.ai.CheckStatusAPI;
import ctrip.android.imlib.sdk.implus.ai.CommonFAQAPI;
import ctrip.android.imlib.sdk.implus.ai.CustomChatAPI;
import ctrip.android.imlib.sdk.implus.ai.Member;
import ctrip.android.imlib.sdk.implus.ai.ScoreFlag;
import ctrip.android.imlib.sdk.model.IMCustomMessage;
import ctrip.android.imlib.sdk.model.IMCustomSysMessage;
import ctrip.android.imlib.sdk.model.IMGroupMember;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMThreadInfo;
import ctrip.android.imlib.sdk.msg.IMChatService;
import ctrip.android.imlib.sdk.msg.MessageBuilder;
import ctrip.android.imlib.sdk.msg.MessageBuilderException;
import ctrip.android.imlib.sdk.ubt.CtripActionLogUtil;
import ctrip.android.imlib.sdk.utils.StringUtil;
import ctrip.android.imlib.sdk.utils.UserRoleUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * 基类
 */
public abstract class BaseAIFragment extends AIGroupChatFragment
        implements TextWatcher, AIQuestionSyncManager.RelQCallBack,
        PollingManager.PollingStatusListener, ChatMessageInputBar.OnAIActionClickListener {

    // 自定义标题部分
    protected View order_layout;
    /**
     * Clickable "choose order" label in the custom title; its click goes to chooseOtherOrder,
     * which subclasses extend.
     */
    protected TextView chooseOrder;
    protected View customAI_Status;
    protected View customAI_Order;
    /**
     * Order description and title views, filled by both parseOrder overloads once initTitleLayout
     * has inflated the order layout.
     */
    private TextView customAI_desc;
    private TextView customAI_title;
    protected RoundImageView aiAvatarImg;
    protected ImageView avatarStatusImg;
    /**
     * Former-agent avatar views, created lazily from avatorStub by onAnotherAgentSwitch and shown
     * only while headerMembers[1] is set.
     */
    private RoundImageView avatorFormerImage;
    private ImageView avatorFormerStatus;
    private View avatorFormerView;
    private ViewStub avatorStub;

    /**
     * Current order context. It is filled by parseOrder from either JSON or AIOrderInfo and by
     * setupSubClassChatOptions, and read by buildCustomMessage, sendGetCommonFAQ and
     * updateCurrentThread.
     */
    protected String customAI_BU;
    protected String customAI_OrderDesc;
    protected long customAI_OrderId;
    protected String customAI_OrderTitle;
    protected String customAI_SupplierId;
    protected String customAI_SupplierName;
    protected String customAI_SupplierPid;
    protected int customAI_UserLevel;

    /**
     * Card JSON taken from the chat options; checkFakeCardMsg shows it once and then nulls it.
     */
    protected JSONObject preCardInfo;
    /**
     * BU response from the chat options, handed to AIQuestionSyncManager when it is built in
     * onActivityCreated.
     */
    protected BU buResp;
    protected RecyclerView relateQAList;
    protected RelativeQAListAdapter relateQAAdapter;
    protected AIQuestionSyncManager qaSyncManager;
    /**
     * Set to true on every text change. It is cleared when the user touches the input sub-views or
     * the suggestion list, so a late onRelQBack reply cannot reopen a list the user dismissed.
     */
    protected boolean needUpdateRelQList;
    protected String preSale;
    /**
     * Typing bubble state: 2 means the typing bubble is shown and 3 means it is cleared, which is
     * the value resetTypingStatus restores.
     */
    protected int typingState = 3;

    /**
     * Counts messages while a human agent serves the chat. back() asks it whether the round limit
     * was passed, and it is cleared on clean() and on entering robot mode.
     */
    protected AgentChatRoundManager chatRndManager;
    /**
     * Keeps the queue-waiting bubble from being added more than once per waiting spell in
     * onChatStatusCallBack.
     */
    protected boolean waitingMessageShown = false;

    protected String sceneCode;
    /**
     * Message id from which history loads. It is set in onCreate only when the options ask for
     * paged history.
     */
    protected String lastReadMsgId;
    protected boolean customTitleLayout = true;

    /**
     * Last polling response, kept so onChatStatusCallBack can skip repeated identical statuses.
     */
    protected CheckStatusAPI.CheckChatStatusResponse lastChatStatus;
    protected IMKitPopWindow mPopWindow;


    /**
     * 获取状态头像所需资源
     * @param agentStatus
     * @return
     */
    private int getAvatarStatusIcon(int agentStatus) {
        if (agentStatus == 1) {
            return R.drawable.imkit_chat_list_op_status_online;
        } else if (agentStatus == 2) {
            return R.drawable.imkit_chat_list_op_status_busy;
        } else if (agentStatus == 3) {
            return R.drawable.imkit_chat_list_op_status_leave;
        } else if (agentStatus == 4) {
            return R.drawable.imkit_chat_list_op_status_offline;
        }
        return 0;
    }

    @Override
    protected int generateAIMessageType() {
        return 7;
    }

    /**
     * 初始化相关问相关部分
     */
    private void initRelateQView() {
        // Looked up before inflation: once a ViewStub is inflated it is replaced in the hierarchy,
        // so a later lookup of this id yields null and the list is not built twice.
        final ViewStub qView = (ViewStub) $(getView(), R.id.relative_qa_stub);
        // Touching any input-bar sub-view hides the suggestions and stops pending replies from
        // showing them again.
        chatMessageInputBar.setOnSubViewTouched(new ChatMessageInputBar.OnSubViewTouched() {
            @Override
            public void onTouched(int index) {
                if (relateQAList != null) {
                    relateQAList.setVisibility(View.GONE);
                }
                needUpdateRelQList = false;
            }
        });
        if (qView != null) {
            FixedLinearLayoutManager mLayoutManager = new FixedLinearLayoutManager(getContext());
            // Reverse layout stacks the suggestions from the bottom, so the first item sits next
            // to the input bar.
            mLayoutManager.setReverseLayout(true);
            RecyclerViewDecoration recyclerViewDecoration = new RecyclerViewDecoration();
            recyclerViewDecoration.setSize(1);
            recyclerViewDecoration.setColor(0xffececec);
            relateQAAdapter = new RelativeQAListAdapter(getContext());
            relateQAAdapter.setItemClickListener(new RelativeQAListAdapter.ItemClickListener() {
                @Override
                public void onClick(int index, AIQuestion realQ) {
                    sendRelativeQA(realQ);
                }
            });
            relateQAList = (RecyclerView) qView.inflate();
            relateQAList.addItemDecoration(recyclerViewDecoration);
            relateQAList.setLayoutManager(mLayoutManager);
            relateQAList.setAdapter(relateQAAdapter);
            relateQAList.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (relateQAList != null) {
                        relateQAList.setVisibility(View.GONE);
                    }
                    needUpdateRelQList = false;
                    // Returning false leaves the event to the RecyclerView itself after the list
                    // is hidden.
                    return false;
                }
            });
            // When the input bar shows both menu and input with the outer action menu open, a
            // negative bottom margin of one input-bar height moves the list down by that height.
            if (inputOptions.inputState == ChatMessageInputBar.InputState.MENU_AND_INPUT
                    && chatMessageInputBar.checkOuterActionMenuShown()) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)relateQAList.getLayoutParams();
                layoutParams.bottomMargin = -getResources().getDimensionPixelSize(R.dimen.imkit_message_input_bar_height);
                relateQAList.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * 埋点，记录用户询问的问题
     * @param question
     */
    private void logInputQ(final String question) {
        ThreadUtils.runOnNetwork(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> tags = new HashMap<String, Object>();
                tags.put("bizType", bizType);
                tags.put("sessionid", customAI_sessionId);
                tags.put("userquestion", question);
                CtripActionLogUtil.logCode("c_implus_sendaimessage", tags);
            }
        });
    }

    /**
     * 解析当前订单
     * @param jsonObject
     */
    private void parseOrder(JSONObject jsonObject) {
        if (jsonObject != null) {
            customAI_SupplierId = jsonObject.getString("supplierId");
            customAI_SupplierPid = jsonObject.getString("supplierPid");
            customAI_SupplierName = jsonObject.getString("supplierName");
            customAI_OrderDesc = jsonObject.getString("desc");
            customAI_OrderTitle = jsonObject.getString("title");
            String bu = jsonObject.getString("bu");
            String biz = jsonObject.getString("biz");
            if (!TextUtils.isEmpty(bu)) {
                customAI_BU = bu;
            } else if (!TextUtils.isEmpty(biz)) {
                customAI_BU = biz;
            }

            String cdic = jsonObject.getString("cid");
            boolean isOrder = TextUtils.equals("ORD", jsonObject.getString("ctype"));
            if (isOrder && !TextUtils.isEmpty(cdic)) {
                try {
                    customAI_OrderId = Long.parseLong(cdic);
                } catch (NumberFormatException e) {
                    e.printStackTrace();

                }
            } else {
                JSONObject ext = jsonObject.getJSONObject("ext");
                if (ext != null && TextUtils.equals("ORD", jsonObject.getString("orgctype"))) {
                    String orid = ext.getString("orgcid");
                    if (!TextUtils.isEmpty(orid)) {
                        try {
                            customAI_OrderId = Long.parseLong(orid);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();

                        }
                    }
                }
            }
            // The order strip is shown only when a title exists; null JSON or an empty title hides
            // it.
            if (customTitleLayout()) {
                if (!TextUtils.isEmpty(customAI_OrderTitle)) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            customAI_desc.setText(customAI_OrderDesc);
                            customAI_title.setText(customAI_OrderTitle);
                            customAI_Order.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            customAI_Order.setVisibility(View.GONE);
                        }
                    });
                }
            }
        } else {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    customAI_Order.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Applies an order chosen through an order-change event. The description joins desp1 and desp2
     * with one space, so "A" and "B" give "A B". A non-numeric orderID sets the id to -1. The
     * views are touched directly, so this must run on the UI thread, and it ends by creating a
     * thread for the order.
     */
    private void parseOrder(AIOrderInfo aiOrderInfo) {
        if (aiOrderInfo != null) {
            customAI_OrderTitle = aiOrderInfo.title;
            customAI_OrderDesc = aiOrderInfo.desp1 + " " + aiOrderInfo.desp2;
            try {
                customAI_OrderId = Long.valueOf(aiOrderInfo.orderID);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                customAI_OrderId = -1;
            }
            if (customTitleLayout()) {
                if (!TextUtils.isEmpty(customAI_OrderTitle)) {
                    customAI_desc.setText(customAI_OrderDesc);
                    customAI_title.setText(customAI_OrderTitle);
                    customAI_Order.setVisibility(View.VISIBLE);
                }
            }
            updateCurrentThread(aiOrderInfo);
        }
    }

    /**
     * Hook returning true; a subclass that returns false keeps the poller from starting and from
     * getting resume and pause calls.
     */
    protected boolean needStartPollingManagerWhenCreate() {
        return true;
    }

    /**
     * 评价当前服务，isLeave为true时评价后离开界面
     * @param isLeave
     * @param root
     */
    private void rateCurrentService(final boolean isLeave, View root) {
        InputMethodUtils.hideSoftKeyboard(root);
        logClickAction("c_implus_rate");
        IMKitRateDialog.ServiceUser serviceUser = new IMKitRateDialog.ServiceUser();
        serviceUser.chatId = generateChatId();
        serviceUser.isExclusive = isExclusiveMode;
        CTChatGroupMemberDbStore.instance().activityMembersForGroupId(chatId, -1);
        Member robot = null;
        Member agent = CustomAIModelUtil.getMasterFromMembers(receiverMembers, false);
        ChatScoreAPI.ScoreType scoreType;
        robot = CustomAIModelUtil.getRobotForMembers(receiverMembers);
        if (robot == null && agent == null) {
            enableCommentEnterView(false);
            if (isLeave){
                super.back();
            }
            return;
        }

        // The robot is rated when robot mode is on, or when a robot is supported and no master
        // agent has joined. If no robot member exists, the agent is rated as a worksheet; the
        // early return guarantees agent is non-null there.
        boolean hasRobot = (supportRobot && !hasAgent) || isChatRobotMode;
        if (hasRobot) {
            if (robot != null) {
                scoreType = ChatScoreAPI.ScoreType.ROBOT;
                serviceUser.name = robot.nick;
                serviceUser.avatar = robot.avatar;
                serviceUser.uid = robot.uid;
                // In exclusive mode the robot is still scored, with the robot uid and isBot true,
                // but the exclusive agent's name and avatar are shown.
                if (isExclusiveMode && agent != null) {
                    serviceUser.avatar = agent.avatar;
                    serviceUser.name = agent.nick;
                }
                serviceUser.isBot = true;
            } else {
                scoreType =  ChatScoreAPI.ScoreType.WORKSHEET;
                serviceUser.avatar = agent.avatar;
                serviceUser.name = agent.nick;
                serviceUser.uid = agent.uid;
                serviceUser.isBot = false;
            }
        } else {
            if (agent != null) {
                scoreType =  ChatScoreAPI.ScoreType.WORKSHEET;
                serviceUser.avatar = agent.avatar;
                serviceUser.name = agent.nick;
                serviceUser.uid = agent.uid;
                serviceUser.isBot = false;
            } else {
                // Reached only when agent is null, so the early return guarantees robot is
                // non-null here.
                scoreType =  ChatScoreAPI.ScoreType.ROBOT;
                serviceUser.avatar = robot.avatar;
                serviceUser.name = robot.nick;
                serviceUser.uid = robot.uid;
                serviceUser.isBot = true;
            }
        }
        popRateDialog(null, serviceUser,
                scoreType,
                0, "",
                new IMKitRateDialog.OnRateListener() {
                    @Override
                    public void onCancel() {
                        if (isLeave) {
                            // Calls the parent back() directly, because this class's back() could
                            // route to rating again instead of closing.
                            BaseAIFragment.super.back();
                        }
                    }

                    @Override
                    public void onSubmit(IMResultCallBack.ErrorCode code, boolean hasVoted) {
                        if (code == IMResultCallBack.ErrorCode.SUCCESS) {
                            // A successful vote disables the rate button so the same service
                            // cannot be rated twice; on failure, the button and page stay as they
                            // were.
                            enableCommentEnterView(false);
                            if (isLeave) {
                                BaseAIFragment.super.back();
                            }
                        }

                    }
                });
    }

    /**
     * 当切换订单后，绑定订单
     * @param threadId
     * @param orderId
     */
    private void reBindSession(final String threadId, final String orderId) {
        BindSessionAPI.ReBindSessionRequest request = new BindSessionAPI.ReBindSessionRequest(
                chatId, customAI_sessionId, bizType,
                threadId, orderId
        );
        IMHttpClientManager.instance().sendRequest(request,
                BindSessionAPI.ReBindSessionResponse.class,
                new IMResultCallBack<BindSessionAPI.ReBindSessionResponse>() {
                    @Override
                    public void onResult(IMResultCallBack.ErrorCode errorCode, BindSessionAPI.ReBindSessionResponse response, Exception exception) {
                        if (response != null && response.session != null) {
                            updateSessionId(response.session.sid);
                        }
                    }
                });
    }

    /**
     * Picking a suggestion hides the list, empties the input and posts the question as an
     * AIChatQuestionEvent. Its relationGuid becomes the question key instead of the plain "AI"
     * key.
     */
    private void sendRelativeQA(AIQuestion aiQuestion) {
        relateQAList.setVisibility(View.GONE);
        chatMessageInputBar.setInputText("");
        AIMsgModel aiMsgModel = new AIMsgModel();
        aiMsgModel.questionKey = aiQuestion.relationGuid;
        aiMsgModel.questionValue = aiQuestion.question;
        EventBusManager.post(new AIChatQuestionEvent(aiMsgModel));
    }

    /**
     * 创建现在的聊天
     * @param callAgentAfterStart
     * @return
     */
    private boolean startChatOnCreate(final boolean callAgentAfterStart) {
        if (aiParam == null) {
            aiParam = new JSONObject();
        }
        aiParam.put("key", "FAQ");
        aiParam.put("orderid", customAI_OrderId);
        aiParam.put("aitoken", customAI_AIToken);
        aiParam.put("thirdPartytoken", customAI_ThirdPartyToken);
        aiChatOption = getCustomeAIChatOption();

        CustomAIManager.startChatForRestartChat(getContext(), aiChatOption,
                new IMResultCallBack<CustomChatAPI.StartChatResponse>() {
                    @Override
                    public void onResult(IMResultCallBack.ErrorCode errorCode, CustomChatAPI.StartChatResponse startChatResponse, Exception exception) {
                        if (errorCode == IMResultCallBack.ErrorCode.SUCCESS
                                && startChatResponse != null
                                && startChatResponse.status.code == 0
                                && startChatResponse.group != null) {
                            startChatSucceeded = true;
                            ChatActivity.Options options =
                                    CustomAIManager.parseChatOptionsFromStartChat(chatId, bizType, null, startChatResponse);
                            if (callAgentAfterStart && options != null) {
                                needAgentWhenSendMsg = options.currentMode == 6;
                                callAgentBySendAIMsg();
                            }
                            setupChatOptions(options);
                        }

                    }
                });
        return true;
    }

    /**
     * Creates an IM thread for the chosen order. With a supplier id set, the thread is keyed by
     * the supplier ("UDF") and keeps the order in orgctype and orgcid; otherwise it is keyed by
     * the order itself. Missing supplier fields are written as empty strings.
     */
    private void updateCurrentThread(final AIOrderInfo orderInfo) {
        final IMThreadInfo threadInfo = new IMThreadInfo();
        JSONObject orderInfos = new JSONObject();
        orderInfos.put("title", orderInfo.title);
        orderInfos.put("bu", customAI_BU);
        orderInfos.put("desc", orderInfo.desp1 + " " + orderInfo.desp2);
        orderInfos.put("amount", orderInfo.price);
        if (!TextUtils.isEmpty(customAI_SupplierId)) {
            orderInfos.put("ctype", "UDF");
            orderInfos.put("cid", customAI_SupplierId);
            orderInfos.put("orgctype", "ORD");
            orderInfos.put("orgcid", orderInfo.orderID);
        } else {
            orderInfos.put("ctype", "ORD");
            orderInfos.put("cid", orderInfo.orderID);
        }
        orderInfos.put("supplierId", TextUtils.isEmpty(this.customAI_SupplierId) ? "" : this.customAI_SupplierId);
        orderInfos.put("supplierPid", TextUtils.isEmpty(customAI_SupplierPid) ? "" : customAI_SupplierPid);
        orderInfos.put("supplierName", TextUtils.isEmpty(customAI_SupplierName) ? "" : customAI_SupplierName);
        threadInfo.setExtend(orderInfos.toString());
        threadInfo.setSubject(customAI_BU);
        threadInfo.setNativeLink(ChatDetailStartManager.getGroupChatSchema(bizType + "", chatId, ""));
        IMChatService chatService = IMSDK.getService(IMChatService.class);
        chatService.createThread(threadInfo, new IMResultCallBack<IMThreadInfo>() {
            @Override
            public void onResult(IMResultCallBack.ErrorCode errorCode, IMThreadInfo imThreadInfo, Exception e) {
                // Only a created thread with an id moves on. The session is then rebound to it,
                // and an FAQ-keyed message summarising the order id, title and both description
                // parts is sent.
                if (errorCode == IMResultCallBack.ErrorCode.SUCCESS
                        && imThreadInfo != null
                        && !TextUtils.isEmpty(imThreadInfo.getThreadId())) {
                    refreshThreadID(imThreadInfo.getThreadId());
                    reBindSession(imThreadInfo.getThreadId(), orderInfo.orderID);
                    AIMsgModel msgModel = new AIMsgModel();
                    msgModel.questionKey = "FAQ";
                    msgModel.questionValue = String.format("订单号：%s，%s，%s，%s", orderInfo.orderID, orderInfo.title,
                            orderInfo.desp1, orderInfo.desp2);
                    realSendAIText(msgModel, null, true);
                }

            }
        });
    }

    /**
     * 设置评价按钮是否可点击
     * @param clickable
     */
    @Override
    public void enableCommentEnterView(boolean clickable) {
        if (!agentChatFinished) {
            aiRateButton.setClickable(clickable);
            aiRateButton.setSelected(clickable);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (chatOptions != null) {
            if (chatOptions.currentMode <= 2
                    && chatOptions.configAgentMode == 1) {
                lastReadMsgId = chatOptions.lastReadMsgId;
                DEFAULT_MESSAGE_FIRST_GET = chatOptions.messageCountFirstGet;
                needPtLoadData = true;
            }
            buResp = chatOptions.buResp;
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Hook: with the custom title, typing signals are shown only if a subclass returns true here.
     */
    protected boolean needTypingMessage() {
        return false;
    }

    /**
     * Hook for whether onChatStatusCallBack manages the queue-waiting bubble.
     */
    protected boolean needWaitingMessage() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needStartPollingManagerWhenCreate() && customAI_PollingManager != null) {
            customAI_PollingManager.onResume();
        }

    }

    /**
     * Subclasses rebuild their action menu here. It is called on activity creation and after every
     * order change.
     */
    protected abstract void asyncUpdateActionMenu();

    @Override
    protected void setupSubClassChatOptions(ChatActivity.Options options) {
        if (options != null) {
            if (options.members != null) {
                receiverMembers = options.members;
                updateAvatar();
            }
            if (!TextUtils.isEmpty(options.aiOrderStr)) {
                orderInfo = JSON.parseObject(options.aiOrderStr);
                parseOrder(orderInfo);
            }
            startChatSucceeded = true;
            updateSessionId(options.aiSessionId);
            if (!TextUtils.isEmpty(options.bu)) {
                customAI_BU = options.bu;
            }
            customAI_UserLevel = options.aiUserLevel;

            if (options.members != null && options.members.size() >= 0) {
                for (int i = 0; i < options.members.size(); i++) {
                    Member o = options.members.get(i);
                    if (o != null) {
                        if (isExclusiveMode && UserRoleUtil.isExclusiveAgent(o.roles)) {
                            exclusiveAgentId = o.uid;
                        }
                        if (UserRoleUtil.isMasterAgent(o.roles)) {
                            hasAgent = true;
                        }
                    }
                }
            }
            preCardInfo = options.preCardInfo;
        }
        buType = String.valueOf(bizType);
    }

    /**
     * * 配置相关入参
     */
    @Override
    protected CustomAIManager.StartChatOption getCustomeAIChatOption(){
        CustomAIManager.StartChatOption optoin = new CustomAIManager.StartChatOption();
        optoin.sceneCode = sceneCode;
        optoin.bizType = bizType;
        optoin.aiParam = aiParam;
        optoin.groupId = chatId;
        optoin.threadId = customerThreadID;
        optoin.orderInfo = orderInfo;
        optoin.bu = customAI_BU;
        optoin.fromBU = false;
        optoin.pageCode = "IM_messagelist";
        return optoin;
    }

    @Override
    protected IMMessage buildCustomMessage(AIMsgModel aiMsgModel, IMMessage message, int messageFlag, int customerType, String profile) {
        String questionValue = aiMsgModel.questionValue;
        IMMessage customMessage = null;
        try {
            JSONObject content = new JSONObject();
            content.put("title", questionValue);
            if (aiParam == null) {
                aiParam = new JSONObject();
            }
            aiParam.put("key", aiMsgModel.questionKey);
            aiParam.put("profile", profile);
            aiParam.put("customerType", customerType);
            aiParam.put("orderid", customAI_OrderId);
            if (!TextUtils.isEmpty(aiMsgModel.rateTags)) {
                aiParam.put("rateTags", aiMsgModel.rateTags);
            } else {
                aiParam.remove("rateTags");
            }
            if (!TextUtils.isEmpty(aiMsgModel.passthrough)) {
                aiParam.put("passthrough", aiMsgModel.passthrough);
            } else {
                aiParam.remove("passthrough");
            }
            if (!TextUtils.isEmpty(aiMsgModel.questionId)) {
                aiParam.put("questionid", aiMsgModel.questionId);
            } else {
                aiParam.remove("questionid");
            }
            aiParam.put("aitoken", customAI_AIToken);
            aiParam.put("thirdPartytoken", customAI_ThirdPartyToken);
            aiParam.put("aisource", "AI");
            aiParam.put("aiMsgType", aiMsgModel.qType);
            aiParam.put("rateSolveCode", aiMsgModel.solvedCode);
            content.put("action", "CBZ06");
            content.put("ext", aiParam);
            customMessage = MessageBuilder.creatCustomMessage(generateConversationType(), chatId, content.toString());
        } catch (MessageBuilderException e) {
            e.printStackTrace();
        }
        return customMessage;
    }

    /**
     * 相应相关轮询的心跳
     * @param checkStatusResponse
     */
    @Override
    public void onChatStatusCallBack(CheckStatusAPI.CheckChatStatusResponse checkStatusResponse) {
        LogUtil.d("PollingManager", "onChatStatusCallBack");

        if (checkStatusResponse == null)
            return;
        // 容错处理：考虑重复处理
        boolean chatStatusChanged = true;
        // A status counts as unchanged when the mode is the same and either the mode is non-zero
        // or the eta sign matches. For example, mode 0 with eta 30 then 10 is unchanged, but mode
        // 0 with eta 30 then 0 is a change, meaning the queue ended.
        if (lastChatStatus != null && lastChatStatus.mode == checkStatusResponse.mode) {
            if (lastChatStatus.mode != 0
                    || (lastChatStatus.eta > 0) == (checkStatusResponse.eta > 0)) {
                chatStatusChanged = false;
            }
        }
        LogUtil.d("ChatMode_StatusBack", "res mode = " + checkStatusResponse.mode + ", res eta = "
                + checkStatusResponse.eta + ", isChatRobotMode" + isChatRobotMode);
        lastChatStatus = checkStatusResponse;

        if (chatStatusChanged) {
            // Mode 1 turns robot mode on; mode 0 with no positive eta is passed as the finished
            // flag.
            setChatRobotMode(checkStatusResponse.mode == 1,
                    checkStatusResponse.mode == 0 && checkStatusResponse.eta <= 0);
        }

        if (checkStatusResponse.members != null && checkStatusResponse.members.size() > 0) {
            LogUtil.d("PollingManager", "onAgentStatusCallBack");

            boolean sameAgent = true;
            // On an unchanged status, the members count as the same only if both lists have equal
            // size and every current member is contained in the new list, using Member.equals.
            if (!chatStatusChanged) {
                sameAgent = false;
                if (receiverMembers != null && receiverMembers.size() == checkStatusResponse.members.size()) {
                    sameAgent = true;
                    for(int i = 0; i< receiverMembers.size(); i++) {
                        if (!checkStatusResponse.members.contains(receiverMembers.get(i))) {
                            sameAgent = false;
                            break;
                        }
                    }
                }
            }

            if (!sameAgent || chatStatusChanged) {
                // On the first match for the current header member, its entry is replaced by the
                // polled one, which carries fresh status, and receiverMembers is replaced; when no
                // uid matches, receiverMembers stays as it was.
                if (!isFind && headerMembers[0] != null) {
                    for (Member o : checkStatusResponse.members) {
                        if (headerMembers[0].uid.equals(o.uid)) {
                            headerMembers[0] = o;
                            receiverMembers = checkStatusResponse.members;
                            isFind = true;
                            break;
                        }
                    }
                } else {
                     receiverMembers = checkStatusResponse.members;
                }
                updateAvatar();
            } else {
                // 状态与成员均未变化
                return;
            }
        }

        // 处理排队等待信息
        if (needWaitingMessage()) {
            // A positive eta in mode 0 means the user is queued. The bubble is added once, and a
            // long wait also fetches the common FAQ card.
            if (checkStatusResponse.eta > 0 && checkStatusResponse.mode == 0) {
                if (!waitingMessageShown) {
                    mPresenter.addUIWaitingMessage("排队等待", "CBZ0004",
                            false, "", null);
                    if (PollingManager.isLongTimeWait(checkStatusResponse.eta)) {
                        sendGetCommonFAQ(null, null);
                    }
                    waitingMessageShown = true;
                }
            } else {
                if (waitingMessageShown) {
                    // Leaving the queue removes the bubble by the local id it was added under.
                    mPresenter.removeUIMessage("android_waiting_message_local_id");
                    waitingMessageShown = false;
                }
            }
        }
    }

    @Override
    public void onRateStatusCallBack(ScoreFlag flag) {
        LogUtil.d("PollingManager", "onRateStatusCallBack");
        if (flag != null) {
            boolean enable = flag.needScored && !flag.hasScored;
            enableCommentEnterView(enable);
        }
    }

    @Override
    public boolean back() {
        if (galleryView.isViewPagerVisiable()) {
            galleryView.finishPageView();
            return true;
        } else if (mPopWindow != null && mPopWindow.hidePopWindow(null)) {
            return true;
        }
        if (!isChatRobotMode) {
            if (hasAgent) {
                if (chatRndManager != null && chatRndManager.isChatRoundOverLimit()
                        && aiRateButton != null && aiRateButton.isClickable()) {
                    rateCurrentService(true, getView());
                    return true;
                }
            } else {
                if (checkShowQuitConfirm()) {
                    popQuitConfirmDialog(true);
                    return true;
                }
            }
        }
        return super.back();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Subscribe
    public void onEvent(ActionCallCtripAgent actionCallCtripAgent) {
        if (actionCallCtripAgent == null)
            return;

        String generateChatId = generateChatId();
        if (StringUtil.equalsIgnoreCase(actionCallCtripAgent.chatId, generateChatId)) {
            sendCallCtripAgent(actionCallCtripAgent.agentUid, actionCallCtripAgent.passJson);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (needStartPollingManagerWhenCreate() && customAI_PollingManager != null) {
            customAI_PollingManager.onPause();
        }
    }

    @Subscribe
    public void onEvent(ActionOrderChangeEvent orderChangeEvent) {
        if (orderChangeEvent == null)
            return;
        if (!StringUtil.equalsIgnoreCase(orderChangeEvent.chatId, generateChatId())){
            return;
        }
        if (orderChangeEvent.orderInfo != null ) {
            parseOrder(orderChangeEvent.orderInfo);
            asyncUpdateActionMenu();
            // 发送自定义系统消息，记录订单
            JSONObject content = new JSONObject();
            content.put("orderId", orderChangeEvent.orderInfo.orderID);
            content.put("orderTitle", orderChangeEvent.orderInfo.title);
            String sysText = String.format("当前咨询的订单是%s，订单号%s", orderChangeEvent.orderInfo.title, orderChangeEvent.orderInfo.orderID);
            mPresenter.sendCustomSysMessage(generateConversationType(), chatId, sysText,
                    "NBZ38", content.toString(), true);
        }
    }

    @Subscribe
    public void onEvent(AIChatMoreQEvent aiChatMoreQEvent) {
        if (aiChatMoreQEvent == null) return;
        if (StringUtil.equalsIgnoreCase(aiChatMoreQEvent.chatId, generateChatId())
                && enableInputBar(true)) {
            stayInQOnEntranceStatus = false;
        }
    }

    @Override
    public boolean onLeftMenuClick(IMKitPopWindow.PopWindowDismissListener windowDismissListener) {
        if (mPopWindow != null && !mPopWindow.hidePopWindow("leftMenu")) {
            logClickAction("c_implus_bottommenuleft");
            mPopWindow.setChatStatus((isChatRobotMode && supportRobot) ? "robot" : "agent",
                    "leftMenu");
            mPopWindow.setWindowDismissListener(windowDismissListener);
            return false;
        }
        return true;
    }

    @Override
    public boolean onRightMenuClick(IMKitPopWindow.PopWindowDismissListener windowDismissListener) {
        if (mPopWindow != null && !mPopWindow.hidePopWindow("rightMenu")) {
            logClickAction("c_implus_bottommenuright");
            mPopWindow.setChatStatus((isChatRobotMode && supportRobot) ? "robot" : "agent",
                    "rightMenu");
            mPopWindow.setWindowDismissListener(windowDismissListener);
            return false;
        }
        return true;
    }

    /**
     * Returns true for a second click within 300 ms, meaning ignore it; otherwise it hides the
     * keyboard, logs the click and returns false so overriding subclasses go on.
     */
    protected boolean chooseOtherOrder() {
        if (Utils.isFastClick(300L)) {
            return true;
        }
        InputMethodUtils.hideSoftKeyboard(getView());
        logClickAction("c_implus_otherorder");
        return false;
    }


    @Override
    public String getLastReadMsgId() {
        return lastReadMsgId;
    }

    @Override
    public void increaseOneMsg(IMMessage message) {
        if (!isChatRobotMode && chatRndManager != null) {
            chatRndManager.addOneMsg(message);
        }
    }

    @Override
    public void preSendMessage(boolean sendText) {
        if (!isChatRobotMode&& sendText&& !startChatSucceeded && !supportRobot) {
            startChatOnCreate(true);
        }
    }

    @Override
    protected boolean customTitleLayout() {
        return customTitleLayout;
    }

    @Override
    protected void initTitleLayout() {
        super.initTitleLayout();
        if (customTitleLayout()) {
            ViewStub chatTitleOrder = (ViewStub) $(getView(), R.id.chat_title_order_stub);
            if (chatTitleOrder != null) {
                order_layout = chatTitleOrder.inflate();
            }
            chooseOrder = order_layout.findViewById(R.id.chat_title_order);
            chooseOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseOtherOrder();
                }
            });
            customAI_desc = order_layout.findViewById(R.id.chat_order_des);
            customAI_desc.setText(customAI_OrderDesc);
            customAI_title = (TextView) $(order_layout, R.id.chat_order_title);
            customAI_title.setText(customAI_OrderTitle);
            customAI_Order = order_layout.findViewById(R.id.chat_order);
            customAI_Status = order_layout.findViewById(R.id.chat_agent_status);
            // 关掉基类原有title显示层级
            commonTitleTextDisturbLayout.setVisibility(View.INVISIBLE);
            aiAvatarImg = (RoundImageView) $(getView(), R.id.chat_title_avatar);
            avatarStatusImg = (ImageView) $(getView(), R.id.chat_title_avatar_status);
            avatorStub = (ViewStub) $(getView(), R.id.avatar_former_stub);
            $(getView(), R.id.chat_title_avatar_layout).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean isSupportAIMode() {
        return SupportAIBizConfig.supportAIMode(bizType);
    }

    @Override
    protected void clean() {
        super.clean();
        if (chatRndManager != null) {
            chatRndManager.clearRounds();
        }
    }

    /**
     * 检测当前是否显示点击查看以前的信息？
     * @return
     */
    @Override
    public boolean checkShowHistoryMessage() {
        // History prompt is hidden whenever paged history loading was switched on in onCreate.
        return !needPtLoadData;
    }

    @Override
    protected boolean checkShowQuitConfirm() {
        return !quitConfirmDialogShown
                && customAI_PollingManager != null
                && PollingManager.isConfirmTimeWait(customAI_PollingManager.checkWaitingSecs());
    }

    @Override
    public boolean checkStayOnQStatus() {
        return stayInQOnEntranceStatus;
    }

    @Override
    protected void generateInputOptions() {
        super.generateInputOptions();
        if (inputOptions != null) {
            inputOptions.needAudioInput = true;
            inputOptions.inputState = ChatMessageInputBar.InputState.INPUT_ONLY;
            inputOptions.needGift = true;
        }
    }

    /**
     * 输入变化时同步相关问
     * @param s
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (qaSyncManager != null) {
            needUpdateRelQList = true;
            qaSyncManager.syncQA(s.toString(), customAI_sessionId, customAI_ThirdPartyToken, customAI_AIToken, orderInfo);
        }
    }

    /**
     * 相应相关问查询结果
     * @param code
     * @param questions
     * @param aiToken
     * @param thirdToken
     */
    @Override
    public void onRelQBack(IMResultCallBack.ErrorCode code, List<AIQuestion> questions, String aiToken, String thirdToken) {
        if (code == IMResultCallBack.ErrorCode.SUCCESS) {
            updateAIToken(aiToken, thirdToken);
            if (relateQAList != null && needUpdateRelQList) {
                if (questions != null && questions.size() > 0) {
                    relateQAAdapter.setData(questions);
                    relateQAList.setVisibility(View.VISIBLE);
                } else {
                    relateQAList.setVisibility(View.GONE);
                }
            }

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (fromCorpPush) {
            startChatOnCreate();
        }
        asyncUpdateActionMenu();
        syncRateRemarks();
        closeCustomer.setVisibility(View.VISIBLE);
        aiRateButton = (ImageView) $(getView(), R.id.chat_ai_rate);
        chatMessageInputBar.setOnAIActionClickListener(this);
        aiRateButton.setVisibility(View.VISIBLE);
        aiRateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateCurrentService(false, v);
            }
        });

        enableCommentEnterView(false);
        if (checkStayOnQStatus()) {
            enableInputBar(false);
        }
        initRelateQView();
        mPopWindow = new IMKitPopWindow(bizType, getContext());

        customAI_PollingManager = PollingManager.instance(chatId, customAI_sessionId, this);
        if (needStartPollingManagerWhenCreate()) {
            customAI_PollingManager.startPollingSchedule();
        }

        chatMessageInputBar.addTextChangeListener(this);
        qaSyncManager = new AIQuestionSyncManager(buResp, chatId,
                AIQuestionSyncManager.DEFAULT_QA_SIZE, this);

        chatRndManager = new AgentChatRoundManager(chatId);

        chatMessageInputBar.setGiftClickListener(new ChatMessageInputBar.OnGiftClickListener() {
                @Override
                public void onIGiftClick() {
                    requestGifts(false, null, false);
                }
            });

        checkFakeCardMsg();
    }

    /**
     * Converts the fastjson card to org.json through its string form, since the presenter takes
     * org.json. The card is cleared even when conversion fails, so it is never shown twice.
     */
    protected void checkFakeCardMsg() {
        if (preCardInfo != null) {
            try {
                org.json.JSONObject cbzCardInfo = new org.json.JSONObject(preCardInfo.toString());
                mPresenter.addUICustomMessage("房型信息",
                        "CBZ0002", cbzCardInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            preCardInfo = null;
        }
    }

    @Override
    protected void onAnotherAgentSwitch(int status){
        super.onAnotherAgentSwitch(status);
        if (avatorStub != null){
            avatorFormerView = avatorStub.inflate();
        }

        if (avatorFormerView != null){
            avatorFormerImage = avatorFormerView.findViewById(R.id.avatar_former_img);
            avatorFormerStatus = avatorFormerView.findViewById(R.id.avatar_former_status);
            avatorFormerStatus.setImageResource(0);
            avatorFormerStatus.setImageResource(getAvatarStatusIcon(status));

            avatorFormerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (headerMembers[1] != null){
                        redirectToProfile(headerMembers[1].uid);
                    }
                }
            });
        }
    }

    /**
     * 更新相关评价标签信息
     */
    protected void syncRateRemarks() {
        ThreadUtils.runOnNetwork(new Runnable() {
            @Override
            public void run() {
                customAI_robotRateDetails = RateTagsConfig.getRateData(bizType, true, true);
                customAI_agentRateDetails = RateTagsConfig.getRateData(bizType, false, true);
            }
        });
    }

    /**
     * 获取问答中台需要的通用问题
     * @param userQuestion
     * @param error
     */
    @Override
    public void sendGetCommonFAQ(final String userQuestion, IMResultCallBack<org.json.JSONObject> error) {
        if (error == null) {
            error = new IMResultCallBack<org.json.JSONObject>() {
                @Override
                public void onResult(IMResultCallBack.ErrorCode errorCode, org.json.JSONObject jsonObject, Exception e) {
                    if (errorCode == IMResultCallBack.ErrorCode.SUCCESS && jsonObject != null) {
                        Member member = null;
                        if (receiverMembers.size() > 0) {
                            for (int i =0; i<receiverMembers.size(); i++) {
                                member = receiverMembers.get(i);
                                if (member != null && UserRoleUtil.isMaybeBot(member.uid, member.roles)) {
                                    ChatDetailContact.IPresenter iPresenter = mPresenter;
                                    iPresenter.addUICustomMessage("常见问题",
                                            "CBZ0001", false, member.uid, "android_fakeAI_message_local_id", jsonObject);
                                    return;
                                }
                            }
                        }
                        List<IMGroupMember> members =  CTChatGroupMemberDbStore.instance()
                                .activityMembersForGroupId(chatId, -1);
                        IMGroupMember robot = CustomAIModelUtil.getRobot(members);
                        if (robot != null) {
                            ChatDetailContact.IPresenter iPresenter = mPresenter;
                            iPresenter.addUICustomMessage("常见问题",
                                    "CBZ0001", false, robot.getUserId(), "android_fakeAI_message_local_id", jsonObject);
                        }
                    }
                }
            };
        }
        // An unset order id is sent as "0". Supplier ids come from orderInfo.ext when present,
        // else from the top level, and are sent as {"supplierid","supplierpid"}.
        String orderIdStr = String.valueOf(customAI_OrderId);
        String orderExt = "";
        if (orderInfo != null) {
            JSONObject ext = orderInfo.getJSONObject("ext");
            String supplierId = "", supplierPid = "";
            if (ext != null) {
                supplierId = ext.getString("supplierId");
                supplierPid = ext.getString("supplierPid");
                if ("".equals("ORD") && TextUtils.isEmpty(orderIdStr)) {
                    orderIdStr = ext.getString("orgcid");
                }
            } else {
                supplierId = orderInfo.getString("supplierId");
                supplierPid = orderInfo.getString("supplierPid");
            }
            JSONObject bbaceDetail = new JSONObject();
            bbaceDetail.put("supplierid", supplierId);
            bbaceDetail.put("supplierpid", supplierPid);
            orderExt = bbaceDetail.toJSONString();
        }

        CommonFAQAPI.GetCommonProblemsRequest request =
                new CommonFAQAPI.GetCommonProblemsRequest(bizType, fromPageCode, chatId, orderIdStr, customAI_sessionId,
                        CustomAIManager.addCoordinateToProfile(userProfile, fromPageCode), userQuestion,
                        customAI_AIToken, customAI_ThirdPartyToken, orderExt);
        CommonFAQAPI.sendGetCommonFAQ(request, error);
    }

    @Override
    protected void sendTextMessage(String text) {
        if (!SensitiveWordConfig.checkValidate(bizType, text)) {
            new IMKitNotifyDialog(getContext(), getString(R.string.imkit_sensitive_word_tip), null).show();
        } else {
            AIMsgModel aiMsgModel = new AIMsgModel();
            aiMsgModel.questionValue = text;
            aiMsgModel.questionKey = "AI";
            logInputQ(text);
            realSendAIText(aiMsgModel, null, true);
        }
    }

    @Override
    protected void startCommonChat() {
        startChatOnCreate();
    }

    @Override
    protected boolean startChatOnCreate() {
        return startChatOnCreate(false);
    }

    /**
     * Ignores an empty uid. The cached start option, built if missing, now carries the exclusive
     * agent uid, so later uses of aiChatOption keep it.
     */
    protected void redirectToProfile(final String exclusiveAgentUid) {
        if (StringUtil.isEmptyInNull(exclusiveAgentUid)) {
            return;
        }
        Intent intent = new Intent(getContext(), AgentProfileActivity.class);
        intent.putExtra("agentId", exclusiveAgentUid);
        if (aiChatOption == null) {
            aiChatOption = getCustomeAIChatOption();
        }
        aiChatOption.exclusiveAgentUid = exclusiveAgentUid;

        intent.putExtra("agent_chatOption", aiChatOption);
        intent.putExtra("from_chat_page", true);
        startActivity(intent);
    }

    @Override
    protected void setChatRobotMode(boolean flag, boolean finished) {
        super.setChatRobotMode(flag, finished);
        if (isChatRobotMode && chatRndManager != null) {
            chatRndManager.clearRounds();
        }
    }

    @Override
    public void refreshCustomAIOrderStatus(IMThreadInfo threadInfo) {
    }

    @Override
    public void setMessageParams(IMMessage sendMessage) {
        super.setMessageParams(sendMessage);
        if (sendMessage != null && sendMessage.getContent() != null && sendMessage.getContent() instanceof IMCustomSysMessage){
            return;
        }

        if (needAgentWhenSendMsg) {
            if (withQonCreate) {
                withQonCreate = false;
            } else {
                if (sendMessage.getContent() instanceof IMCustomMessage) {
                    IMCustomMessage customMessage = (IMCustomMessage) sendMessage.getContent();
                    if (customMessage != null) {
                        JSONObject data = JSONObject.parseObject(customMessage.getContent());
                        if (data != null) {
                            String action = data.getString("action");
                            if (TextUtils.equals(action, "CBZ06")) {
                                JSONObject ext = data.getJSONObject("ext");
                                if (ext != null) {
                                    String type = ext.getString("aiMsgType");
                                    if (TextUtils.equals(type, "1")) {
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
                callAgentBySendAIMsg();
            }
        }

        increaseOneMsg(sendMessage);
    }

    @Override
    protected void resetTypingStatus() {
        if (!customTitleLayout()) {
            super.resetTypingStatus();
        } else {
            mPresenter.removeUIMessage("android_typing_message_local_id");
            typingState = 3;
        }
    }

    @Override
    public void refreshTypingStatus(int value, String chatId, String userId) {
        if (!customTitleLayout()) {
            super.refreshTypingStatus(value, chatId, userId);
        } else {
            if (!needTypingMessage()) {
               return;
            }
            LogUtil.d("ChatTitle", "refreshTitle + status : " + value);
            if (!StringUtil.equalsIgnoreCase(chatId, this.chatId)) {
                return;
            }

            if (value == 2) {
                if (chatHandler == null) {
                    chatHandler = new Handler(Looper.getMainLooper());
                }
                chatHandler.removeCallbacks(resetTitle);
                chatHandler.postDelayed(resetTitle, 5000L);
                if (typingState != 2) {
                    typingState = value;
                    mPresenter.addUITypingMessage("对方正在输入...", "CBZ0003", false, userId, null);
                }
            } else if (value == 3) {
                resetTypingStatus();
            }
        }
    }

    @Override
    public void updateAIToken(String aiToken, String thirdPartyToken) {
        this.customAI_AIToken = aiToken;
        this.customAI_ThirdPartyToken = thirdPartyToken;
    }

    /**
     * 根据当前成员更新标题头像
     */
    protected void updateAvatar() {
        ThreadUtils.runOnNetwork(new Runnable() {
            @Override
            public void run() {
                boolean needClearAgent = false;
                Member exclusive = CustomAIModelUtil.getExclusiveFromMembers(receiverMembers);
                CustomAIModelUtil.getAgentFromMembers(receiverMembers);
                Member master = CustomAIModelUtil.getMasterFromMembers(receiverMembers, false);
                // hasAgent is recomputed from the members on every call.
                hasAgent = master != null;
                boolean isRobotAvatar;
                if (!isChatRobotMode && (!supportRobot || hasAgent)) {
                    headerMembers[0] = master;
                    if (headerMembers[0] == null) {
                        headerMembers[0] = exclusive;
                    }
                    if (headerMembers[0] != null) {
                        if (customAI_PollingManager != null) {
                            customAI_PollingManager.updateAgent(headerMembers[0].uid,
                                    ChatScoreAPI.ScoreType.WORKSHEET.value);
                        }
                        needClearAgent = false;
                    } else {
                        needClearAgent = true;
                    }
                    // An exclusive member here implies headerMembers[0] is set, because
                    // headerMembers[0] falls back to exclusive when there is no master.
                    if (exclusive != null && !StringUtil.equalsIgnoreCase(headerMembers[0].uid, exclusive.uid)) {
                        headerMembers[1] = exclusive;
                    } else {
                        headerMembers[1] = null;
                    }
                    if (headerMembers[0] != null) {
                        // The main agent's status is forced to 1, so its badge always shows
                        // online.
                        headerMembers[0].status = 1;
                    }
                    isRobotAvatar = false;
                } else {
                    Member robot = CustomAIModelUtil.getRobotForMembers(receiverMembers);
                    if (isExclusiveMode) {
                        if (exclusive != null) {
                            headerMembers[0] = exclusive;
                        }
                        isRobotAvatar = false;
                    } else if (robot != null) {
                        headerMembers[0] = robot;
                        isRobotAvatar = true;
                    } else {
                        isRobotAvatar = false;
                    }
                    headerMembers[1] = null;
                    if (robot != null) {
                        if (customAI_PollingManager != null) {
                            customAI_PollingManager.updateAgent(robot.uid, ChatScoreAPI.ScoreType.ROBOT.value);
                        }
                    } else {
                        needClearAgent = true;
                    }
                }
                if (needClearAgent && customAI_PollingManager != null) {
                    customAI_PollingManager.clearAgent();
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            enableCommentEnterView(false);
                        }
                    });
                }
                if (customTitleLayout) {
                    final boolean robotAvatar = isRobotAvatar;
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The badge is cleared before it is redrawn, and it is hidden for a
                            // robot avatar. Without a header member, the conversation avatar is
                            // shown instead.
                            avatarStatusImg.setImageResource(0);
                            if (headerMembers[0] != null) {
                                IMImageLoaderUtil.displayChatAvatar(headerMembers[0].avatar, aiAvatarImg, robotAvatar);
                                avatarStatusImg.setImageResource(getAvatarStatusIcon(headerMembers[0].status));
                            } else if (conversationInfo != null) {
                                IMImageLoaderUtil.displayChatAvatar(conversationInfo.getAvatarUrl(), aiAvatarImg, false);
                            }
                            avatarStatusImg.setVisibility(robotAvatar ? View.GONE : View.VISIBLE);
                            if (headerMembers[1] != null) {
                                // The former-agent view is built only on first need, from
                                // headerMembers[1]'s status.
                                if (avatorFormerImage == null) {
                                    onAnotherAgentSwitch(headerMembers[1].status);
                                }
                                if (!avatorFormerImage.isShown()) {
                                    avatorFormerImage.setVisibility(View.VISIBLE);
                                }
                                IMImageLoaderUtil.displayChatAvatar(headerMembers[1].avatar, avatorFormerImage);
                                avatorFormerStatus.setImageResource(getAvatarStatusIcon(headerMembers[1].status));
                                if (!avatorFormerStatus.isShown()) {
                                    avatorFormerStatus.setVisibility(View.VISIBLE);
                                }
                            } else if (avatorFormerView != null) {
                                if (avatorFormerImage != null && avatorFormerImage.isShown()) {
                                    avatorFormerImage.setVisibility(View.GONE);
                                }
                                if (avatorFormerStatus != null && avatorFormerStatus.isShown()) {
                                    avatorFormerStatus.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void updateSessionId(String sessionId) {
        if (customAI_PollingManager != null) {
            customAI_PollingManager.updateSessionId(sessionId);
        }
        super.updateSessionId(sessionId);
    }

}
