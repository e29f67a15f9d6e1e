/*
 * Pulls chat conversations and their recent messages from the server and merges them into the
 * local database, then announces the changes through conversation and message events. A public
 * sync call gets a fresh uuid and, on a worker thread, checks that the database is ready, marks
 * the sync as started, reads the stored last-sync timestamp and pages through the
 * latest-conversations endpoint, saving conversations, group info and user info until the server
 * reports nothing more. It then loads the active conversations, splits them into batches of ten
 * and posts one bulk latest-messages request per batch; each reply is turned into Message rows,
 * merged with any stored copy, saved and sent as events. Static fields hold the sync state shared
 * by all calls (task count, status, start times, retry maps); stopSync resets it, sends the finish
 * broadcasts and fires the status event. A pull for one conversation and a refresh of one
 * conversation's info use the same HTTP client.
 */
package ctrip.android.imlib.sdk.conversation;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.communication.http.IMHttpClientManager;
import ctrip.android.imlib.sdk.config.IMSDKConfig;
import ctrip.android.imlib.sdk.config.IMUrlConfig;
import ctrip.android.imlib.sdk.constant.ConversationType;
import ctrip.android.imlib.sdk.constant.IMGlobalDefs;
import ctrip.android.imlib.sdk.constant.MessageDirection;
import ctrip.android.imlib.sdk.constant.MessagePlayStatus;
import ctrip.android.imlib.sdk.constant.MessageReceivedStatus;
import ctrip.android.imlib.sdk.constant.MessageSendStatus;
import ctrip.android.imlib.sdk.constant.MessageStatus;
import ctrip.android.imlib.sdk.constant.MessageType;
import ctrip.android.imlib.sdk.db.entity.ContactInfo;
import ctrip.android.imlib.sdk.db.entity.Conversation;
import ctrip.android.imlib.sdk.db.entity.GroupInfo;
import ctrip.android.imlib.sdk.db.entity.Message;
import ctrip.android.imlib.sdk.db.entity.SyncFlag;
import ctrip.android.imlib.sdk.db.store.CTChatConversationDbStore;
import ctrip.android.imlib.sdk.db.store.CTChatDbStore;
import ctrip.android.imlib.sdk.db.store.CTChatGroupInfoDbStore;
import ctrip.android.imlib.sdk.db.store.CTChatGroupMemberDbStore;
import ctrip.android.imlib.sdk.db.store.CTChatMessageDbStore;
import ctrip.android.imlib.sdk.db.store.CTChatSQLiteOpenHelper;
import ctrip.android.imlib.sdk.db.store.CTChatSyncFlagStore;
import ctrip.android.imlib.sdk.db.store.CTChatUserInfoDbStore;
import ctrip.android.imlib.sdk.db.util.IMLogger;
import ctrip.android.imlib.sdk.manager.IMChatManager;
import ctrip.android.imlib.sdk.manager.IMConversationManager;
import ctrip.android.imlib.sdk.manager.IMLoginManager;
import ctrip.android.imlib.sdk.manager.IMManager;
import ctrip.android.imlib.sdk.model.IMAudioMessage;
import ctrip.android.imlib.sdk.model.IMConversation;
import ctrip.android.imlib.sdk.model.IMGroupMember;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMMessageContent;
import ctrip.android.imlib.sdk.model.IMUserInfo;
import ctrip.android.imlib.sdk.socket.IMConnectionService;
import ctrip.android.imlib.sdk.support.CtripFileDownload;
import ctrip.android.imlib.sdk.ubt.CTChatLogWriteUtil;
import ctrip.android.imlib.sdk.ubt.CtripActionLogUtil;
import ctrip.android.imlib.sdk.utils.BaseContextUtil;
import ctrip.android.imlib.sdk.utils.ChatDateUtil;
import ctrip.android.imlib.sdk.utils.IMLibUtil;
import ctrip.android.imlib.sdk.utils.StringUtil;
import ctrip.android.imlib.sdk.utils.ThreadUtil;
import ctrip.android.imlib.sdk.utils.XmppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The single instance is built in the static block and returned by instance(); most sync state is
 * static, while ownerId and needSyncTimes belong to the instance.
 */
public class IMConversationSyncManager extends IMManager
{
  private static final int BULK_NUM = 10;
  /**
   * Holds the same value as the pageSize literal that both message requests send with each
   * criterion.
   */
  private static final long COMMON_PAGE_SIZE = 100L;
  /**
   * Thirty seconds in milliseconds, the same span isCanSync writes as a literal.
   */
  private static final long MIN_SYNC_TIME = 30000L;
  /**
   * Name of the sync-flag row that holds the server's lastMessageTime; the methods below use the
   * same string as a literal.
   */
  private static final String SYNC_COLUMN_NAME = "LAST_CONVERSATIONS_SYNC_TIME";
  private static IMConversationSyncManager inst;
  /**
   * Wall-clock millis of the most recent startSync; isCanSync compares the current time with it.
   */
  private static long lastSyncTime = 0L;
  /**
   * Start time per syncDataKind, written by startSync; stopSync reads it to measure duration and
   * then sets it back to 0.
   */
  private static Map<Integer, Long> lastSyncTimeStamp = new HashMap();
  private static IMLogger logger;
  /**
   * Retry marker per batch id: absent on the first send, 0 after the first failure, 1 once the
   * retry has been sent; at 1 the next attempt stops the sync.
   */
  private static HashMap<String, Object> messageRetryMap;
  /**
   * Holds 1 for each sync uuid whose conversation request failed; stopSync removes that uuid and
   * clearSyncTasks empties the map.
   */
  public static HashMap<String, Object> sessionRetryMap = new HashMap();

  @IMGlobalDefs.IMSyncStatus
  private static int syncStatus;
  /**
   * Incremented by each startSync and set to 0, not decremented, by stopSync and clearSyncTasks.
   */
  private static int syncTasks = 0;
  /**
   * Account the current pass works for; each request resets it to the logged-in account, and the
   * conversation reply compares it again to detect a switch of account mid-request.
   */
  private String ownerId;
  /**
   * Batch replies still outstanding in the current message pass; set to the batch count before
   * sending and reduced by each batch reply that carries messages.
   */
  private int needSyncTimes = 0;

  /**
   * The logger is assigned before the instance is built, and the retry map is created here rather
   * than in a field initializer.
   */
  static
  {
    logger = IMLogger.getLogger(IMConversationSyncManager.class);
    inst = new IMConversationSyncManager();
    messageRetryMap = new HashMap();
  }

  /**
   * Copies the client-side localid onto a server message. localIdMap maps partnerJid to a list of
   * {tid, localid} objects; the first entry whose tid equals the message id wins. Example: message
   * id "88" with entry {tid:"88", localid:"abc"} gets localID "abc". The method does nothing when
   * the map is null or has no list for the conversation.
   */
  private static void checkMessageHasLocalID(Message message, HashMap<String, ArrayList> localIdMap)
  {
    if ((localIdMap == null) || (!localIdMap.containsKey(message.getConversationID())))
      return;
    List idInfos = (List)localIdMap.get(message.getConversationID());
    for (int i = 0; i < idInfos.size(); i++)
    {
      JSONObject idInfo = (JSONObject)idInfos.get(i);
      if (idInfo == null)
        continue;
      String tid = idInfo.optString("tid");
      if (message.getMessageID().equals(tid))
      {
        message.setLocalID(idInfo.optString("localid"));
        return;
      }
    }
  }

  /**
   * Marks a message as receipted when the conversation's receipt list has an entry whose msgId
   * matches: receiptStatus becomes 2 and receiptTime comes from that entry's createTime (0 when
   * absent). Only the first match is used.
   */
  private static void checkMessageHasReceiptsFlag(Message message, HashMap<String, ArrayList> receiptsMap)
  {
    if ((receiptsMap == null) || (!receiptsMap.containsKey(message.getConversationID())))
      return;
    List receipts = (List)receiptsMap.get(message.getConversationID());
    for (int i = 0; i < receipts.size(); i++)
    {
      JSONObject receipt = (JSONObject)receipts.get(i);
      if (receipt == null)
        continue;
      String msgId = receipt.optString("msgId");
      if (message.getMessageID().equals(msgId))
      {
        message.setReceiptStatus(2);
        message.setReceiptTime(receipt.optLong("createTime"));
        return;
      }
    }
  }

