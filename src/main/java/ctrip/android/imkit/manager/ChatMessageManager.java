/*
 * Central singleton for the chat screen's message actions. It sends and shares messages through
 * the SDK chat service, builds time-labelled display lists, tracks audio playback per controller,
 * and shows the long-press popup whose items post delete, favorite, forward, recall or translate
 * events through EventBusManager. Copy works two ways: text and remind content go to the system
 * clipboard, while image and file content is rebuilt into a private message held in copyMessage. A
 * clipboard listener, registered once in getClipboardManager, clears that private copy on any
 * later clipboard change, so getCTChatMessage returns it only until the clipboard next changes.
 */
package ctrip.android.imkit.manager;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.ArrayMap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import ctrip.android.imkit.R;
import ctrip.android.imkit.contract.IAudioController;
import ctrip.android.imkit.dependent.ChatUserManager;
import ctrip.android.imkit.utils.DensityUtils;
import ctrip.android.imkit.utils.DialogUtils;
import ctrip.android.imkit.utils.LogUtil;
import ctrip.android.imkit.utils.ThreadUtils;
import ctrip.android.imkit.utils.TimeUtil;
import ctrip.android.imkit.utils.Utils;
import ctrip.android.imkit.viewmodel.CTChatMessageSendCallBack;
import ctrip.android.imkit.viewmodel.ImkitChatMessage;
import ctrip.android.imkit.viewmodel.events.ActionDeleteMessageEvent;
import ctrip.android.imkit.viewmodel.events.ActionFavoriteMessageEvent;
import ctrip.android.imkit.viewmodel.events.ActionForwardMessageEvent;
import ctrip.android.imkit.viewmodel.events.ActionRecallMessageEvent;
import ctrip.android.imkit.viewmodel.events.ActionTranslateMessageEvent;
import ctrip.android.imkit.widget.chat.ChatImagePreviewDialog;
import ctrip.android.imkit.widget.chat.ChatPreviewDialog;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.callback.IMSendMessageCallBack;
import ctrip.android.imlib.sdk.constant.ConversationType;
import ctrip.android.imlib.sdk.constant.MessageDirection;
import ctrip.android.imlib.sdk.constant.MessagePlayStatus;
import ctrip.android.imlib.sdk.constant.MessageReceivedStatus;
import ctrip.android.imlib.sdk.constant.MessageSendStatus;
import ctrip.android.imlib.sdk.constant.MessageType;
import ctrip.android.imlib.sdk.conversation.IMConversationService;
import ctrip.android.imlib.sdk.login.IMLoginInfo;
import ctrip.android.imlib.sdk.login.IMLoginService;
import ctrip.android.imlib.sdk.model.IMAudioMessage;
import ctrip.android.imlib.sdk.model.IMCardMessage;
import ctrip.android.imlib.sdk.model.IMCustomSysMessage;
import ctrip.android.imlib.sdk.model.IMFileMessage;
import ctrip.android.imlib.sdk.model.IMImageMessage;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMMessageContent;
import ctrip.android.imlib.sdk.model.IMRemindMessage;
import ctrip.android.imlib.sdk.model.IMSystemMessage;
import ctrip.android.imlib.sdk.model.IMTextMessage;
import ctrip.android.imlib.sdk.msg.IMChatService;
import ctrip.android.imlib.sdk.ubt.CtripActionLogUtil;
import ctrip.android.imlib.sdk.utils.BaseContextUtil;
import ctrip.android.imlib.sdk.utils.ChatDateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatMessageManager {
  /**
   * Recall is offered only when the time since sending is at least 0 and below this limit, in
   * milliseconds.
   */
  private static final long MIN_TIME_ALLOW_RECALL_MESSAGE = 0L;
  private static ChatMessageManager instance;
  private CTChatMessageSendCallBack messageSendCallBack;
  /**
   * Pending image or file message built by setPasteChatMessage; it is null when nothing is held or
   * after resetCTChatMessage.
   */
  private IMMessage copyMessage;

  private PopupWindow popupWindow;
  private LinearLayout popupWindowView;

  private ClipboardManager cm;

  /**
   * Per-controller map from audio message to whether it is playing; stopAndClearAudio drops a
   * controller's whole inner map.
   */
  private ArrayMap<IAudioController, ArrayMap<IMAudioMessage, Boolean>> audioPlayStatusMap = new ArrayMap<>();

  /**
   * Builds the current user's display info from the SDK login info, with the name chosen by
   * Utils.getUserName from account and nickname.
   */
  public static ChatUserManager.ChatUserInfo getMe() {
    IMLoginInfo info = IMSDK.getService(IMLoginService.class).currentLoginInfo();
    return new ChatUserManager.ChatUserInfo(Utils.getUserName(info.getAccount(), info.getNickName()),
        info.getAvatar());
  }

  /**
   * Lazily created on the first call and reused afterwards.
   */
  public static ChatMessageManager instance() {
    if (instance == null) {
      instance = new ChatMessageManager();
    }

    return instance;
  }

  /**
   * Lets the registered send callback see the message before the SDK sends it; with no callback
   * registered, the message is sent directly.
   */
  public void doSendMessage(IMMessage message, boolean isPush, IMSendMessageCallBack iSendMessageCallBack) {
    if (messageSendCallBack != null) {
      messageSendCallBack.prepareSend(message);
    }
    IMSDK.getService(IMChatService.class).sendMessage(message, isPush, iSendMessageCallBack);
  }

  /**
   * Sends through the SDK with a wrapping callback that first forwards the result to the caller's
   * callback, if any, then logs a share trace when isActionLog is set.
   */
  public void doShareMessage(final ImkitChatMessage shareMessage,
                             final IMSendMessageCallBack iSendMessageCallBack, final boolean isActionLog) {
    IMSDK.getService(IMChatService.class).sendMessage(shareMessage, new IMSendMessageCallBack() {
      @Override
      public void onSent(IMMessage message, MessageSendStatus messageSentStatus, String serverMsgId) {
        if (iSendMessageCallBack != null) {
          iSendMessageCallBack.onSent(message, messageSentStatus, serverMsgId);
        }
        // Only the SENT and ERROR outcomes are logged, with Status true for SENT and false for
        // ERROR; group versus private is read from shareMessage, not from the callback's message.
        if (isActionLog && (messageSentStatus == MessageSendStatus.ERROR || messageSentStatus == MessageSendStatus.SENT)) {
          doShareActionCode(message, shareMessage.getConversationType() == ConversationType.GROUP_CHAT, messageSentStatus == MessageSendStatus.SENT);
        }

      }
    });

  }

  /**
   * Builds the o_chat_share trace; SourceUri is added only for card content, taken from its click
   * URL.
   */
  private void doShareActionCode(IMMessage messageNeedShare, boolean isGroup, boolean isFinish) {
    Map<String, Object> logMap = new HashMap<>();
    logMap.put("ChannelCode", "im");
    logMap.put("From", messageNeedShare.getSenderJId());
    logMap.put("To", messageNeedShare.getPartnerJId());
    logMap.put("DestType", isGroup ? "Group" : "User");
    if (messageNeedShare.getContent() != null && messageNeedShare.getContent() instanceof IMCardMessage) {
      logMap.put("SourceUri", ((IMCardMessage) messageNeedShare.getContent()).getClickUrl());
    }
    logMap.put("Status", isFinish);
    CtripActionLogUtil.logTrace("o_chat_share", logMap);
  }

  /**
   * Returns a new list in reverse order of fetchMessages, with time-label system messages
   * inserted. A null ctx returns fetchMessages itself, unchanged and unlabelled, and null or empty
   * input gives an empty list.
   */
  public List<ImkitChatMessage> machiningMessagesWithTime(Context ctx, String jid, ConversationType conversationType,
                                                          List<ImkitChatMessage> fetchMessages) {
    if (ctx == null) {
      return fetchMessages;
    }
    List<ImkitChatMessage> chatMessages = new ArrayList<>();
    if (fetchMessages != null && fetchMessages.size() > 0) {
      long messageTimeStamp = -1;
      for (int index = 0; index < fetchMessages.size(); index++) {
        ImkitChatMessage chatMessage = fetchMessages.get(index);
        // Messages with no received time are dropped from the result altogether.
        if (chatMessage.getReceivedTime() == 0) {
          continue;
        }
        // Messages that need no stamp are kept, but they do not move the comparison baseline.
        if (chatMessage.isNeedTimeStamp()) {
          // A label is added when the gap to the last stamped message exceeds one minute, so
          // exactly 60,000 ms gives none. With the -1 baseline, the first stamped message gets a
          // label for any time more than a minute from -1.
          if (Math.abs(chatMessage.getReceivedTime() - messageTimeStamp) > 1 * 60 * 1000) {
            IMMessage timeMessage = IMMessage.obtain(jid,
                conversationType,
                IMSystemMessage.obtain(
                    TimeUtil.buildSimpleTimeStringForChat(ctx, chatMessage.getReceivedTime()),
                    MessageType.CUSTOM));
            // Both inserts go to index 0, so each label ends up right after its message in the
            // returned list. Example: input m1 at 10:00 and m2 at 10:05 gives [m2, T(10:05), m1,
            // T(10:00)].
            chatMessages.add(0, ImkitChatMessage.parse(timeMessage));
          }
          messageTimeStamp = chatMessage.getReceivedTime();
        }
        chatMessages.add(0, chatMessage);
      }
    }
    return chatMessages;
  }


  /**
   * Sends a one-to-one custom system message whose JSON body has type INIT, marked SENDING and
   * READ with message id -1; the send result is only logged.
   */
  public void sendVOIPInviteMessage(String jid) {
    IMMessage message = new IMMessage();
    message.setPartnerJId(jid);
    message.setMessageId("-1");
    message.setMessageDirection(MessageDirection.SEND);
    message.setConversationType(ConversationType.CHAT);
    message.setSendStatus(MessageSendStatus.SENDING);
    message.setReceivedStatus(MessageReceivedStatus.READ);
    message.setBizType("0");
    // JSON or send errors thrown inside this block are logged rather than propagated.
    try {
      org.json.JSONObject jsonObj = new org.json.JSONObject();
      jsonObj.put("type", "INIT");

      IMCustomSysMessage customSysMessage = IMCustomSysMessage.obtain("暂不支持该消息",
          "CBZ02", jsonObj.toString(), false);
      message.setContent(customSysMessage);
      doSendMessage(message, false, new IMSendMessageCallBack() {
        @Override
        public void onSent(IMMessage message, MessageSendStatus messageSentStatus, String serverMsgId) {
          LogUtil.e("----sendVOIPInviteMessage status" + messageSentStatus);
        }
      });
    } catch (Exception e) {
      LogUtil.e("error when sendVOIPInviteMessage ", e);
    }
  }

  /**
   * Marks the message's local ext status as PLAY in its partner's conversation through the
   * conversation service.
   */
  public void updateAudioPlayStatus(IMMessage audioMessage) {
    IMSDK.getService(IMConversationService.class).updateMessageLocalExtStatusInConversation(
        audioMessage.getPartnerJId(),
        audioMessage, MessagePlayStatus.PLAY);
  }

  /**
   * Creates the controller's inner map on first use, then records or overwrites the flag for this
   * message.
   */
  public void updateAudioStatus(IAudioController controller, IMAudioMessage audioMessage, boolean isPlaying) {
    if (!audioPlayStatusMap.containsKey(controller)) {
      audioPlayStatusMap.put(controller, new ArrayMap<IMAudioMessage, Boolean>());
    }
    audioPlayStatusMap.get(controller).put(audioMessage, isPlaying);
  }

  /**
   * Looks up by content object; a missing controller or message reads as not playing.
   */
  public boolean isAudioPlaying(IAudioController controller, IMMessageContent messageContent) {
    boolean isPlaying = false;
    if (audioPlayStatusMap.containsKey(controller)) {
      Boolean audioPlaying = audioPlayStatusMap.get(controller).get(messageContent);
      isPlaying = audioPlaying == null ? false : audioPlaying;
    }
    return isPlaying;
  }

  /**
   * Forgets all flags for this controller and stops playback through AudioPlayManager regardless
   * of which message is playing.
   */
  public void stopAndClearAudio(IAudioController controller, Context context) {
    audioPlayStatusMap.remove(controller);
    AudioPlayManager.instance().stopAnyway(context);
  }

  /**
   * Holds a single callback: a new one replaces the previous one, and removeMessageSendCallback
   * clears it.
   */
  public void setMessageSendCallBack(CTChatMessageSendCallBack messageSendCallBack) {
    this.messageSendCallBack = messageSendCallBack;
  }

  public void removeMessageSendCallback() {
    this.messageSendCallBack = null;
  }

  public boolean isPopWindowShow() {
    return popupWindow != null && popupWindow.isShowing();
  }

  /**
   * 显示popupwindow
   *
   * @param anchorView        --需要显示在哪个控件的上方
   * @param messageNeedOP     --被操作的消息
   * @param popActions        --需要支持的操作
   * @param isGroup           -- 这个参数独立出来原因是 需要统计群聊和私聊的点击事件
   * @param recallSenderAlway --是否允许显示撤回
   */
  public void showOperationWindow(View anchorView, final IMMessage messageNeedOP, List<PopActions> popActions, boolean isGroup, boolean recallSenderAlway) {
    // Nothing is shown without an anchor that has a context, or without a message.
    if (anchorView == null || anchorView.getContext() == null || messageNeedOP == null) {
      return;
    }

    // A fresh layout is inflated on each call and later fills popupWindow, replacing the reference
    // to any earlier window.
    popupWindowView = (LinearLayout) View.inflate(anchorView.getContext(),
        R.layout.chat_message_operation_window, null);
    List<PopActions> actions = popActions;
    // An empty action list goes on only when recall may be offered, starting from an empty list.
    if (popActions == null || popActions.size() == 0) {
      if (recallSenderAlway) {
        actions = new ArrayList<>();
      } else {
        return;
      }
    }
    //判断是否需要显示 撤回
    if (recallSenderAlway && messageNeedOP.getSendStatus() == MessageSendStatus.SENT) {
      long c = ChatDateUtil.getCurrentCalendar().getTimeInMillis() - messageNeedOP.getSentTime();
      if (c >= 0 && c < MIN_TIME_ALLOW_RECALL_MESSAGE) {
        // Copies the list before inserting so the caller's list is not changed; RECALL is placed
        // first.
        actions = new ArrayList<>(actions);
        actions.add(0, PopActions.RECALL);
      }
    }

    for (int i = 0; i < actions.size(); i++) {
      popupWindowView.addView(generateItem(anchorView.getContext(), messageNeedOP, actions.get(i), isGroup));
      // Puts a divider between neighbouring items only, so n items get n-1 dividers.
      if (actions.size() > 1) {
        if (i <= actions.size() - 2) {
          popupWindowView.addView(generateDivider(anchorView.getContext()));
        }
      }
    }

    // Measuring with unspecified specs sizes the window to its content.
    popupWindowView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

    popupWindow = new PopupWindow(popupWindowView, popupWindowView.getMeasuredWidth(),
        popupWindowView.getMeasuredHeight());
    popupWindow.setOutsideTouchable(true);
    popupWindow.setFocusable(false);
    // A background drawable is set so that outside touches can dismiss the window on older
    // platform versions.
    popupWindow.setBackgroundDrawable(new BitmapDrawable());

    int[] location = new int[2];
    anchorView.getLocationOnScreen(location);

    // Centers the window horizontally over the anchor.
    int x = location[0] + (anchorView.getWidth() - popupWindow.getWidth()) / 2;
    // Places the window 5 px above the anchor, but no higher than where its bottom sits 50 dp
    // below the status bar. Example: at 3x density with a 72 px status bar, height 100 and anchor
    // top 100, the two values are 122 and -5, so y is 122.
    int y = Math.max(
        DensityUtils.dp2px(anchorView.getContext(), 50) - popupWindow.getHeight() + DensityUtils.getStatusBarHeight(anchorView.getContext()),
        location[1] - popupWindow.getHeight() - 5);

    popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y);
  }

  /**
   * Dismisses only a window that is showing; the reference is kept.
   */
  public void dismissOperationWindow() {
    if (popupWindow != null && popupWindow.isShowing()) {
      popupWindow.dismiss();
    }
  }

  /**
   * A 1 dp wide white vertical line filling the row height, with 5 dp margins.
   */
  private View generateDivider(Context ctx) {
    View view = new View(ctx);
    int padding5 = DensityUtils.dp2px(ctx, 5);
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(ctx, 1),
        LinearLayout.LayoutParams.MATCH_PARENT);
    layoutParams.setMargins(padding5, padding5, padding5, padding5);
    view.setLayoutParams(layoutParams);
    view.setBackgroundColor(Color.WHITE);
    return view;
  }

  /**
   * White 15 dp text item with 5 dp padding; its click handler closes the popup before acting.
   */
  private TextView generateItem(final Context ctx, final IMMessage messageNeedOP, final PopActions action, final boolean isGroup) {
    TextView popItem = new TextView(ctx);
    int padding = DensityUtils.dp2px(ctx, 5);
    popItem.setPadding(padding, padding, padding, padding);
    popItem.setText(action.getActionName());
    popItem.setTextColor(Color.WHITE);
    popItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
    // Shared by every click on this item; holds the channel code for the action log.
    final Map<String, String> extend = new HashMap<>();
    extend.put("ChannelCode", "im");

    popItem.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (popupWindow != null) {
          popupWindow.dismiss();
        }
        // COPY, FORWARD and RECALL log a code, FAVORITE logs none, and DELETE logs only after the
        // user confirms in the dialog.
        if (action == PopActions.COPY) {
          handlerCopyMessage(ctx, messageNeedOP);
          CtripActionLogUtil.logCode(isGroup ? "im_groupchat_copy" : "im_privatechat_copy", extend);
        } else if (action == PopActions.DELETE) {
          DialogUtils.showNoticeDialog(v.getContext(), "删除该消息将不会出现在你的消息记录中", "取消", "删除",
              null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  handleDeleteMessage(messageNeedOP);
                  CtripActionLogUtil.logCode(isGroup ? "im_groupchat_delete" : "im_privatechat_delete", extend);
                }
              });
        } else if (action == PopActions.FAVORITE) {
          handleFavoriteMessage(messageNeedOP);
        } else if (action == PopActions.FORWARD) {
          CtripActionLogUtil.logCode(isGroup ? "im_groupchat_forward" : "im_privatechat_forward", extend);
          handleForwardMessage(messageNeedOP);
        } else if (action == PopActions.RECALL) {
          CtripActionLogUtil.logCode(isGroup ? "im_groupchat_recall" : "im_privatechat_recall", extend);
          handleRecallMessage(messageNeedOP);
        } else {
          // Any other action, such as TRANSLATE or LANGUAGE, is passed on inside a translate event
          // together with the action.
          handleTranslateMessage(messageNeedOP, action);
        }
      }
    });
    return popItem;
  }

  /**
   * Each handler only posts an event through EventBusManager on the UI thread; subscribers do the
   * actual work.
   */
  private void handleTranslateMessage(IMMessage messageNeedOP, PopActions action) {
    EventBusManager.postOnUiThread(new ActionTranslateMessageEvent(messageNeedOP, action));
  }

  private void handleDeleteMessage(IMMessage messageNeedOP) {
    EventBusManager.postOnUiThread(new ActionDeleteMessageEvent(messageNeedOP, messageNeedOP.getPartnerJId()));
  }

  private void handleFavoriteMessage(IMMessage messageNeedOP) {
    EventBusManager.postOnUiThread(new ActionFavoriteMessageEvent(messageNeedOP, messageNeedOP.getPartnerJId()));
  }

  private void handleForwardMessage(IMMessage messageNeedOP) {
    // Forward and recall need an ImkitChatMessage; other message types are ignored.
    if (messageNeedOP instanceof ImkitChatMessage) {
      EventBusManager.postOnUiThread(new ActionForwardMessageEvent((ImkitChatMessage) messageNeedOP, messageNeedOP.getPartnerJId()));
    }
  }

  private void handleRecallMessage(IMMessage messageNeedOP) {
    if (messageNeedOP instanceof ImkitChatMessage) {
      EventBusManager.postOnUiThread(new ActionRecallMessageEvent((ImkitChatMessage) messageNeedOP, messageNeedOP.getPartnerJId()));
    }
  }

  private void handlerCopyMessage(Context ctx, IMMessage messageNeedOP) {

    // Returns early on a null message, content or context.
    if (messageNeedOP == null || messageNeedOP.getContent() == null || ctx == null) {
      return;
    }
    // Clears any held image or file first, so content types not handled below leave nothing
    // copied.
    resetCTChatMessage();
    // Text and remind content go to the system clipboard as plain text; getClipboardManager
    // registers the change listener before the clip is set.
    if (messageNeedOP.getContent() instanceof IMTextMessage) {
      String sendContent = ((IMTextMessage) messageNeedOP.getContent()).getText();
      getClipboardManager(ctx).setPrimaryClip(ClipData.newPlainText(null, sendContent));

    } else if (messageNeedOP.getContent() instanceof IMRemindMessage) {
      String sendContent = ((IMRemindMessage) messageNeedOP.getContent()).getContent();
      getClipboardManager(ctx).setPrimaryClip(ClipData.newPlainText(null, sendContent));

    } else if (messageNeedOP.getContent() instanceof IMImageMessage) {
      // Image and file content stays off the system clipboard and is kept in copyMessage instead.
      setPasteChatMessage(messageNeedOP);

    } else if (messageNeedOP.getContent() instanceof IMFileMessage) {
      setPasteChatMessage(messageNeedOP);

    }
  }

  /**
   * Makes sure the clipboard has a primary clip, putting in an empty text clip if it has none,
   * then registers the change listener through getClipboardManager; any failure is logged.
   */
  public void initSystemClipboard() {
    try {
      ClipboardManager manager = (ClipboardManager) BaseContextUtil.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
      if (manager != null) {
        if (!manager.hasPrimaryClip()) {
          manager.setPrimaryClip(ClipData.newPlainText(null, ""));
        }
        getClipboardManager(BaseContextUtil.getApplicationContext());
      }
    } catch (Exception ex) {
      LogUtil.e("error when initSystemClipboard", ex);
    }
  }


  /**
   * Caches the manager from the first context given and registers the listener just once; later
   * calls reuse it whatever context they pass.
   */
  private ClipboardManager getClipboardManager(Context ctx) {
    if (cm == null) {
      cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
      // Any later clipboard change, in this app or another, drops the held image or file copy.
      cm.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged() {

          resetCTChatMessage();
        }
      });
    }
    return cm;
  }

  /**
   * Returns the held image or file message, or null once the clipboard has changed or a reset has
   * run.
   */
  public IMMessage getCTChatMessage() {
    return copyMessage;
  }


  /**
   * Accepts only image or file content; anything else leaves copyMessage as it was.
   */
  public void setPasteChatMessage(IMMessage chatMessage) {
    if (!(chatMessage.getContent() instanceof IMImageMessage) && !(chatMessage.getContent() instanceof IMFileMessage))
      return;
    // Builds a new message and a new content object and copies the listed fields into them, rather
    // than holding the source message.
    copyMessage = new IMMessage();
    IMMessageContent imMessageContent = null;
    if (chatMessage.getContent() instanceof IMImageMessage) {
      imMessageContent = new IMImageMessage();
      ((IMImageMessage) imMessageContent).setImagePath(((IMImageMessage) chatMessage.getContent()).getImagePath());
      ((IMImageMessage) imMessageContent).setImageUrl(((IMImageMessage) chatMessage.getContent()).getImageUrl());
      ((IMImageMessage) imMessageContent).setThumbHeight(((IMImageMessage) chatMessage.getContent()).getThumbHeight());
      ((IMImageMessage) imMessageContent).setThumbWidth(((IMImageMessage) chatMessage.getContent()).getThumbWidth());
      ((IMImageMessage) imMessageContent).setThumbPath(((IMImageMessage) chatMessage.getContent()).getThumbPath());
      ((IMImageMessage) imMessageContent).setThumbUrl(((IMImageMessage) chatMessage.getContent()).getThumbUrl());
    } else if (chatMessage.getContent() instanceof IMFileMessage) {
      imMessageContent = new IMFileMessage();
      ((IMFileMessage) imMessageContent).setFileName(((IMFileMessage) chatMessage.getContent()).getFileName());
      ((IMFileMessage) imMessageContent).setExt(((IMFileMessage) chatMessage.getContent()).getExt());
      ((IMFileMessage) imMessageContent).setFilePath(((IMFileMessage) chatMessage.getContent()).getFilePath());
      ((IMFileMessage) imMessageContent).setFileSize(((IMFileMessage) chatMessage.getContent()).getFileSize());
      ((IMFileMessage) imMessageContent).setFileTitle(((IMFileMessage) chatMessage.getContent()).getFileTitle());
      ((IMFileMessage) imMessageContent).setFileUrl(((IMFileMessage) chatMessage.getContent()).getFileUrl());
    }


    copyMessage.setMessageId(chatMessage.getMessageId());
    copyMessage.setConversationType(chatMessage.getConversationType());
    copyMessage.setContent(imMessageContent);
    copyMessage.setExtend(chatMessage.getExtend());
    copyMessage.setLocalId(chatMessage.getLocalId());
    copyMessage.setMessageDirection(chatMessage.getMessageDirection());
    copyMessage.setId(chatMessage.getId());
    copyMessage.setPartnerJId(chatMessage.getPartnerJId());
    copyMessage.setReceivedStatus(chatMessage.getReceivedStatus());
    copyMessage.setSentTime(chatMessage.getSentTime());
    copyMessage.setReceivedTime(chatMessage.getReceivedTime());
    copyMessage.setThreadId(chatMessage.getThreadId());
    // Clipboard setup is posted to the UI thread after copyMessage is set.
    ThreadUtils.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        initSystemClipboard();
      }
    });
  }

  /**
   * Called before every copy and by the clipboard listener.
   */
  public void resetCTChatMessage() {
    copyMessage = null;
  }

  public void showSharePreviewDialog(Context context, String imageUrl, View.OnClickListener onClickListener) {
    ChatPreviewDialog tipDialog = new ChatPreviewDialog(context, imageUrl, onClickListener);
    tipDialog.show();
  }

  public void showImagePreviewDialog(Context context, IMMessage chatMessage, View.OnClickListener onClickListener) {
    ChatImagePreviewDialog previewDialog = new ChatImagePreviewDialog(context, chatMessage, onClickListener);
    previewDialog.show();
  }

  /**
   * Popup actions, each with its display label.
   */
  public enum PopActions {
    COPY("复制"),         // 复制按钮
    DELETE("删除"),       // 删除按钮
    FAVORITE("收藏"),     // 收藏按钮
    FORWARD("转发"),      // 转发 按钮
    TRANSLATE("翻译"),    // 翻译按钮
    LANGUAGE("语言"),
    RECALL("撤回");

    String actionName;

    PopActions(String actionName) {
      this.actionName = actionName;
    }

    public String getActionName() {
      return actionName;
    }

    /**
     * Enum constants are shared, so changing a label here changes it for every popup that uses the
     * action.
     */
    public void setActionName(String actionName) {
      this.actionName = actionName;
    }
  }

  /**
   * Callback for reporting which popup action was taken on a message.
   */
  public interface OnPopActionProcessed {
    void onAction(IMMessage conversation, PopActions action);

  }

}
