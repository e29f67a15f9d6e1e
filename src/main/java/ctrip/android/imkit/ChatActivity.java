/*
 * One activity hosts every IM page. The static start methods put a PAGE ordinal and a serializable
 * Options into an intent. onCreate reads both, picks a fragment by page and bizType, and records
 * the biz type in CorpConfig. The activity keeps the current fragment plus a stack of earlier
 * ones, so back presses and fragment removal step back through them; the activity finishes when
 * the stack is empty. onDestroy clears the shared biz type only if it still holds the value this
 * activity set.
 */
package ctrip.android.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.ct.config.CorpConfig;
import com.ctrip.ct.corpfoundation.base.CorpLog;
import com.ctrip.ct.leoma.Leoma;
import com.ctrip.ct.ui.fragment.CustomGSGroupChatFragment;

import ctrip.android.imkit.contract.BackHandlerInterface;
import ctrip.android.imkit.dependent.ChatShareModel;
import ctrip.android.imkit.dependent.ChatUserManager;
import ctrip.android.imkit.fragment.BaseFragment;
import ctrip.android.imkit.fragment.BasePresenterFragment;
import ctrip.android.imkit.fragment.BizChatListFragment;
import ctrip.android.imkit.fragment.BizGroupChatFragment;
import ctrip.android.imkit.fragment.BizSingleChatFragment;
import ctrip.android.imkit.fragment.BnBSingleChatFragment;
import ctrip.android.imkit.fragment.CarSingleChatFragment;
import ctrip.android.imkit.fragment.ChatSettingFragment;
import ctrip.android.imkit.fragment.GroupChatSettingFragment;
import ctrip.android.imkit.fragment.HotelSingleChatFragment;
import ctrip.android.imkit.fragment.ShareListFragment;
import ctrip.android.imkit.manager.ChatDetailStartManager;
import ctrip.android.imkit.manager.CustomAIManager;
import ctrip.android.imkit.manager.FragmentExChangeManager;
import ctrip.android.imkit.utils.LogUtil;
import ctrip.android.imkit.viewmodel.SupportAIBizConfig;
import ctrip.android.imlib.sdk.constant.ConversationType;
import ctrip.android.imlib.sdk.implus.ai.BU;
import ctrip.android.imlib.sdk.implus.ai.Member;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.support.audio.CTChatPlayerManager;
import ctrip.android.imlib.sdk.utils.BaseContextUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class ChatActivity extends BaseActivity implements BackHandlerInterface {

  /**
   * The extra holds a PAGE ordinal, so reordering the PAGE constants changes what already built
   * intents open.
   */
  private static final String EXTRA_GOTO_PAGE = "goto_page";
  protected BaseFragment currentFragment = null;
  private String mBizType;
  /**
   * Holds fragments shown before the current one; the current fragment is kept out of the stack.
   */
  private Stack<BaseFragment> fragmentsStacks = new Stack<>();

  /**
   * Builds the intent but does not start it. It marks the chat as coming from a push and gives it
   * an empty member list. Any conversation type other than CHAT opens the group page.
   */
  public static Intent BuildIntent(Context context, String userType, int bizType, ConversationType type) {
    Intent intent = getRealIntent(context);
    Options options = new Options();
    options.chatId = userType;
    options.bizType = bizType;
    options.members = new ArrayList<>();
    options.fromCorpPush = true;
    intent.putExtra("chatOptions", options);
    intent.putExtra(EXTRA_GOTO_PAGE,
        type == ConversationType.CHAT ? ChatActivity.PAGE.CHAT_SINGLE.ordinal() : ChatActivity.PAGE.CHAT_GROUP.ordinal());
    return intent;
  }

  /**
   * A null context falls back to the application context.
   */
  private static Context getRealContext(Context context) {
    return context == null ? BaseContextUtil.getApplicationContext() : context;
  }

  /**
   * A null or non-Activity context gets an intent bound to the application context with
   * FLAG_ACTIVITY_NEW_TASK, which Android needs when an activity is started from outside an
   * activity.
   */
  private static Intent getRealIntent(Context context) {
    Intent intent;
    if (context != null && context instanceof Activity) {
      intent = new Intent(context, ChatActivity.class);
    } else {
      Context appContext = BaseContextUtil.getApplicationContext();
      intent = new Intent(appContext, ChatActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    return intent;
  }

  public static void startChatDetail(Context context, String userType, int bizType, ConversationType type) {
    startChatPage(context, userType, bizType, type, new Options());
  }

  public static void startChatDetailFromAIPage(Context context, String userType, int bizType) {
    Options options = new Options();
    // Agent mode is 1 when the biz type supports AI mode, otherwise 2.
    options.configAgentMode = SupportAIBizConfig.supportAIMode(bizType) ? 1 : 2;
    startChatPage(context, userType, bizType, ConversationType.GROUP_CHAT, options);
  }

  public static void startChatDetailFromBU(Context context, String userType, String fromTitle, int bizType, String orderStr, String aiQAValue, String aiQAKey, String aiParamStr, boolean currentMode) {
    Options options = new Options();
    options.chatTitle = fromTitle;
    options.threadId = orderStr;
    // The flag maps to a mode number: true gives 2, false gives 3.
    options.currentMode = currentMode ? 2 : 3;
    options.aiQAValue = aiQAValue;
    options.aiQAKey = aiQAKey;
    options.aiParamStr = aiParamStr;
    options.fromBU = true;
    options.configAgentMode = SupportAIBizConfig.supportAIMode(bizType) ? 1 : 2;
    startChatPage(context, userType, bizType, ConversationType.GROUP_CHAT, options);
  }

  public static void startChatDetailFromCov(Context context, String userType, String fromTitle, int bizType,
                                            ConversationType conversationType, int imPlusJumpType) {
    Options options = new Options();
    options.chatTitle = fromTitle;
    options.imPlusJumpType = imPlusJumpType;
    options.configAgentMode = SupportAIBizConfig.supportAIMode(bizType) ? 1 : 2;
    // Jump type 5 forces agent mode 2 and marks the chat as an applying chat. This overrides the
    // AI choice made just above.
    if (imPlusJumpType == 5) {
      options.configAgentMode = 2;
      options.isApplyingChat = true;
    }
    startChatPage(context, userType, bizType, conversationType, options);
  }

  public static void startChatDetailFromExtBus(Context context, String userType, int bizType, ConversationType conversationType, String extraJsonStr) {
    Options options = new Options();
    options.extraJsonStr = extraJsonStr;
    options.configAgentMode = SupportAIBizConfig.supportAIMode(bizType) ? 1 : 2;
    startChatPage(context, userType, bizType, conversationType, options);
  }

  /**
   * Whatever chatId and bizType the caller put in options are overwritten here, and the caller's
   * Options object is changed in place.
   */
  private static void startChatPage(Context context, String userType, int bizType, ConversationType conversationType, Options options) {
    Intent intent = getRealIntent(context);
    intent.putExtra(EXTRA_GOTO_PAGE,
        conversationType == ConversationType.CHAT ? ChatActivity.PAGE.CHAT_SINGLE.ordinal() : ChatActivity.PAGE.CHAT_GROUP.ordinal());
    if (options == null) {
      options = new Options();
    }
    options.chatId = userType;
    options.bizType = bizType;
    intent.putExtra("chatOptions", options);
    getRealContext(context).startActivity(intent);
  }

  public static void startCustomAIFromManager(Context context, String userType, int bizType, Options options) {
    if (options == null) {
      options = new Options();
    }
    // A jump type is generated only when none is set (0). The manager's returned Options then
    // replaces the caller's.
    if (options.imPlusJumpType == 0) {
      options = CustomAIManager.generateJumpType(bizType, options, Integer.MAX_VALUE);
    }
    startChatPage(context, userType, bizType, ConversationType.GROUP_CHAT, options);
  }

  /**
   * bizType is left at 0 for the settings page.
   */
  public static void startGroupSettingPage(Context context, String userType) {
    Intent intent = getRealIntent(context);
    intent.putExtra(EXTRA_GOTO_PAGE, ChatActivity.PAGE.CHAT_GROUP_SETTING.ordinal());
    Options options = new Options();
    options.chatId = userType;
    intent.putExtra("chatOptions", options);
    getRealContext(context).startActivity(intent);
  }

  /**
   * No Options is attached, so passing CHAT_SINGLE or CHAT_GROUP here makes onCreate finish at
   * once.
   */
  public static void startList(Context context, PAGE page) {
    Intent intent = getRealIntent(context);
    intent.putExtra(EXTRA_GOTO_PAGE, page.ordinal());
    getRealContext(context).startActivity(intent);
  }

  public static void startSharePage(Context context, ChatShareModel model) {
    // Unlike the other starters, this uses the given context directly with no null fallback. The
    // share data travels as separate extras, not in Options.
    Intent intent = new Intent(context, ChatActivity.class);
    intent.putExtra(EXTRA_GOTO_PAGE, PAGE.CHAT_SHARE_LIST.ordinal());
    intent.putExtra("im_share_title", model.getTitle());
    intent.putExtra("im_share_content", model.getMessage());
    intent.putExtra("im_share_image_url", model.getImageUrl());
    intent.putExtra("im_share_webpage_url", model.getWebpageUrl());
    context.startActivity(intent);
  }

  private void updateUserInfo() {
    ChatUserManager.updateLoginUserInfo();
  }

  public BaseFragment getCurrentFragment() {
    return currentFragment;
  }

  @Override
  public void onBackPressed() {
    // A fragment that handles back itself stays in place. Otherwise it is removed, which may pop
    // the previous fragment or finish the activity.
    if (currentFragment == null) {
      super.onBackPressed();
    } else {
      if (!currentFragment.onBackPressed()) {
        removeCurrentFragment(currentFragment, true);
      }
    }
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    LogUtil.e("------onContextItemSelected");
    return super.onContextItemSelected(item);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LogUtil.e("imkit activity create start");
    Intent intent = getIntent();
    if (null == intent) {
      return;
    }
    Options options = (Options) intent.getSerializableExtra("chatOptions");
    PAGE targetPage =
        PAGE.values()[intent.getIntExtra(EXTRA_GOTO_PAGE, PAGE.UNKNOWN.ordinal())];
    // Only the two chat pages require Options; the other pages run with bizType 0 and an empty
    // chatId.
    if ((targetPage == PAGE.CHAT_GROUP || targetPage == PAGE.CHAT_SINGLE) && options == null) {
      finish();
      return;
    }

    updateUserInfo();

    int bizType = 0;
    int imPlusJumpType = 0;
    if (options != null) {
      bizType = options.bizType;
      imPlusJumpType = options.imPlusJumpType;
    }
    // bizType 114 is stored as "114". mBizType keeps the same text so onDestroy can tell whether
    // this activity set the value.
    CorpConfig.currentBizType = bizType + "";
    mBizType = bizType + "";
    String chatId = options != null ? options.chatId : "";
    // This default is what opens for UNKNOWN and CHAT_PERSON_DETAIL, which have no case below.
    BasePresenterFragment targetFragment = new BizChatListFragment();
    switch (targetPage) {
      case CHAT_LIST:
        targetFragment = new BizChatListFragment();
        break;
      case CHAT_SINGLE:
        // bizType 108, 5 and 114 get their own single-chat fragments; every other type gets the
        // generic one.
        if (bizType == 108) {
          targetFragment = CarSingleChatFragment.newInstance(options);
        } else if (bizType == 5) {
          targetFragment = BnBSingleChatFragment.newInstance(options);
        } else if (bizType == 114) {
          targetFragment = HotelSingleChatFragment.newInstance(options);
        } else {
          targetFragment = BizSingleChatFragment.newInstance(options);
        }
        break;
      case CHAT_GROUP:
        // A plain group (no IM+ jump type, not an IM+ biz type) opens the default group chat.
        if (imPlusJumpType > 0 || ChatDetailStartManager.isBaseIMPlus(bizType)) {
          targetFragment = CustomGSGroupChatFragment.newInstance(options);
        } else {
          targetFragment = BizGroupChatFragment.newInstance(options);
        }
        break;
      case CHAT_SINGLE_SETTING:
        targetFragment = ChatSettingFragment.newInstance(chatId);
        break;
      case CHAT_GROUP_SETTING:
        targetFragment = GroupChatSettingFragment.newInstance(chatId);
        break;
      case CHAT_SHARE_LIST:
        String imShareTitle = intent.getStringExtra("im_share_title");
        String imShareContent = intent.getStringExtra("im_share_content");
        String imShareImageUrl = intent.getStringExtra("im_share_image_url");
        String imShareWebpageUrl = intent.getStringExtra("im_share_webpage_url");
        ChatShareModel shareModel = new ChatShareModel(imShareTitle, imShareContent, imShareWebpageUrl, imShareImageUrl);
        // Extras that are missing reach the share model as null fields.
        targetFragment = ShareListFragment.newInstance(null, ShareListFragment.ShareType.SHARE, shareModel, null);
        break;
    }
    addFragment(targetFragment);
    LogUtil.e("imkit activity create end");
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    CorpLog.e("ChatAct", "imkit activity destory end");
    CorpConfig.isIMPage = false;
    // If an activity created later set a different biz type, that value is kept.
    if (CorpConfig.currentBizType.equals(mBizType)) {
      CorpConfig.currentBizType = "";
    }

    Leoma.getInstance().removeHandlerFromMap("CorpConversation.conversation_start");
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back is handled by onBackPressed and returns false. The volume keys change the chat player's
    // volume and return true. All other keys go to the superclass.
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        onBackPressed();
        return false;
      case KeyEvent.KEYCODE_VOLUME_UP:
        CTChatPlayerManager.getInstance(this).raiseVolume();
        break;
      case KeyEvent.KEYCODE_VOLUME_DOWN:
        CTChatPlayerManager.getInstance(this).lowerVolume();
        break;

      default:
        return super.onKeyDown(keyCode, event);
    }
    return true;
  }

  @Override
  protected void onResume() {
    super.onResume();
    LogUtil.e("imkit activity resume end");
  }

  @Override
  public void removeCurrentFragment(BaseFragment fragment, boolean removeFromManager) {
    // With an empty stack the activity just finishes; the fragment is not removed from the manager
    // in this branch.
    if (fragmentsStacks.size() == 0) {
      finish();
    } else {
      // The previous fragment becomes current only when the one removed is the current one.
      // Removing a background fragment leaves currentFragment unchanged.
      if (currentFragment == fragment) {
        currentFragment = fragmentsStacks.isEmpty() ? null : fragmentsStacks.pop();
      }
      if (removeFromManager) {
        FragmentExChangeManager.removeFragment(getSupportFragmentManager(), fragment);
      }
    }
  }

  @Override
  public void setCurrentFragment(BaseFragment fragment) {
    // A fragment already current or already on the stack is ignored, so showing a stacked fragment
    // again does not change currentFragment.
    if (this.currentFragment != fragment && !fragmentsStacks.contains(fragment)) {
      if (this.currentFragment != null) {
        fragmentsStacks.push(this.currentFragment);
      }
      this.currentFragment = fragment;
    }
  }

  /**
   * onCreate indexes values() with the stored ordinal, so constants must only be appended, not
   * reordered.
   */
  public enum PAGE {
    /**
     * 错误参数
     */
    UNKNOWN,
    /**
     * 会话列表
     */
    CHAT_LIST,
    /**
     * 单聊
     */
    CHAT_SINGLE,
    /**
     * 群聊
     */
    CHAT_GROUP,
    /**
     * 单聊通知设置
     */
    CHAT_SINGLE_SETTING,
    /**
     * 群聊设置
     */
    CHAT_GROUP_SETTING,
    /**
     * 分享会话的列表
     */
    CHAT_SHARE_LIST,
    /**
     * 个人详情-单聊
     */
    CHAT_PERSON_DETAIL
  }

  /**
   * Travels as the "chatOptions" extra through Java serialization, so every non-null field value
   * must itself be serializable when the intent is written. Fields not set keep the defaults
   * below, such as configAgentMode 1, messageCountFirstGet 20 and currentMode 2.
   */
  public static class Options implements Serializable {
    /**
     * 单聊：对方的userType, 群聊：GroupId
     */
    public String chatId;
    /**
     * 业务类型
     */
    public int bizType;
    /**
     * 群聊成员列表
     */
    public List<Member> members;
    /**
     * 是否是推送过来的群聊
     */
    public boolean fromCorpPush;
    /**
     * 会话标题
     */
    public String chatTitle;
    /**
     * 跳转码 Default/Default IMPAAS Chat入口的跳转码
     */
    public String fromPageCode;
    /**
     * 聊天来源 Default IMPAAS Chat Conversation中的AppChatSource
     */
    public String chatFrom;
    /**
     * orderNo
     */
    public String threadId;
    /**
     * Default 服务场景 IMPAAS Chat Conversation中的SessionScene
     */
    public String sessionScene;
    /**
     * 三方客户等级
     */
    public int aiUserLevel;
    /**
     * Default AI Bot QA_value
     */
    public String aiQAValue;
    /**
     * Default AI Bot QA_key
     */
    public String aiQAKey;
    /**
     * ai参数
     */
    public String aiParamStr;
    /**
     * ai订单
     */
    public String aiOrderStr;
    /**
     * IMPAAS Chat Conversation中的BU
     */
    public String bu;
    /**
     * AI相关的session标识
     */
    public String aiSessionId;
    /**
     * AI相关是否使用特定模版
     * Default 默认为false
     */
    public boolean aiQASpecial;

    /**
     * Default IMPAAS Chat Conversation中的PreSale
     */
    public String preSale;

    /**
     * 接待方式设置
     */
    public int configChatMode = 1;
    /**
     * 接待方式设置
     */
    public int configAgentMode = 1;

    /**
     * 接待方式设置
     */
    public int configAIMode;

    /**
     * 场景码
     */
    public String sceneCode;
    /**
     * 知识库号
     */
    public int knowledgeType;

    /**
     * im_plus相关，会话首次拉取条数
     */
    public int messageCountFirstGet = 20;
    /**
     * im_plus相关，最后阅读的消息Id
     */
    public String lastReadMsgId = "";
    /**
     * im_plus相关，会话所在模式
     */
    public int currentMode = 2;

    /**
     * home能力带过来的url
     */
    public String homeUrl;

    /**
     * 透传jumpType  默认0（没有）
     */
    public int imPlusJumpType;

    /**
     * 透传extraJsonStr  默认空
     */
    public String extraJsonStr;

    /**
     * 透传预置卡片数据
     */
    public JSONObject preCardInfo;

    /**
     * 用于透传用户画像信息
     */
    public String userProfile;

    /**
     * 申请接待的会话，直接人工接待
     */
    public boolean isApplyingChat;

    /**
     * 是否从订单过来
     */
    public boolean fromBU;

    public BU buResp;

    public IMMessage chatMessage;
  }
}