  /**
   * Puts the shared sync state back to idle (no tasks, no session retries, status 0) without
   * sending any event or broadcast.
   */
  private static void clearSyncTasks()
  {
    syncTasks = 0;
    sessionRetryMap.clear();
    syncStatus = 0;
  }

  /**
   * Returns true only when the open helper exists and a readable database can be opened; any
   * exception while opening or upgrading yields false, and the sync then stops without sending a
   * request.
   */
  private static boolean getIMExpSyncConversations(Context context)
  {
    boolean ready = false;
    CTChatSQLiteOpenHelper openHelper = CTChatDbStore.instance().getOpenHelper();
    if (openHelper != null)
    {
      try
      {
        SQLiteDatabase database = openHelper.getReadableDatabase();
        if (database != null)
        {
          // Any version other than 6 triggers an upgrade before the sync continues.
          if (database.getVersion() != 6)
            CTChatDbStore.instance().upgradeDatabase();
          ready = true;
        }
      }
      catch (Exception e)
      {
      }
    }
    return ready;
  }

  /**
   * Turns the stored sync-flag text into the server's lastMessageTime. Null, empty or non-numeric
   * text becomes 0; "-1" becomes -1, and "1700" becomes 1700.
   */
  private static long getLastSyncTimestampServer(String timestamp)
  {
    long value = 0L;
    if (!TextUtils.isEmpty(timestamp))
    {
      try
      {
        value = Long.parseLong(timestamp);
      }
      catch (Exception e)
      {
      }
    }
    return value;
  }

  /**
   * Fetches one page of changed conversations newer than lastMessageTime, saves them, and calls
   * itself with the returned timestamp while haveRest is true. Every path ends by starting the
   * message pass or by stopping the sync, so a sync always reaches stopSync. callBackResult is
   * called once, on the last page or on the first failure.
   */
  private void getLatestConversationsWithLastMessageTime(String lastMessageTime, final int syncDataKind, final String uuid, final IMResultCallBack callBackResult)
  {
    String account = IMLoginManager.instance().currentAccount();
    // Rebinds ownerId to the logged-in account so replies can be checked against it.
    if ((TextUtils.isEmpty(this.ownerId)) || (!this.ownerId.equalsIgnoreCase(account)))
      this.ownerId = account;
    String url = IMUrlConfig.getLatestConversationsUrl();
    HashMap<String, Object> params = new HashMap<String, Object>();
    // The stored flag is text, so it is parsed here; a missing flag on the first run has already
    // been replaced by "0" or "-1" upstream.
    params.put("lastMessageTime", Long.valueOf(getLastSyncTimestampServer(lastMessageTime)));
    IMHttpClientManager.instance().asyncPostRequest(url, params, new IMResultCallBack<JSONObject>()
    {
      @Override
      public void onResult(IMResultCallBack.ErrorCode errorCode, JSONObject result, Exception exception)
      {
        // A failed or empty reply still starts the message pass for conversations already stored,
        // after recording the uuid in sessionRetryMap.
        if ((errorCode != IMResultCallBack.ErrorCode.SUCCESS) || (result == null))
        {
          if (callBackResult != null)
            callBackResult.onResult(IMResultCallBack.ErrorCode.FAILED, null, null);
          IMConversationSyncManager.this.pullMessagesByActivityConversation(uuid, syncDataKind);
          if (!IMConversationSyncManager.sessionRetryMap.containsKey(uuid))
            IMConversationSyncManager.sessionRetryMap.put(uuid, Integer.valueOf(1));
          return;
        }
        try
        {
          long nextMessageTime = result.getLong("lastMessageTime");
          boolean haveRest = result.getBoolean("haveRest");
          JSONArray conversationsJson = result.getJSONArray("conversations");
          // The socket connection is requested whenever the page has conversations, before the
          // account check below.
          if ((conversationsJson != null) && (conversationsJson.length() > 0))
            IMSDK.getService(IMConnectionService.class).connect(null);
          String currentAccount = IMLoginManager.instance().currentAccount();
          // the logged-in account changed while the request was running
          if (!IMConversationSyncManager.this.ownerId.equalsIgnoreCase(currentAccount))
          {
            if (callBackResult != null)
              callBackResult.onResult(IMResultCallBack.ErrorCode.FAILED, null, null);
            // A switch of account ends the sync without saving anything from this page.
            IMConversationSyncManager.stopSync(uuid, syncDataKind);
            return;
          }
          // With nothing new the page is not saved, but messages are still pulled for the active
          // conversations already stored.
          if ((conversationsJson == null) || (conversationsJson.length() == 0))
          {
            IMConversationSyncManager.this.pullMessagesByActivityConversation(uuid, syncDataKind);
            if (callBackResult != null)
              callBackResult.onResult(IMResultCallBack.ErrorCode.SUCCESS, null, null);
            return;
          }
          int count = conversationsJson.length();
          List<IMConversation> changedConversations = new ArrayList<IMConversation>();
          for (int i = 0; i < count; i++)
          {
            JSONObject conversationJson = conversationsJson.getJSONObject(i);
            if (conversationJson == null)
              continue;
            // Missing fields fall back to empty strings, false or 0, so a conversation without
            // partnerJid is saved under the empty id.
            String partnerId = conversationJson.optString("partnerJid", "");
            String type = conversationJson.optString("type", "");
            String avatar = conversationJson.optString("avatar", "");
            String name = conversationJson.optString("name", "");
            boolean isBlock = conversationJson.optBoolean("isBlock", false);
            long createAt = conversationJson.optLong("createAt", 0L);
            long lastTimestamp = conversationJson.optLong("lastTimestamp", 0L);
            long lastMsgId = conversationJson.optLong("lastMsgId", 0L);
            String lastActivityTime = String.valueOf(lastTimestamp);
            conversationJson.optString("lastMessage", "");
            conversationJson.optInt("msgType", 0);
            // An existing row is reused so fields that the server does not send survive; only a
            // new row gets ownerId and partnerId set here.
            IMConversation conversation = CTChatConversationDbStore.instance().conversationForId(partnerId);
            if (conversation == null)
            {
              conversation = new IMConversation();
              conversation.setOwnerId(IMConversationSyncManager.this.ownerId);
              conversation.setPartnerId(partnerId);
            }
            conversation.setType(type);
            conversation.setAvatarUrl(avatar);
            conversation.setTitle(name);
            conversation.setIsBlock(isBlock);
            // Numbers are stored as text; a missing createAt is saved as "0".
            conversation.setCreateTime("" + createAt);
            conversation.setBizType(conversationJson.optInt("bizType", 0));
            conversation.setLastActivityTime(lastActivityTime);
            IMConversationSyncManager.logger.e("conversationdid: " + partnerId + ", lastservermsgid: " + lastMsgId);
            // The server's latest message id always replaces the stored value; parseMessages later
            // fills it only when it is empty or "0".
            conversation.setLastServerMsgId("" + lastMsgId);
            CTChatConversationDbStore.instance().insertConversation(conversation, false);
            changedConversations.add(conversation);
            // Group conversations also save a GroupInfo row with the same name and avatar; a new
            // row also gets a fixed group type.
            if ("groupchat".equalsIgnoreCase(type))
            {
              GroupInfo groupInfo = CTChatGroupInfoDbStore.instance().getGroupInfoByGroupId(partnerId);
              if (groupInfo == null)
              {
                groupInfo = new GroupInfo();
                groupInfo.setConversationID(partnerId);
                groupInfo.setGroupType("1000");
              }
              groupInfo.setGroupName(name);
              groupInfo.setGroupAvatar(avatar);
              CTChatGroupInfoDbStore.instance().insertGroupInfoWithEntity(groupInfo);
            }
            else if ("chat".equalsIgnoreCase(type))
            {
              // One-to-one conversations keep the partner's user row in step with the
              // conversation's name and avatar, creating the row if needed.
              IMUserInfo userInfo = CTChatUserInfoDbStore.instance().userForID(partnerId);
              if (userInfo != null)
              {
                userInfo.setPortraitUrl(avatar);
                userInfo.setNick(name);
              }
              else
              {
                userInfo = new IMUserInfo();
                userInfo.setUserID(partnerId);
                userInfo.setPortraitUrl(avatar);
                userInfo.setNick(name);
              }
              CTChatUserInfoDbStore.instance().insertUserInfo(userInfo);
            }
          }
          // Runs once per page, after all of the page's rows are saved and before the change event
          // is fired.
          IMLoginManager.judgeAndCacheIMUser();
          IMConversationManager.instance().triggerConversationChangeEvent(changedConversations);
          // The timestamp is saved before paging goes on, so a sync cut short later resumes from
          // the last page that was fully saved.
          CTChatSyncFlagStore.instance().insertSyncFlag("LAST_CONVERSATIONS_SYNC_TIME", "" + nextMessageTime);
          // the server has more conversations; continue from the returned timestamp
          if (haveRest)
          {
            // Continues with the same uuid and callback; the caller hears nothing until the last
            // page is done.
            IMConversationSyncManager.this.getLatestConversationsWithLastMessageTime("" + nextMessageTime, syncDataKind, uuid, callBackResult);
            return;
          }
          if (callBackResult != null)
            callBackResult.onResult(IMResultCallBack.ErrorCode.SUCCESS, null, null);
          // The callback reports success before the message pass, which runs later on its own
          // thread.
          IMConversationSyncManager.this.pullMessagesByActivityConversation(uuid, syncDataKind);
        }
        catch (Exception e)
        {
          // A malformed reply (for example a missing lastMessageTime) still starts the message
          // pass, then reports EXCEPTION.
          IMConversationSyncManager.this.pullMessagesByActivityConversation(uuid, syncDataKind);
          if (callBackResult != null)
            callBackResult.onResult(IMResultCallBack.ErrorCode.EXCEPTION, null, null);
        }
      }
    }
    , 30000);
  }

