/*
 * Runs one chat conversation screen, single or group, by tying a presenter, a message list with
 * newest messages at the bottom, an input bar and a title bar to SDK callbacks, EventBus events
 * and a new-message broadcast. Setup is spread across lifecycle calls in a fixed order.
 * setArguments must supply options before onCreate, which normalises the chat id and starts the
 * presenter. onCreateView registers presenter events and the receiver, and onActivityCreated finds
 * views, builds the adapter and requests the first page. A send callback registered with
 * ChatMessageManager passes each outgoing message through setMessageParams, and clean tears the
 * page down once, whether reached from back or onDestroyView. Subclasses supply generateChatId and
 * generateConversationType and override hooks whose defaults add no entrance, no custom title or
 * no extra handling.
 */
package ctrip.android.imkit.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ctrip.ct.corpvoip.android.call.ui.dialog.CtripDialogExchangeModel;
import com.ctrip.ct.corpvoip.android.call.ui.dialog.CtripDialogManager;
import com.ctrip.ct.corpvoip.android.call.ui.dialog.CtripDialogType;
import com.ctrip.ct.corpvoip.android.call.ui.dialog.CtripSingleDialogFragmentCallBack;

import ctrip.android.basebusiness.permission.PermissionListener;
import ctrip.android.basebusiness.permission.PermissionsDispatcher;
import ctrip.android.imkit.ChatActivity;
import ctrip.android.imkit.FilePreviewActivity;
import ctrip.android.imkit.R;
import ctrip.android.imkit.ai.AIGroupChatFragment;
import ctrip.android.imkit.contract.ChatDetailContact;
import ctrip.android.imkit.contract.IAudioController;
import ctrip.android.imkit.contract.OnReSendClickedListener;
import ctrip.android.imkit.dependent.ChatCommonUtil;
import ctrip.android.imkit.dependent.ChatH5Util;
import ctrip.android.imkit.dependent.ChatImageManager;
import ctrip.android.imkit.dependent.ChatVoIPManager;
import ctrip.android.imkit.extend.ChatExtendHolderFactory;
import ctrip.android.imkit.extend.ChatExtendObject;
import ctrip.android.imkit.extend.ChatExtendViewListener;
import ctrip.android.imkit.manager.ChatMessageManager;
import ctrip.android.imkit.manager.CtripChatStatusManager;
import ctrip.android.imkit.manager.EventBusManager;
import ctrip.android.imkit.presenter.ChatDetailPresenter;
import ctrip.android.imkit.utils.ChatMessageHandlerUtil;
import ctrip.android.imkit.utils.InputMethodUtils;
import ctrip.android.imkit.utils.LogUtil;
import ctrip.android.imkit.utils.ResourceUtil;
import ctrip.android.imkit.utils.ThreadUtils;
import ctrip.android.imkit.utils.Utils;
import ctrip.android.imkit.viewmodel.CTChatMessageSendCallBack;
import ctrip.android.imkit.viewmodel.ImkitChatMessage;
import ctrip.android.imkit.viewmodel.events.ActionDeleteMessageEvent;
import ctrip.android.imkit.viewmodel.events.ActionFavoriteMessageEvent;
import ctrip.android.imkit.viewmodel.events.ActionFileChooseEvent;
import ctrip.android.imkit.viewmodel.events.ActionForwardMessageEvent;
import ctrip.android.imkit.viewmodel.events.ActionRecallMessageEvent;
import ctrip.android.imkit.viewmodel.events.ActionRecallMessageReEditEvent;
import ctrip.android.imkit.viewmodel.events.ActionTranslateMessageEvent;
import ctrip.android.imkit.viewmodel.events.ChatAvatarClickEvent;
import ctrip.android.imkit.viewmodel.events.ChatCreateEvent;
import ctrip.android.imkit.viewmodel.events.ChatFileMessageClickEvent;
import ctrip.android.imkit.viewmodel.events.DeleteConversationEvent;
import ctrip.android.imkit.viewmodel.events.DisturbSettingEvent;
import ctrip.android.imkit.viewmodel.events.EmotionSendEvent;
import ctrip.android.imkit.viewmodel.events.GetConversationEvent;
import ctrip.android.imkit.viewmodel.events.P2PCallMessageClickEvent;
import ctrip.android.imkit.viewmodel.events.PersonRemarkEvent;
import ctrip.android.imkit.viewmodel.events.SystemCustomMessageClickEvent;
import ctrip.android.imkit.widget.FixedLinearLayoutManager;
import ctrip.android.imkit.widget.IMKitNotifyDialog;
import ctrip.android.imkit.widget.ImkitMultiContentDialog;
import ctrip.android.imkit.widget.LoadingDialogFragment;
import ctrip.android.imkit.widget.chat.ChatEditText;
import ctrip.android.imkit.widget.chat.ChatMessageInputBar;
import ctrip.android.imkit.widget.chat.ChatRecyclerAdapter;
import ctrip.android.imkit.widget.gallery.GalleryView;
import ctrip.android.imkit.widget.pulltorefresh.PtrDefaultListener;
import ctrip.android.imkit.widget.pulltorefresh.PullToRefreshLayout;
import ctrip.android.imkit.widget.pulltorefresh.interfaces.FooterViewFactory;
import ctrip.android.imkit.widget.pulltorefresh.support.PtrFrameLayout;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.config.IMSDKConfig;
import ctrip.android.imlib.sdk.constant.ConversationType;
import ctrip.android.imlib.sdk.constant.IMGlobalDefs;
import ctrip.android.imlib.sdk.constant.MessageSendStatus;
import ctrip.android.imlib.sdk.conversation.IMConversationService;
import ctrip.android.imlib.sdk.db.store.CTChatConversationDbStore;
import ctrip.android.imlib.sdk.db.store.CTChatMessageDbStore;
import ctrip.android.imlib.sdk.implus.VoIPMessageType;
import ctrip.android.imlib.sdk.listener.IMConversationManagerListener;
import ctrip.android.imlib.sdk.login.IMLoginService;
import ctrip.android.imlib.sdk.model.IMAudioMessage;
import ctrip.android.imlib.sdk.model.IMConversation;
import ctrip.android.imlib.sdk.model.IMFileMessage;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMMessageContent;
import ctrip.android.imlib.sdk.model.IMTextMessage;
import ctrip.android.imlib.sdk.model.IMThreadInfo;
import ctrip.android.imlib.sdk.model.IMUserInfo;
import ctrip.android.imlib.sdk.msg.IMChatService;
import ctrip.android.imlib.sdk.ubt.CtripActionLogUtil;
import ctrip.android.imlib.sdk.user.IMUserService;
import ctrip.android.imlib.sdk.utils.ChatDateUtil;
import ctrip.android.imlib.sdk.utils.Constants;
import ctrip.android.imlib.sdk.utils.FileUtil;
import ctrip.android.imlib.sdk.utils.NetworkUtil;
import ctrip.android.imlib.sdk.utils.StringUtil;
import ctrip.android.imlib.sdk.utils.ThreadUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ctrip chat base logic
 */
