/*
 * Routes chat messages between callers, the local stores and the transport, through a single
 * eagerly created instance. Outgoing messages are stamped, written to the message and conversation
 * stores, and handed to IMSendMessageManager. Incoming messages, receipts, system notices and
 * revokes are stored as needed and republished as IMMessageEvent posts on the default EventBus.
 * The class also subscribes to those same events in onEvent and passes each one to
 * IMChatManagerListener instances held in a static map keyed by conversation id, "default_key" or
 * "chat_list_key". Send callbacks wait in a second static map under the message's local id until
 * an ACK_SEND_MESSAGE_OK event settles them. Events reach onEvent only between doOnStart, which
 * registers with EventBus, and reset, which unregisters and empties the listener map.
 */
package ctrip.android.imlib.sdk.manager;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.callback.IMSendMessageCallBack;
import ctrip.android.imlib.sdk.communication.http.IMHttpClientManager;
import ctrip.android.imlib.sdk.config.IMSDKConfig;
import ctrip.android.imlib.sdk.config.IMUrlConfig;
import ctrip.android.imlib.sdk.constant.ConversationType;
import ctrip.android.imlib.sdk.constant.IMGlobalDefs;
import ctrip.android.imlib.sdk.constant.MessageReceivedStatus;
import ctrip.android.imlib.sdk.constant.MessageSendStatus;
import ctrip.android.imlib.sdk.constant.MessageType;
import ctrip.android.imlib.sdk.db.entity.GroupInfo;
import ctrip.android.imlib.sdk.db.entity.Message;
import ctrip.android.imlib.sdk.db.store.CTChatConversationDbStore;
import ctrip.android.imlib.sdk.db.store.CTChatGroupInfoDbStore;
import ctrip.android.imlib.sdk.db.store.CTChatGroupMemberDbStore;
import ctrip.android.imlib.sdk.db.store.CTChatMessageDbStore;
import ctrip.android.imlib.sdk.db.store.CTChatThreadDbStore;
import ctrip.android.imlib.sdk.db.store.CTChatUserInfoDbStore;
import ctrip.android.imlib.sdk.db.util.IMLogger;
import ctrip.android.imlib.sdk.event.IMMessageEvent;
import ctrip.android.imlib.sdk.group.IMGroupService;
import ctrip.android.imlib.sdk.listener.IMChatManagerListener;
import ctrip.android.imlib.sdk.model.IMAudioMessage;
import ctrip.android.imlib.sdk.model.IMCardMessage;
import ctrip.android.imlib.sdk.model.IMConversation;
import ctrip.android.imlib.sdk.model.IMCustomSysMessage;
import ctrip.android.imlib.sdk.model.IMFileMessage;
import ctrip.android.imlib.sdk.model.IMGroupInfo;
import ctrip.android.imlib.sdk.model.IMGroupMember;
import ctrip.android.imlib.sdk.model.IMImageMessage;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMMessageContent;
import ctrip.android.imlib.sdk.model.IMRevokeMessageNotification;
import ctrip.android.imlib.sdk.model.IMSystemMessage;
import ctrip.android.imlib.sdk.model.IMThreadInfo;
import ctrip.android.imlib.sdk.model.IMUserInfo;
import ctrip.android.imlib.sdk.msg.IMChatService;
import ctrip.android.imlib.sdk.msg.IMSendMessageManager;
import ctrip.android.imlib.sdk.msg.MessageBuilderException;
import ctrip.android.imlib.sdk.ubt.CTChatLogWriteUtil;
import ctrip.android.imlib.sdk.ubt.CtripActionLogUtil;
import ctrip.android.imlib.sdk.user.IMUserService;
import ctrip.android.imlib.sdk.utils.BaseContextUtil;
import ctrip.android.imlib.sdk.utils.ChatDateUtil;
import ctrip.android.imlib.sdk.utils.LogUtils;
import ctrip.android.imlib.sdk.utils.StringUtil;
import ctrip.android.imlib.sdk.utils.ThreadUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jivesoftware.smack.packet.id.StanzaIdUtil;
import org.json.JSONArray;

/**
 * 消息协议层管理
 */
public class IMChatManager extends IMManager implements IMChatService {
    // 单例对象
    private static IMChatManager inst = new IMChatManager();
    private IMLogger logger = IMLogger.getLogger(IMChatManager.class);

    /**
     * Listener registry read by onEvent. Keys are a conversation id, "default_key" (which
     * addChatListener uses for an empty key) or "chat_list_key". Each key holds one listener, and
     * a later add under the same key replaces the earlier one. addChatListener or doOnStart
     * creates it on first use. It is a plain static HashMap, shared by every caller of the
     * singleton.
     */
    private static Map<String, IMChatManagerListener> imChatManagerListenerMap;
    /**
     * Pending send callbacks keyed by message local id. sendMessage puts the entry before the send
     * is queued. The ACK_SEND_MESSAGE_OK branch of onEvent removes it after reporting the final
     * status or handing a timed-out message to the HTTP pipe. Collections.synchronizedMap makes
     * each single call atomic, but the containsKey, get and remove calls in onEvent are separate
     * calls.
     */
    private static Map<String, IMSendMessageCallBack> sendMessageCallBackMap = Collections.synchronizedMap(new HashMap<String, IMSendMessageCallBack>());

    /**
     * Asks the server to create a conversation thread, and the result comes back asynchronously
     * through callBack. The request map has one key, "thread", holding the thread fields. The
     * extend string is parsed with fastjson, so it travels as a nested JSON object rather than a
     * quoted string. The key "hybirdLink" is sent exactly as spelled.
     */
    private void createMessageThread(final IMThreadInfo threadInfo, final IMResultCallBack<IMThreadInfo> callBack) {
        logger.d("createMessageThread in...");

        String createThreadUrl = IMUrlConfig.getCreateThreadUrl();
        HashMap<String, Object> map = new HashMap<>();
        JSONObject object = new JSONObject();
        object.put("threadId", threadInfo.getThreadId());
        object.put("subject", threadInfo.getSubject());
        object.put("nativeLink", threadInfo.getNativeLink());
        object.put("h5Link", threadInfo.getH5Link());
        object.put("hybirdLink", threadInfo.getHybridLink());
        object.put("extPropertys", JSON.parseObject(threadInfo.getExtend()));
        map.put("thread", object);
        IMHttpClientManager.instance().asyncPostRequest(createThreadUrl, map, new IMResultCallBack<org.json.JSONObject>() {
            @Override
            public void onResult(IMResultCallBack.ErrorCode errorCode, org.json.JSONObject res, Exception e) {
                // A failed response reports its error code, and a successful response with a
                // null body reports FAILED.
                if (errorCode == IMResultCallBack.ErrorCode.SUCCESS) {
                    if (res != null) {
                        // Only a non-empty threadId counts as success. A body without the key
                        // reports FAILED but still hands back the caller's threadInfo, while a key
                        // with an empty value reports FAILED with null.
                        if (res.has("threadId")) {
                            String threadId = res.optString("threadId");
                            if (!TextUtils.isEmpty(threadId)) {
                                // The caller's object is updated in place, so the instance passed
                                // to createThread carries the server-assigned id after success.
                                threadInfo.setThreadId(threadId);
                                if (callBack != null) {
                                    // The callback runs before insertThread, so code inside it
                                    // that reads the thread store may not yet find this thread's
                                    // row.
                                    callBack.onResult(IMResultCallBack.ErrorCode.SUCCESS, threadInfo, null);
                                }
                                CTChatThreadDbStore.instance().insertThread(threadInfo);
                            } else {
                                if (callBack != null) {
                                    callBack.onResult(IMResultCallBack.ErrorCode.FAILED, null, null);
                                }
                            }
                        } else {
                            if (callBack != null) {
                                callBack.onResult(IMResultCallBack.ErrorCode.FAILED, threadInfo, null);
                            }
                        }
                    } else if (callBack != null) {
                        callBack.onResult(IMResultCallBack.ErrorCode.FAILED, null, e);
                    }
                } else if (callBack != null) {
                    callBack.onResult(errorCode, null, e);
                }
            }
        },15 * 1000);
    }