  /**
   * The list comes straight from the conversation store's active conversations; which rows count
   * as active is decided there.
   */
  private List<Conversation> getNeedSyncMsgConversations()
  {
    logger.d("Message_Check getNeedSyncMsgConversations");
    List<Conversation> conversations = CTChatConversationDbStore.instance().allActiveConversations();
    logger.d("Message_Check getNeedSyncMsgConversations end");
    return conversations;
  }

  public static IMConversationSyncManager instance()
  {
    return inst;
  }

  /**
   * True when no sync task is counted, or when at least 30 s have passed since the last start.
   * Example: syncTasks 1 and a start 10 s ago gives false, so the new request does nothing. The
   * result depends only on syncTasks and lastSyncTime.
   */
  private static boolean isCanSync(int syncDataKind)
  {
    return (syncTasks <= 0) || (ChatDateUtil.getCurrentCalendar().getTimeInMillis() - lastSyncTime >= 30000L);
  }

  /**
   * Returns true when a server message should be dropped and not stored. Types 1004, 1005, 1021
   * and 1022 are always dropped. For 1001–1003, 1006 and 1007 addressed to ownerId, 1001–1003 are
   * dropped when the body's tip is empty, and 1007 is dropped when isPresent is false or when the
   * body carries the action tested below for the current account. All other messages are kept, as
   * are messages whose body is missing or is not JSON, since the catch returns false.
   */
  private static boolean isMessageNoNeedToInsert(String ownerId, JSONObject messageJson)
  {
    boolean noNeedToInsert;
    try
    {
      noNeedToInsert = true;
      String body = messageJson.getString("messageBody");
      int msgType = messageJson.optInt("msgtype", -1);
      switch (msgType)
      {
      case 1001:
      case 1002:
      case 1003:
      case 1006:
      case 1007:
      {
        XmppUtil.parseGroupChatSender(messageJson.optString("fromJid", ""));
        String toId = XmppUtil.parseBareName(messageJson.optString("toJid", ""));
        if ((!TextUtils.isEmpty(toId)) && (toId.equalsIgnoreCase(ownerId)))
        {
          JSONObject bodyJson = new JSONObject(body);
          String tip = bodyJson.optString("tip");
          // Example: type 1002 with tip "" sets skip to true; type 1006 is never skipped here.
          boolean skip = ((msgType == 1001) || (msgType == 1002) || (msgType == 1003)) && (TextUtils.isEmpty(tip));
          if (msgType == 1007)
          {
            if (!bodyJson.optBoolean("isPresent", true))
              skip = true;
            // This break leaves noNeedToInsert at its initial true, so such a 1007 is dropped even
            // when isPresent is true.
            if ((IMLoginManager.instance().currentAccount().equalsIgnoreCase(XmppUtil.parseBareName(messageJson.optString("toJid", "")))) && (TextUtils.equals("NBZ03", bodyJson.optString("action"))))
              break;
          }
          noNeedToInsert = skip;
          break;
        }
        // Messages of these types addressed to someone else are kept and built by the regular
        // path.
        noNeedToInsert = false;
        break;
      }
      case 1004:
      case 1005:
      case 1021:
      case 1022:
        break;
      default:
        noNeedToInsert = false;
        break;
      }
    }
    catch (Exception e)
    {
      noNeedToInsert = false;
    }
    return noNeedToInsert;
  }

  private static boolean isSyncing()
  {
    return syncTasks > 0;
  }

  /**
   * Builds the Message row for one server message, or returns null when the message is dropped or
   * is a revoke notice. A stored copy's body takes precedence over the server body, and a btype
   * field in the body overrides the numeric msgtype. Messages that parseSystemMessage accepts come
   * back as filled by it; the rest get their fields set here.
   */
  private static Message messageEntityWithHttpResponse(JSONObject messageJson, IMConversation conversation, Message storedMessage)
  {
    if (isMessageNoNeedToInsert(conversation.getOwnerId(), messageJson))
      return null;
    String messageId = messageJson.optString("msgId", "");
    String msgType = "" + messageJson.optInt("msgtype", MessageType.UNKNOW.getValue());
    String msgBody;
    // Keeping the stored body preserves any local change to the content when the same id is pulled
    // again.
    if (storedMessage != null)
      msgBody = storedMessage.getMsgBody();
    else
      msgBody = messageJson.optString("messageBody", "");
    try
    {
      JSONObject bodyJson = new JSONObject(msgBody);
      // Example: msgtype 1 with body {"btype":"1009"} makes msgType "1009".
      msgType = bodyJson.optString("btype", msgType);
      // 1009 is a revoke notice: update the stored message instead of inserting a new one
      if (msgType.equalsIgnoreCase("1009"))
      {
        if (!TextUtils.isEmpty(msgBody))
        {
          IMMessage revokedMessage = CTChatMessageDbStore.instance().chatMessageFromEntity(storedMessage);
          String operator = bodyJson.optString("operator");
          if (revokedMessage != null)
          {
            // The revoke is marked on the send side when the current account is the operator,
            // otherwise on the receive side, and the stored message is rewritten.
            if (operator.equalsIgnoreCase(IMLoginManager.instance().currentAccount()))
              revokedMessage.setSendStatus(MessageSendStatus.SELF_REVOKE);
            else
              revokedMessage.setReceivedStatus(MessageReceivedStatus.OTHER_REVOKE);
            CTChatMessageDbStore.instance().insertMessage(revokedMessage);
          }
        }
        return null;
      }
    }
    catch (Exception e)
    {
    }
    Message message = new Message();
    if (!parseSystemMessage(conversation, message, messageJson))
    {
      String fromId = XmppUtil.parseBareName(messageJson.optString("fromJid", ""));
      String toId = XmppUtil.parseBareName(messageJson.optString("toJid", ""));
      // In group chats the sender is taken from the resource part of fromJid, since the bare part
      // names the group.
      if ("groupchat".equals(conversation.getType()))
        fromId = XmppUtil.parseGroupChatSender(messageJson.optString("fromJid", ""));
      message.setMsgFrom(fromId);
      message.setMsgTo(toId);
      message.setConversationID(conversation.getPartnerId());
      // A missing or non-numeric bizType is stored as 0.
      message.setBizType(StringUtil.toInt(messageJson.optString("bizType", ""), 0));
      // The direction comes from comparing the conversation owner with the sender, ignoring case.
      boolean isSelf = conversation.getOwnerId().equalsIgnoreCase(fromId);
      message.setIoType(isSelf ? MessageDirection.SEND.getValue() : MessageDirection.RECEIVE.getValue());
      boolean isRead = messageJson.optBoolean("isread", false);
      // Server status 2 means revoked: the read flag follows isread and the status is mine-revoke
      // or other-revoke by sender. Otherwise an unread incoming message becomes unread and
      // unplayed, and anything else becomes read with sent or played status.
      if (messageJson.optInt("status") == 2)
      {
        message.setIsRead(isRead ? MessageReceivedStatus.READ.getValue() : MessageReceivedStatus.UNREAD.getValue());
        message.setStatus(isSelf ? MessageStatus.MINEREVOKE.getValue() : MessageStatus.OTHERREVOKE.getValue());
      }
      else if ((!isSelf) && (!isRead))
      {
        message.setIsRead(MessageReceivedStatus.UNREAD.getValue());
        message.setStatus(MessagePlayStatus.UNPLAY.getValue());
      }
      else
      {
        message.setIsRead(MessageReceivedStatus.READ.getValue());
        message.setStatus(isSelf ? MessageSendStatus.SENT.getValue() : MessageStatus.PLAYED.getValue());
      }
      // "-1" stands until checkMessageHasLocalID finds a localid mapping for this message id.
      message.setLocalID("-1");
      message.setMessageID(messageId);
      message.setMsgBody(msgBody);
      message.setMsgType(msgType);
      message.setThreadID(messageJson.optString("threadId", ""));
      // A missing createTime uses the current time.
      message.setTimestamp(Long.parseLong(messageJson.optString("createTime", "" + ChatDateUtil.getCurrentCalendar().getTimeInMillis())));
      message.setDelFlag(0);
    }
    return message;
  }

