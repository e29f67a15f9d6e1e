/*
 * Keeps one Smack XMPP TCP connection for the IM SDK and moves chat traffic both ways over it.
 * xmppLogin builds the connection on first use and hands connecting and login to the monitor
 * manager; reset() drops it so the next login rebuilds it. Outgoing messages wait in a static map,
 * keyed by local id, until a send_result stanza or the monitor's send-failed callback sets their
 * status and fires an ack event. Incoming stanzas go through one listener that dispatches by type
 * to the send-result, typing and message handlers, which turn them into chat-manager events.
 * Connection callbacks become connection events, while a broadcast receiver and a foreground
 * listener ask the monitor to verify or reconnect unless disconnect() was called.
 */
package ctrip.android.imlib.sdk.communication.xmpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.RemoteException;
import android.text.TextUtils;

import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.callback.LifecycleCallback;
import ctrip.android.imlib.sdk.config.IMSDKConfig;
import ctrip.android.imlib.sdk.config.IMXmppConfig;
import ctrip.android.imlib.sdk.constant.ConversationType;
import ctrip.android.imlib.sdk.constant.EnvType;
import ctrip.android.imlib.sdk.constant.MessageDirection;
import ctrip.android.imlib.sdk.constant.MessagePlayStatus;
import ctrip.android.imlib.sdk.constant.MessageReceivedStatus;
import ctrip.android.imlib.sdk.constant.MessageSendStatus;
import ctrip.android.imlib.sdk.conversation.IMConversationSyncManager;
import ctrip.android.imlib.sdk.db.store.CTChatMessageDbStore;
import ctrip.android.imlib.sdk.db.util.IMLogger;
import ctrip.android.imlib.sdk.event.IMConnectionEvent;
import ctrip.android.imlib.sdk.login.IMLoginService;
import ctrip.android.imlib.sdk.manager.IMChatManager;
import ctrip.android.imlib.sdk.manager.IMConnectManager;
import ctrip.android.imlib.sdk.manager.IMConversationManager;
import ctrip.android.imlib.sdk.manager.IMLoginManager;
import ctrip.android.imlib.sdk.manager.IMManager;
import ctrip.android.imlib.sdk.model.IMConversation;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMMessageContent;
import ctrip.android.imlib.sdk.model.IMRevokeMessageNotification;
import ctrip.android.imlib.sdk.ubt.CTChatLogWriteUtil;
import ctrip.android.imlib.sdk.ubt.CtripActionLogUtil;
import ctrip.android.imlib.sdk.utils.MessageUtil;
import ctrip.android.imlib.sdk.utils.NetworkUtil;
import ctrip.android.imlib.sdk.utils.XmppUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.FlexibleStanzaTypeFilter;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.id.StanzaIdUtil;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.debugger.android.Logger;
import org.jivesoftware.smackx.monitor.MonitorListener;
import org.jivesoftware.smackx.monitor.MonitorManager;
import org.jivesoftware.smackx.monitor.UBTLogListener;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;
import org.json.JSONException;
import org.json.JSONObject;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;

public class IMXMPPManager extends IMManager {
    /**
     * Static, so it stays true across reset() and rebuilds of the connection; it guards the
     * one-time lifecycle registration in initXMPPConnection.
     */
    private static boolean isTcpConfiged = false;
    /**
     * Set by disconnect() and cleared by xmppLogin. While true, the screen-on, network-change and
     * foreground hooks leave the connection alone. reset() does not change it.
     */
    private static boolean isNormalDisconnect = false;
    /**
     * Local id to outgoing message, for messages still waiting on a result. sendMessage adds an
     * entry before sending. getSendedCTChatMessage removes it when a send_result arrives. The
     * send-failed callback only reads it.
     */
    private static ConcurrentHashMap<String, IMMessage> sendMessageMap = new ConcurrentHashMap();
    // Biz types of incoming messages that are not handed on as received messages
    private static final List<String> msgNoNeedToInsert = Arrays.asList(new String[]{"1101", "1321", "1322", "1323", "1324", "116", "1336", "1337"});
    /**
     * Created eagerly at class load; instance() returns this one object.
     */
    private static IMXMPPManager inst = new IMXMPPManager();
    /**
     * Null until xmppLogin builds it and null again after reset(); isInited() reports whether it
     * is set.
     */
    private XMPPTCPConnection mXMPPConnection;
    private IMSyncReceiver syncReceiver;
    /**
     * Guards against registering or unregistering the receiver twice. It stays false if
     * registerReceiver throws.
     */
    private boolean receiverRegistered;
    private IMLogger logger = IMLogger.getLogger(IMXMPPManager.class);
    /**
     * acceptMessage accepts everything, so every stanza that reaches acceptSpecific passes after
     * the cast to Message.
     */
    private final StanzaFilter packetFilter = new FlexibleStanzaTypeFilter() {
        protected boolean acceptMessage(Message message) {
            return true;
        }

        protected boolean acceptSpecific(Stanza stanza) {
            return this.acceptMessage((Message)stanza);
        }
    };
    /**
     * Added as an async listener. It sends send_result stanzas to ack handling and input_state to
     * typing. Every other type goes to receiveNotifyMessage, including error stanzas, which that
     * method then drops.
     */
    StanzaListener imStanzaListener = new StanzaListener() {
        public void processPacket(Stanza stanza) {
            IMXMPPManager.this.logger.e("imlib imStanzaListener receive:");
            if (stanza != null) {
                Message message = (Message)stanza;
                IMXMPPManager.this.logger.e("imlib imStanzaListener receive:" + message.getBody());
                if (message.getType() == Message.Type.send_result) {
                    IMXMPPManager.this.sendNotifyMessage(message);
                } else if (message.getType() == Message.Type.input_state) {
                    IMXMPPManager.this.receiveTypingMessage(message);
                } else {
                    IMXMPPManager.this.receiveNotifyMessage(message);
                }
            }

        }
    };
    /**
     * Turns connection callbacks into the integer codes that notifyConnectionStatus maps to
     * connection events.
     */
    ConnectionListener imConnectionListener = new ConnectionListener() {
        public void connected(XMPPConnection connection) {
            IMXMPPManager.this.notifyConnectionStatus(7);
        }

        // Left empty, so finishing a login raises no event of its own; only the earlier connected
        // callback is reported.
        public void authenticated(XMPPConnection connection, boolean resumed) {
        }

        public void connectionClosed() {
            IMXMPPManager.this.notifyConnectionStatus(1);
        }

        public void connectionClosedOnError(Exception e) {
            IMXMPPManager.this.notifyConnectionStatus(2);
        }

        public void reconnectionSuccessful() {
            IMXMPPManager.this.notifyConnectionStatus(4);
        }

        public void reconnectingIn(int seconds) {
            IMXMPPManager.this.notifyConnectionStatus(3);
        }

        public void reconnectionFailed(Exception e) {
            IMXMPPManager.this.notifyConnectionStatus(5);
        }
    };