    /**
     * 接收消息处理
     */
    private void doReceiveCTChatMessage(IMMessage messageTemp, boolean needInsert) {

        // Stores an incoming message, announces it, raises a notification and brings its
        // conversation up to date. With needInsert false, the message is neither written nor
        // posted as MESSAGE_RECEIVE, but the notification and conversation steps still run.
        LogUtils.e("imkit_lib doReceiveCTChatMessage");
        // 消息插入数据库
        if (needInsert) {
            // The row is written before the MESSAGE_RECEIVE event is posted, so listeners reacting
            // to the event can already read the message from the store.
            CTChatMessageDbStore.instance().insertMessage(messageTemp);
            List<IMMessage> msgList = new ArrayList<>();
            msgList.add(messageTemp);
            LogUtils.e("imkit_lib doReceiveCTChatMessage & sendEvent");
            triggerMessageReceiveEvent(messageTemp.getPartnerJId(), msgList);
        }

        // 会话更新
        IMConversation conversation = CTChatConversationDbStore.instance().conversationForId(messageTemp.getPartnerJId());

        // 通知栏显示消息
        if (messageTemp != null) {
            // The partner JID's hashCode is passed as the notification id, so every message from
            // one conversation uses the same id. The conversation's block flag is forwarded, and a
            // conversation not yet stored counts as not blocked.
            MessageCenter.notifyMessage(BaseContextUtil.getApplicationContext(), messageTemp.getPartnerJId().hashCode(), true, conversation != null ? conversation.getIsBlock() : false, messageTemp);
        }

        // An existing conversation is refreshed and reposted. A first message from a partner
        // creates the conversation row instead.
        if (conversation != null) {
            // 更新会话信息
            updateConversationInfo(messageTemp, conversation);
        } else {
            // 根据消息来创建会话
            insertConversationInfoByMessage(messageTemp);
        }
    }