  /**
   * Groups the reply's localIds array into partnerJid → list of idInfo objects. Entries without a
   * partnerJid are skipped, a partner with no idInfos maps to an empty list, and a repeated
   * partnerJid replaces the earlier list.
   */
  private static HashMap<String, ArrayList> parseLocalIdMappingWithMsgId(JSONArray localIdsJson)
  {
    HashMap<String, ArrayList> localIdMap = new HashMap<String, ArrayList>();
    if ((localIdsJson == null) || (localIdsJson.length() <= 0))
      return localIdMap;
    for (int i = 0; i < localIdsJson.length(); i++)
    {
      JSONObject partnerJson = localIdsJson.optJSONObject(i);
      if (partnerJson == null)
        continue;
      String partnerId = partnerJson.optString("partnerJid");
      if (TextUtils.isEmpty(partnerId))
        continue;
      ArrayList idInfos = new ArrayList();
      JSONArray idInfosJson = partnerJson.optJSONArray("idInfos");
      if ((idInfosJson != null) && (idInfosJson.length() > 0))
        for (int k = 0; k < idInfosJson.length(); k++)
        {
          JSONObject idInfo = idInfosJson.optJSONObject(k);
          if (idInfo == null)
            continue;
          idInfos.add(idInfo);
        }
      localIdMap.put(partnerId, idInfos);
    }
    return localIdMap;
  }

  /**
   * Merges one conversation's server messages with the database in two passes. The first builds
   * Message rows and drops nulls and rows deleted locally; the second merges stored state,
   * attaches receipts and local ids, saves each row and turns it into an IMMessage. The first
   * saved message also moves the conversation's sync pointers. One receive event with every
   * message ends the call.
   */
  private static List<IMMessage> parseMessages(JSONArray messagesJson, HashMap<String, ArrayList> receiptsMap, HashMap<String, ArrayList> localIdMap, IMConversation conversation, boolean isSingleConversation, boolean pullNewest, long endMsgId)
  {
    List<IMMessage> chatMessages = new ArrayList<IMMessage>();
    List<Message> parsedMessages = new ArrayList<Message>();
    HashMap<String, Message> storedMessages = new HashMap<String, Message>();
    // Takes the msgId of the first non-null entry, even if that message is later dropped; later
    // entries replace it only while it still reads "0".
    String latestMsgId = "0";
    for (int i = 0; i < messagesJson.length(); i++)
    {
      JSONObject messageJson = messagesJson.optJSONObject(i);
      if (messageJson == null)
        continue;
      if (latestMsgId.equalsIgnoreCase("0"))
        latestMsgId = messageJson.optString("msgId", "");
      String msgId = messageJson.optString("msgId", "");
      Message storedMessage = CTChatMessageDbStore.instance().messageEntiyForId(msgId);
      Message parsedMessage = messageEntityWithHttpResponse(messageJson, conversation, storedMessage);
      if (parsedMessage == null)
        continue;
      if (storedMessage != null)
      {
        // A message the user deleted locally is neither saved again nor reported.
        if (storedMessage.getDelFlag() == 1)
          continue;
        storedMessages.put(parsedMessage.getMessageID(), storedMessage);
      }
      parsedMessages.add(parsedMessage);
    }
    logger.e("conversationdid: " + conversation.getPartnerId() + ", latestMessageId: " + latestMsgId);
    int size = parsedMessages.size();
    for (int k = 0; k < size; k++)
    {
      Message message = parsedMessages.get(k);
      if (message == null)
        continue;
      // needSync starts at 0 for every message and is set to 1 only for a new message in the last
      // position.
      message.setNeedSync(0);
      message.setDelFlag(0);
      Message storedMessage = storedMessages.get(message.getMessageID());
      boolean inDb;
      if (storedMessage != null)
      {
        // The stored row's status wins, so a pull never undoes a local play or revoke status.
        message.setDelFlag(storedMessage.getDelFlag());
        message.setStatus(storedMessage.getStatus());
        // a local read or revoke is kept; a local unread takes the server's read state
        if (storedMessage.getIsRead() != MessageReceivedStatus.UNREAD.getValue())
          message.setIsRead(storedMessage.getIsRead());
        if ((endMsgId > 0L) && (isSingleConversation))
          message.setNeedSync(0);
        inDb = true;
      }
      else
      {
        inDb = false;
        // Example: three parsed messages, none stored; only index 2 gets needSync 1.
        if (k == size - 1)
          message.setNeedSync(1);
      }
      // Read receipts are applied only to one-to-one conversations.
      if ("chat".equals(conversation.getType()))
        checkMessageHasReceiptsFlag(message, receiptsMap);
      checkMessageHasLocalID(message, localIdMap);
      IMMessage chatMessage = CTChatMessageDbStore.instance().chatMessageFromEntity(message);
      if (chatMessage == null)
        continue;
      if (inDb)
        chatMessage.setInDb(1);
      else
        chatMessage.setInDb(0);
      chatMessage.setConversationType(StringUtil.equalsIgnoreCase(conversation.getType(), "groupchat") ? ConversationType.GROUP_CHAT : ConversationType.CHAT);
      chatMessages.add(chatMessage);
      // Outgoing messages not revoked by the owner are forced to SENT in both the row and the
      // IMMessage before saving, so a stored pending status is replaced.
      if ((message.getIoType() == MessageDirection.SEND.getValue()) && (message.getStatus() != MessageStatus.MINEREVOKE.getValue()))
      {
        message.setStatus(MessageStatus.SENT.getValue());
        chatMessage.setSendStatus(MessageSendStatus.SENT);
      }
      // Runs for every message, stored or new, so merged fields are written back.
      CTChatMessageDbStore.instance().insertMessageWithEntity(message);
      IMMessageContent content = chatMessage.getContent();
      // Audio content is downloaded ahead of display.
      if ((content != null) && ((content instanceof IMAudioMessage)))
        CtripFileDownload.preLoadAudioFile(chatMessage, true, (IMAudioMessage)content);
      // Only the first saved message (index 0 of the parsed list) updates the conversation row and
      // fires a conversation change event.
      if (k == 0)
      {
        // Bulk sync (isSingleConversation false) and single pulls with endMsgId 0 move msgIdSyncAt
        // to this message, which the next bulk request sends as startMsgId; a single pull with any
        // other endMsgId leaves both ids unchanged.
        if ((endMsgId == 0L) || (!isSingleConversation))
        {
          logger.e("conversationdid: " + conversation.getPartnerId() + ", set msgidsyncat: " + latestMsgId);
          conversation.setMsgIdSyncAt(message.getMessageID());
          String lastServerMsgId = conversation.getLastServerMsgId();
          // Fills lastServerMsgId only when the conversation pass left it empty or "0".
          if ((TextUtils.isEmpty(lastServerMsgId)) || (lastServerMsgId.equalsIgnoreCase("0")))
          {
            logger.e("conversationdid: " + conversation.getPartnerId() + ", set lastservermsgid: " + latestMsgId);
            conversation.setLastServerMsgId(latestMsgId);
          }
        }
        // The last-message time and preview are updated in every case, including bounded single
        // pulls.
        conversation.setMsgSyncAt("" + IMLibUtil.messageTimeStamp(chatMessage));
        conversation.setChatMessage(chatMessage);
        CTChatConversationDbStore.instance().insertConversation(conversation);
        ArrayList<IMConversation> changedConversations = new ArrayList<IMConversation>();
        changedConversations.add(conversation);
        IMConversationManager.instance().triggerConversationChangeEvent(changedConversations);
      }
    }
    IMChatManager.instance().triggerMessageReceiveEvent(conversation.getPartnerId(), chatMessages);
    return chatMessages;
  }

