/*
 * Declares the chat operations callers use: listener registration, thread creation, and sending,
 * forwarding and revoking messages. Results come back through callbacks rather than return values.
 * sendTypingStatus and the listener calls report nothing back.
 */
package ctrip.android.imlib.sdk.msg;

import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.callback.IMSendMessageCallBack;
import ctrip.android.imlib.sdk.constant.IMGlobalDefs;
import ctrip.android.imlib.sdk.listener.IMChatManagerListener;
import ctrip.android.imlib.sdk.model.IMConversation;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMThreadInfo;

/** What IMSDK.getService hands out for this part of the SDK; implemented by the manager. */
public interface IMChatService {
    /**
     * removeChatListener takes a listener and a key in the same form as this method.
     */
    void addChatListener(IMChatManagerListener listener, String key);

    void createThread(IMThreadInfo threadInfo, IMResultCallBack<IMThreadInfo> callback);

    void forwardMessage( IMMessage message, IMConversation conversation, IMSendMessageCallBack sendMessageCallBack);

    void removeChatListener(IMChatManagerListener listener, String key);

    void revokeMessage(IMMessage message, IMResultCallBack<IMMessage> callBack);

    void sendMessage(IMMessage message, IMSendMessageCallBack IMSendMessageCallBack);

    void sendMessage(IMMessage message, boolean replaceExisting, IMSendMessageCallBack sendMessageCallBack);

    /**
     * Callers are expected to pass one of the values named by IMGlobalDefs.CTChatInputStatus,
     * though a plain int still compiles.
     */
    void sendTypingStatus(@IMGlobalDefs.CTChatInputStatus int inputStatus, String targetId);
}