public abstract class BaseChatFragment extends BasePresenterFragment<ChatDetailContact.IPresenter> implements
    CtripSingleDialogFragmentCallBack, ChatDetailContact.IView, IAudioController,
    ShareListFragment.ShareActionListener, IMConversationManagerListener {

  public static final String CHAT_OPTIONS = "chatOptions"; //聊天配置
  public static final String CHAT_FROM = "chatFrom";    //聊天来源
  public static final String CHAT_MESSAGE = "chatMessage";    //推荐聊天内容
  public static final String CHAT_ID = "chatId";    //聊天对象ID
  public static final String CHAT_BIZTYPE = "chatBizType"; // 聊天的TYPE
  public static final String CHAT_TITLE_NAME = "chatTitle";
  public static final String CHAT_HOME_URL = "chatHomeURL";
  public static final String CHAT_FROM_BU = "fromBu";
  public static final String CHAT_THREAD_ID = "chatThreadId";
  public static final String CHAT_USER_PROFILE = "chatUserProfile";

  public static final String CHAT_EXTRA_PARAMS = "extraParams";
  public static final String CHAT_EXTRA_JSON_STR = "extraJsonStr";
  public static final String CHAT_SCENE_TYPE = "chatSceneType";
  public static final String CHAT_CURRENT_AI= "chatCurrentAI"; // AI 名字
  public static final String CHAT_AI_QUESTION_KEY= "chatAIQuestionKey"; // AI 指定问题KEY
  public static final String CHAT_AI_QUESTION_VALUE= "chatAIQuestionValue"; // AI 指定问题value
  public static final String CHAT_AI_QUESTION_PARAM= "chatAIQuestionParam"; // AI 指定问题param
  public static final String CHAT_KNOWLEDGE_TYPE= "chatKnowledgeType";

  /**
   * Page size used for presenter init, the adapter, the default first history load and each fetch
   * of latest messages in pullLatestMessages.
   */
  public static final int DEFAULT_MESSAGE_PER_PAGE = 20;
  /**
   * Cap for the unread badge and the limit handed to the database unread query; any count at or
   * above it is shown as "99+".
   */
  private static final int UNREAD_LIMIT = 100;

  protected IMUserInfo partnerUserInfo; // 用户信息，如名字，头像
  protected PullToRefreshLayout ptrLayout;
  protected ChatRecyclerAdapter chatRecyclerAdapter;

  protected ImageView ivRing;
  protected ImageView ivBack;
  protected TextView tvCount;
  protected TextView tvTitle;
  protected View commonTitleTextDisturbLayout;
  protected GalleryView galleryView;
  protected ImageView userComplaint;
  protected ChatMessageInputBar chatMessageInputBar;

  protected ChatActivity.Options chatOptions;
  public IMConversation conversationInfo;    // 会话信息
  /**
   * Gate for the pull-down gesture: checkCanDoRefresh refuses while it is false, and
   * onRefreshBegin and ptrComplete both set it back to false, so it has to be set true again
   * before another older page can be pulled.
   */
  protected boolean needPtLoadData = false;   // 是否需要加载数据，针对PullToRefresh
  /**
   * True only when ChatVoIPManager reports VoIP enabled and needVoIPEntrance returns true; it
   * decides whether the call button is added and whether call-message clicks start a call.
   */
  protected boolean mVoipTest_B;    // VoIP灰度,B版支持
  protected int bizType;
  protected String chatId;
  protected String buType;
  protected boolean fromBu;
  protected String homeUrl;
  /**
   * Main-looper handler used to delay resetTitle; onStop sets it to null, and refreshTypingStatus
   * creates a new one when it is needed again.
   */
  protected Handler chatHandler;
  public LinearLayout chat_titles_layout;
  public LinearLayout chat_extend_toolview;
  public LinearLayout chat_extend_guide;
  protected LinearLayout llExtendNotice;
  protected RecyclerView rvChats;
  protected FixedLinearLayoutManager layoutManager;
  protected ImageView settingView;
  protected View closeCustomer;
  protected ChatEditText chat_input;
  protected View vsChatNotice;
  protected ChatExtendObject<IMTextMessage> translateExtendOb;
  protected ChatMessageInputBar.InputOptions inputOptions;
  /**
   * Number of messages asked for on the first load, returned by needHistoryLimit; it starts at the
   * page size and subclasses may change it.
   */
  protected int DEFAULT_MESSAGE_FIRST_GET = DEFAULT_MESSAGE_PER_PAGE;
  protected String customerThreadID;
  protected String inputTitle;
  /**
   * Value behind the back-button badge: replaced by database or presenter counts, raised by one
   * for each broadcast from another conversation, and zeroed in onDestroyView.
   */
  protected int unReadMessageCount;
  protected String myUID;
  private String chatFrom;
  private CTChatMessageSendCallBack messageSendCallBack;

  protected LoadingDialogFragment mLoadingDialog;

  public static final String TAG_RECALL_MESSAGE_SUCCESS = "recallMessageSuccess";
  public static final String TAG_RECALL_MESSAGE_FAILED = "recallMessageFailed";
  public static final String TAG_RECALL_MESSAGE_RE_EDIT_TIP = "recallMessageReEditTip";
  public static final String TAG_RECALL_IMAGE_MESSAGE = "recallImageMessage";

  public static final String KEY_RECALL_MESSAGE_SUCCESS_TIP = "recallMessageSuccessTip";

  /**
   * Set by the first clean call, so later calls from back and onDestroyView return at once instead
   * of marking messages read a second time.
   */
  private boolean pageCleaned;

  @Override
  protected ChatDetailContact.IPresenter createPresenter() {
    // The presenter gets this fragment as its view and reports list, title and read-state changes
    // back through the ChatDetailContact.IView methods below.
    return new ChatDetailPresenter(this);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Each page starts with an empty audio preload map; clean clears it and sets it to null, so it
    // lives from onCreate until the page is cleaned.
    Constants.preLoadAudios = new HashMap<>();
    myUID = IMSDK.getService(IMLoginService.class).currentAccount();

    // chatOptions is filled only through setArguments, so the values below are copied only if that
    // ran before the fragment was created.
    if (chatOptions != null) {
      chatFrom = chatOptions.chatFrom;
      bizType = chatOptions.bizType;
      chatId = chatOptions.chatId;
      if(!TextUtils.isEmpty(chatId)){
        // The id is lowercased with the default locale, so a caller passing "ABC12" ends up with
        // "abc12" in chatId.
        chatId = chatId.toLowerCase(Locale.getDefault());
      }
      sharedMessage = chatOptions.chatMessage;
      customerThreadID = chatOptions.threadId;
      fromBu = chatOptions.fromBU;
      homeUrl = chatOptions.homeUrl;
      inputTitle = chatOptions.chatTitle;
      updateTitleText(inputTitle);
    }

    // With no chat id there is nothing to open, so the activity is finished and no presenter init,
    // send callback or conversation listener is set up.
    if (TextUtils.isEmpty(chatId) && getActivity() != null) {
      getActivity().finish();
    } else {
      // Presenter init, the conversation listener and the adapter below are keyed on
      // generateChatId, not on the chatId field.
      mPresenter.initChatInfo(DEFAULT_MESSAGE_PER_PAGE, generateChatId(), generateConversationType());
      registerMessageSendCallback();
      IMSDK.getService(IMConversationService.class).addConversationListener(this, generateChatId());
      chatHandler = new Handler(Looper.getMainLooper());
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.imkit_fragment_chat, container, false);
    // Presenter events and the message receiver registered here are removed again in
    // onDestroyView, pairing them with the view's lifetime.
    mPresenter.registerEvent();
    registerReceiver(getContext());
    return view;
  }

  private void initPtrLayout() {
    // 配置PtrLayout
    ptrLayout = (PullToRefreshLayout) getView().findViewById(R.id.chat_ptr_layout);
    // Only the pull-down header is used; footer load-more is disabled and its listener body is
    // empty.
    ptrLayout.setLoadMoreEnable(false);
    ptrLayout.disableWhenHorizontalMove(true);
    ptrLayout.setPtrListener(new PtrDefaultListener() {
      @Override
      public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Returning false here cancels the pull gesture entirely, so nothing happens unless an
        // older page has been flagged as available.
        if (!needPtLoadData) {
          return false;
        }
        return super.checkCanDoRefresh(frame, content, header);
      }

      @Override
      public void onRefreshBegin(PtrFrameLayout frame) {
        // Requests the next older page and clears the flag at once, so a second pull while loading
        // is refused until the flag is set again.
        mPresenter.loadMoreChatMessages();
        needPtLoadData = false;
      }
    });

    ptrLayout.setOnLoadMoreListener(new FooterViewFactory.LoadMoreListener() {
      @Override
      public void loadMore() {

      }
    });
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // 注册Eventbus
    EventBusManager.register(this);
    // Registration comes first, so this instance also receives its own ChatCreateEvent; the
    // handler ignores it by identity while any other registered chat fragment finishes its
    // activity.
    EventBusManager.post(new ChatCreateEvent(chatId, this));
    // Runs before the adapter exists so a stored thread id is in place before any message is sent.
    getLatestThreadID();
    initPtrLayout();

    rvChats = (RecyclerView) $(getView(), R.id.chat_recycler);
    initInputBar();
    initTitleLayout();

    galleryView = (GalleryView) $(getView(), R.id.image_gallery);
    llExtendNotice = (LinearLayout) $(getView(), R.id.chat_extend_notice);
    chat_extend_guide = (LinearLayout) $(getView(), R.id.chat_extend_guide);
    chat_extend_toolview = (LinearLayout) $(getView(), R.id.chat_extend_toolview);
    chat_input = (ChatEditText) $(getView(), R.id.chat_input);
    vsChatNotice = $(getView(), R.id.chat_notice_stub);

    chatRecyclerAdapter =
        new ChatRecyclerAdapter(DEFAULT_MESSAGE_PER_PAGE, generateChatId(), mPresenter, rvChats);
    chatRecyclerAdapter.setAudioController(this);

    // 初始化翻译入口
    ChatExtendHolderFactory<IMTextMessage> holderFactory = getTranslateHolderFactory();
    // The translate extension is attached only outside the main app and only when a subclass
    // returns a holder factory.
    if (!IMSDKConfig.isMainApp() && holderFactory != null) {
      translateExtendOb = new ChatExtendObject<>(IMTextMessage.class, holderFactory);
      chatRecyclerAdapter.setTranslateExtendOb(translateExtendOb);
    }

    rvChats.setAdapter(chatRecyclerAdapter);
    layoutManager = new FixedLinearLayoutManager(getContext());
    // Reverse layout places adapter position 0 at the bottom, so the newest message is item 0 and
    // scrolling to position 0 shows the latest message.
    layoutManager.setReverseLayout(true);
    rvChats.setLayoutManager(layoutManager);

    // If the flag is already true at this point, the adapter's header loading row is turned off.
    if (needPtLoadData) {
      showHeadLoading(false);
    }

    // First load asks for needHistoryLimit messages, which equals the page size unless a subclass
    // overrides it.
    mPresenter.loadChatMessages(needHistoryLimit());
    ivBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        back();
      }
    });
    tvCount.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        back();
      }
    });

    rvChats.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // 数据与界面不符，触发加载
        int lastCompletelyVisibleItemPosition =
            layoutManager.findLastCompletelyVisibleItemPosition();
        // With reverse layout the last completely visible position is the topmost fully shown row;
        // when the adapter reports view type -1 for it, another older page is requested. The check
        // runs on every scroll callback, so each scroll while that row stays fully visible calls
        // loadMoreChatMessages again.
        int itemViewType = chatRecyclerAdapter.getItemViewType(lastCompletelyVisibleItemPosition);
        if (itemViewType == -1) {
          mPresenter.loadMoreChatMessages();
        }
      }
    });

    chatRecyclerAdapter.setOnReSendClickedListener(new OnReSendClickedListener() {
      @Override
      public void onReSend(IMMessage message) {
        reSendChatMessage(message);
      }
    });

    // The keyboard starts hidden and the window resizes when it opens, so the list shrinks above
    // the keyboard instead of being covered.
    getActivity().getWindow()
        .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    chatMessageInputBar.setOnInputTapedListener(new ChatMessageInputBar.OnInputTapedListener() {
      @Override
      public void onInputTapped() {
        scrollToBottom();
      }

      @Override
      public void onTextChanged(@IMGlobalDefs.CTChatInputStatus int status) {
        // Every input status change is forwarded to the presenter as a typing signal for this
        // chat's partner.
        mPresenter.sendTypingMessageToUserId(chatId, status);
      }
    });

    rvChats.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        // The input bar is collapsed on any touch of the list; returning whether a message pop
        // window is showing consumes the touch while it is open.
        chatMessageInputBar.resetPosition();
        return ChatMessageManager.instance().isPopWindowShow();
      }
    });

    // The input bar learns group mode here because only group chats support @ mentions through
    // onSendAt.
    chatMessageInputBar.setGroupChat(generateConversationType() == ConversationType.GROUP_CHAT);
    chatMessageInputBar.setOnSendMessageListener(new ChatMessageInputBar.OnSendMessageListener() {
      @Override
      public void onSendText(String content) {
        sendTextMessage(content);
      }

      @Override
      public void onSendImage(ArrayList<ChatImageManager.ChatImageInfo> images) {
        mPresenter.sendImageMessage(images);
        scrollToBottom();
      }

      @Override
      public void onSendAudio(float duration, String path) {
        mPresenter.sendAudioMessage(duration, path);
        scrollToBottom();
      }

      @Override
      public void onSendAt(String text, Collection<String> memberID) {
        mPresenter.sendAtMessage(text, memberID);
        scrollToBottom();
      }

      @Override
      public void onPasteImage(IMMessage message) {
        mPresenter.sendPasteImageMessage(message);
        scrollToBottom();
      }
    });

    // The conversation is read from the local store before the title is built; when none is stored
    // yet the title falls back to inputTitle or the encrypted id.
    conversationInfo = CTChatConversationDbStore.instance().conversationForId(chatId);
    // 更新Title
    updateTitleBar();
    chatRecyclerAdapter.showHeadLoading(true);

    String currentTitle = tvTitle.getText().toString();
    LogUtil.d("refreshTitle", "currentTitle = " + currentTitle);
    // A blank title, or one equal to the encrypted chat id, means only the fallback is showing, so
    // user info for a single chat or group info otherwise is requested to get a real name. For
    // example, with no stored conversation and no chatTitle option the title is the encrypted
    // chatId, so loadUserInfo runs.
    if (StringUtil.isEmpty(currentTitle) || currentTitle
        .equalsIgnoreCase(Utils.encryptUID(chatId))) {
      if (generateConversationType() == ConversationType.CHAT) {
        LogUtil.d("refreshTitle", "loaduserinfo");
        mPresenter.loadUserInfo();
      } else {
        LogUtil.d("refreshTitle", "loadgroupchatinfo");
        mPresenter.loadGroupChatInfo();
      }
    }
  }

  /**
   * Only when no thread id came with the options is the thread of the newest locally stored
   * message adopted, so outgoing messages keep using that thread.
   */
  private void getLatestThreadID(){
    if(TextUtils.isEmpty(customerThreadID)){
      IMMessage message = CTChatMessageDbStore.instance().latestMessageForConversation(chatId);
      if(message != null){
        refreshThreadID(message.getThreadId());
      }
    }
  }

  /**
   * Builds the input bar on first use, then adds extension buttons in order: voice call, orders,
   * file. Each button appears only when its need...Entrance hook returns true, and the VoIP button
   * also needs VoIP enabled on the device.
   */
  protected void initInputBar(){
    if (chatMessageInputBar == null) {
      chatMessageInputBar = (ChatMessageInputBar) $(getView(), R.id.input_pan);
      generateInputOptions();
      chatMessageInputBar.initViewData(getChildFragmentManager(), bizType, chatId, inputOptions);
      chatMessageInputBar.setInputTip(customInputTip());
    }
    // Recomputed on every call, so mVoipTest_B reflects the state at the last initInputBar.
    mVoipTest_B = ChatVoIPManager.isVoIPEnable(getContext()) && needVoIPEntrance();
    if (mVoipTest_B) {
      addExtendButton(new ChatExtendViewListener() {
        @Override
        public void onClick(View v) {
          CtripActionLogUtil.logCode("im_privatechat_voip");
          requestP2PAudioPermission();
        }
      }, BitmapFactory.decodeResource(getResources(), R.drawable.chat_icon_call), "语音聊天");
    }
    if (needOrderEntrance()) {
      addExtendButton(new ChatExtendViewListener() {
        @Override
        public void onClick(View v) {
          // 订单入口
          Map<String, Object> map = new HashMap<>();
          // The click is logged with the current bizType before the order list page opens through
          // ChatH5Util.
          map.put("btype", bizType);
          CtripActionLogUtil.logCode("send_order_entrance", map);
          ChatH5Util.openUrl(getContext(), "/myctrip/index.html#orders/allorders?jumptoorderlist=im", null);
        }
      }, BitmapFactory.decodeResource(getResources(), R.drawable.chat_icon_order), "订单");
    }

    if (needFileSendEntrance()) {
      addExtendButton(new ChatExtendViewListener() {
        @Override
        public void onClick(View v) {
          // 文件入口
          mPresenter.chooseFile();
          Map<String, Object> map = new HashMap<>();
          map.put("ChannelCode", "im");
          CtripActionLogUtil.logCode(
              generateConversationType() == ConversationType.GROUP_CHAT?"im_groupchat_clickfile":"im_privatechat_clickfile",
              map);
        }
      }, BitmapFactory.decodeResource(getResources(), R.drawable.chat_icon_file), getResources().getString(R.string.chat_send_msg_file));
    }
  }

  protected void initTitleLayout(){
    chat_titles_layout = (LinearLayout) $(getView(), R.id.chat_titles);
    tvTitle = (TextView) $(getView(), R.id.chat_title);
    tvCount = (TextView) $(getView(), R.id.chat_back_text);
    ivRing = (ImageView) $(getView(), R.id.chat_title_disturb);
    ivBack = (ImageView) $(getView(), R.id.chat_back);
    settingView = (ImageView) $(getView(), R.id.setting);
    closeCustomer = $(getView(), R.id.close_customer);
    userComplaint = (ImageView) $(getView(), R.id.chat_complaints);
    commonTitleTextDisturbLayout = $(getView(), R.id.common_title_text_disturb_layout);
  }

  /**
   * 注册接收消息Receiver
   */
  private void registerReceiver(Context context) {
    // The flag stops a second registration of the same receiver; a null context simply skips
    // registration.
    if (!mReceiverRegisted && context != null) {
      final IntentFilter messageFilter = new IntentFilter();
      messageFilter.addAction(IMSDKConfig.ACTION_CHAT_MESSAGE);
      context.registerReceiver(messageReceiver, messageFilter);
      mReceiverRegisted = true;
    }
  }

  private void unregisterReceiver(Context context) {
    if (mReceiverRegisted) {
      LogUtil.d("chat_page_unread", "unregisterReceiver");
      // The flag is cleared before the call, so a failed unregister is not retried; Android throws
      // when the receiver is not registered, and that exception is caught and printed.
      mReceiverRegisted = false;
      try {
        context.unregisterReceiver(messageReceiver);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  // 点击更多区域建
  public void addExtendButton(ChatExtendViewListener listener, Bitmap drawable, String canonicalName) {
    // Repeats the lazy setup of initInputBar so a subclass can add buttons before or after it; the
    // second null check covers a failed view lookup.
    if (chatMessageInputBar == null) {
      chatMessageInputBar = (ChatMessageInputBar) $(getView(), R.id.input_pan);
      generateInputOptions();
      chatMessageInputBar.initViewData(getChildFragmentManager(), bizType, chatId, inputOptions);
      chatMessageInputBar.setInputTip(customInputTip());
    }
    if (chatMessageInputBar != null) {
      chatMessageInputBar.addExtendButton(listener, drawable, canonicalName);
      LogUtil.d("IM_Liu", "addExtendButton text = " + canonicalName);
    }
  }

  // 添加外部系统自定义消息到直聊中
  public void addExtendMessages(List<IMMessage> extendMessages) {
    // A null list is logged as size 0 and handed on unchanged to the presenter.
    LogUtil.d("IM_Liu", "addExtendMessages list size = " + (extendMessages == null? 0 : extendMessages.size()));
    mPresenter.addExtendMessages(extendMessages);
  }

  private void registerMessageSendCallback() {
    // The callback is kept in a field and set on the shared ChatMessageManager; its prepareSend
    // step stamps bizType and thread id on each outgoing message, and clean removes it.
    messageSendCallBack = new CTChatMessageSendCallBack() {
      @Override
      public void prepareSend(IMMessage message) {
        setMessageParams(message);
        LogUtil.d("IM_Liu", "prepare Send Message!");
      }
    };
    ChatMessageManager.instance().setMessageSendCallBack(messageSendCallBack);
  }

  private void removeMessageSendCallback() {
    ChatMessageManager.instance().removeMessageSendCallback();
  }

  protected void generateInputOptions() {
    // An existing object is kept, so a subclass can fill inputOptions before the input bar is
    // built.
    if (inputOptions == null) {
      inputOptions = new ChatMessageInputBar.InputOptions();
    }
  }

  /**
   * Two exits: with a chatFrom value the whole activity finishes and false is returned; without
   * one the fragment dismisses itself and true is returned. Both paths run clean, and
   * onBackPressed, directBack and DeleteConversationEvent reuse this result.
   */
  public boolean back() {
    boolean backToMainActivity = true;
    if (!TextUtils.isEmpty(chatFrom)) {
      if (getActivity() != null) {
        getActivity().finish();
      }
      backToMainActivity = false;
      clean();
    } else {
      backToMainActivity = true;
      clean();
      dismissSelf();
    }
    return backToMainActivity;
  }

  protected void clean() {
    // Order inside: drop the audio preload map, mark the page cleaned, remove the send callback,
    // let the presenter clean up, then mark messages read locally (passing the group flag) and on
    // the server.
    if (pageCleaned) {
      return;
    }
    if (Constants.preLoadAudios != null) {
      Constants.preLoadAudios.clear();
      Constants.preLoadAudios = null;
    }
    pageCleaned = true;
    // 移除消息监听
    removeMessageSendCallback();
    LogUtil.d("ChatListPresenter", "markMessage on clean");
    mPresenter.clean();
    mPresenter.markAsReadLocal(generateConversationType() == ConversationType.GROUP_CHAT);
    mPresenter.markAsReadToServer();
  }

  private void reset() {
    // Hides the keyboard and stops any playing audio; used when the fragment is hidden and in
    // onStop.
    InputMethodUtils.hideSoftKeyboard(chatMessageInputBar);
    ChatMessageManager.instance().stopAndClearAudio(this, getContext());
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // The presenter's on-show flag follows visibility; hiding stops audio and the keyboard,
    // showing checks for a pending shared message.
    mPresenter.setPageOnShow(!hidden);

    // forwardMessage can only be used when current fragment is not hidden
    if (hidden) {
      reset();
    } else {
      mPresenter.checkPreShareMessage();
    }
  }

  @Override
  public boolean onBackPressed() {
    boolean hide = false;
    // An open image gallery takes the back press first; only when none is showing does the press
    // leave the chat.
    if (galleryView.isViewPagerVisiable()) {
      galleryView.finishPageView();
      hide = true;
    } else {
      hide = back();
    }
    return hide;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // If back already ran clean, this call returns at once; the remaining teardown undoes the
    // registrations made in onCreate, onCreateView and onActivityCreated.
    clean();
    mPresenter.unregisterEvent();
    InputMethodUtils.hideSoftKeyboard(chatMessageInputBar);

    // 移除回话监听
    IMSDK.getService(IMConversationService.class).removeConversationListener(this, generateChatId());
    EventBusManager.unregister(this);
    unregisterReceiver(getContext());
    unReadMessageCount = 0;
  }

  @Override
  public void scrollToBottom() {
    // 确保在主线程中操作列表
    if (Looper.myLooper() == Looper.getMainLooper()) {
      // stopScroll first so an ongoing fling does not carry the list away after the jump to
      // position 0, the newest message.
      rvChats.stopScroll();
      if (layoutManager != null) {
        layoutManager.scrollToPositionWithOffset(0, 0);
      }
    } else {
      ThreadUtils.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          rvChats.stopScroll();
          if (layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(0, 0);
          }
        }
      });
    }
  }

  @Override
  public void refreshUnreadCount(boolean fromTCP, int count) {
    // Subclasses that return false keep the badge hidden and skip counting altogether.
    if (!showUnreadMsgCount()) {
      tvCount.setVisibility(View.GONE);
      return;
    }

    LogUtil.d("DetailUnread", "refreshUnreadCount & fromTCP = " + fromTCP + " & count = " + count
        + " & currentCount = " + unReadMessageCount);

    // Counts from TCP are deltas and add up; other sources replace the total. For example 3, then
    // a TCP count of 1, gives 4; a later non-TCP count of 10 gives 10.
    if (fromTCP) {
      unReadMessageCount += count;
    } else {
      unReadMessageCount = count;
    }
    if (tvCount != null) {
      String unreadString = "";
      // For example 150 becomes "99+", 42 becomes "42", and 0 or less gives an empty string, which
      // hides the badge.
      if (unReadMessageCount >= UNREAD_LIMIT) {
        unreadString = String.format(Locale.getDefault(), "%d+", UNREAD_LIMIT - 1);
      } else if (unReadMessageCount > 0) {
        unreadString = String.format(Locale.getDefault(), "%d", unReadMessageCount);
      }

      if (TextUtils.isEmpty(unreadString)) {
        unreadString = "";
      }

      final String finalText = unreadString;
      // Called from presenter and broadcast paths, so the view is touched directly on the main
      // thread and posted to it otherwise.
      if (Looper.myLooper() == Looper.getMainLooper()) {
        tvCount.setVisibility(TextUtils.isEmpty(finalText) ? View.GONE : View.VISIBLE);
        tvCount.setText(finalText);
      } else {
        ThreadUtils.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            tvCount.setVisibility(TextUtils.isEmpty(finalText) ? View.GONE : View.VISIBLE);
            tvCount.setText(finalText);
          }
        });
      }
    }
  }

  protected boolean showUnreadMsgCount() {
    return true;
  }

  @Override
  public void resetAllMessages(List<ImkitChatMessage> messages, boolean enableLoadMore, boolean needScrollToBottom) {
    // The adapter exists only after onActivityCreated, so earlier calls are dropped.
    if (chatRecyclerAdapter != null) {
      chatRecyclerAdapter.enableLoadMore(enableLoadMore);
      chatRecyclerAdapter.setMessages(messages);
      if (needScrollToBottom) {
        scrollToBottom();
      }
    }
  }

  @Override
  public void onMessageFirstLoad(List<IMMessage> messages) {

  }

  @Override
  public void onMessageReload() {

  }

  @Override
  public void refreshReadTag(String chatId, String messageId, long timestamp, boolean isOutgoing) {
    // Read receipts for other chats are ignored; the chat id match is case-insensitive.
    if (!TextUtils.isEmpty(chatId) && chatId.equalsIgnoreCase(this.chatId) && chatRecyclerAdapter != null) {
      chatRecyclerAdapter.refreshReadTag(messageId, timestamp, isOutgoing);
    }
  }

  @Override
  public void refreshTypingStatus(int status, String partnerID, String extendFlag) {

    LogUtil.d("ChatTitle", "refreshTitle + status : " + status);
    // Unlike refreshReadTag, the partner match here is exact and case-sensitive against chatId.
    if (partnerID == null || !partnerID.equals(this.chatId)) {
      return;
    }

    // 人工输入状态
    if (status == 2) {
      String currentTitle = tvTitle.getText().toString();
      if (chatHandler == null) {
        chatHandler = new Handler(Looper.getMainLooper());
      }
      // Each event cancels the pending reset and schedules a new one 5000 ms later, so the title
      // reverts five seconds after the last event; events at 0 s and 3 s restore it at 8 s.
      chatHandler.removeCallbacks(resetTitle);
      chatHandler.postDelayed(resetTitle, 5000);
      // 当前标题已经是输入状态，不在修改
      if (TextUtils.equals(currentTitle, "对方正在输入...")) {
        LogUtil.d("ChatTitle", "refreshTitle + typing state already");
      } else {

        updateTitleText("对方正在输入...");
      }
    } else if (status == 5) {

      String currentTitle = tvTitle.getText().toString();
      if (chatHandler == null) {
        chatHandler = new Handler(Looper.getMainLooper());
      }
      chatHandler.removeCallbacks(resetTitle);
      chatHandler.postDelayed(resetTitle, 5000);
      // 当前标题已经是转接状态，不在修改
      if (TextUtils.equals(currentTitle, "正在转接中...")) {
        LogUtil.d("ChatTitle", "refreshTitle + transfer state already");
      } else {

        updateTitleText("正在转接中...");
      }
    } else if (status == 3) {
      updateTitleText(titleTempVar);
    } else if (status == 6 || (status == 7)) {
      updateTitleText(titleTempVar);
    }
  }

  @Override
  public void refreshCustomAIOrderStatus(IMThreadInfo threadInfo) {

  }

  /**
   * Restores titleTempVar five seconds after the last typing or transfer status.
   */
  protected Runnable resetTitle = new Runnable() {
    @Override
    public void run() {
      resetTypingStatus();
      LogUtil.d("ChatTitle", "reset + titleTempVar : " + titleTempVar);

    }
  };

  protected void resetTypingStatus() {
    if (tvTitle != null) {
      tvTitle.setText(titleTempVar);
    }
  }

  /**
   * Last real title, custom or given, and never a transient typing or transfer text; it is what
   * resetTitle and the ending statuses put back.
   */
  private String titleTempVar;

  /**
   * Null view or empty text is ignored. The typing and transfer texts are written without touching
   * titleTempVar; any other text is stored first, with customTitle winning, then shown. For
   * example, with customTitle "A" a call with "B" shows "A".
   */
  protected void updateTitleText(String s) {
    if (tvTitle == null || TextUtils.isEmpty(s)) {
      LogUtil.d("ChatTitle", "updateTitle + error param");
      return;
    }
    // 如果标题为正在转接中..|对方正在输入 字样则不需要处理..
    if (TextUtils.equals(s, "对方正在输入...") || TextUtils.equals(s, "正在转接中...")) {
      LogUtil.d("ChatTitle", "updateTitle + special title : " + s);
      tvTitle.setText(s);
    } else {
      // 如果有自定义标题则优先使用自定义标题
      String customTitle = customTitle();
      titleTempVar = TextUtils.isEmpty(customTitle) ? s : customTitle;
      LogUtil.d("ChatTitle", "updateTitle + currentTitle : " + tvTitle.getText().toString() + " titleTempVar : " + titleTempVar);
      if (!TextUtils.equals(s, "对方正在输入...") && !TextUtils.equals(s, "正在转接中...")) {
        tvTitle.setText(titleTempVar);
      }
    }
  }

  // 自定义标题
  protected String customTitle() {
    return null;
  }

  protected boolean customTitleLayout() {
    return false;
  }

  private PermissionListener permissionListener = new PermissionListener() {
    @Override
    public void onPermissionsGranted(int requestCode, int[] grantResults, String... permissions) {
      // An ongoing call blocks a new one; otherwise only request code 104, the code used by
      // requestP2PAudioPermission, starts a call in single or group mode.
      if (CtripChatStatusManager.isP2PCalling(getContext())) {
        ChatCommonUtil.showToast("当前正在语音通话中");
      } else if (requestCode == 104) {
        if (generateConversationType() == ConversationType.CHAT) {
          callOnChat();
        } else {
          callOnGroupChat();
        }
      }
    }

    @Override
    public void onShowRequestPermissionRationale(final int requestCode, boolean currentlyRequest,
        String... permission) {
      // The rationale case simply requests again, relying on the dispatcher's default prompt.
      PermissionsDispatcher.requestPermissionsByFragment(BaseChatFragment.this, requestCode,
          permission); //默认提示
    }

    @Override
    public void onPermissionsDenied(int requestCode, int[] grantResults, String... permissions) {
      // 无权限处理
    }

    @Override
    public void onPermissionsError(int requestCode, int[] grantResults, String errorMsg,
        String... permissions) {
      // 有奇怪错误
    }
  };

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    PermissionsDispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults,
        permissionListener);
  }

  // 权限申请
  private void requestP2PAudioPermission() {
    // Casts the context to Activity, so the fragment must be attached to an Activity when a call
    // is requested.
    PermissionsDispatcher.checkPermissions((Activity)getContext(), 104, permissionListener,
        android.Manifest.permission.RECORD_AUDIO);
  }

  // 开启本次会话的音视频
  protected void callOnGroupChat() {

  }

  /**
   * Starts a one-to-one call with the conversation and partner info as currently held; the end
   * callback reaches onVoIPStatusEvent, which is empty here for subclasses to fill.
   */
  protected void callOnChat() {
    ChatVoIPManager.callOnChat(getActivity(), conversationInfo, partnerUserInfo,
        chatId, new ChatVoIPManager.ChatVoIPCallBack() {
          @Override
          public void onCallEnd(ChatVoIPManager.ChatVoIPCallEvent event, VoIPMessageType type, String action) {
            onVoIPStatusEvent(event, type, action);
          }
        });
  }

  protected void onVoIPStatusEvent(ChatVoIPManager.ChatVoIPCallEvent event, VoIPMessageType type, String action) {

  }

  @Override
  public void showSingleButtonFragmentDialog(String tag, String text, boolean bussinessCancleable) {
    // Back is disabled and cancelability comes from the caller; the tag routes the button press to
    // onSingleBtnClick.
    CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
        CtripDialogType.SINGLE, tag);
    builder.setBackable(false).setBussinessCancleable(bussinessCancleable).setSpaceable(false)
        .setDialogContext(text).setSingleText(ResourceUtil.getStringFromRes(R.string.imkit_single_dialog_known));
    CtripDialogManager.showDialogFragment(getFragmentManager(), builder.creat(),
        this, getActivity());
  }

  @Override
  public void onSingleBtnClick(String tag) {
    // Only the recall-image tag acts, closing the gallery; the other recall tags just dismiss.
    if (TextUtils.equals(tag, TAG_RECALL_MESSAGE_RE_EDIT_TIP)) {

    } else if (TextUtils.equals(tag, TAG_RECALL_MESSAGE_SUCCESS)) {

    } else if (TextUtils.equals(tag, TAG_RECALL_MESSAGE_FAILED)) {

    } else if (TextUtils.equals(tag, TAG_RECALL_IMAGE_MESSAGE)) {
      if (galleryView != null) {
        galleryView.finishPageView();
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Returning to the page marks the chat read locally and on the server, reloads the
    // conversation and sends typing status 1.
    mPresenter.setPageOnShow(true);
    mPresenter.markAsReadLocal(false);
    mPresenter.markAsReadToServer();
    // 更新会话信息
    mPresenter.loadConversationInfo(true);
    mPresenter.sendTypingMessageToUserId(chatId, 1);
  }

  @Override
  public void onPause() {
    super.onPause();
    // 关闭标记
    mPresenter.setPageOnShow(false);
  }

  @Override
  public void onStop() {
    super.onStop();
    reset();
    // Sends typing status 4 and drops the handler with its pending reset, so a stale title reset
    // cannot fire after the page stops.
    mPresenter.sendTypingMessageToUserId(chatId, 4);
    if (chatHandler != null) {
      chatHandler.removeCallbacks(resetTitle);
      chatHandler = null;
    }
  }

  protected boolean directBack() {
    return back();
  }

  private void updateTitleBar(){
    // The badge is reloaded from the database, capped by UNREAD_LIMIT, before the title is
    // rebuilt.
    unReadMessageCount =
        CTChatMessageDbStore.instance().unReadCountForUnBlockConversation(chatId, UNREAD_LIMIT);
    if (unReadMessageCount > 0) {
      refreshUnreadCount(false, unReadMessageCount);
    } else {
      tvCount.setVisibility(View.GONE);
    }

    if (conversationInfo == null) {
      updateTitleText(TextUtils.isEmpty(inputTitle) ? StringUtil.encryptUID(chatId) : inputTitle);
    } else {
      String title = conversationInfo.getDisplayTitle();
      // Title fallback is the encrypted partner id; updateTitleText then stores it again, and a
      // custom title takes precedence over it.
      titleTempVar = TextUtils.isEmpty(title) ? StringUtil.encryptUID(
          conversationInfo.getPartnerId()) : title;
      updateTitleText(titleTempVar);
      updateBlockStatus();
    }
  }

  @Subscribe
  public void onEvent(ActionFileChooseEvent event){
    // Only events with a non-empty path reach the send dialog.
    if(event != null){
      if(!TextUtils.isEmpty(event.path)){
        showFileSendDialog(event);
      }
    }
  }

  public void showFileSendDialog(final ActionFileChooseEvent event){
    final long fileSize = FileUtil.getFileSize(event.path);
    // Files over 31334400 bytes are refused with a notice; for example, a file of 31334401 bytes
    // stops here.
    if(fileSize > 31334400L){
      new IMKitNotifyDialog(getContext(),getString(R.string.imkit_file_send_size_limit_tip),null).show();
      return;
    }else{
      final String fileName = FileUtil.getFileNameWithSuffix(event.path);

      ImkitMultiContentDialog.MultiContentModel dialogModel = new ImkitMultiContentDialog.MultiContentModel();
      dialogModel.isMultiLayout = true;
      dialogModel.contentText = fileName;
      dialogModel.contentType = "[文件]";
      dialogModel.rightText = "发送";
      // Without a stored conversation the dialog shows no avatar and uses the current title text
      // as the receiver name.
      dialogModel.avatar =conversationInfo != null ? conversationInfo.getAvatarUrl() : "";
      dialogModel.receiverName = conversationInfo != null ? conversationInfo.getDisplayTitle() : tvTitle.getText().toString();
      dialogModel.isGroupChat = generateConversationType() == ConversationType.GROUP_CHAT;
      ImkitMultiContentDialog.showActionDialog(getContext(), dialogModel, new ImkitMultiContentDialog.MultiDialogCallback() {
        @Override
        public void onLeftClick() {
        }

        @Override
        public void onRightClick() {
          // 非 WiFi 网络下先确认流量上传
          if(Utils.isNetAvailable() && NetworkUtil.getNetworkClassByType(getContext()) != 1) {
            ImkitMultiContentDialog.showNetConfirmDialog(getContext(),  getString(R.string.imkit_date_net_upload_remind), new ImkitMultiContentDialog.MultiDialogCallback() {
              @Override
              public void onLeftClick() {

              }

              @Override
              public void onRightClick() {
                // Both branches send the same way; the extra dialog only asks for confirmation
                // before the upload.
                mPresenter.sendFileMessage(generateConversationType(),generateChatId(), event.path, fileSize, fileName);
              }
            });
          }else{
            mPresenter.sendFileMessage(generateConversationType(),generateChatId(), event.path, fileSize, fileName);
          }
        }
      });
    }
  }

  @Override
  public void updateAIToken(String token, String token_info) {

  }

  @Override
  public void sendGetCommonFAQ(String url, IMResultCallBack<JSONObject> callback) {

  }

  @Override
  public void reSendChatMessage(IMMessage reSendMessages) {
    // Called from the adapter's resend button; the presenter decides how the failed message is
    // sent again.
    mPresenter.reSendChatMessages(reSendMessages);
  }

  @Override
  public void shareStart() {
    LogUtil.d("ShareAction", "shareStart");
  }

  @Override
  public void shareCancel() {
    LogUtil.d("ShareAction", "shareCancel");
  }

  @Override
  public void shareFinish(boolean suceess) {
    LogUtil.d("ShareAction", "shareFinish : " + suceess);
  }

  // 转发信息
  protected IMMessage sharedMessage;

  @Override
  public void messageSent(IMMessage message, MessageSendStatus sendStatus) {

  }

  @Override
  public void ptrComplete() {
    // Runs on the UI thread: ends the header animation, turns pull-to-refresh off and clears
    // needPtLoadData.
    if (ptrLayout != null) {
      ThreadUtils.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          ptrLayout.refreshComplete();
          ptrLayout.setPullToRefresh(false);
          needPtLoadData = false;
        }
      });
    }
  }

  @Override
  public void refreshThreadID(String threadID) {
    // Empty or unchanged ids are ignored, so the same id arriving twice fetches thread info only
    // once; the fetch passes no callback.
    if (!TextUtils.isEmpty(threadID) && !TextUtils.equals(threadID, customerThreadID)) {
      this.customerThreadID = threadID;
      IMSDK.getService(IMConversationService.class).fetchThreadInfo(customerThreadID, null);
    }
  }

  public void pullLatestMessages() {
    // A placeholder conversation is stored when none exists, titled with the encrypted id, typed
    // "chat" or "groupchat", and created at the current time in milliseconds as a string.
    if (CTChatConversationDbStore.instance().conversationForId(chatId) == null) {
      IMConversation conversation = new IMConversation();
      conversation.setBizType(bizType);
      conversation.setPartnerId(chatId);
      conversation.setTitle(StringUtil.encryptUID(chatId));
      ConversationType type = generateConversationType();
      if (type == ConversationType.CHAT) {
        conversation.setType("chat");
      } else if (type == ConversationType.GROUP_CHAT) {
        conversation.setType("groupchat");
      }
      conversation.setCreateTime(
          ChatDateUtil.getCurrentCalendar().getTimeInMillis() + "");
      CTChatConversationDbStore.instance().insertConversation(conversation);
    }

    IMSDK.getService(IMConversationService.class).fetchLatestMessagesInConversation(
        chatId, DEFAULT_MESSAGE_PER_PAGE, new IMResultCallBack<List<IMMessage>>() {
          @Override
          public void onResult(ErrorCode errorCode, List<IMMessage> models, Exception exception) {
            // Only a successful, non-empty result is appended to the list; errors and empty pages
            // are dropped.
            if (errorCode == ErrorCode.SUCCESS) {
              if (models != null && models.size() > 0) {
                mPresenter.appendReceiveMessage(models);
              }
            }
          }
        });
  }

  @Override
  public String getSessionId() {
    // session默认用不到
    return null;
  }

  @Override
  public String getLastReadMsgId(){
    return "";
  }

  @Override
  public boolean checkShowHistoryMessage() { //上拉加载历史
    return true;
  }

  @Override
  public boolean checkStayOnQStatus() { //机器人是否转人工
    return false;
  }

  @Override
  public boolean specializeMsgSenderNick() {
    return false;
  }

  @Override
  public GalleryView getGalleryView() {
    return galleryView;
  }

  @Override
  public void showHeadLoading(final boolean enable) {// 必须在主线程中
    ThreadUtil.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        chatRecyclerAdapter.showHeadLoading(enable);
      }
    });
  }

  @Override
  public void showImagesGallery(View currentView, List<ChatImageManager.ChatImageItem> images, int position) {
    ChatImageManager.showImagesGallery(galleryView, currentView, images, position);
  }

  @Override
  public IAudioController getAudioController() {
    return this;
  }

  public void onAvatarClick(ImkitChatMessage message, boolean isSelf, ImageView avatarView) {
    // The conversation type is passed as "chat" for single chats and "groupchat" for every other
    // type.
    gotoPersonDetailPage(message.getSenderJId(), chatId, message.getConversationType() == ConversationType.CHAT? "chat" : "groupchat");

    LogUtil.d("IM_Liu", "onAvatarClick on base");
  }

  public void handleMessageFavorite(final IMMessage message) {

  }

  public void handleMessageTranslate(final IMMessage message, ChatMessageManager.PopActions action) {

  }

  public void setMessageParams(IMMessage message) {
    // Stamps bizType as a string and, when known, the thread id; a null message is skipped.
    if (message != null) {
      message.setBizType(bizType + "");

      if (!TextUtils.isEmpty(customerThreadID)) {
        message.setThreadId(customerThreadID);
      }
      LogUtil.d("BaseChatFragment", "setMessageParams bizType = " + bizType + " & threadID = " + customerThreadID);
    }
  }

  @Override
  public void increaseOneMsg(IMMessage message) {

  }

  protected void sendTextMessage(String textMessage) {
    // isTextInvalid returns false by default, so every text reaches the presenter unless a
    // subclass rejects it.
    if (!isTextInvalid(textMessage)) {
      mPresenter.sendTextMessage(textMessage);
      scrollToBottom();
    }
  }

  @Subscribe
  public void onEvent(P2PCallMessageClickEvent clickEvent) {
    // Call clicks act only with VoIP enabled; in an AI group chat they also need closeCustomer to
    // be visible, and the click must come from this fragment's context and this chat's partner.
    if (mVoipTest_B) {
      if (this instanceof AIGroupChatFragment) {
        if (closeCustomer != null && closeCustomer.getVisibility() != View.VISIBLE) {
          return;
        }
      }
      if (clickEvent != null && clickEvent.message != null) {
        IMMessage message = clickEvent.message;
        if (clickEvent.context == getContext()) {
          if (StringUtil.equalsIgnoreCase(message.getPartnerJId(), generateChatId())) {
            requestP2PAudioPermission();
          }
        }
      }
    }
  }

  @Subscribe
  public void onEvent(ChatCreateEvent event) {
    if (event != null && event.currentFragment != null) {
      if (!TextUtils.isEmpty(event.partnerID)) {
        // Another chat page has been created, so this older page closes its activity; the page
        // that posted the event matches by identity and stays.
        if (event.currentFragment != this) {
          if (getActivity() != null) {
            getActivity().finish();
          }
        }
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(GetConversationEvent event) {
    // Delivered on the main thread; only a conversation for this chat replaces the held one and
    // refreshes the title and badge.
    if (event.conversationInfo != null && StringUtil
        .equalsIgnoreCase(event.conversationInfo.getPartnerId(), generateChatId())) {
      conversationInfo = event.conversationInfo;
      updateTitleBar();
    }
  }

  @Subscribe
  public void onEvent(SystemCustomMessageClickEvent clickEvent) {
    if (clickEvent != null && !TextUtils.isEmpty(clickEvent.action) &&
        clickEvent.message != null) {
      if (!StringUtil.equalsIgnoreCase(clickEvent.message.getPartnerJId(), generateChatId())) {
        return;
      }
    }
  }

  @Subscribe
  public void onEvent(ActionDeleteMessageEvent actionEvent) {
    if (actionEvent != null && actionEvent.ctChatMessage != null) {
      // The delete is passed to the presenter without checking which chat the message belongs to.
      mPresenter.actionDeleteMessage(actionEvent.ctChatMessage);
    }
  }

  @Subscribe
  public void onEvent(ActionForwardMessageEvent actionEvent) {
    if (actionEvent != null && actionEvent.ctChatMessage != null &&
        StringUtil.equalsIgnoreCase(actionEvent.ctChatMessage.getPartnerJId(), generateChatId())) {
      // Opens the share list as a transmit action for this message, with this fragment as listener
      // for start, cancel and finish.
      ShareListFragment shareListFragment =
          ShareListFragment.newInstance(chatId, ShareListFragment.ShareType.TRANSMIT, null,
              actionEvent.ctChatMessage);
      shareListFragment.setShareActionListener(BaseChatFragment.this);
      shareStart();
      addFragment(shareListFragment);
    }
  }

  @Subscribe
  public void onEvent(ActionRecallMessageEvent event) {
    if (event != null && event.ctChatMessage != null &&
        StringUtil.equalsIgnoreCase(event.ctChatMessage.getPartnerJId(), generateChatId())) {
      // The loading dialog is created once and reused for later recalls.
      if (mLoadingDialog == null) {
        mLoadingDialog = new LoadingDialogFragment(getContext(), true,
            ResourceUtil.getStringFromRes(R.string.imkit_recall_message));
      }
      LoadingDialogFragment.refreshDialog(getContext(), mLoadingDialog, true);

      // revoke audio message
      IMMessageContent content = event.ctChatMessage.getContent();
      // A recalled audio message is stopped before the revoke request goes out.
      if((content != null) && (content instanceof IMAudioMessage)){
        ChatMessageHandlerUtil.revokeAndStopAudioMessage(getContext(), getAudioController(), (IMAudioMessage)content);
      }

      IMSDK.getService(IMChatService.class).revokeMessage(event.ctChatMessage, new IMResultCallBack<IMMessage>() {
        @Override
        public void onResult(final ErrorCode errorCode, final IMMessage abstractMessage,
            Exception e) {
          // The result is handled on the UI thread; on success the returned message is appended
          // and the tip dialog is shown only when checkAndSaveDialogShownFlag returns false for
          // its key.
          ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              if (errorCode == ErrorCode.SUCCESS) {
                mPresenter.appendReceiveMessage(Arrays.asList(abstractMessage));
                LoadingDialogFragment.refreshDialog(getContext(), mLoadingDialog, false);
                if (!Utils.checkAndSaveDialogShownFlag(KEY_RECALL_MESSAGE_SUCCESS_TIP)) {
                  showSingleButtonFragmentDialog(TAG_RECALL_MESSAGE_SUCCESS, ResourceUtil.getStringFromRes(R.string.imkit_recall_message_success), true);
                }
              } else {
                LoadingDialogFragment.refreshDialog(getContext(), mLoadingDialog, false);
                showSingleButtonFragmentDialog(TAG_RECALL_MESSAGE_FAILED, ResourceUtil.getStringFromRes(R.string.imkit_recall_message_failed), true);
              }
            }
          });
        }
      });
    }
  }

  @Subscribe
  public void onEvent(ActionRecallMessageReEditEvent event){
    if(event != null && StringUtil.equalsIgnoreCase(event.chatId, generateChatId())
        && !TextUtils.isEmpty(event.originText)){
      if(chatMessageInputBar != null){
        // The original text is appended to whatever is already typed rather than replacing it.
        chatMessageInputBar.setInputText(chatMessageInputBar.getInputText() + event.originText);
      }
      if(!event.reEditTipShown){
        showSingleButtonFragmentDialog(TAG_RECALL_MESSAGE_RE_EDIT_TIP, ResourceUtil.getStringFromRes(R.string.imkit_recall_message_tip), true);
      }
    }
  }

  @Subscribe
  public void onEvent(DeleteConversationEvent event) {
    // Leaving reuses back, so the page cleans up and closes like a normal back press.
    if (StringUtil.equalsIgnoreCase(event.mPartnerID, generateChatId())) {
      back();
    }
  }

  @Subscribe
  public void onEvent(ActionTranslateMessageEvent actionEvent) {
    if (actionEvent != null && actionEvent.message != null &&
        StringUtil.equalsIgnoreCase(actionEvent.message.getPartnerJId(), generateChatId())) {
      handleMessageTranslate(actionEvent.message, actionEvent.action);
    }
  }
  @Subscribe
  public void onEvent(DisturbSettingEvent event) {
    if (StringUtil.equalsIgnoreCase(event.chatId, chatId)) {
      // Both the chat id and the group flag must match before the block state, presenter and ring
      // icon are updated.
      if (event.isGroupChat == (generateConversationType() == ConversationType.GROUP_CHAT)) {
        if (conversationInfo != null) {
          conversationInfo.setIsBlock(event.isBlock);
        }
        if(mPresenter != null){
          mPresenter.updateConversationBlockStatus(event.isBlock);
        }
        ivRing.setVisibility(event.isBlock ? View.VISIBLE : View.GONE);
        LogUtil.d("DisturbEvent", "ChatFragmentReceive");
      }
    }
  }

  @Subscribe
  public void onEvent(PersonRemarkEvent event) {
    if (event != null) {
      if (generateConversationType() == ConversationType.GROUP_CHAT) {
        // For group chats the loaded message count is reloaded with the user info cache cleared,
        // so remark names refresh; 45 loaded messages means a reload of 45.
        int messageLimit = mPresenter.getOriginMessages() == null? 0 : mPresenter.getOriginMessages().size();
        mPresenter.clearUserInfoMap();
        mPresenter.loadChatMessages(messageLimit);
      } else if (!StringUtil.equalsIgnoreCase(chatId, event.uid)) {
        return;
      }
      // Partner info and the conversation are reread from their stores before the title is
      // rebuilt.
      partnerUserInfo = IMSDK.getService(IMUserService.class).userInfo(chatId);
      conversationInfo = CTChatConversationDbStore.instance().conversationForId(chatId);
      // 更新Title
      updateTitleBar();
    }
  }

  @Subscribe
  public void onEvent(ChatAvatarClickEvent clickEvent){
    if(clickEvent != null && StringUtil.equalsIgnoreCase(clickEvent.partnerJid, chatId)){
      if(!StringUtil.isEmpty(clickEvent.senderUid)){
        // IM plus pages skip avatar navigation; without a message the detail page opens directly,
        // otherwise onAvatarClick decides.
        if(!isIMPlusPage()){
          if(clickEvent.message == null){
            gotoPersonDetailPage(clickEvent.senderUid, chatId, clickEvent.conversationType);
          }else{
            onAvatarClick(clickEvent.message, clickEvent.isSelf, clickEvent.avatar);
          }
          LogUtil.d("IM_Liu", "onAvatarEvent avaterClick");
        }
      }
    }
  }

  protected boolean isIMPlusPage(){
    return false;
  }

  @Subscribe
  public void onEvent(EmotionSendEvent event){
    if(event != null && event.emotionItemInfo != null){
      JSONObject appendInfo = new JSONObject();
      try {
        appendInfo.put("emotionName", event.emotionItemInfo.getName());
        appendInfo.put("emotionType", event.emotionItemInfo.getType());
        appendInfo.put("emotionDes", event.emotionItemInfo.getDes());
      } catch (JSONException e) {
        e.printStackTrace();
      }
      String des = event.emotionItemInfo.getDes();
      // The visible text is the description in brackets, or the "[动画表情]" placeholder when it is
      // empty; "CBZ05" and the JSON info go to the presenter as given.
      des = TextUtils.isEmpty(des) ? "[动画表情]" : String.format(Locale.getDefault(), "[%s]", des);
      mPresenter.sendCustomMessage(des, "CBZ05", appendInfo);

    }
  }

  @Subscribe
  public void onEvent(ActionFavoriteMessageEvent event){
    if(event != null && event.ctChatMessage != null &&
        StringUtil.equalsIgnoreCase(event.ctChatMessage.getPartnerJId(), generateChatId())) {
      handleMessageFavorite(event.ctChatMessage);
    }
  }

  @Subscribe
  public void onEvent(ChatFileMessageClickEvent event){
    // Unlike the other handlers, the partner match here is case-sensitive.
    if(event != null && event.mImkitChatMessage != null && TextUtils.equals(event.mImkitChatMessage.getPartnerJId(), generateChatId())){
      IMFileMessage fileMessage = (IMFileMessage) event.mImkitChatMessage.getContent();
      if(fileMessage != null){
        // The preview screen gets the file name, URL, size and local path plus the message ids,
        // bizType and whether the message is the user's own.
        Intent intent = new Intent(getContext(), FilePreviewActivity.class);
        intent.putExtra(FilePreviewActivity.FILE_NAME, fileMessage.getFileName());
        intent.putExtra(FilePreviewActivity.FILE_URL, fileMessage.getFileUrl());
        intent.putExtra(FilePreviewActivity.FILE_SIZE, fileMessage.getFileSize());
        intent.putExtra(FilePreviewActivity.FILE_PATH, fileMessage.getFilePath());
        intent.putExtra(FilePreviewActivity.MSG_ID, event.mImkitChatMessage.getMessageId());
        intent.putExtra(FilePreviewActivity.MSG_LOCAL_ID, event.mImkitChatMessage.getLocalId());
        intent.putExtra(FilePreviewActivity.MSG_BIZ_TYPE, String.valueOf(event.mImkitChatMessage.getBizType()));
        intent.putExtra(FilePreviewActivity.SELF_MESSAGE, event.isSelf);
        getContext().startActivity(intent);
      }
    }
  }

  public boolean isTextInvalid(String text) {
    return false;
  }

  /**
   * Subclasses change how many messages the first load requests.
   */
  protected int needHistoryLimit(){ // 返回聊天界面历史记录个数
    return DEFAULT_MESSAGE_FIRST_GET;
  };

  /**
   * Entrance hooks default to off; subclasses return true to add the matching extension button in
   * initInputBar.
   */
  protected boolean needVoIPEntrance(){
    return false;
  }

  protected boolean needOrderEntrance(){
    return false;
  }

  protected boolean needFileSendEntrance(){
    return false;
  }

  /**
   * Empty tip by default; initInputBar and addExtendButton pass it to the input bar.
   */
  protected String customInputTip(){
    return "";
  }

  /********************************** 更新屏蔽状态 ***********************************/

  protected void updateBlockStatus() {
    // Shows the ring icon only for a blocked conversation and does nothing until both the icon and
    // the conversation exist.
    if (ivRing != null && conversationInfo != null) {
      if (conversationInfo.getIsBlock()) {
        ivRing.setVisibility(View.VISIBLE);
      } else {
        ivRing.setVisibility(View.GONE);
      }
    }
  }

  private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent == null) {
        return;
      }

      String action = intent.getAction();
      if (TextUtils.isEmpty(action)) {
        return;
      }
      LogUtil.d("chat_page_unread", "onReceive action : " + action);
      if (IMSDKConfig.ACTION_CHAT_MESSAGE.equals(action)) {
        // Missing extras count as not blocked and visible.
        boolean isBlocked = intent.getBooleanExtra("block", false);
        boolean isVisible = intent.getBooleanExtra("visible", true);

        // 更新未读数
        if (!isBlocked && isVisible) {
          IMMessage message = intent.getParcelableExtra("message");
          // Only messages from other conversations raise the back-button badge by one; messages
          // for this chat are left to the presenter.
          if (message != null && !TextUtils.isEmpty(message.getPartnerJId()) && !message.getPartnerJId().equalsIgnoreCase(chatId)) {
            refreshUnreadCount(true, 1);
          }
        }
      }
    }
  };

  /**
   * Tracks receiver registration so register and unregister each happen once per view.
   */
  private boolean mReceiverRegisted = false;

  /**
   * Subclasses return a factory to enable the translate entrance in onActivityCreated.
   */
  public ChatExtendHolderFactory<IMTextMessage> getTranslateHolderFactory() {
    return null;
  };

  @Override
  public void onConversationChanged(List<IMConversation> conversationInfoList) {

  }

  @Override
  public void onConversationSyncStatusChange(@IMGlobalDefs.IMSyncStatus int status, boolean justInit) {
    // Sync status 1 hides the header loading row; other statuses leave it unchanged.
    if (status == 1) {
      showHeadLoading(false);
    }
  }

  @Override
  public void onConversationRemove(String s, IMResultCallBack.ErrorCode errorCode) {
    if(getActivity() != null){
      // Removal of this chat's conversation closes the activity.
      if(StringUtil.equalsIgnoreCase(s, chatId)){
        getActivity().finish();
      }
    }
  }

  /**
   * Key used for presenter init, the adapter, conversation listener registration and most event
   * filters.
   */
  public abstract String generateChatId();

  public abstract ConversationType generateConversationType();

  /**
   * Must run before onCreate, which reads these options; later calls have no effect on the copied
   * fields.
   */
  public void setArguments(ChatActivity.Options chatOptions){
    this.chatOptions = chatOptions;
  }
}