  /**
   * Groups the reply's adviceMsgs array into partnerJid → list of receipt objects, with the same
   * rules as the local-id parser: no partnerJid means skipped, no messages means an empty list,
   * and a repeated partner means replaced.
   */
  private static HashMap<String, ArrayList> parseReceiptsMessages(JSONArray receiptsJson)
  {
    HashMap<String, ArrayList> receiptsMap = new HashMap<String, ArrayList>();
    if ((receiptsJson == null) || (receiptsJson.length() <= 0))
      return receiptsMap;
    for (int i = 0; i < receiptsJson.length(); i++)
    {
      JSONObject partnerJson = receiptsJson.optJSONObject(i);
      if (partnerJson == null)
        continue;
      String partnerId = partnerJson.optString("partnerJid");
      if (TextUtils.isEmpty(partnerId))
        continue;
      ArrayList receipts = new ArrayList();
      JSONArray messagesJson = partnerJson.optJSONArray("messages");
      if ((messagesJson != null) && (messagesJson.length() > 0))
        for (int k = 0; k < messagesJson.length(); k++)
        {
          JSONObject receipt = messagesJson.optJSONObject(k);
          if (receipt == null)
            continue;
          receipts.add(receipt);
        }
      receiptsMap.put(partnerId, receipts);
    }
    return receiptsMap;
  }

  /**
   * Returns true when the caller should use message as it stands: either this method filled it as
   * a notice, or it is one of the types left empty. Types 1001–1003, 1006 and 1007 are filled when
   * addressed to the current account or sent by "system", with the tip (or presence content) as
   * body. Any other case, or a parse error, returns false so the regular path builds the message.
   */
  private static boolean parseSystemMessage(IMConversation conversation, Message message, JSONObject messageJson)
  {
    boolean handled;
    try
    {
      handled = false;
      String body = messageJson.getString("messageBody");
      String fromBareId = XmppUtil.parseBareName(messageJson.optString("fromJid", ""));
      int msgType = messageJson.optInt("msgtype", MessageType.UNKNOW.getValue());
      switch (msgType)
      {
      case 1001:
      case 1002:
      case 1003:
      case 1006:
      case 1007:
      {
        String sender = XmppUtil.parseGroupChatSender(messageJson.optString("fromJid", ""));
        String toId = XmppUtil.parseBareName(messageJson.optString("toJid", ""));
        String account = IMLoginManager.instance().currentAccount();
        // Example: a 1006 whose sender resource is "system" is handled here even when toJid is
        // another user.
        if (((!TextUtils.isEmpty(toId)) && (toId.equalsIgnoreCase(account))) || (sender.equals("system")))
        {
          JSONObject bodyJson = new JSONObject(body);
          String tip = bodyJson.optString("tip");
          // 1001–1003 need a non-empty tip; 1006 and 1007 are handled even when the tip is empty.
          if (((msgType != 1001) && (msgType != 1002) && (msgType != 1003)) || (!TextUtils.isEmpty(tip)))
          {
            if (msgType == 1007)
            {
              // For 1007 the body becomes the content object's JSON when that object has isPresent
              // true; without a content object the whole body's JSON is used when its isPresent is
              // true; otherwise the tip stays.
              if (bodyJson.has("content"))
              {
                JSONObject contentJson = bodyJson.getJSONObject("content");
                tip = contentJson.optBoolean("isPresent", false) ? contentJson.toString() : tip;
              }
              else if (bodyJson.optBoolean("isPresent", false))
              {
                tip = bodyJson.toString();
              }
            }
            boolean isSelf = account.equalsIgnoreCase(sender);
            // The conversation id comes from the bare fromJid, not from the conversation passed
            // in.
            message.setConversationID(fromBareId);
            message.setBizType(StringUtil.toInt(messageJson.optString("bizType", ""), 0));
            message.setIoType(isSelf ? MessageDirection.SEND.getValue() : MessageDirection.RECEIVE.getValue());
            // Notices are always stored as read, with sent status for the account's own and played
            // status for others.
            message.setIsRead(MessageReceivedStatus.READ.getValue());
            message.setStatus(isSelf ? MessageSendStatus.SENT.getValue() : MessagePlayStatus.PLAY.getValue());
            message.setLocalID("-1");
            message.setMessageID(messageJson.optString("msgId", ""));
            message.setMsgBody(tip);
            message.setMsgFrom(sender);
            message.setMsgTo(toId);
            message.setMsgType("" + messageJson.optInt("msgtype", MessageType.UNKNOW.getValue()));
            message.setThreadID(messageJson.optString("threadId", ""));
            message.setTimestamp(Long.parseLong(messageJson.optString("createTime", "" + ChatDateUtil.getCurrentCalendar().getTimeInMillis())));
            message.setDelFlag(0);
            handled = true;
          }
          break;
        }
        // Reached when the message is neither addressed to the current account nor sent by
        // "system"; it goes to the regular path.
        handled = false;
        break;
      }
      // These types return true with message left empty; messageEntityWithHttpResponse has already
      // dropped them through isMessageNoNeedToInsert.
      case 1004:
      case 1005:
      case 1021:
      case 1022:
        handled = true;
        break;
      default:
        handled = false;
        break;
      }
    }
    catch (Exception e)
    {
      handled = false;
    }
    return handled;
  }

