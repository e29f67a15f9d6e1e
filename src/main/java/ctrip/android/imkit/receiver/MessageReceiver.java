/*
 * Turns each broadcast carrying an IMMessage in its "message" extra into in-app events and, where
 * allowed, a local notification. Custom system messages are dispatched by action code to event bus
 * events, or to a call registration that ends handling early. Custom messages whose JSON content
 * has action "CBZ19" are forwarded, and audio content is preloaded. Unread or revoked non-system
 * messages are re-broadcast locally (except revokes) and shown as a notification titled with the
 * user's display name or the group name. Any exception thrown along the way is printed and
 * swallowed.
 */
package ctrip.android.imkit.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import ctrip.android.bus.Bus;
import ctrip.android.imkit.manager.EventBusManager;
import ctrip.android.imkit.utils.ChatMessageHandlerUtil;
import ctrip.android.imkit.utils.LogUtil;
import ctrip.android.imkit.utils.NotificationUtil;
import ctrip.android.imkit.utils.PackageManagerUtil;
import ctrip.android.imkit.viewmodel.events.ForwardCustomEvent;
import ctrip.android.imkit.viewmodel.events.TransferCustomEvent;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.constant.ConversationType;
import ctrip.android.imlib.sdk.constant.MessageReceivedStatus;
import ctrip.android.imlib.sdk.group.IMGroupService;
import ctrip.android.imlib.sdk.model.IMAudioMessage;
import ctrip.android.imlib.sdk.model.IMCustomMessage;
import ctrip.android.imlib.sdk.model.IMCustomSysMessage;
import ctrip.android.imlib.sdk.model.IMGroupInfo;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMMessageContent;
import ctrip.android.imlib.sdk.model.IMRemindMessage;
import ctrip.android.imlib.sdk.model.IMSystemMessage;
import ctrip.android.imlib.sdk.model.IMUserInfo;
import ctrip.android.imlib.sdk.support.CtripFileDownload;
import ctrip.android.imlib.sdk.ubt.CtripActionLogUtil;
import ctrip.android.imlib.sdk.user.IMUserService;
import ctrip.android.imlib.sdk.utils.MessageUtil;
import ctrip.android.imlib.sdk.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends BroadcastReceiver{
	public static final int NOTIFYCATION_LATEST_TYPE = 11;
	/**
	 * Re-broadcasts the received message locally to the message box.
	 */
	public static void notifyMessageBox(final Context context, final Intent intent) {
		// The new intent is sent only through LocalBroadcastManager, so only receivers registered
		// in this process with action "com.ctrip.im.message.rec" get these extras; onReceive calls
		// this only after reading the "message" extra, so the extras are present then.
		Intent notifyIntent = new Intent("com.ctrip.im.message.rec");
        notifyIntent.putExtras(intent.getExtras());
        LocalBroadcastManager.getInstance(context).sendBroadcast(notifyIntent);
	}
	/**
	 * The message content is parsed as JSON and its "action" key is read, defaulting to "". Only
	 * "CBZ19" posts a ForwardCustomEvent; unparsable content leaves the action empty, so nothing
	 * is posted.
	 */
	private void actionCustomMessage(IMMessage message,IMCustomMessage customMessage){
		if (customMessage != null) {
			String actionValue = "";
			try {
				actionValue = new JSONObject(customMessage.getContent()).optString("action", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (TextUtils.equals("CBZ19", actionValue)) {
				EventBusManager.post(new ForwardCustomEvent(actionValue,message));
			}
		}
	}
	/**
	 * Returns true only for "CBZ02", which tells onReceive to stop. NBZ10, NBZ12, NBZ17 and NBZ11
	 * post a ForwardCustomEvent, and NBZ25, NBZ26 and NBZ27 post a TransferCustomEvent; all of
	 * these return false, so notification handling continues. Unknown codes or a null message do
	 * nothing and return false.
	 */
	private boolean actionCustomSystemMessage(Context context,IMMessage message,IMCustomSysMessage sysCustomMessage) {
		boolean isActionIntercept = false;
		if (sysCustomMessage != null) {
			String action = sysCustomMessage.getAction();
			if (TextUtils.equals(action, "CBZ02")) {
				LogUtil.e("-----from voip custom system message");
				Bus.callData(context, "call/registerP2PCall", "from_im", true);
				// Setting this flag skips the audio preload and the notification for this message
				// in onReceive.
				isActionIntercept = true;
			} else if (TextUtils.equals(action, "NBZ10")) {
				LogUtil.e("-----from AIChat false custom system message");
				EventBusManager.post(new ForwardCustomEvent(sysCustomMessage.getAction(),message));
			} else if (TextUtils.equals(action, "NBZ12")) {
				LogUtil.e("-----from AIChat true custom system message");
				EventBusManager.post(new ForwardCustomEvent(sysCustomMessage.getAction(),message));
			} else if (TextUtils.equals(action, "NBZ17")) {
				LogUtil.e("-----from AIChat true custom system message");
				EventBusManager.post(new ForwardCustomEvent(sysCustomMessage.getAction(),message));
			} else if (TextUtils.equals(action, "NBZ11")) {
				LogUtil.e("-----from transfer result custom system message");
				EventBusManager.post(new ForwardCustomEvent(sysCustomMessage.getAction(),message));
			} else if (TextUtils.equals(action, "NBZ25")) {
				LogUtil.e("-----from transfer start custom system message");
				EventBusManager.post(new TransferCustomEvent(sysCustomMessage.getAction(),message));
			} else if (TextUtils.equals(action, "NBZ26")) {
				LogUtil.e("-----from transfer cancel custom system message");
				EventBusManager.post(new TransferCustomEvent(sysCustomMessage.getAction(),message));
			} else if (TextUtils.equals(action, "NBZ27")) {
				LogUtil.e("-----from transfer result custom system message");
				EventBusManager.post(new TransferCustomEvent(sysCustomMessage.getAction(),message));
			}
		}
		return isActionIntercept;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if (intent != null) {
			    IMMessage chatMessage = intent.getParcelableExtra("message");
				if (chatMessage != null) {
					IMMessageContent content = chatMessage.getContent();
					// Custom system and custom content are checked as alternatives, but the audio
					// check below runs independently of both.
					if(content instanceof IMCustomSysMessage){
						if(actionCustomSystemMessage(context,chatMessage, (IMCustomSysMessage) content)){
							return;
						}
					}else if(content instanceof IMCustomMessage){
						actionCustomMessage(chatMessage, (IMCustomMessage) content);
					}
					if(content instanceof IMAudioMessage){
						// Runs before any notification filtering, so audio is fetched even when
						// the notification is suppressed later.
						CtripFileDownload.preLoadAudioFile(chatMessage,true,(IMAudioMessage) content);
					}
					// Only non-system content that is either unread or a revoke continues. For
					// example, an already-read text message stops here, while a revoke message
					// passes whatever its read status.
					if (!(content instanceof IMSystemMessage)
							&& (chatMessage.getReceivedStatus() == MessageReceivedStatus.UNREAD 
							|| MessageUtil.isRevokeMessage(chatMessage))) {
					    // The partner JID serves as the key for both the user lookup and the group
					    // lookup below.
					    String sessionId = chatMessage.getPartnerJId();
					    // A revoke still reaches the notification step, but it is not re-sent to
					    // the message box.
					    if (!MessageUtil.isRevokeMessage(chatMessage)) {
					        notifyMessageBox(context, intent);
					    }

					    String sessionTitle = null;
					    String msgContent = null;
					    if (chatMessage.getConversationType() == ConversationType.CHAT) {
					        boolean isMainConversation = false;
                            // When the notification check refuses, the method returns before the
                            // action log and the notification, so neither is recorded.
                            if (!NotificationUtil.isAllowNotification(context, sessionId, isMainConversation, false, true,chatMessage.getContent(),chatMessage.getBizType())) {
                                return;
                            }
					        IMUserInfo userInformation = IMSDK.getService(IMUserService.class).userInfo(sessionId);
					        if (userInformation != null) {
					            sessionTitle = userInformation.getDisPlayPersonName();
					        }
					        if (TextUtils.isEmpty(sessionTitle)) {
					            // Falls back to the encryptUID form of the session id when no user
					            // info exists or its display name is empty; the group branch has
					            // no such fallback, so a group title may stay null.
					            sessionTitle = StringUtil.encryptUID(sessionId);
					        }
					    } else if (chatMessage.getConversationType() == ConversationType.GROUP_CHAT) {
					        // The at-me flag is computed only for IMRemindMessage content; every
					        // other group message passes false.
					        boolean isMainConversation = content instanceof IMRemindMessage ? ChatMessageHandlerUtil.isAtMe(chatMessage) : false;
                            if (!NotificationUtil.isAllowNotification(context, sessionId, true, isMainConversation, true,chatMessage.getContent(),chatMessage.getBizType())) {
                                return;
                            }
					        IMGroupInfo group = IMSDK.getService(IMGroupService.class).groupInfoById(sessionId);
					        if (group != null) {
					            sessionTitle = group.getGroupName();
					        }
					    }
					    // Conversation types other than CHAT and GROUP_CHAT skip the permission
					    // check, keep a null title, and are logged under the private-chat code.
					    if (chatMessage.getConversationType() == ConversationType.GROUP_CHAT) {
					        CtripActionLogUtil.logCode("im_groupchat_localpush");
					    } else {
					        CtripActionLogUtil.logCode("im_privatechat_localpush");
					    }
					    msgContent = ChatMessageHandlerUtil.checkMessageType(chatMessage);
                        // The "onlinepush" tag marks notifications raised from live messages, as
                        // distinct from the "offlinepush" tag used for push deliveries.
                        NotificationUtil.notificationChatMessage(context,chatMessage,sessionTitle,msgContent,PackageManagerUtil.isRunningForeground(context),"onlinepush");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