    /**
     * Returns true if the connection is already up or connect() succeeds. Any exception is logged
     * and turns into false. It does not log in.
     */
    private boolean connect() {
        this.logger.d("enter connect method; connected = " + this.mXMPPConnection.isConnected());

        if (!this.mXMPPConnection.isConnected()) {
            try {
                this.mXMPPConnection.connect();
                return true;
            } catch (XMPPException e) {
                e.printStackTrace();
                this.logger.d("Error while connecting");
            } catch (Exception e) {
                e.printStackTrace();
                this.logger.d("Error while connecting to server");
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * If already authenticated, it sends an available presence instead of logging in again. If not
     * connected, it returns false without trying. Otherwise it logs in under the client resource.
     * Any exception gives false.
     */
    private boolean auth(String username, String password) {
        this.logger.d("enter auth method; isAuthenticated() = " + this.mXMPPConnection.isAuthenticated() + "; isConnected = " + this.mXMPPConnection.isConnected());

        try {
            if (this.mXMPPConnection.isAuthenticated()) {
                Presence presence = new Presence(Presence.Type.available);
                this.mXMPPConnection.sendStanza(presence);
            } else {
                if (!this.mXMPPConnection.isConnected()) {
                    return false;
                }

                // CLIENT_RESOURCE is set by xmppResource() during initXMPPConnection, so this
                // relies on init having run first.
                this.mXMPPConnection.login(username, password, Resourcepart.from(XMPPTCPConnectionConfiguration.CLIENT_RESOURCE));
            }

            return true;
        } catch (XMPPException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static IMXMPPManager instance() {
        return inst;
    }

    /**
     * The flag is cleared first so the reconnect hooks work again after an earlier disconnect().
     * The credentials are used only when the connection is first built; later calls reuse the
     * stored configuration.
     */
    public boolean xmppLogin(String username, String password) {
        isNormalDisconnect = false;
        if (this.mXMPPConnection == null) {
            this.initXMPPConnection(username, password);
            // The field is still null only when init failed before the connection object was
            // created.
            if (this.mXMPPConnection == null) {
                return false;
            }
        }

        this.logger.d("enter loginSync method; isconnected = " + this.mXMPPConnection.isConnected() + "; authenticated = " + this.mXMPPConnection.isAuthenticated());
        this.logger.d("enter loginSync method; username = " + username + "; password = ******");
        // Connecting and authenticating happen inside the monitor manager, and its boolean result
        // is returned as is.
        return MonitorManager.getInstanceFor(this.mXMPPConnection).connectServerSync();
    }

    /**
     * The order matters. The resource is computed first because it sets the static
     * CLIENT_RESOURCE. Static defaults are set before the connection is created. Listeners and
     * managers are attached before any connect. The result is recorded as "success" or "fail"
     * under o_im_tcp_init.
     */
    private void initXMPPConnection(String username, String password) {
        HashMap traceMap = new HashMap();

        try {
            this.logger.d("IMXMPPManager Construct");
            String resource = xmppResource();
            // These static defaults apply only to connections created afterwards, so they must
            // come before the constructor below.
            XMPPTCPConnection.setUseStreamManagementDefault(false);
            XMPPTCPConnection.setUseStreamManagementResumptionDefault(false);
            // Static flag that is turned on here and by each send; disconnect() turns it off.
            XMPPTCPConnectionConfiguration.isNeedReConnect = true;
            Logger.getLogger();
            Logger.setFilePath(this.ctx.getFilesDir().getAbsolutePath() + "/IMLog");
            // Security mode is disabled, so the stream runs without TLS. The debugger is on in
            // every environment other than PRD. The casts keep the builder type through the
            // chained setters.
            XMPPTCPConnectionConfiguration configuration = ((XMPPTCPConnectionConfiguration.Builder)((XMPPTCPConnectionConfiguration.Builder)((XMPPTCPConnectionConfiguration.Builder)XMPPTCPConnectionConfiguration.builder().setUsernameAndPassword(username, password).setXmppDomain(IMXmppConfig.getXmppDomain()).setHost(IMXmppConfig.getXmppHost()).setResource(resource).setPort(IMXmppConfig.getXmppPort())).setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)).setDebuggerEnabled(IMSDK.getSDKOptions().envType != EnvType.PRD)).build();
            this.mXMPPConnection = new XMPPTCPConnection(configuration);
            // Both listeners are attached before any connect, so the first connected callback and
            // early stanzas are not missed.
            this.mXMPPConnection.addConnectionListener(this.imConnectionListener);
            this.mXMPPConnection.addAsyncStanzaListener(this.imStanzaListener, this.packetFilter);
            // Stanza ids equal local ids (see sendMessage), so the failed stanza finds its
            // IMMessage. The message is marked TIMEOUT with the recorded send time. The entry is
            // left in the map, so a later send_result can still update it.
            MonitorManager.getInstanceFor(this.mXMPPConnection).registerSendFailedListener(new MonitorListener() {
                public void sendMessageFail(Message failedMessage) {
                    IMMessage imMessage = sendMessageMap.get(failedMessage.getStanzaId());
                    if (imMessage != null) {
                        imMessage.setTcpSendTimeTime(failedMessage.messageSendTime);
                        imMessage.setSendStatus(MessageSendStatus.TIMEOUT);
                        IMChatManager.instance().triggerSendMessageAckEvent(imMessage);
                    }

                }
            });
            Logger.getLogger().wirteLog("----XMPP Init:isDeug-" + IMSDK.getSDKOptions().enableLog + "Host-" + IMXmppConfig.getXmppHost(), (Throwable) null);
            PingManager pingManager = PingManager.getInstanceFor(this.mXMPPConnection);
            // Any ping failure makes the monitor reconnect this connection.
            pingManager.registerPingFailedListener(new PingFailedListener() {
                public void pingFailed() {
                    MonitorManager.getInstanceFor(IMXMPPManager.this.mXMPPConnection).reconnect();
                }
            });
            // Ping interval 45 and timeout 10000 are set through static defaults. The
            // getInstanceFor calls here do not change that.
            PingManager.getInstanceFor(this.mXMPPConnection);
            PingManager.setDefaultPingInterval(45);
            PingManager.getInstanceFor(this.mXMPPConnection);
            PingManager.setDefaultPingTimeout(10000L);
            MonitorManager.getInstanceFor(this.mXMPPConnection).setUBTLogListener(new UBTLogListener() {
                public void LogMonitor(String key, Double value, Map<String, String> tags) {
                    CtripActionLogUtil.logMonitor(key, value, tags);
                }

                public void LogTrace(String key, Map tags) {
                    CtripActionLogUtil.logTrace(key, tags);
                }
            });
            // The foreground listener is registered only once per process
            if (!isTcpConfiged) {
                isTcpConfiged = true;
                // If no lifecycle callback exists yet, the flag is still set above, so
                // registration is not tried again later.
                if (LifecycleCallback.get() != null) {
                    LifecycleCallback.get().addListener(new LifecycleCallback.Listener() {
                        public void onBecameForeground() {
                            // The connection is read when the callback runs, so after a reset and
                            // rebuild it checks the new connection. Nothing happens after
                            // disconnect() or before init.
                            if (!IMXMPPManager.isNormalDisconnect && IMXMPPManager.this.mXMPPConnection != null) {
                                IMXMPPManager.this.logger.e("IMXMPPManager", "--onBecameForeground--");
                                MonitorManager.getInstanceFor(IMXMPPManager.this.mXMPPConnection).verifyConnection();
                            }

                        }

                        public void onBecameBackground() {
                        }
                    });
                }
            }

            traceMap.put("init", "success");
            this.logger.e("imlib initXMPPConnection ok");
        } catch (Exception e) {
            traceMap.put("init", "fail");
            // getMessage() may be null; the trace still records the failure.
            traceMap.put("error", e.getMessage());
            this.logger.e("imlib initXMPPConnection error", e);
        }

        // Runs on both paths, so every init attempt leaves exactly one trace.
        CtripActionLogUtil.logTrace("o_im_tcp_init", traceMap);
    }

    /**
     * Builds the JSON body of an outgoing message. Example: a group message with no thread id
     * gives chattype "groupchat", its biz type, local id, msg, msgtype, autoextend 0 and threadid
     * "". If a put fails, the fields added so far are returned.
     */
    private String getSendMessageBody(IMMessage message) {
        JSONObject body = new JSONObject();

        try {
            String chatType = message.getConversationType() == ConversationType.GROUP_CHAT ? "groupchat" : "chat";
            String localId = message.getLocalId();
            if (TextUtils.isEmpty(localId)) {
                // This fresh id is used only in the body. sendMessage still uses the message's own
                // local id as the stanza id and map key.
                localId = StanzaIdUtil.newStanzaId();
            }

            body.put("chattype", chatType);
            body.put("biztype", message.getBizType());
            body.put("localid", localId);
            body.put("msg", MessageUtil.getXmppMessageBody(message, true));
            body.put("msgtype", MessageUtil.getXmppMessageType(message));
            body.put("autoextend", 0);
            String threadId = message.getThreadId();
            body.put("threadid", TextUtils.isEmpty(threadId) ? "" : threadId);
            return body.toString();
        } catch (JSONException e) {
            this.logger.e("encodeImageText error; message = " + e.getMessage());
            CTChatLogWriteUtil.logExceptionMessage(e, "encodeImageText");
            return body.toString();
        }
    }

    /**
     * Takes the message out of the map as it returns it, so a second send_result for the same id
     * finds nothing and is ignored.
     */
    private IMMessage getSendedCTChatMessage(String localId) {
        IMMessage message = null;
        if (sendMessageMap.containsKey(localId)) {
            message = sendMessageMap.get(localId);
            sendMessageMap.remove(localId);
        }

        return message;
    }

    /**
     * Turns off the static reconnect flag and marks the disconnect as intentional, so the hooks do
     * not bring the connection back. The connection object is kept, so isInited() stays true and
     * xmppLogin reuses it. Always returns true.
     */
    public boolean disconnect() {
        this.logger.d("disconnect");
        XMPPTCPConnectionConfiguration.isNeedReConnect = false;
        isNormalDisconnect = true;
        if (this.mXMPPConnection != null && this.mXMPPConnection.isConnected()) {
            this.mXMPPConnection.disconnect();
        }

        return true;
    }

    public boolean isInited() {
        this.logger.d("isInited");
        return this.mXMPPConnection != null;
    }

    public boolean isConnected() {
        this.logger.d("isConnected");
        // Both checks are required: an open socket that has not logged in counts as not connected.
        return this.mXMPPConnection != null && this.mXMPPConnection.isConnected() && this.mXMPPConnection.isAuthenticated();
    }

    /**
     * Before init this does nothing; otherwise the monitor manager does the check.
     */
    public void checkConnection() {
        this.logger.d("checkConnection");
        if (this.mXMPPConnection != null) {
            MonitorManager.getInstanceFor(this.mXMPPConnection).verifyConnection();
        }

    }

    /**
     * Closes and drops the connection and unregisters and drops the receiver. The static flags and
     * the pending-send map are left as they are. doOnStart creates a new receiver for the next
     * start.
     */
    @Override
    public void reset() {
        if (this.mXMPPConnection != null) {
            if (this.mXMPPConnection.isConnected()) {
                this.mXMPPConnection.disconnect();
            }

            this.mXMPPConnection = null;
        }

        this.unRegisterSyncReceiver(this.ctx);
        this.syncReceiver = null;
    }

    /**
     * Sending turns the static reconnect flag back on. Group messages go to the group id, other
     * messages to the partner's JID, and both carry the client resource. Any exception is logged
     * and rethrown as RemoteException with the same message.
     */
    public void sendMessage(IMMessage message) throws RemoteException {
        this.logger.d("sendMessage in... & localId = " + message.getLocalId());

        try {
            XMPPTCPConnectionConfiguration.isNeedReConnect = true;
            Message xmppMessage = new Message();
            xmppMessage.setFrom(JidCreate.from(XmppUtil.buildJid(message.getSenderJId()) + "/" + XMPPTCPConnectionConfiguration.CLIENT_RESOURCE));
            if (message.getConversationType() == ConversationType.GROUP_CHAT) {
                xmppMessage.setTo(JidCreate.from(XmppUtil.getGroupId(message.getPartnerJId()) + "/" + XMPPTCPConnectionConfiguration.CLIENT_RESOURCE));
            } else {
                xmppMessage.setTo(JidCreate.from(XmppUtil.buildJid(message.getPartnerJId()) + "/" + XMPPTCPConnectionConfiguration.CLIENT_RESOURCE));
            }

            // The stanza id is the local id so that the send_result and send-failed paths can find
            // the message. For local id "abc", the map key is also "abc".
            xmppMessage.setStanzaId(message.getLocalId());
            xmppMessage.setBody(this.getSendMessageBody(message));
            xmppMessage.setType(Message.Type.send);
            // The message is put in the map before sending, so a result that comes back quickly
            // still finds it.
            sendMessageMap.put(message.getLocalId(), message);
            MonitorManager.getInstanceFor(this.mXMPPConnection).sendMessage(xmppMessage);
        } catch (Exception e) {
            this.logger.e("sendMessage error; message = " + e.getMessage());
            CTChatLogWriteUtil.logExceptionMessage(e, "sendMessageMethod");
            throw new RemoteException(e.getMessage());
        }
    }

    /**
     * Sends a typing state to one user. Its stanza id is new and is not put in the pending map, so
     * no ack follows. The body is a JSON object with the single field "status".
     */
    public void sendTypingMessageToUserId(String targetId, int inputStatus) throws RemoteException {
        this.logger.d("sendTypingMessageToUserId in... & targetId = " + targetId + ", inputStatus = " + inputStatus);

        try {
            XMPPTCPConnectionConfiguration.isNeedReConnect = true;
            String account = IMLoginManager.instance().currentAccount();
            Message typingMessage = new Message();
            typingMessage.setFrom(JidCreate.from(XmppUtil.buildJid(account) + "/" + XMPPTCPConnectionConfiguration.CLIENT_RESOURCE));
            // The target is lowercased with Locale.ROOT so its JID does not depend on the device
            // locale.
            typingMessage.setTo(JidCreate.from(XmppUtil.buildJid(targetId.toLowerCase(Locale.ROOT)) + "/" + XMPPTCPConnectionConfiguration.CLIENT_RESOURCE));
            typingMessage.setStanzaId(StanzaIdUtil.newStanzaId());
            JSONObject body = new JSONObject();
            body.put("status", inputStatus);
            typingMessage.setBody(body.toString());
            typingMessage.setType(Message.Type.input_state);
            MonitorManager.getInstanceFor(this.mXMPPConnection).sendInputStateMessage(typingMessage);
            HashMap logMap = new HashMap();
            logMap.put("jid", targetId);
            logMap.put("status", inputStatus + "");
            CtripActionLogUtil.logMonitor("o_imtcp_send_inputstate", 0.0, logMap);
        } catch (Exception e) {
            this.logger.e("sendTypingMessageToUserId error; message = " + e.getMessage());
            CTChatLogWriteUtil.logExceptionMessage(e, "sendTypingMessageToUserId");
            throw new RemoteException(e.getMessage());
        }
    }

    /**
     * Drops error stanzas, empty biz types and biz types in msgNoNeedToInsert. It then keeps only
     * stanzas whose bare To name matches the current account, ignoring case. What is left is
     * either turned into a received message or handled as a revoke.
     */
    private void receiveNotifyMessage(Message message) {
        if (message != null) {
            HashMap logMap = new HashMap();
            logMap.put("msgId", message.getStanzaId());
            CtripActionLogUtil.logMonitor("o_imtcp_receiveNotifyMessage", 0.0, logMap);
            String msgType = message.getMsgType();
            if (message.getType() != Message.Type.error) {
                String bizType = message.getBizType();
                if (!TextUtils.isEmpty(bizType) && !msgNoNeedToInsert.contains(bizType)) {
                    logMap.put("stepInfo", "step1");
                    CtripActionLogUtil.logMonitor("o_imtcp_receiveNotifyMessage_step1", 0.0, logMap);
                    String toName = XmppUtil.parseBareName(message.getTo().toString());
                    // A From with a resource is parsed as a group-chat sender; a bare From is used
                    // as the name directly.
                    String fromName = message.getFrom().hasResource() ? XmppUtil.parseGroupChatSender(message.getFrom().toString()) : XmppUtil.parseBareName(message.getFrom().toString());
                    String currentAccount = IMSDK.getService(IMLoginService.class).currentAccount();
                    if (toName.equalsIgnoreCase(currentAccount)) {
                        try {
                            logMap.put("stepInfo", "step2");
                            CtripActionLogUtil.logMonitor("o_imtcp_receiveNotifyMessage_step2", 0.0, logMap);
                            // Type 1009 with an empty body has nothing to parse, so it takes the
                            // normal path. A null result from the converter means the message is
                            // already stored, and no event fires.
                            if (!"1009".equalsIgnoreCase(msgType) || TextUtils.isEmpty(message.getBody())) {
                                IMMessage chatMessage = this.toChatMessageFromMessage(fromName, toName, message);
                                logMap.put("stepInfo", "step3");
                                CtripActionLogUtil.logMonitor("o_imtcp_receiveNotifyMessage_step3", 0.0, logMap);
                                if (chatMessage != null) {
                                    IMChatManager.instance().triggerMessageReceiveEvent(chatMessage);
                                }

                                return;
                            }

                            // Message type 1009 revokes an earlier message
                            JSONObject body = new JSONObject(message.getBody());
                            String revokedMessageId = body.optString("messageId");
                            IMMessage revokedMessage = CTChatMessageDbStore.instance().messageForId(revokedMessageId);
                            if (revokedMessage != null) {
                                IMRevokeMessageNotification notification = new IMRevokeMessageNotification(message, revokedMessage);
                                // A revoke event and a conversation change fire only if the
                                // revoked message is stored and has not been removed already.
                                if (!CTChatMessageDbStore.instance().isMessageHasRemoved(revokedMessageId)) {
                                    IMChatManager.instance().triggerMessageRevoke(notification);
                                    ArrayList<IMConversation> conversations = new ArrayList<>();
                                    conversations.add(notification.conversation);
                                    IMConversationManager.instance().triggerConversationChangeEvent(conversations);
                                }
                            }
                        } catch (Exception e) {
                            // Bad JSON or any other failure is logged here, and the stanza is
                            // dropped.
                            this.logger.e("receiveException : " + (e == null ? "" : e.getMessage()), e);
                        }

                    }
                }
            }
        }
    }

    /**
     * Applies a server send result to the pending message it names. A stanza with no id is only
     * logged. An id not in the map is ignored. Otherwise the entry is removed and an ack event
     * fires.
     */
    private void sendNotifyMessage(Message message) {
        try {
            if (message != null) {
                String stanzaId = message.getStanzaId();
                if (TextUtils.isEmpty(stanzaId)) {
                    this.logger.d("TCP-notifyMessage-" + message.getBody());
                    return;
                }

                IMMessage sendedMessage = this.getSendedCTChatMessage(stanzaId);
                if (sendedMessage == null) {
                    return;
                }

                String body = message.getBody();
                JSONObject result = new JSONObject(body);
                String chatType = result.optString("chattype", "");
                // An empty chattype marks the send as ERROR, whatever the other fields say.
                if (TextUtils.isEmpty(chatType)) {
                    sendedMessage.setSendStatus(MessageSendStatus.ERROR);
                } else {
                    // A missing error field reads as -1 and so counts as ERROR. Example: error 3,
                    // tid "t9", create_time "0" gives SENT with message id "t9" and leaves the
                    // times unchanged.
                    int error = result.optInt("error", -1);
                    String tid = result.optString("tid", "");
                    // A non-zero create_time replaces both the sent and received time. A
                    // non-numeric value throws here.
                    Long createTime = Long.parseLong(result.optString("create_time", "0"));
                    if (createTime != 0L) {
                        sendedMessage.setSentTime(createTime);
                        sendedMessage.setReceivedTime(createTime);
                    }

                    if (error != 0 && error != 3) {
                        sendedMessage.setSendStatus(MessageSendStatus.ERROR);
                    } else {
                        sendedMessage.setMessageId(tid);
                        sendedMessage.setSendStatus(MessageSendStatus.SENT);
                    }
                }

                IMChatManager.instance().triggerSendMessageAckEvent(sendedMessage);
                return;
            }
        } catch (Exception e) {
            ;
        }

    }

    /**
     * The sender is the bare From name. A missing status reads as 0 because optInt is used.
     * Failures are logged at debug level, and no event fires.
     */
    private void receiveTypingMessage(Message message) {
        if (message != null) {
            try {
                String from = XmppUtil.parseBareName(message.getFrom().toString());
                JSONObject body = new JSONObject(message.getBody());
                int status = body.optInt("status");
                IMChatManager.instance().triggerTypingMessageReceiveEvent(status, from);
                HashMap logMap = new HashMap();
                logMap.put("body", message.getBody());
                CtripActionLogUtil.logMonitor("o_imtcp_typing_message", 0.0, logMap);
            } catch (Exception e) {
                this.logger.d("receiveException : " + (e == null ? "" : e.getMessage()));
            }

        }
    }

    /**
     * Returns null if a message with this stanza id is already in the store, which skips
     * duplicates. Otherwise it builds a received message, with local id "-1" and time 0 when these
     * are missing.
     */
    private IMMessage toChatMessageFromMessage(String sender, String receiver, Message message) {
        String stanzaId = message.getStanzaId();
        if (CTChatMessageDbStore.instance().messageForId(stanzaId) != null) {
            return null;
        } else {
            IMMessage imMessage = new IMMessage();
            String partner = XmppUtil.parseBareName(message.getFrom().toString());
            imMessage.setMessageId(stanzaId);
            String localId = message.getLocalId();
            imMessage.setLocalId(TextUtils.isEmpty(localId) ? "-1" : localId);
            String createTime = message.getCreateTime();
            // A non-numeric create time throws here, and receiveNotifyMessage catches it.
            Long time = Long.parseLong(createTime == null || TextUtils.isEmpty(createTime) ? "0" : createTime);
            imMessage.setSentTime(time);
            imMessage.setReceivedTime(time);
            // groupchat and sys_muc give GROUP_CHAT, chat and sys_mam give CHAT, and every other
            // type gives NORMAL. The two NORMAL branches do the same thing.
            if (message.getType() != Message.Type.groupchat && message.getType() != Message.Type.sys_muc) {
                if (message.getType() != Message.Type.chat && message.getType() != Message.Type.sys_mam) {
                    if (message.getType() == Message.Type.input_state) {
                        imMessage.setSenderJId(sender);
                        imMessage.setConversationType(ConversationType.NORMAL);
                    } else {
                        imMessage.setSenderJId(sender);
                        imMessage.setConversationType(ConversationType.NORMAL);
                    }
                } else {
                    imMessage.setSenderJId(sender);
                    imMessage.setConversationType(ConversationType.CHAT);
                }
            } else {
                imMessage.setSenderJId(sender);
                imMessage.setConversationType(ConversationType.GROUP_CHAT);
            }

            // The partner is always the bare From name. The sender argument can be a group member
            // parsed from the resource.
            imMessage.setPartnerJId(partner);
            imMessage.setSendStatus(MessageSendStatus.SENT);
            imMessage.setExtend("");
            // When the sender matches this account, ignoring case, the stanza is the account's own
            // message and is stored as sent, read and played. Otherwise it is received, unread and
            // unplayed.
            if (sender.equalsIgnoreCase(receiver)) {
                imMessage.setMessageDirection(MessageDirection.SEND);
                imMessage.setReceivedStatus(MessageReceivedStatus.READ);
                imMessage.setPlayStatus(MessagePlayStatus.PLAY);
            } else {
                imMessage.setMessageDirection(MessageDirection.RECEIVE);
                imMessage.setReceivedStatus(MessageReceivedStatus.UNREAD);
                imMessage.setPlayStatus(MessagePlayStatus.UNPLAY);
            }

            imMessage.setThreadId(message.getThreadId());
            imMessage.setBizType(message.getBizType());
            String msgType = message.getMsgType();
            IMMessageContent content = MessageUtil.getIMMessageContent(message.getBody(), msgType);
            // These msgType overrides run after the direction step, so they win. Example: a group
            // stanza of type "1004" from another user ends as GROUP_CHAT, RECEIVE and READ.
            if ("1001".equalsIgnoreCase(msgType) || "1002".equalsIgnoreCase(msgType) || "1003".equalsIgnoreCase(msgType)) {
                content.setDefaultExtend(message.getTip());
                imMessage.setReceivedStatus(MessageReceivedStatus.READ);
                imMessage.setConversationType(ConversationType.GROUP_CHAT);
            }

            if ("1004".equalsIgnoreCase(msgType) || "1005".equalsIgnoreCase(msgType) || "1006".equalsIgnoreCase(msgType) || "1022".equalsIgnoreCase(msgType)) {
                imMessage.setReceivedStatus(MessageReceivedStatus.READ);
                imMessage.setConversationType(ConversationType.GROUP_CHAT);
            }

            if ("1021".equalsIgnoreCase(msgType)) {
                imMessage.setConversationType(ConversationType.CHAT);
            }

            imMessage.setContent(content);
            // For this type, the received time comes from the ts field instead of the create time.
            // A missing ts gives 0.
            if ("1023".equalsIgnoreCase(msgType)) {
                String ts = message.getTs();
                time = Long.parseLong(ts == null || TextUtils.isEmpty(ts) ? "0" : ts);
                imMessage.setReceivedTime(time);
            }

            return imMessage;
        }
    }

    /**
     * Each start makes a new receiver and registers it with the manager's context.
     */
    @Override
    public void doOnStart() {
        this.syncReceiver = new IMSyncReceiver();
        this.registerSyncReceiver(this.ctx);
    }

    /**
     * Listens for screen-on and connectivity changes. The flag is set only after registerReceiver
     * succeeds.
     */
    public void registerSyncReceiver(Context context) {
        if (!this.receiverRegistered) {
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.SCREEN_ON");
                filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                this.logger.d("sync \u6ce8\u518c\u5c4f\u5e55\u89e3\u9501\u3001\u52a0\u9501\u5e7f\u64ad\u63a5\u6536\u8005...");
                this.logger.d("sync \u6ce8\u518c\u7f51\u7edc\u8fde\u63a5\u5207\u6362...");
                context.registerReceiver(this.syncReceiver, filter);
                this.receiverRegistered = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The flag is cleared even when there is no receiver object. If unregisterReceiver throws, the
     * flag stays set.
     */
    public void unRegisterSyncReceiver(Context context) {
        if (this.receiverRegistered) {
            try {
                this.logger.d("sync \u6ce8\u9500\u5c4f\u5e55\u89e3\u9501\u3001\u52a0\u9501\u5e7f\u64ad\u63a5\u6536\u8005...");
                this.logger.d("sync \u7f51\u7edc\u8fde\u63a5\u5207\u6362\u6ce8\u9500...");
                if (this.syncReceiver != null) {
                    context.unregisterReceiver(this.syncReceiver);
                }

                this.receiverRegistered = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Maps the listener's codes to connection events: 1 closed, 2 closed on error, 3 reconnecting,
     * 4 reconnected, 5 reconnect failed, 7 connected. Any code not listed is ignored.
     */
    private void notifyConnectionStatus(int status) {
        switch(status) {
            case 1:
                IMConnectManager.instance().triggerConnectionEvent(IMConnectionEvent.Event.MSG_SERVER_DISCONNECT);
                break;
            case 2:
                IMConnectManager.instance().triggerConnectionEvent(IMConnectionEvent.Event.MSG_SERVER_ERR);
                break;
            case 3:
                IMConnectManager.instance().triggerConnectionEvent(IMConnectionEvent.Event.RECONNECTING_MSG_SERVER);
                break;
            case 4:
                IMConnectManager.instance().triggerConnectionEvent(IMConnectionEvent.Event.RECONNECTING_MSG_SERVER_SUCCESS);
                break;
            case 5:
                IMConnectManager.instance().triggerConnectionEvent(IMConnectionEvent.Event.RECONNECTING_MSG_SERVER_FAILED);
                break;
            case 6:
                IMConnectManager.instance().triggerConnectionEvent(IMConnectionEvent.Event.CONNECT_MSG_SERVER_FAILED);
                break;
            case 7:
                IMConnectManager.instance().triggerConnectionEvent(IMConnectionEvent.Event.CONNECT_MSG_SERVER_SUCCESS);
                break;
            default:
                break;
        }

    }

    /**
     * The monitor value is the seconds elapsed since the received time, so 2500 ms gives 2.5. The
     * trace records the message id, type, receive time and push type. Any failure is ignored.
     */
    private void writeLogIM(IMMessage message, int pushType) {
        try {
            HashMap logMap = new HashMap();
            logMap.put("msgId", message.getMessageId());
            logMap.put("msgType", "" + MessageUtil.stringVaueOfMsgType(message));
            logMap.put("receiveType", message.getConversationType() == ConversationType.CHAT ?  "chat" : "groupchat");
            logMap.put("msgState", "" + pushType);
            CtripActionLogUtil.logMonitor("o_im_notify", (double)(System.currentTimeMillis() - message.getReceivedTime()) / 1000.0D, logMap);
            JSONObject trace = new JSONObject();
            trace.put("userinfo", CTChatLogWriteUtil.logUserInfo());
            trace.put("msgId", message.getMessageId());
            trace.put("msgType", MessageUtil.stringVaueOfMsgType(message));
            trace.put("receiveTime", CTChatLogWriteUtil.getCurTime());
            trace.put("pushType", pushType);
            CtripActionLogUtil.logTrace("im_native_tcpreceivemassege", trace.toString());
        } catch (Exception e) {
            ;
        }

    }

    /**
     * Builds platform-appId-version_xmppVersion and stores it in the static CLIENT_RESOURCE, which
     * login and outgoing JIDs read. For example, platform "A", id "5", version "1.0" and XMPP
     * version "2" give "A-5-1.0_2".
     */
    private static String xmppResource() {
        StringBuilder builder = new StringBuilder();
        String prefix = IMSDKConfig.getChatAppPlatform() + "-" + IMSDKConfig.getChatAppID() + "-" + IMSDKConfig.getChatAppVersion();
        builder.append(prefix);
        builder.append("_");
        builder.append(IMSDKConfig.currentXmppVersion());
        XMPPTCPConnectionConfiguration.CLIENT_RESOURCE = builder.toString();
        return XMPPTCPConnectionConfiguration.CLIENT_RESOURCE;
    }

    /**
     * Only screen-on and connectivity-change actions reach this receiver, because
     * registerSyncReceiver registers only those two.
     */
    private class IMSyncReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.intent.action.SCREEN_ON")) {
                IMXMPPManager.this.logger.d("sync 屏幕解锁广播...");
                // Skipped after disconnect() or before init. The conversation sync below runs
                // either way.
                if (!IMXMPPManager.isNormalDisconnect && IMXMPPManager.this.mXMPPConnection != null) {
                    IMXMPPManager.this.logger.e("IMXMPPManager", "--onScreenOn--");
                    MonitorManager.getInstanceFor(IMXMPPManager.this.mXMPPConnection).verifyConnection();
                }

                IMConversationSyncManager.instance().syncAllConversationsInfoAndMessages(5, null);
            } else if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                IMXMPPManager.this.logger.d("sync 网络状态已经改变");
                ConnectivityManager connectivityManager = (ConnectivityManager)IMXMPPManager.this.ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                // With a usable network, this asks for a full reconnect rather than a verify and
                // then syncs conversations. With no network, it only logs.
                if (networkInfo != null && networkInfo.isAvailable()) {
                    String typeName = networkInfo.getTypeName();
                    if (!IMXMPPManager.isNormalDisconnect && IMXMPPManager.this.mXMPPConnection != null) {
                        IMXMPPManager.this.logger.e("IMXMPPManager", "OnNetWorkChange:" + typeName);
                        MonitorManager.getInstanceFor(IMXMPPManager.this.mXMPPConnection).reconnect();
                    }

                    IMXMPPManager.this.logger.d("sync 当前网络名称：" + typeName);
                    IMConversationSyncManager.instance().syncAllConversationsInfoAndMessages(4, null);
                } else {
                    IMXMPPManager.this.logger.d("sync 没有可用网络");
                }
            }

        }
    }
}