  /**
   * Saves the user profiles from a reply: group members for group chats and user rows for
   * one-to-one chats, creating the row and its ContactInfo when missing. The chat branch sets the
   * contact nickname twice, so it ends up as ctripName. Any other conversation type saves nothing.
   */
  private static void parseUserInfos(JSONArray userInfosJson, IMConversation conversation)
  {
    if ((userInfosJson == null) || (userInfosJson.length() == 0))
      return;
    // An exception stops at the current user; users already saved stay saved.
    try
    {
      int count = userInfosJson.length();
      for (int i = 0; i < count; i++)
      {
        JSONObject userJson = userInfosJson.getJSONObject(i);
        String userId = userJson.optString("jid", "");
        String nickName = userJson.optString("nickName", "");
        String avatar = userJson.optString("avatar", "");
        String memoName = userJson.optString("memoName", "");
        String memoNote = userJson.optString("memoNote", "");
        String ctripName = userJson.optString("ctripName", "");
        String gender = userJson.optString("gender", "");
        if ("groupchat".equals(conversation.getType()))
        {
          // Members are looked up by group id and user id, so the same user can have separate rows
          // in different groups.
          IMGroupMember groupMember = CTChatGroupMemberDbStore.instance().getGrogupMember(conversation.getPartnerId(), userId);
          ContactInfo contactInfo;
          if (groupMember == null)
          {
            groupMember = new IMGroupMember();
            contactInfo = new ContactInfo();
            contactInfo.setContactId(userId);
          }
          else
          {
            contactInfo = groupMember.getContactInfo();
            if (contactInfo == null)
            {
              contactInfo = new ContactInfo();
              contactInfo.setContactId(userId);
            }
          }
          groupMember.setGroupId(conversation.getPartnerId());
          groupMember.setUserId(userId);
          groupMember.setNick(nickName);
          groupMember.setPortraitUrl(avatar);
          groupMember.setUserName(ctripName);
          contactInfo.setMemoName(memoName);
          contactInfo.setMemoNote(memoNote);
          contactInfo.setAvatar(avatar);
          contactInfo.setNickName(ctripName);
          contactInfo.setGender(gender);
          groupMember.setContactInfo(contactInfo);
          CTChatGroupMemberDbStore.instance().insertGroupMember(groupMember);
        }
        else if ("chat".equals(conversation.getType()))
        {
          IMUserInfo userInfo = CTChatUserInfoDbStore.instance().userForID(userId);
          ContactInfo contactInfo;
          if (userInfo == null)
          {
            userInfo = new IMUserInfo();
            contactInfo = new ContactInfo();
            contactInfo.setContactId(userId);
          }
          else
          {
            contactInfo = userInfo.getContactInfo();
            if (contactInfo == null)
            {
              contactInfo = new ContactInfo();
              contactInfo.setContactId(userId);
            }
          }
          userInfo.setUserID(userId);
          userInfo.setNick(nickName);
          userInfo.setPortraitUrl(avatar);
          contactInfo.setMemoName(memoName);
          contactInfo.setMemoNote(memoNote);
          contactInfo.setAvatar(avatar);
          contactInfo.setNickName(nickName);
          contactInfo.setNickName(ctripName);
          contactInfo.setGender(gender);
          userInfo.setContactInfo(contactInfo);
          CTChatUserInfoDbStore.instance().insertUserInfo(userInfo);
        }
      }
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Starts the message pass on a worker thread: loads the active conversations and posts one bulk
   * request per batch of ten. needSyncTimes is set to the batch count before any request goes out.
   * stopSync is called once the loop has dispatched, whatever happened, or at once when there are
   * no conversations.
   */
  private void pullMessagesByActivityConversation(final String uuid, final int syncDataKind)
  {
    String account = IMLoginManager.instance().currentAccount();
    if ((TextUtils.isEmpty(this.ownerId)) || (!this.ownerId.equalsIgnoreCase(account)))
      this.ownerId = account;
    ThreadUtil.threadWork(new Runnable()
    {
      @Override
      public void run()
      {
        // Start of the timing passed to the sync-time log in the finally block.
        long startTime = System.currentTimeMillis();
        List<Conversation> conversations = IMConversationSyncManager.this.getNeedSyncMsgConversations();
        if ((conversations != null) && (conversations.size() > 0))
        {
          IMConversationSyncManager.logger.d("enter pullMessagesFromServerByActivityConversation activity=" + conversations.size());
          try
          {
            // request the messages in batches of 10 conversations
            int size = conversations.size();
            // Example: 25 conversations give remainder 5 and three batches, [0,10), [10,20) and
            // [20,25); 20 give two batches; 7 give one.
            int remainder = size % 10;
            int batchCount;
            if (size <= 10)
              batchCount = 1;
            else if (remainder > 0)
              batchCount = size / 10 + 1;
            else
              batchCount = size / 10;
            // Each batch reply that carries messages lowers this count; the one that brings it to
            // 0 calls stopSync.
            IMConversationSyncManager.this.needSyncTimes = batchCount;
            if (batchCount == 1)
            {
              // The retry key is the hash of the list's string form, so the same set of
              // conversations maps to the same retry entry.
              IMConversationSyncManager.this.syncLatestMessagesForConversationList(conversations, "" + conversations.toString().hashCode(), uuid, syncDataKind);
            }
            else
            {
              int batch = 0;
              while (batch < batchCount)
              {
                // A final batch shorter than ten ends at batch*10 + remainder; when size divides
                // by ten, end already equals size.
                int end = batch * 10 + 10;
                if (end > size)
                  end = batch * 10 + remainder;
                // subList is a view of the loaded list, which batch retries keep using.
                List<Conversation> batchList = conversations.subList(batch * 10, end);
                if (batchList != null)
                  IMConversationSyncManager.this.syncLatestMessagesForConversationList(batchList, "" + batchList.toString().hashCode(), uuid, syncDataKind);
                batch++;
              }
            }
          }
          catch (Exception e)
          {
            IMConversationSyncManager.logger.d("Message_Check", "pullMessage & Exception");
            IMConversationSyncManager.logger.e("pullMessagesFromServer error; message = " + e.getMessage());
            CTChatLogWriteUtil.logExceptionMessage(e, "pullMessagesFromServer");
          }
          finally
          {
            CTChatLogWriteUtil.logSynchronizetime(startTime, "message");
            // Runs right after the batch requests are issued; a later stopSync from a batch reply
            // returns early while syncStatus is still 1.
            IMConversationSyncManager.stopSync(uuid, syncDataKind);
          }
        }
        else
        {
          IMConversationSyncManager.stopSync(uuid, syncDataKind);
        }
      }
    });
  }

  /**
   * Sends a system-wide broadcast with a fixed action after syncs of kinds 4 to 7.
   */
  private static void sendNotifySync()
  {
    Intent intent = new Intent();
    intent.setAction("CHAT_NOTIFICATION_SYNC");
    IMSDK.getContext().sendBroadcast(intent);
  }

  /**
   * Local broadcast within the app that tells listeners the sync has finished.
   */
  private static void sendSyncFinishBroadCast()
  {
    Intent intent = new Intent("com.ctrip.chat.sync.finish");
    LocalBroadcastManager.getInstance(BaseContextUtil.getApplicationContext()).sendBroadcast(intent);
  }

  /**
   * Synchronized on the class together with stopSync. Records the start time for the kind and as
   * lastSyncTime, counts the task, sets status 0 and fires the sync-status event.
   */
  private static synchronized void startSync(String uuid, int syncDataKind)
  {
    System.out.println("im chat list sync start");
    long now = ChatDateUtil.getCurrentCalendar().getTimeInMillis();
    lastSyncTimeStamp.put(Integer.valueOf(syncDataKind), Long.valueOf(now));
    syncTasks = 1 + syncTasks;
    lastSyncTime = now;
    syncStatus = 0;
    IMConversationManager.instance().triggerConversationSyncEvent(syncStatus, false);
  }

  /**
   * Ends the current sync once: it returns at once if status is already 1. Otherwise it clears the
   * counters and this uuid's retry entry, then always sends the finish broadcast, sets status 1,
   * fires the status event and logs the duration in seconds. Example: a start at 1000 ms and a
   * stop at 4500 ms log 3.5.
   */
  private static synchronized void stopSync(String uuid, int syncDataKind)
  {
    if (syncStatus == 1)
      return;
    long startTime = lastSyncTimeStamp.containsKey(Integer.valueOf(syncDataKind)) ? lastSyncTimeStamp.get(Integer.valueOf(syncDataKind)).longValue() : 0L;
    long duration = ChatDateUtil.getCurrentCalendar().getTimeInMillis() - startTime;
    // All tasks are cleared at once, not just this one.
    syncTasks = 0;
    try
    {
      lastSyncTimeStamp.put(Integer.valueOf(syncDataKind), Long.valueOf(0L));
      sessionRetryMap.remove(uuid);
    }
    catch (Exception e)
    {
      logger.e("error when stopSync", e);
    }
    finally
    {
      sendSyncFinishBroadCast();
      syncStatus = 1;
      IMConversationManager.instance().triggerConversationSyncEvent(syncStatus, false);
      System.out.println("im chat list sync stop");
      HashMap<String, String> monitorData = new HashMap<String, String>();
      // The kind's start time was set to 0 above, but duration was computed first. When no start
      // was recorded for the kind, startTime is 0 and the value logged is the current epoch time
      // in seconds.
      CtripActionLogUtil.logMonitor("o_im_syncActiveConversations_ExpB", duration / 1000.0, monitorData);
    }
  }

  /**
   * Runs the full sync on the conversation worker thread. When the database is not ready it stops
   * the sync; when isCanSync refuses it does nothing, and in neither case is callBackResult
   * called. Otherwise it starts the sync and begins conversation paging from the stored flag.
   */
  private void syncAllConversationsInfoAndMessages(final int syncDataKind, final String uuid, final IMResultCallBack callBackResult)
  {
    ThreadUtil.getCovWork(new Runnable()
    {
      @Override
      public void run()
      {
        try
        {
          if (IMConversationSyncManager.getIMExpSyncConversations(IMConversationSyncManager.this.ctx))
          {
            // A second request within 30 s of a running one returns here without starting or
            // stopping anything.
            if (IMConversationSyncManager.isCanSync(syncDataKind))
            {
              IMConversationSyncManager.startSync(uuid, syncDataKind);
              SyncFlag syncFlag = CTChatSyncFlagStore.instance().syncFlagForName("LAST_CONVERSATIONS_SYNC_TIME");
              String defaultTime;
              // With no stored flag the first request uses 0 in the main app and -1 elsewhere,
              // after parsing.
              if (IMSDKConfig.isMainApp())
                defaultTime = "0";
              else
                defaultTime = "-1";
              String lastMessageTime = defaultTime;
              if (syncFlag != null)
                lastMessageTime = syncFlag.getSyncFlagValue();
              IMConversationSyncManager.this.getLatestConversationsWithLastMessageTime(lastMessageTime, syncDataKind, uuid, callBackResult);
            }
          }
          else
          {
            // Stopping here still sends the finish broadcast and status event even though no sync
            // was started.
            IMConversationSyncManager.stopSync(uuid, syncDataKind);
          }
        }
        catch (Exception e)
        {
        }
        finally
        {
          // Kinds 4 to 7 send the notify broadcast however the run ended, including when nothing
          // was synced.
          if ((syncDataKind == 4) || (syncDataKind == 5) || (syncDataKind == 6) || (syncDataKind == 7))
            IMConversationSyncManager.sendNotifySync();
        }
      }
    });
  }

  /**
   * Posts one bulk latest-messages request for a batch, with one criterion per conversation
   * starting after its msgIdSyncAt. Failures retry at most once per batch id through
   * messageRetryMap. Example: the first send fails, so the marker becomes 0 and the batch is
   * resent; that call sets the marker to 1; if it fails too, the next call sees 1 and stops the
   * sync.
   */
  private void syncLatestMessagesForConversationList(final List<Conversation> conversations, final String retryUUID, final String uuid, final int syncDataKind)
  {
    try
    {
      if (messageRetryMap.containsKey(retryUUID))
      {
        int retryNum = ((Integer)messageRetryMap.get(retryUUID)).intValue();
        logger.d("Retry retryNum:" + retryNum);
        if (retryNum == 1)
        {
          stopSync(uuid, syncDataKind);
          return;
        }
        messageRetryMap.put(retryUUID, Integer.valueOf(1));
      }
      // Fires the message-sync start event on every attempt, retries included.
      IMChatManager.instance().triggerMessageSyncEvent(0, false);
      System.currentTimeMillis();
      HashMap<String, Object> params = new HashMap<String, Object>();
      com.alibaba.fastjson.JSONArray criteria = new com.alibaba.fastjson.JSONArray();
      for (Conversation conversation : conversations)
      {
        if (conversation == null)
          continue;
        // The request starts from 0 when msgIdSyncAt is empty or negative, which asks for the
        // newest page.
        long startMsgId = 0L;
        String msgIdSyncAt = conversation.getMsgIdSyncAt();
        if (!TextUtils.isEmpty(msgIdSyncAt))
        {
          startMsgId = StringUtil.toLong(msgIdSyncAt);
          if (startMsgId < 0L)
            startMsgId = 0L;
        }
        com.alibaba.fastjson.JSONObject criterion = new com.alibaba.fastjson.JSONObject();
        criterion.put("pageSize", Long.valueOf(100L));
        // chatType 2 maps to "groupchat"; any other value is sent as "chat".
        String chatType = "chat";
        if (conversation.getChatType() == 2)
          chatType = "groupchat";
        else if (conversation.getChatType() == 1)
          chatType = "chat";
        criterion.put("chatType", chatType);
        // endMsgId 0 leaves the upper bound open.
        criterion.put("endMsgId", Integer.valueOf(0));
        criterion.put("partnerJid", conversation.getConversationID());
        criterion.put("startMsgId", Long.valueOf(startMsgId));
        criteria.add(criterion);
      }
      // With no non-null conversations no request is sent and needSyncTimes stays as it was.
      if (criteria.size() != 0)
      {
        params.put("latestMsgCriteria", criteria);
        String url = IMUrlConfig.getConversationLatestMessagesUrlINBulk();
        IMHttpClientManager.instance().asyncPostRequest(url, params, new IMResultCallBack<JSONObject>()
        {
          // Creates the retry marker at 0 if absent and resends the same batch under the same
          // retry id, then fires a failed sync-end event.
          private void retryWithSend()
          {
            if (!IMConversationSyncManager.messageRetryMap.containsKey(retryUUID))
            {
              IMConversationSyncManager.logger.d("Retry containsKey:" + IMConversationSyncManager.messageRetryMap.containsKey(retryUUID));
              IMConversationSyncManager.messageRetryMap.put(retryUUID, Integer.valueOf(0));
            }
            IMConversationSyncManager.this.syncLatestMessagesForConversationList(conversations, retryUUID, uuid, syncDataKind);
            IMChatManager.instance().triggerMessageSyncEvent(1, false);
          }

          @Override
          public void onResult(IMResultCallBack.ErrorCode errorCode, JSONObject result, Exception exception)
          {
            if ((errorCode != IMResultCallBack.ErrorCode.SUCCESS) || (result == null))
            {
              retryWithSend();
              return;
            }
            try
            {
              JSONArray convMsgs = result.optJSONArray("convMsgs");
              // An empty reply ends the batch with a success event but neither lowers
              // needSyncTimes nor stops the sync.
              if ((convMsgs == null) || (convMsgs.length() == 0))
              {
                IMChatManager.instance().triggerMessageSyncEvent(1, true);
                return;
              }
              // Receipts and local-id mappings come for the whole reply and are shared by every
              // conversation in it.
              HashMap<String, ArrayList> receiptsMap = IMConversationSyncManager.parseReceiptsMessages(result.optJSONArray("adviceMsgs"));
              HashMap<String, ArrayList> localIdMap = IMConversationSyncManager.parseLocalIdMappingWithMsgId(result.optJSONArray("localIds"));
              int count = convMsgs.length();
              List<IMConversation> changedConversations = new ArrayList<IMConversation>();
              for (int j = 0; j < count; j++)
              {
                JSONObject convJson = convMsgs.getJSONObject(j);
                String partnerId = convJson.optString("partnerJid", "");
                IMConversation conversation = CTChatConversationDbStore.instance().conversationForId(partnerId);
                JSONArray messagesJson = convJson.optJSONArray("messages");
                if ((messagesJson == null) || (messagesJson.length() == 0))
                  continue;
                // Bulk parsing passes isSingleConversation false, so each conversation's
                // msgIdSyncAt moves to its first message.
                IMConversationSyncManager.parseMessages(messagesJson, receiptsMap, localIdMap, conversation, false, true, -1L);
                changedConversations.add(conversation);
                // User profiles are saved after the messages, and only for conversations with at
                // least one message.
                IMConversationSyncManager.parseUserInfos(convJson.optJSONArray("userInfos"), conversation);
              }
              IMConversationManager.instance().triggerConversationChangeEvent(changedConversations);
              IMChatManager.instance().triggerMessageSyncEvent(1, true);
              // The counter is instance state shared by all batches of the pass.
              IMConversationSyncManager.this.needSyncTimes--;
              if (IMConversationSyncManager.this.needSyncTimes <= 0)
                IMConversationSyncManager.stopSync(uuid, syncDataKind);
            }
            catch (Exception e)
            {
              // Any parse or save error sends this batch through the retry path.
              e.printStackTrace();
              CTChatLogWriteUtil.logExceptionMessage(e, "pullAsyncMessagesByConversation");
              retryWithSend();
            }
          }
        }
        , 30000);
      }
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Pulls up to 100 messages for one conversation between startMsgId and endMsgId and hands the
   * parsed list to the callback. The conversation row is read first; if its partnerId is empty the
   * call returns without any callback or request. Only the first convMsgs entry is used, and user
   * profiles are saved after the callback has run.
   */
  public static void syncLatestMessagesForOneConversation(String conversationId, long startMsgId, final long endMsgId, final IMResultCallBack<List<IMMessage>> callBackResult, final boolean pullCurrentNewestMessage)
  {
    try
    {
      final IMConversation conversation = CTChatConversationDbStore.instance().conversationInfo(conversationId, false);
      if (TextUtils.isEmpty(conversation.getPartnerId()))
        return;
      IMChatManager.instance().triggerMessageSyncEvent(0, false);
      HashMap<String, Object> params = new HashMap<String, Object>();
      com.alibaba.fastjson.JSONArray criteria = new com.alibaba.fastjson.JSONArray();
      com.alibaba.fastjson.JSONObject criterion = new com.alibaba.fastjson.JSONObject();
      criterion.put("pageSize", Long.valueOf(100L));
      // The conversation's stored type string is sent as chatType, unlike the bulk request, which
      // maps a numeric chat type.
      criterion.put("chatType", conversation.getType());
      // endMsgId also controls whether parseMessages moves the conversation's sync pointers: only
      // 0 moves them here.
      criterion.put("endMsgId", Long.valueOf(endMsgId));
      criterion.put("partnerJid", conversation.getPartnerId());
      criterion.put("startMsgId", Long.valueOf(startMsgId));
      criteria.add(criterion);
      params.put("latestMsgCriteria", criteria);
      String url = IMUrlConfig.getConversationLatestMessagesUrlINBulk();
      IMHttpClientManager.instance().asyncPostRequest(url, params, new IMResultCallBack<JSONObject>()
      {
        @Override
        public void onResult(IMResultCallBack.ErrorCode errorCode, JSONObject result, Exception exception)
        {
          // Fires a failed sync-end event and reports FAILED with no messages.
          if ((errorCode != IMResultCallBack.ErrorCode.SUCCESS) || (result == null))
          {
            IMChatManager.instance().triggerMessageSyncEvent(1, false);
            if (callBackResult != null)
              callBackResult.onResult(IMResultCallBack.ErrorCode.FAILED, null, null);
            return;
          }
          JSONArray convMsgs = result.optJSONArray("convMsgs");
          if ((convMsgs == null) || (convMsgs.length() == 0))
          {
            IMChatManager.instance().triggerMessageSyncEvent(1, true);
            if (callBackResult != null)
              callBackResult.onResult(IMResultCallBack.ErrorCode.SUCCESS, null, null);
            return;
          }
          convMsgs.length();
          new ArrayList();
          // The request had one criterion, so only the first result entry is read.
          JSONObject convJson = convMsgs.optJSONObject(0);
          if (convJson == null)
          {
            IMChatManager.instance().triggerMessageSyncEvent(1, true);
            if (callBackResult != null)
              callBackResult.onResult(IMResultCallBack.ErrorCode.SUCCESS, null, null);
            return;
          }
          JSONArray messagesJson = convJson.optJSONArray("messages");
          // An empty messages array is still parsed and returns an empty list; only a missing
          // array ends here.
          if (messagesJson == null)
          {
            IMChatManager.instance().triggerMessageSyncEvent(1, true);
            if (callBackResult != null)
              callBackResult.onResult(IMResultCallBack.ErrorCode.SUCCESS, null, null);
            return;
          }
          // isSingleConversation true and the caller's endMsgId decide in parseMessages whether
          // msgIdSyncAt and lastServerMsgId are moved.
          List<IMMessage> messages = IMConversationSyncManager.parseMessages(messagesJson, IMConversationSyncManager.parseReceiptsMessages(result.optJSONArray("adviceMsgs")), IMConversationSyncManager.parseLocalIdMappingWithMsgId(result.optJSONArray("localIds")), conversation, true, pullCurrentNewestMessage, endMsgId);
          IMChatManager.instance().triggerMessageSyncEvent(1, true);
          if (callBackResult != null)
            callBackResult.onResult(IMResultCallBack.ErrorCode.SUCCESS, messages, null);
          IMConversationSyncManager.parseUserInfos(convJson.optJSONArray("userInfos"), conversation);
        }
      }
      , 30000);
    }
    catch (Exception e)
    {
      // Errors while building or sending the request report FAILED; errors thrown inside the reply
      // handler are not caught here.
      if (callBackResult != null)
        callBackResult.onResult(IMResultCallBack.ErrorCode.FAILED, null, null);
    }
  }

  /**
   * Refreshes one conversation's name, avatar and block flag from the group-setting endpoint and
   * saves it, along with the partner's user and contact info for one-to-one chats. A null entity
   * reports EXCEPTION at once; HTTP failure reports FAILED with the exception; success returns the
   * saved conversation.
   */
  public static void updateConversationInfo(final IMConversation conversationEntity, final IMResultCallBack callBackResult)
  {
    if (conversationEntity == null)
    {
      if (callBackResult != null)
        callBackResult.onResult(IMResultCallBack.ErrorCode.EXCEPTION, conversationEntity, null);
    }
    else
    {
      String url = IMUrlConfig.getGroupSettingInfoURL();
      HashMap<String, Object> params = new HashMap<String, Object>();
      params.put("partnerId", conversationEntity.getPartnerId());
      // chatType is sent in lower case; size 0 is part of the request body.
      params.put("chatType", StringUtil.toLowerCase(conversationEntity.getType()));
      params.put("size", Integer.valueOf(0));
      IMHttpClientManager.instance().asyncPostRequest(url, params, new IMResultCallBack<JSONObject>()
      {
        @Override
        public void onResult(IMResultCallBack.ErrorCode errorCode, JSONObject result, Exception exception)
        {
          if ((errorCode != IMResultCallBack.ErrorCode.SUCCESS) || (result == null))
          {
            if (callBackResult != null)
              callBackResult.onResult(IMResultCallBack.ErrorCode.FAILED, null, exception);
            return;
          }
          try
          {
            result.optJSONObject("groupInfo");
            JSONObject partnerSetting = result.optJSONObject("partnerSetting");
            JSONObject partnerInfo = result.optJSONObject("partnerInfo");
            // A missing partnerInfo object makes this throw, which the catch reports as EXCEPTION.
            String name = partnerInfo.optString("name", "");
            String avatar = partnerInfo.optString("avatar", "");
            IMConversation conversation = CTChatConversationDbStore.instance().conversationForId(conversationEntity.getPartnerId());
            // A conversation not yet stored is created from the entity's type, partner id and
            // bizType.
            if (conversation == null)
            {
              conversation = new IMConversation();
              conversation.setType(StringUtil.toLowerCase(conversationEntity.getType()));
              conversation.setPartnerId(conversationEntity.getPartnerId());
              conversation.setBizType(conversationEntity.getBizType());
            }
            conversation.setAvatarUrl(avatar);
            conversation.setTitle(name);
            // updateAt is set to the local time of this refresh.
            conversation.setUpdateAt("" + ChatDateUtil.getCurrentCalendar().getTimeInMillis());
            // Only one-to-one chats update the partner's user row; name, avatar, memo name and
            // gender all come from partnerInfo.
            if (conversationEntity.getType().equalsIgnoreCase("chat"))
            {
              IMUserInfo userInfo = CTChatUserInfoDbStore.instance().userForID(conversationEntity.getPartnerId());
              if (userInfo == null)
              {
                userInfo = new IMUserInfo();
                userInfo.setUserID(conversationEntity.getPartnerId());
              }
              userInfo.setNick(name);
              userInfo.setPortraitUrl(avatar);
              ContactInfo contactInfo = userInfo.getContactInfo();
              if (contactInfo == null)
              {
                contactInfo = new ContactInfo();
                contactInfo.setContactId(conversationEntity.getPartnerId());
              }
              contactInfo.setNickName(name);
              contactInfo.setAvatar(avatar);
              contactInfo.setMemoName(partnerInfo.optString("memoName", ""));
              contactInfo.setGender(partnerInfo.optString("gender", ""));
              userInfo.setContactInfo(contactInfo);
              CTChatUserInfoDbStore.instance().insertUserInfo(userInfo);
            }
            // Without partnerSetting the block flag keeps its stored value.
            if (partnerSetting != null)
              conversation.setIsBlock(partnerSetting.optBoolean("isBlock", false));
            CTChatConversationDbStore.instance().insertConversation(conversation, false);
            if (callBackResult != null)
              callBackResult.onResult(IMResultCallBack.ErrorCode.SUCCESS, conversation, null);
          }
          catch (Exception e)
          {
            if (callBackResult != null)
              callBackResult.onResult(IMResultCallBack.ErrorCode.EXCEPTION, null, e);
          }
        }
      }
      , 15000);
    }
  }

  /**
   * Clears the shared sync state, binds ownerId to the logged-in account and resets the batch
   * counter.
   */
  @Override
  public void doOnStart()
  {
    clearSyncTasks();
    this.ownerId = IMLoginManager.instance().currentAccount();
    this.needSyncTimes = 0;
  }

  /**
   * Returns the shared status: 0 during a sync (and after a start-up reset), 1 after stopSync.
   */
  @IMGlobalDefs.IMSyncStatus
  public int getSyncStatus()
  {
    return syncStatus;
  }

  /**
   * Clears only instance state; the static task count, status and retry maps are left as they are.
   */
  @Override
  public void reset()
  {
    this.ownerId = "";
    this.needSyncTimes = 0;
  }

  /**
   * Each call gets a new uuid, so sessionRetryMap entries and stopSync removals apply to that call
   * only.
   */
  public void syncAllConversationsInfoAndMessages(int syncDataKind, IMResultCallBack callBackResult)
  {
    syncAllConversationsInfoAndMessages(syncDataKind, UUID.randomUUID().toString(), callBackResult);
  }
}