    /**
     * Handles a read receipt for a message sent from this side. The system message body is JSON
     * whose "content" object names the receipted message in "tid". That stored message gets
     * receipt status 2 and the receipt time. A minimal IMMessage carrying only the id, the time
     * and the lower-cased partner JID is then posted as MESSAGE_RECEIPT. Nothing is posted when no
     * stored message has that id.
     */
    private static void doReceiveSingleChatSysMessage(IMMessage message) {

        // Every failure is caught below and only printed. This covers a body that is not JSON, a
        // missing "content" object (contentObject is then null) and content that is not an
        // IMSystemMessage.
        try {
            if (message != null) {
                IMSystemMessage systemMessage = (IMSystemMessage) message.getContent();
                String body = systemMessage.getContent();
                org.json.JSONObject object = new org.json.JSONObject(body);
                org.json.JSONObject contentObject = object.optJSONObject("content");
                String tid = contentObject.optString("tid");

                long receivedTime = message.getReceivedTime();
                // A time whose decimal form has exactly 10 digits is taken as seconds and scaled
                // to milliseconds. For example, 1234567890 becomes 1234567890000, while a 13-digit
                // value is kept as it is.
                if (("" + receivedTime).length() == 10) {
                    receivedTime = receivedTime * 1000;
                }

                Message messageTemp = CTChatMessageDbStore.instance().messageEntiyForId(tid);
                if (messageTemp != null) {
                    // The loaded entity is changed here and then saved back whole with
                    // insertMessageWithEntity.
                    messageTemp.setReceiptStatus(2);
                    messageTemp.setReceiptTime(receivedTime);
                    CTChatMessageDbStore.instance().insertMessageWithEntity(messageTemp);
                    String partnerJId = message.getPartnerJId();
                    // An empty or null JID is left as it is; any other JID is lower-cased before
                    // it becomes the event's conversation id in triggerMessageReceiptEvent.
                    if (!TextUtils.isEmpty(partnerJId))
                        partnerJId = StringUtil.toLowerCase(partnerJId);
                    IMMessage mTemp = new IMMessage();
                    mTemp.setMessageId(tid);
                    mTemp.setReceivedTime(receivedTime);
                    mTemp.setPartnerJId(partnerJId);
                    // onEvent matches this lower-cased JID against the listener keys, and only the
                    // listener registered for that conversation receives the receipt.
                    instance().triggerMessageReceiptEvent(mTemp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 接收系统消息
     *
     * @param message 系统消息
     */
    private void doReceiveSysMessage(IMMessage message) {

        // Routes system notices. Custom system messages go straight to doReceiveCTChatMessage. Any
        // other content is handled by its MessageType: some types change group or read state
        // first, and several replace the message text with the default extend before storing it.
        IMMessageContent content = message.getContent();
        if (content instanceof IMCustomSysMessage) {
            // Custom system messages are stored already marked READ.
            message.setReceivedStatus(MessageReceivedStatus.READ);
            IMCustomSysMessage systemMessage = (IMCustomSysMessage) content;
            // A custom message is stored and posted only when isPresent is true and its action is
            // not "NBZ03". Otherwise only the notification and conversation steps of
            // doReceiveCTChatMessage run.
            doReceiveCTChatMessage(message, systemMessage.isPresent() && !TextUtils.equals("NBZ03", systemMessage.getAction()));

        } else {
            // Content reaching this branch must be an IMSystemMessage. triggerMessageReceiveEvent
            // calls this method only for IMSystemMessage or IMCustomSysMessage content.
            IMSystemMessage systemMessage = (IMSystemMessage) message.getContent();
            MessageType type = systemMessage.getType();

            // 用户退群 or离线或 or 其他地方
            if (type == MessageType.MUC_USER_CONFIG
                    || type == MessageType.MUC_QUIT
                    || type == MessageType.OFFSITE_LOGIN
                    || type == MessageType.CUSTOM) {
                // 不需要做额外处理
            }
            // 群设置变化
            else if(type == MessageType.MUC_CONFIG){
                // A group setting change is not applied from the notice itself. The group info is
                // fetched again, and only on success is the stored conversation reread and posted
                // as a change. The notice is neither stored nor shown as a notification.
                final String groupJId = message.getPartnerJId();
                IMGroupService iGroupService = IMSDK.getService(IMGroupService.class);
                iGroupService.fetchGroupInfo(groupJId, new IMResultCallBack<IMGroupInfo>() {
                    @Override
                    public void onResult(ErrorCode errorCode, IMGroupInfo obj, Exception e) {
                        if (errorCode == IMResultCallBack.ErrorCode.SUCCESS) {
                            IMConversation ctConversationInfo = CTChatConversationDbStore.instance().conversationInfo(groupJId,false);
                            List<IMConversation> conversationList = new ArrayList<>();
                            conversationList.add(ctConversationInfo);
                            IMConversationManager.instance().triggerConversationChangeEvent(conversationList);
                        }
                    }
                });
            }

            // 加入群
            else if (type == MessageType.MUC_INVITE) {
                // The sender's id selects which invite entry supplies the group fields.
                String userId = message.getSenderJId();
                try {
                    // These are the values kept when the array is empty: no name, group type
                    // "1000" and an empty butype.
                    String gname = null;
                    String gtype = "1000";
                    String butype = "";
                    //邀请的时候放的是，数组(里面是键值对)
                    JSONArray jsonArray = new JSONArray(systemMessage.getContent());
                    // Each entry overwrites the three values, so when no entry's user matches the
                    // sender, the last entry wins. Example: for entries [{user:"a", gname:"X"},
                    // {user:"b", gname:"Y"}], sender "A" stops at the first entry (the match
                    // ignores case) and gives "X". Sender "c" runs through the whole loop and
                    // gives "Y".
                    for (int i = 0; i < jsonArray.length(); i++) {
                        org.json.JSONObject json = jsonArray.getJSONObject(i);
                        gname = json.optString("gname", null);
                        gtype = json.optString("gtype", "1000");
                        butype = json.optString("butype", "");
                        String user = json.optString("user", null);

                        // 找到与发送者对应的条目即停止
                        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(user) && userId.equalsIgnoreCase(user)) {
                            break;
                        }
                    }

                    // 新增到本地表中
                    GroupInfo ctGroupInfo = CTChatGroupInfoDbStore.instance().getGroupInfoByGroupId(message.getPartnerJId());
                    // This is an upsert. An existing row is reused, so fields not set below, such
                    // as the avatar, keep their stored values; a missing row starts blank.
                    if (ctGroupInfo == null) {
                        ctGroupInfo = new GroupInfo();
                    }
                    ctGroupInfo.setConversationID(message.getPartnerJId());
                    ctGroupInfo.setGroupType(gtype);
                    ctGroupInfo.setGroupName(gname);
                    // The extend column is replaced with a fresh object that holds only butype,
                    // which drops anything stored there before.
                    org.json.JSONObject extObj = new org.json.JSONObject();
                    extObj.put("butype", butype);
                    ctGroupInfo.setExtend(extObj.toString());
                    CTChatGroupInfoDbStore.instance().insertGroupInfoWithEntity(ctGroupInfo);

                    // The raw invite array in the content is replaced by the default extend. The
                    // message is stored and posted only if that text is non-empty. Dismiss and
                    // kick notices follow the same pattern.
                    String systemMessageContent = systemMessage.getDefaultExtend();
                    systemMessage.setContent(systemMessage.getDefaultExtend());

                    doReceiveCTChatMessage(message, !TextUtils.isEmpty(systemMessageContent));

                    //同步群设置
                    IMSDK.getService(IMGroupService.class).fetchGroupSettingInfos(message.getPartnerJId(), 0, null);

                } catch (Exception e) {
                    // The JSONArray constructor and getJSONObject run before any write. A
                    // malformed invite array therefore skips the group row, the stored message and
                    // the settings fetch, and is only logged.
                    CTChatLogWriteUtil.logExceptionMessage(e, "Invite");
                    LogUtils.e("Invite error; message = " + e.getMessage());
                }
            }

            // 删除群
            else if (type == MessageType.MUC_DIMISS) {
                // Dismissal removes all locally stored members of the group, then stores the
                // notice the same way as an invite.
                CTChatGroupMemberDbStore.instance().deleteInfoForGroupId(message.getPartnerJId());
                String systemMessageContent = systemMessage.getDefaultExtend();
                systemMessage.setContent(systemMessage.getDefaultExtend());
                doReceiveCTChatMessage(message, !TextUtils.isEmpty(systemMessageContent));

            }

            // 被踢了
            else if (type == MessageType.MUC_KICK) {
                // For a kick, the content holds the removed member's id. It is read here, before
                // the content is replaced below.
                String tuid = systemMessage.getContent();
                String groupId = message.getPartnerJId();
                IMGroupMember ctGroupMember = CTChatGroupMemberDbStore.instance().getGrogupMember(groupId, tuid);
                if (ctGroupMember != null) {
                    // Kick state 2 is saved on the member row. A member missing from the local
                    // store is skipped, but the notice is still processed.
                    ctGroupMember.setKickState(2);
                    CTChatGroupMemberDbStore.instance().insertGroupMember(ctGroupMember);
                }

                String systemMessageContent = systemMessage.getDefaultExtend();
                systemMessage.setContent(systemMessage.getDefaultExtend());
                doReceiveCTChatMessage(message, !TextUtils.isEmpty(systemMessageContent));
            }
            // MAM
            else if (type == MessageType.MAM_READ || type == MessageType.MUC_READ) {
                // Read notices call markReadFlag with flag 1 for this conversation and message id.
                // The conversation is then reread and posted as changed; the notice itself is
                // never stored.
                CTChatMessageDbStore.instance().markReadFlag(message.getPartnerJId(), message.getMessageId(), 1);

                IMConversation conversation = CTChatConversationDbStore.instance().conversationForId(message.getPartnerJId());
                List<IMConversation> conversationList = new ArrayList<>();
                conversationList.add(conversation);
                IMConversationManager.instance().triggerConversationChangeEvent(conversationList);
            }
        }
    }

    /**
     * Called from the Runnable queued in sendMessage. Writes the outgoing message, then creates or
     * touches its conversation, then posts a conversation change. Only after that does it hand the
     * message to the transport that matches its content type. If the write fails, nothing is sent
     * and the callback gets ERROR.
     */
    private void insertAndSendMessage(IMMessage message, boolean replaceExisting, IMSendMessageCallBack IMSendMessageCallBack) {
        logger.d("insertAndSendMessage in");
        // Conversation type names: GROUP_CHAT gives "groupchat", CHAT gives "chat" and anything
        // else gives "normal". insertConversationInfoByMessage uses the same strings.
        String type = "normal";
        if (message.getConversationType() == ConversationType.GROUP_CHAT) {
            type = "groupchat";
        } else if (message.getConversationType() == ConversationType.CHAT) {
            type = "chat";
        }
        IMSendMessageCallBack sendMessageCallBack = IMSendMessageCallBack;

        // 写数据库
        logger.d("sendMessage & try to insert local message in");
        // replaceExisting is passed straight to the store. sendMessage(message, callback) and
        // forwardMessage always pass false.
        boolean insertSuccess = CTChatMessageDbStore.instance().insertMessage(message, replaceExisting);
        logger.d("sendMessage & try to insert local message out & success = " + insertSuccess);

        // 写入数据库成功
        if (insertSuccess) {
            logger.d("sendMessage & messageTemp not null");
            // 更新会话表
            IMConversation ctConversationInfo = CTChatConversationDbStore.instance().conversationForId(message.getPartnerJId());
            if (ctConversationInfo != null) {
                logger.d("sendMessage & ctConversationInfo not null");
                // An existing conversation only has its last-message time moved to the sent time,
                // stored as a decimal string.
                CTChatConversationDbStore.instance().updateLastMsgAtForConversationId(message.getPartnerJId(), message.getSentTime() + "");
            } else {
                logger.d("sendMessage & ctConversationInfo null");
                // A conversation that does not exist yet is built from the outgoing message, with
                // the sender as owner and create time "0".
                IMConversation ctInfo = new IMConversation();
                ctInfo.setPartnerId(message.getPartnerJId());
                ctInfo.setOwnerId(message.getSenderJId());
                ctInfo.setType(type);
                ctInfo.setBizType(StringUtil.toInt(message.getBizType(), 0));
                ctInfo.setLastActivityTime(message.getSentTime() + "");
                ctInfo.setCreateTime("0");
                // 单聊类型需要获取标题和图片地址
                if ("chat".equalsIgnoreCase(type)) {
                    ctInfo.setIsBlock(false);
                    // 获取该用户的相关信息
                    IMUserInfo ctUserInfo = CTChatUserInfoDbStore.instance().userForID(message.getPartnerJId());
                    if (ctUserInfo != null) {
                        String orignalName = ctUserInfo.getNick();
                        // Without a nickname, the title falls back to StringUtil.encryptUID of the
                        // partner JID. An empty portrait leaves the avatar unset.
                        String title = TextUtils.isEmpty(orignalName) ? StringUtil.encryptUID(message.getPartnerJId()) : orignalName;
                        ctInfo.setTitle(title);
                        String orignalAvatar = ctUserInfo.getPortraitUrl();
                        if (!TextUtils.isEmpty(orignalAvatar)) {
                            ctInfo.setAvatarUrl(orignalAvatar);
                        }
                    } else {
                        // An unknown user gets an empty title and avatar at this point.
                        ctInfo.setAvatarUrl("");
                        ctInfo.setTitle("");
                    }
                }
                // 更新到数据
                CTChatConversationDbStore.instance().insertConversation(ctInfo);

                // Remote user or group info is requested only when the conversation was just
                // created, and with a null callback. Unlike insertConversationInfoByMessage, this
                // path posts no further conversation event when the fetch returns.
                if (type.equalsIgnoreCase("chat")) {
                    IMUserService iuserInfo = IMSDK.getService(IMUserService.class);
                    iuserInfo.fetchUserInfos(message.getPartnerJId(), null);
                } else if (type.equalsIgnoreCase("groupchat")) {
                    IMGroupService igroup = IMSDK.getService(IMGroupService.class);
                    igroup.fetchGroupInfo(message.getPartnerJId(), null);
                }
            }

            // The conversation is read back from the store after the insert or update, so the
            // event carries the stored row rather than the local ctInfo object.
            IMConversation conversationTemp = CTChatConversationDbStore.instance().conversationForId(message.getPartnerJId());
            List<IMConversation> conversationList = new ArrayList<>();
            conversationList.add(conversationTemp);
            IMConversationManager.instance().triggerConversationChangeEvent(conversationList);

            // 发送消息
            IMMessageContent chatMessage = message.getContent();
            // The returned manager is discarded; the call is made for its effect before the send.
            IMConnectManager.instance().getXmppManager(true);
            // Card, image, audio and file content each go to their own sender. SENDING is reported
            // here only for the remaining types, which go through the TCP pipe.
            if (chatMessage instanceof IMCardMessage) {
                IMSendMessageManager.instance().sendCardMessage(message, sendMessageCallBack);
            } else if (chatMessage instanceof IMImageMessage) {
                IMSendMessageManager.instance().sendImageMessage(message, sendMessageCallBack);
            } else if (chatMessage instanceof IMAudioMessage) {
                IMSendMessageManager.instance().sendAudioMessage(message, sendMessageCallBack);
            } else if (chatMessage instanceof IMFileMessage) {
                IMSendMessageManager.instance().sendFileMessage(message, sendMessageCallBack);
            } else {
                logger.d("sendMessage & do sendMessage in");
                IMSendMessageManager.instance().sendMessageWithTcpPipe(message, sendMessageCallBack);
                if (sendMessageCallBack != null) {
                    sendMessageCallBack.onSent(message, MessageSendStatus.SENDING, "sending...");
                }
                logger.d("sendMessage & do sendMessage out");
            }
        } else {
            // A failed local insert marks the message ERROR before reporting it, so the status on
            // the object matches the callback.
            message.setSendStatus(MessageSendStatus.ERROR);
            IMSendMessageCallBack.onSent(message, MessageSendStatus.ERROR, "insert local db failed");
        }
    }

    /**
     * Creates the conversation row for a partner first seen in an incoming message, titled from
     * cached group or user info. It then asks the server for fresh info and posts a conversation
     * change when the fetch answers. On success the event carries the stored row reread; on
     * failure it carries the locally built object. No event follows for "normal" conversations.
     */
    private void insertConversationInfoByMessage(IMMessage message) {

        IMConversation conversation = new IMConversation();
        conversation.setOwnerId(message.getSenderJId());
        conversation.setPartnerId(message.getPartnerJId());

        int bizType = 0;
        String type = "normal";
        // 群聊
        if (message.getConversationType() == ConversationType.GROUP_CHAT) {
            // Group conversations pass 1000 to StringUtil.toInt, where chat and normal ones pass
            // 0. A cached group type, when present, replaces the message's value.
            bizType = StringUtil.toInt(message.getBizType(), 1000);
            conversation.setIsBlock(false);
            type = "groupchat";
            GroupInfo groupInfo = CTChatGroupInfoDbStore.instance().getGroupInfoByGroupId(message.getPartnerJId());
            if (groupInfo != null) {
                String orignalName = groupInfo.getGroupName();
                // As in the outgoing path, a missing name falls back to StringUtil.encryptUID of
                // the JID, and an empty avatar leaves the field unset.
                String title = TextUtils.isEmpty(orignalName) ? StringUtil.encryptUID(message.getPartnerJId()) : orignalName;
                conversation.setTitle(title);
                String orignalAvatar = groupInfo.getGroupAvatar();
                if (!TextUtils.isEmpty(orignalAvatar)) {
                    conversation.setAvatarUrl(orignalAvatar);
                }
                bizType = StringUtil.toInt(groupInfo.getGroupType(), 1000);
            }
            // 单聊
        } else if (message.getConversationType() == ConversationType.CHAT) {
            type = "chat";

            // 获取该用户的相关信息
            IMUserInfo ctUserInfo = CTChatUserInfoDbStore.instance().userForID(message.getPartnerJId());
            if (ctUserInfo != null) {
                String orignalName = ctUserInfo.getNick();
                String title = TextUtils.isEmpty(orignalName) ? StringUtil.encryptUID(message.getPartnerJId()) : orignalName;
                conversation.setTitle(title);
                String orignalAvatar = ctUserInfo.getPortraitUrl();
                if (!TextUtils.isEmpty(orignalAvatar)) {
                    conversation.setAvatarUrl(orignalAvatar);
                }
            }

            conversation.setIsBlock(false);

            bizType = StringUtil.toInt(message.getBizType(), 0);
        }
        // 普通
        else {
            conversation.setIsBlock(false);
            bizType = StringUtil.toInt(message.getBizType(), 0);
        }

        conversation.setType(type);
        conversation.setBizType(bizType);
        conversation.setCreateTime("0");
        // The last activity time comes from the received time, whereas insertAndSendMessage uses
        // the sent time.
        conversation.setLastActivityTime(message.getReceivedTime() + "");

        // 更新到数据
        CTChatConversationDbStore.instance().insertConversation(conversation);

        final String partnerJId = message.getPartnerJId();
        // Kept in a final local so the anonymous callbacks below can post this in-memory object
        // when the fetch fails.
        final IMConversation newConversation = conversation;
        // 同步信息
        if (type.equalsIgnoreCase("chat")) {
            IMUserService iuserInfo = IMSDK.getService(IMUserService.class);
            iuserInfo.fetchUserInfos(partnerJId, new IMResultCallBack<IMUserInfo>() {
                @Override
                public void onResult(ErrorCode errorCode, IMUserInfo obj, Exception e) {
                    // Success rereads the row from the store; failure falls back to the object
                    // built above.
                    if (errorCode == IMResultCallBack.ErrorCode.SUCCESS) {
                        IMConversation ctConversationInfo = CTChatConversationDbStore.instance().conversationInfo(partnerJId,false);
                        List<IMConversation> conversationList = new ArrayList<>();
                        conversationList.add(ctConversationInfo);
                        IMConversationManager.instance().triggerConversationChangeEvent(conversationList);
                    } else {
                        if(newConversation != null){
                            List<IMConversation> conversationList = new ArrayList<>();
                            conversationList.add(newConversation);
                            IMConversationManager.instance().triggerConversationChangeEvent(conversationList);
                        }
                    }
                }
            });
        } else if (type.equalsIgnoreCase("groupchat")) {
            IMGroupService igroup = IMSDK.getService(IMGroupService.class);
            igroup.fetchGroupInfo(partnerJId, new IMResultCallBack<IMGroupInfo>() {
                @Override
                public void onResult(ErrorCode errorCode, IMGroupInfo obj, Exception e) {
                    // Same rule as the user branch: a reread row on success, the locally built
                    // object otherwise.
                    if (errorCode == IMResultCallBack.ErrorCode.SUCCESS) {
                        IMConversation ctConversationInfo = CTChatConversationDbStore.instance().conversationInfo(partnerJId,false);
                        List<IMConversation> conversationList = new ArrayList<>();
                        conversationList.add(ctConversationInfo);
                        IMConversationManager.instance().triggerConversationChangeEvent(conversationList);
                    } else {
                        if(newConversation != null){
                            List<IMConversation> conversationList = new ArrayList<>();
                            conversationList.add(newConversation);
                            IMConversationManager.instance().triggerConversationChangeEvent(conversationList);
                        }
                    }
                }
            });
        }
    }

    /**
     * 消息模块单例
     */
    public static IMChatManager instance() {
        // The single instance is created when the class loads, so every caller works with the same
        // object.
        return inst;
    }

    /**
     * Decides whether a message is stored. Only a custom system message can opt out, by isPresent
     * returning false; every other content, including null, is stored.
     */
    private static boolean isMessageNeedInsert(IMMessage message) {

        if (message.getContent() != null && message.getContent() instanceof IMCustomSysMessage) {
            IMCustomSysMessage sysMessage = (IMCustomSysMessage) message.getContent();
            return sysMessage.isPresent();
        }
        return true;
    }

    /**
     * 撤回后刷新通知栏通知
     *
     * @param notification
     */
    private void postCancelRevokeNotification(IMRevokeMessageNotification notification) {

        // Outside the main app nothing is shown. The revoked message is passed to MessageCenter
        // with the same partner-JID hashCode id that doReceiveCTChatMessage uses.
        if (IMSDKConfig.isMainApp()) {
            IMMessage message = notification.message;
            IMConversation conversation = notification.conversation;
            //重新显示通知
            MessageCenter.notifyMessage(BaseContextUtil.getApplicationContext(), message.getPartnerJId().hashCode(), true, conversation != null ? conversation.getIsBlock() : false, message);
        }
    }

    /**
     * 触发消息撤回事件
     *
     * @param notification
     */
    private void postRevokeEvent(IMRevokeMessageNotification notification) {
        // onEvent's MESSAGE_REVOKE branch picks this up and matches listeners by the message's
        // partner JID.
        IMMessageEvent event = new IMMessageEvent(IMMessageEvent.Event.MESSAGE_REVOKE, notification);
        event.setConversationId(notification.message.getPartnerJId());
        EventBus.getDefault().post(event);
    }

    /**
     * 发送消息撤回本地广播
     */
    private void postRevokeLocalBroadcast() {
        // The intent carries only its action and no extras, and it is sent only in the main app.
        if (IMSDKConfig.isMainApp()) {
            Intent intent = new Intent("com.ctrip.im.message.revoke");
            LocalBroadcastManager.getInstance(BaseContextUtil.getApplicationContext()).sendBroadcast(intent);
        }
    }

    /**
     * Called when an incoming message belongs to an existing conversation. For groups, the cached
     * group name and avatar are copied onto existConversation. The conversation is then read again
     * from the store and posted as a change. Chat and normal conversations go straight to the
     * reread.
     */
    private void updateConversationInfo(final IMMessage messageTemp, IMConversation existConversation) {

        // 群聊
        if (messageTemp.getConversationType() == ConversationType.GROUP_CHAT) {
            GroupInfo ctGroupInfo = CTChatGroupInfoDbStore.instance().getGroupInfoByGroupId(messageTemp.getPartnerJId());
            if (ctGroupInfo != null) {
                String orignalName = ctGroupInfo.getGroupName();
                String orignalAvatar = ctGroupInfo.getGroupAvatar();
                // 群信息可能不完整，为空时不覆盖已有的title和avatar
                if (!TextUtils.isEmpty(orignalName)) {
                    existConversation.setTitle(ctGroupInfo.getGroupName());
                }

                if (!TextUtils.isEmpty(orignalAvatar)) {
                    existConversation.setAvatarUrl(ctGroupInfo.getGroupAvatar());
                }
            }
        }

        // 查询session
        IMConversation ctConversationInfoTemp = CTChatConversationDbStore.instance().conversationInfo(messageTemp.getPartnerJId(),true);
        List<IMConversation> conversationList = new ArrayList<>();
        conversationList.add(ctConversationInfoTemp);
        IMConversationManager.instance().triggerConversationChangeEvent(conversationList);
    }

    /**
     * Registers a listener under a key. A null listener is ignored, and an empty key becomes
     * "default_key". An existing entry under the key is replaced, so each key holds at most one
     * listener.
     */
    @Override
    public void addChatListener(IMChatManagerListener listener, String key) {
        if (listener != null) {
            if (TextUtils.isEmpty(key)) {
                key = "default_key";
            }
            if (imChatManagerListenerMap == null) {
                imChatManagerListenerMap = new HashMap<>();
            }
            imChatManagerListenerMap.put(key, listener);
        }
    }

    /**
     * A null thread is reported as EXCEPTION with a MessageBuilderException, and no request is
     * made. Otherwise the work goes to createMessageThread.
     */
    @Override
    public void createThread(IMThreadInfo threadInfo, IMResultCallBack<IMThreadInfo> callback) {
        if (threadInfo == null) {
            if (callback != null) {
                callback.onResult(IMResultCallBack.ErrorCode.EXCEPTION, null, new MessageBuilderException("user info is null,please login"));
            }
        } else {
            createMessageThread(threadInfo, callback);
        }
    }

    /**
     * Registers this singleton with the default EventBus so onEvent starts receiving events. The
     * isRegistered check is needed because EventBus throws when the same subscriber registers
     * twice.
     */
    @Override
    public void doOnStart() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Starting keeps an existing map, so listeners added before doOnStart stay registered.
        if (imChatManagerListenerMap == null) {
            imChatManagerListenerMap = new HashMap<>();
        }
    }

    /**
     * Sends a message into another conversation. The message takes the threadId of that
     * conversation's latest stored message, if any, then follows sendMessage with replaceExisting
     * false.
     */
    @Override
    public void forwardMessage(
            final IMMessage message, final IMConversation conversation, final IMSendMessageCallBack sendMessageCallBack) {
        logger.d("forwardMessage in...");

        // A null message, a null conversation or an empty partner id ends the call here. The
        // callback, if any, gets ERROR with the message, which may be null.
        if (message == null || conversation == null || TextUtils.isEmpty(conversation.getPartnerId())) {
            if (sendMessageCallBack != null) {
                sendMessageCallBack.onSent(message, MessageSendStatus.ERROR, "消息或会话不能为空!!!!");
            }
            return;
        }

        if (conversation != null) {
            // 会话不为空，从最新的一条消息里获取threadId
            IMMessage lastMsg = CTChatMessageDbStore.instance().latestMessageForConversation(conversation.getPartnerId());
            // The conversation is used only to look up the thread; the message's partner JID stays
            // as the caller set it. With no earlier message in that conversation, the message
            // keeps its own threadId.
            if (lastMsg != null) {
                String threadId = lastMsg.getThreadId();
                if (message != null) {
                    message.setThreadId(threadId);
                }
            }
        }
        sendMessage(message, sendMessageCallBack);
    }

    /**
     * 在线消息接收事件
     *
     * @param msgEvent
     */
    @Subscribe
    public void onEvent(IMMessageEvent msgEvent) {

        // EventBus subscriber, run on the posting thread because no thread mode is given. Each
        // event is routed to listeners by key: the event's conversation id first, then
        // "default_key", then "chat_list_key". Receive, share, sync, typing and revoke events
        // reach all three keys, while receipts go only to the conversation listener. Send acks go
        // to the callback stored under the local id rather than to a listener.
        CopyOnWriteArrayList<IMMessage> messageList = null;
        List<IMMessage> msgList = msgEvent.getMsgList();
        // The copy gives listeners a list of their own, separate from the event's list, that can
        // be iterated while it changes.
        if (msgList != null) {
            messageList = new CopyOnWriteArrayList<>(msgList);
        }
        // cid selects the per-conversation listener. addChatListener never stores an empty key, so
        // an empty cid matches no entry and only the two fixed keys are notified.
        String cid = msgEvent.getConversationId();
        switch (msgEvent.getEvent()) {

            // 接收消息
            case MESSAGE_RECEIVE:
                LogUtils.e("imkit_lib onReceiveMessage Event");
                // 通知当前会话
                if (imChatManagerListenerMap.containsKey(cid)) {
                    imChatManagerListenerMap.get(cid).onReceiveMessage(messageList);
                }
                // 通知默认Handler
                if (imChatManagerListenerMap.containsKey("default_key")) {
                    imChatManagerListenerMap.get("default_key").onReceiveMessage(messageList);
                }
                // 通知会话列表页
                if (imChatManagerListenerMap.containsKey("chat_list_key")) {
                    logger.d("onReceiveMessage listner CHAT_LIST_LISTENER_KEY");
                    imChatManagerListenerMap.get("chat_list_key").onReceiveMessage(messageList);
                }
                break;
            // 消息回执
            case MESSAGE_RECEIPT:
                // Only the first message of the list is used.
                IMMessage message = null;
                if (messageList != null && messageList.size() > 0) {
                    message = messageList.get(0);
                }
                if (message != null) {
                    if (imChatManagerListenerMap.containsKey(cid)) {
                        imChatManagerListenerMap.get(cid).onReceiveMessageReceipt(message.getPartnerJId(), message.getMessageId(), message.getReceivedTime());
                    }
                }
                break;
            // 同步消息
            case MESSAGE_SYNC:
                // The ErrorCode set by triggerMessageSyncEvent is turned back into the boolean it
                // came from.
                boolean isSucc = msgEvent.getErrorCode() == IMResultCallBack.ErrorCode.SUCCESS;
                if (imChatManagerListenerMap.containsKey(cid)) {
                    imChatManagerListenerMap.get(cid).onMessageSyncStatusChange(msgEvent.getSyncStatus(), isSucc);
                }
                if (imChatManagerListenerMap.containsKey("default_key")) {
                    imChatManagerListenerMap.get("default_key").onMessageSyncStatusChange(msgEvent.getSyncStatus(), isSucc);
                }
                if (imChatManagerListenerMap.containsKey("chat_list_key")) {
                    imChatManagerListenerMap.get("chat_list_key").onMessageSyncStatusChange(msgEvent.getSyncStatus(), isSucc);
                }
                break;
            // typing消息
            case INPUT_STATUS_RECEIVE:
                // The sender comes from the first message when one is present; otherwise an empty
                // sender is passed.
                String sender = "";
                if (msgList != null && msgList.size() > 0 && msgList.get(0) != null) {
                    sender = msgList.get(0).getSenderJId();
                }
                if (imChatManagerListenerMap.containsKey(cid)) {
                    imChatManagerListenerMap.get(cid).onReceiveTypingMessage(msgEvent.getInputStatus(), cid, sender);
                }
                if (imChatManagerListenerMap.containsKey("default_key")) {
                    imChatManagerListenerMap.get("default_key").onReceiveTypingMessage(msgEvent.getInputStatus(), cid, sender);
                }
                if (imChatManagerListenerMap.containsKey("chat_list_key")) {
                    imChatManagerListenerMap.get("chat_list_key").onReceiveTypingMessage(msgEvent.getInputStatus(), cid, sender);
                }
                break;

            //消息发送成功ack
            case ACK_SEND_MESSAGE_OK:
                // The variable declared in the receipt case is reused here, so it is reset to null
                // first.
                message = null;
                if (messageList != null && messageList.size() > 0) {
                    message = messageList.get(0);
                }
                if (message != null) {
                    String localId = message.getLocalId();
                    // The acked message is written again so its new status reaches the store.
                    // Messages that were never stored, meaning custom system messages with
                    // isPresent false, are not written here either.
                    if (isMessageNeedInsert(message)) {
                        //更新数据库
                        CTChatMessageDbStore.instance().insertMessage(message);
                    }
                    //根据返回的值处理
                    if (message.getSendStatus() == MessageSendStatus.TIMEOUT) {
                        //消息超时，需要走http发送
                        if (sendMessageCallBackMap != null && sendMessageCallBackMap.containsKey(localId)) {
                            // A timed-out TCP send is handed to the HTTP pipe with the same
                            // callback. The entry is removed whether the hand-off returns or
                            // throws; if it throws, the callback receives the TIMEOUT status.
                            IMSendMessageCallBack sendMessageCallBack = sendMessageCallBackMap.get(localId);
                            try {
                                IMSendMessageManager.instance().sendMessageWithHttpPipe(message, sendMessageCallBack);
                                sendMessageCallBackMap.remove(localId);
                            } catch (Exception e) {
                                sendMessageCallBack.onSent(message, message.getSendStatus(), null);
                                sendMessageCallBackMap.remove(localId);
                            }
                        }
                    } else {
                        // Any other status is reported as final and the entry is removed. A second
                        // ack for the same local id then finds no entry and is ignored.
                        if (sendMessageCallBackMap != null && sendMessageCallBackMap.containsKey(localId)) {
                            sendMessageCallBackMap.get(localId).onSent(message, message.getSendStatus(), null);
                            sendMessageCallBackMap.remove(localId);
                        }
                    }

                }
                break;
            // Shared messages are delivered through onReceiveMessage, in the same order as
            // received ones.
            case MESSAGE_SHARE:
                // 通知当前会话
                if (imChatManagerListenerMap.containsKey(cid)) {
                    imChatManagerListenerMap.get(cid).onReceiveMessage(messageList);
                }
                // 通知默认Handler
                if (imChatManagerListenerMap.containsKey("default_key")) {
                    imChatManagerListenerMap.get("default_key").onReceiveMessage(messageList);
                }
                // 通知会话列表页
                if (imChatManagerListenerMap.containsKey("chat_list_key")) {
                    logger.d("onReceiveMessage listner CHAT_LIST_LISTENER_KEY");
                    imChatManagerListenerMap.get("chat_list_key").onReceiveMessage(messageList);
                }
                break;
            // 撤消息
            case MESSAGE_REVOKE:
                // The revoke notification is passed to each of the three keys as it arrived.
                if (imChatManagerListenerMap.containsKey(cid)) {
                    imChatManagerListenerMap.get(cid).onRecvRevokeMessageNotification(msgEvent.getRevokeMessageNotification());
                }
                if (imChatManagerListenerMap.containsKey("default_key")) {
                    imChatManagerListenerMap.get("default_key").onRecvRevokeMessageNotification(msgEvent.getRevokeMessageNotification());
                }
                if (imChatManagerListenerMap.containsKey("chat_list_key")) {
                    logger.d("onReceiveMessage listner CHAT_LIST_LISTENER_KEY");
                    imChatManagerListenerMap.get("chat_list_key").onRecvRevokeMessageNotification(msgEvent.getRevokeMessageNotification());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Removes the entry under the key only when it holds this same listener, compared with equals.
     * A listener that was already replaced under the key therefore cannot remove its replacement.
     * A null listener is ignored, and an empty key means "default_key".
     */
    @Override
    public void removeChatListener(IMChatManagerListener listener, String key) {
        if (listener != null) {
            if (TextUtils.isEmpty(key)) {
                key = "default_key";
            }
            if (imChatManagerListenerMap != null && imChatManagerListenerMap.containsKey(key)) {
                if (listener.equals(imChatManagerListenerMap.get(key))) {
                    imChatManagerListenerMap.remove(key);
                }
            }
        }
    }

    /**
     * Stops event delivery and drops every listener. The map object itself is kept for later adds,
     * and sendMessageCallBackMap is left as it is.
     */
    @Override
    public void reset() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (imChatManagerListenerMap != null) {
            imChatManagerListenerMap.clear();
        }
    }

    /**
     * Delegates to IMSendMessageManager and relays its result unchanged; a null caller callback is
     * simply not called.
     */
    @Override
    public void revokeMessage(IMMessage message, final IMResultCallBack<IMMessage> callBack) {
        IMSendMessageManager.instance().revokeMessage(message, new IMResultCallBack<IMMessage>() {
            @Override
            public void onResult(ErrorCode errorCode, IMMessage obj, Exception e) {
                if (callBack != null) {
                    callBack.onResult(errorCode, obj, e);
                }
            }
        });
    }

    /**
     * Default send, which passes replaceExisting false.
     */
    @Override
    public void sendMessage(IMMessage message, IMSendMessageCallBack IMSendMessageCallBack) {
        sendMessage(message, false, IMSendMessageCallBack);
    }

    /**
     * Validates and stamps the message on the calling thread and registers the callback by local
     * id. Storage and transport are then queued through ThreadUtil.sendMsgWork. A null callback
     * ends the call silently; a null message with a callback reports ERROR.
     */
    @Override
    public void sendMessage(final IMMessage message, final boolean replaceExisting, final IMSendMessageCallBack sendMessageCallBack) {
        logger.d("sendMessage in...");

        if (sendMessageCallBack == null || message == null) {
            if (sendMessageCallBack != null)
                sendMessageCallBack.onSent(message, MessageSendStatus.ERROR, "illegal message : message can't be null.");
            return;
        }
        // Before SDK init the message is marked ERROR, and nothing is stored, queued or registered
        // in the callback map.
        if (!IMSDK.isInited()) {
            logger.e("not init");
            message.setSendStatus(MessageSendStatus.ERROR);
            if (sendMessageCallBack != null) {
                sendMessageCallBack.onSent(message, MessageSendStatus.ERROR, "im sdk not init or not login");
            }
            logger.e("sendMessage & not init or not login");
            return;
        }

        // An empty local id or the value "-1" is replaced by a fresh Smack stanza id. The local id
        // is the key that links the later ack back to this callback.
        if (TextUtils.isEmpty(message.getLocalId()) || "-1".equals(message.getLocalId())) {
            message.setLocalId(StanzaIdUtil.newStanzaId());
        }

        if (TextUtils.isEmpty(message.getSenderJId())) {
            // An empty sender defaults to the logged-in account.
            message.setSenderJId(IMLoginManager.instance().currentAccount());
        }

        long currentTimestamp = ChatDateUtil.getCurrentCalendar().getTimeInMillis();
        // If either time is 0, both are set to the same current time, overwriting the one that was
        // already set. A message with both times set keeps them.
        if (message.getSentTime() == 0 || message.getReceivedTime() == 0) {
            message.setReceivedTime(currentTimestamp);
            message.setSentTime(currentTimestamp);
        }

        // The callback is registered before the work is queued, so an ack for this local id can
        // find it. A second send with the same local id replaces the first callback.
        sendMessageCallBackMap.put(message.getLocalId(), sendMessageCallBack);

        // 在发送线程中处理
        ThreadUtil.sendMsgWork(new Runnable() {
            @Override
            public void run() {
                // 判断是否需要插入
                if (!IMChatManager.isMessageNeedInsert(message)) {
                    logger.d("sendMessage & not needInsert");
                    // 不往本地插入,直接走TCP
                    IMSendMessageManager.instance().sendMessageWithTcpPipe(message, sendMessageCallBack);
                    if (sendMessageCallBack != null) {
                        sendMessageCallBack.onSent(message, MessageSendStatus.SENDING, "sending...");
                    }
                } else {
                    insertAndSendMessage(message, replaceExisting, sendMessageCallBack);
                }
            }
        });
    }

    /**
     * 发送输入状态给当前会话
     *
     * @param inputStatus : 输入状态
     * @param targetId    : 会话Id
     */
    @Override
    public void sendTypingStatus(@IMGlobalDefs.CTChatInputStatus int inputStatus, String targetId) {
        // An empty targetId sends nothing. Otherwise the status goes straight to
        // IMSendMessageManager without touching any store.
        logger.d("sendTypingStatus in... & targetId = " + targetId + ", inputStatus = " + inputStatus);
        if (!TextUtils.isEmpty(targetId)) {
            IMSendMessageManager.instance().sendTypingMessageToUserId(targetId, inputStatus);
        }
    }

    /**
     * 触发消息回执已读事件
     *
     * @param message
     */
    public void triggerMessageReceiptEvent(IMMessage message) {
        // A null message posts nothing. The partner JID becomes the event's conversation id, which
        // onEvent uses to find the conversation's listener.
        if (message != null) {
            IMMessageEvent event = new IMMessageEvent(IMMessageEvent.Event.MESSAGE_RECEIPT, message);
            event.setConversationId(message.getPartnerJId());
            EventBus.getDefault().post(event);
            logger.d("post triggerMessageReceiptEvent!!!");
        }
    }

    /**
     * 触发消息接收事件
     *
     * @param message
     */
    public void triggerMessageReceiveEvent(IMMessage message) {
        // Entry point for one incoming message. Read receipts, meaning IMSystemMessage of type
        // MAM_RECEIPT, go to doReceiveSingleChatSysMessage. Other system and custom system
        // messages go to doReceiveSysMessage, and everything else is stored and posted as a chat
        // message. Monitoring logs are written at steps 4, 5 and 6 with one map whose stepInfo is
        // overwritten between calls.
        logger.d("TCP sendMessageAck" + message.getMessageId());
        Map<String, String> extraMap = new HashMap<>();
        extraMap.put("msgId", message.getMessageId());
        extraMap.put("stepInfo", "step4");
        CtripActionLogUtil.logMonitor("o_imtcp_receiveNotifyMessage_step4", 0.0, extraMap);
        // 系统消息
        MessageType type;
        IMMessageContent chatMessage = message.getContent();
        if (chatMessage instanceof IMSystemMessage) {
            type = ((IMSystemMessage) message.getContent()).getType();
            if (type == MessageType.MAM_RECEIPT) {
                doReceiveSingleChatSysMessage(message);
            } else {
                doReceiveSysMessage(message);
            }
        } else if (chatMessage instanceof IMCustomSysMessage) {
            doReceiveSysMessage(message);
        }
        // 聊天消息
        else {
            // For a one-to-one chat, a typing event with status 1 is posted for the partner before
            // the message itself is processed.
            if (message.getConversationType() == ConversationType.CHAT) {
                triggerTypingMessageReceiveEvent(1, message.getPartnerJId());
            }
            extraMap.put("stepInfo", "step5");
            CtripActionLogUtil.logMonitor("o_imtcp_receiveNotifyMessage_step5", 0.0, extraMap);
            doReceiveCTChatMessage(message, true);
            extraMap.put("stepInfo", "step6");
            CtripActionLogUtil.logMonitor("o_imtcp_receiveNotifyMessage_step6", 0.0, extraMap);
        }
    }

    /**
     * 触发消息接收事件
     *
     * @param conversationId : 会话id
     */
    public void triggerMessageReceiveEvent(String conversationId, List<IMMessage> messageList) {
        // A null or empty list posts nothing. Otherwise the whole list is delivered in one
        // MESSAGE_RECEIVE event for the given conversation id.
        if (messageList != null && messageList.size() != 0) {
            IMMessageEvent event = new IMMessageEvent(IMMessageEvent.Event.MESSAGE_RECEIVE);
            event.setMsgList(messageList);
            event.setConversationId(conversationId);
            EventBus.getDefault().post(event);
            LogUtils.e("imkit_lib triggerMessageReceiveEvent Event");
            logger.d("post triggerMessageReceiveEvent!!!");
        }
    }

    /**
     * 触发消息撤回通知
     */
    public void triggerMessageRevoke(IMRevokeMessageNotification notification) {
        // A revoke whose message id is empty is dropped after logging. Otherwise three signals go
        // out in order: the EventBus event for listeners, the local broadcast, and the refreshed
        // notification.
        logger.d("TCP Revoke message" + notification.message.getMessageId());
        if (!TextUtils.isEmpty(notification.message.getMessageId())) {
            //发送本地通知
            postRevokeEvent(notification);

            //发送本地广播
            postRevokeLocalBroadcast();

            //发送通知栏通知
            postCancelRevokeNotification(notification);
        }
    }

    /**
     * 触发消息同步事件
     *
     * @param syncStatus : 同步状态
     * @param isSuccess  : 是否成功
     */
    public void triggerMessageSyncEvent(@IMGlobalDefs.IMSyncStatus int syncStatus, boolean isSuccess) {
        // Success is encoded as ErrorCode SUCCESS or FAILED and decoded back into a boolean in
        // onEvent. No conversation id is set on this event.
        IMMessageEvent event = new IMMessageEvent(IMMessageEvent.Event.MESSAGE_SYNC);
        event.setSyncStatus(syncStatus);
        event.setErrorCode(isSuccess ? IMResultCallBack.ErrorCode.SUCCESS : IMResultCallBack.ErrorCode.FAILED);
        EventBus.getDefault().post(event);
        logger.d("post triggerMessageSyncEvent!!!");
    }

    /**
     * 触消息发送成功的事件
     *
     * @param message
     */
    public void triggerSendMessageAckEvent(IMMessage message) {
        // Drives the ACK_SEND_MESSAGE_OK branch of onEvent, which settles the callback stored
        // under the message's local id. A null message posts nothing.
        if (message != null) {
            IMMessageEvent event = new IMMessageEvent(IMMessageEvent.Event.ACK_SEND_MESSAGE_OK, message);
            event.setConversationId(message.getPartnerJId());
            EventBus.getDefault().post(event);
            logger.d("post triggerSendMessageAckEvent!!!");
        }
    }

    /**
     * 触发输入状态接收事件
     *
     * @param inputStatus    : 消息输入状态
     * @param conversationId : 会话id
     */
    public void triggerTypingMessageReceiveEvent(@IMGlobalDefs.CTChatInputStatus int inputStatus, String conversationId) {
        // The conversation id selects the listener in onEvent, and the status value is forwarded
        // unchanged.
        IMMessageEvent event = new IMMessageEvent(IMMessageEvent.Event.INPUT_STATUS_RECEIVE);
        event.setConversationId(conversationId);
        event.setInputStatus(inputStatus);
        EventBus.getDefault().post(event);
        logger.d("post triggerTypingMessageReceiveEvent!!!");
    }
}
