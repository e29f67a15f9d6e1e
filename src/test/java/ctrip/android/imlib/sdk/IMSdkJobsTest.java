/*
 * Starts one set of IM servers with four users, two groups and three messages already waiting for
 * alice, then initialises the IM SDK as alice. The servers field and the null check in startSdk
 * make this happen only once, so every test shares that logged-in SDK and whatever state earlier
 * tests left behind. Tests act through the SDK's services and check the results in its local
 * stores and in the server's ImStore. loginBob adds a second raw XMPP client, post calls the
 * server's HTTP API directly, and await polls while pumping the Robolectric main looper.
 */
package ctrip.android.imlib.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.config.IMSDKOptions;
import ctrip.android.imlib.sdk.constant.ConversationType;
import ctrip.android.imlib.sdk.constant.EnvType;
import ctrip.android.imlib.sdk.constant.MessageReceivedStatus;
import ctrip.android.imlib.sdk.constant.MessageSendStatus;
import ctrip.android.imlib.sdk.communication.http.IMHttpClientManager;
import ctrip.android.imlib.sdk.conversation.IMConversationService;
import ctrip.android.imlib.sdk.group.IMGroupService;
import ctrip.android.imlib.sdk.implus.ai.CustomChatAPI;
import ctrip.android.imlib.sdk.model.IMGroupMember;
import ctrip.android.imlib.sdk.model.IMUserInfo;
import ctrip.android.imlib.sdk.user.IMUserService;
import ctrip.android.imlib.sdk.db.store.CTChatConversationDbStore;
import ctrip.android.imlib.sdk.db.store.CTChatMessageDbStore;
import ctrip.android.imlib.sdk.listener.IMChatManagerListener;
import ctrip.android.imlib.sdk.login.IMLoginInfo;
import ctrip.android.imlib.sdk.login.IMLoginService;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMRevokeMessageNotification;
import ctrip.android.imlib.sdk.model.IMTextMessage;
import ctrip.android.imlib.sdk.msg.IMChatService;
import ctrip.android.imlib.sdk.msg.MessageBuilder;
import ctrip.android.imlib.sdk.socket.IMConnectionService;
import ctrip.android.imlib.sdk.utils.BaseContextUtil;
import ctrip.foundation.FoundationContextHolder;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.monitor.MonitorManager;
import org.jxmpp.jid.impl.JidCreate;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubs.server.im.ImServers;
import stubs.server.im.ImStore;

/**
 * The IM SDK's jobs against the stand-in IM servers: login over XMPP with the saved login and the
 * sync that follows, sending and receiving, the revoke notice, mark read and delete.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IMSdkJobsTest {
    private static final String DOMAIN = "im.fat.example";
    /**
     * Static so that the one setup in startSdk and the one stop in stopServers span every test in
     * the class.
     */
    private static ImServers servers;
    /**
     * Server-assigned ids of bob's and dave's pre-login messages; tests look them up in the local
     * store as String.valueOf(id).
     */
    private static long awayMessageId;
    private static long daveMessageId;

    @Before
    public void startSdk() throws Exception {
        if (servers != null) {
            return;
        }
        servers = new ImServers();
        servers.store.addUser("alice", "token-a", "Alice");
        servers.store.addUser("bob", "token-b", "Bob");
        servers.store.addUser("carol", "token-c", "Carol");
        servers.store.addUser("dave", "token-d", "Dave");
        // g1 leaves alice out, which messageToAGroupTheUserIsNotInFails relies on; g2 holds
        // exactly three members, including alice, as groupMembersAndPartnerInfoAreFetchedAndStored
        // expects.
        servers.store.addGroup("g1", "Trip group", "bob", "carol");
        servers.store.addGroup("g2", "Team", "bob", "alice", "carol");
        // Set before IMSDK.init below, so the host mapping is already in place when the SDK
        // starts.
        System.setProperty("debug.hosts", servers.hostsSetting(DOMAIN, "gateway.fat.example", "gateway.fws.example"));
        // bob wrote to alice while she was away
        awayMessageId = servers.store.addMessage("bob", "alice", "chat", "0", "hello while you were away", "1000", "", "b-local-1").msgId;
        // carol's only message, which makes her unread count 1 for
        // markReadThenDeleteRemovesTheConversationHereAndOnTheServer; that is the only test that
        // touches carol.
        servers.store.addMessage("carol", "alice", "chat", "0", "see you at the airport", "1000", "", "c-local-1");
        // Used only by deletingTheLatestSyncedMessageHidesIt; startSdk does not wait for this
        // message to sync, so that test waits for it itself.
        daveMessageId = servers.store.addMessage("dave", "alice", "chat", "0", "old news", "1000", "", "d-local-1").msgId;

        Application app = RuntimeEnvironment.getApplication();
        // as MainApplication.onCreate does
        FoundationContextHolder.setContext(app);
        BaseContextUtil.setAppContext(app);
        // MainApplication.onCreate holds the app's context for the framework before the IM SDK starts
        ctrip.foundation.FoundationContextHolder.setApplication(app);
        ctrip.foundation.FoundationContextHolder.setContext(app);
        IMSDKOptions options = new IMSDKOptions();
        options.envType = EnvType.FAT;
        // The login must match the user registered above, alice with token-a.
        IMSDK.init(app, new IMLoginInfo("alice", "token-a", "app-key"), "5125", options);
        // Returns once login has finished and the login sync has stored bob's and carol's
        // messages, so later tests can read them straight from the local stores.
        await(() -> IMSDK.getService(IMLoginService.class).isLogined()
                && CTChatMessageDbStore.instance().latestMessageForConversation("bob") != null
                && CTChatMessageDbStore.instance().latestMessageForConversation("carol") != null);
    }

    @AfterClass
    public static void stopServers() throws Exception {
        if (servers != null) {
            servers.stop();
        }
    }

    /**
     * Polls the condition for up to 15 s and throws AssertionError when time runs out. Each round
     * drains the main looper so SDK callbacks posted there can run, then sleeps 20 ms so
     * background threads can progress. A condition that is already true returns without idling,
     * and an exception thrown by the condition propagates.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * The connect callback arrives asynchronously, so the code is parked in an AtomicReference and
     * awaited; anything other than SUCCESS fails the calling test.
     */
    private static void connectAlice() throws Exception {
        final AtomicReference<IMResultCallBack.ErrorCode> result = new AtomicReference<>();
        IMSDK.getService(IMConnectionService.class).connect((code, data, e) -> result.set(code));
        await(() -> result.get() != null);
        assertEquals(IMResultCallBack.ErrorCode.SUCCESS, result.get());
    }

    /** A second client (bob) logged in with the same XMPP client, collecting what it receives. */
    private static XMPPTCPConnection loginBob(final List<Message> inbox) throws Exception {
        XMPPTCPConnection bob = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setUsernameAndPassword("bob", "token-b").setXmppDomain(DOMAIN).setHost(DOMAIN).setPort(5222).build());
        // The filter passes only Message stanzas, which makes the cast safe. Stanzas arrive on a
        // listener thread, so callers pass a thread-safe list.
        bob.addAsyncStanzaListener((Stanza s) -> inbox.add((Message) s), s -> s instanceof Message);
        // connectServerSync must report success before the client is used.
        assertTrue(MonitorManager.getInstanceFor(bob).connectServerSync());
        return bob;
    }

    @Test
    public void loginWithSavedInfoSyncsConversationsAndConnects() throws Exception {
        // the login sync stored the conversation and the message bob sent while alice was away
        assertNotNull(CTChatConversationDbStore.instance().conversationForId("bob"));
        IMMessage stored = CTChatMessageDbStore.instance().messageForId(String.valueOf(awayMessageId));
        assertEquals("hello while you were away", ((IMTextMessage) stored.getContent()).getText());
        assertEquals(MessageReceivedStatus.UNREAD, stored.getReceivedStatus());

        connectAlice();
        assertTrue(IMSDK.getService(IMConnectionService.class).isConnected());
        // Exactly one session for alice, even after connectAlice on an SDK that init already
        // logged in.
        assertEquals(1, servers.xmpp.sessionCount("alice"));
    }

    @Test
    public void sentTextIsAckedStoredAndReachesThePartner() throws Exception {
        connectAlice();
        List<Message> bobInbox = new CopyOnWriteArrayList<>();
        XMPPTCPConnection bob = loginBob(bobInbox);

        final AtomicReference<MessageSendStatus> status = new AtomicReference<>();
        IMMessage message = MessageBuilder.createTextMessage(ConversationType.CHAT, "bob", "hi bob");
        message.setBizType("1000");
        // The callback can fire with SENDING before the outcome, so only a later status is
        // recorded and awaited.
        IMSDK.getService(IMChatService.class).sendMessage(message, (msg, s, info) -> {
            if (s != MessageSendStatus.SENDING) {
                status.set(s);
            }
        });
        await(() -> status.get() != null);
        assertEquals(MessageSendStatus.SENT, status.get());
        await(() -> !bobInbox.isEmpty());
        Message received = bobInbox.get(0);
        assertEquals(Message.Type.chat, received.getType());
        assertEquals("hi bob", received.getBody());
        // The sender's local id is carried through to the message the partner receives.
        assertEquals(message.getLocalId(), received.getLocalId());
        // the store holds the message under the server's id, marked sent
        IMMessage stored = CTChatMessageDbStore.instance().messageForId(received.getStanzaId());
        assertNotNull(stored);
        assertEquals(MessageSendStatus.SENT, stored.getSendStatus());
        bob.disconnect();
    }

    @Test
    public void incomingMessageIsStoredListenersToldAndRevokeMarksIt() throws Exception {
        connectAlice();
        final List<IMMessage> heard = new CopyOnWriteArrayList<>();
        final List<IMRevokeMessageNotification> revokes = new CopyOnWriteArrayList<>();
        // The listener is registered for the conversation with bob, the second argument; the
        // callbacks these tests don't use stay empty.
        IMSDK.getService(IMChatService.class).addChatListener(new IMChatManagerListener() {
            public void onReceiveMessage(List<IMMessage> messages) {
                heard.addAll(messages);
            }

            public void onReceiveMessageReceipt(String partnerJId, String messageId, long timeStamp) {
            }

            public void onReceiveTypingMessage(int status, String jid, String ext) {
            }

            public void onRecvRevokeMessageNotification(IMRevokeMessageNotification notification) {
                revokes.add(notification);
            }

            public void onMessageSyncStatusChange(int status, boolean isSuccess) {
            }
        }, "bob");

        List<Message> bobInbox = new CopyOnWriteArrayList<>();
        XMPPTCPConnection bob = loginBob(bobInbox);
        Message send = new Message();
        // Sent as the custom send type; the JSON body carries the chat fields, and its localid
        // repeats the stanza id.
        send.setType(Message.Type.send);
        send.setStanzaId("bob-local-7");
        send.setFrom(JidCreate.from("bob@" + DOMAIN));
        send.setTo(JidCreate.from("alice@" + DOMAIN + "/x"));
        send.setBody("{\"chattype\":\"chat\",\"biztype\":\"1000\",\"localid\":\"bob-local-7\",\"msg\":\"are you there?\",\"msgtype\":\"0\",\"threadid\":\"\"}");
        MonitorManager.getInstanceFor(bob).sendMessage(send);

        await(() -> !heard.isEmpty());
        IMMessage incoming = heard.get(0);
        assertEquals("are you there?", ((IMTextMessage) incoming.getContent()).getText());
        IMMessage stored = CTChatMessageDbStore.instance().messageForId(incoming.getMessageId());
        assertNotNull(stored);
        assertEquals("bob", stored.getSenderJId());

        // bob takes the message back: alice's copy is marked revoked by the other side
        String reply = post("recallMessage", "token-b", "{\"messageId\":\"" + incoming.getMessageId() + "\",\"partnerId\":\"alice\",\"chatType\":\"chat\"}");
        assertTrue(reply.contains("Success"));
        await(() -> !revokes.isEmpty());
        // The local copy's received status changes to OTHER_REVOKE once the revoke notice has
        // arrived.
        assertEquals(MessageReceivedStatus.OTHER_REVOKE,
                CTChatMessageDbStore.instance().messageForId(incoming.getMessageId()).getReceivedStatus());
        bob.disconnect();
    }

    @Test
    public void typingStatePassesBetweenThePartners() throws Exception {
        connectAlice();
        List<Message> bobInbox = new CopyOnWriteArrayList<>();
        XMPPTCPConnection bob = loginBob(bobInbox);
        // Status 1 must arrive at bob as the body {"status":1} from alice's JID; the loop below
        // checks every input_state message bob got, not only the first.
        IMSDK.getService(IMChatService.class).sendTypingStatus(1, "bob");
        await(() -> {
            for (Message m : bobInbox) {
                if (m.getType() == Message.Type.input_state) {
                    return true;
                }
            }
            return false;
        });
        for (Message m : bobInbox) {
            if (m.getType() == Message.Type.input_state) {
                assertEquals("{\"status\":1}", m.getBody());
                assertTrue(m.getFrom().toString().startsWith("alice@"));
            }
        }
        bob.disconnect();
    }

    @Test
    public void messageToAGroupTheUserIsNotInFails() throws Exception {
        connectAlice();
        final AtomicReference<MessageSendStatus> status = new AtomicReference<>();
        // g1's members are bob and carol, so alice's send must end in ERROR.
        IMMessage message = MessageBuilder.createTextMessage(ConversationType.GROUP_CHAT, "g1", "let me in");
        message.setBizType("1000");
        IMSDK.getService(IMChatService.class).sendMessage(message, (msg, s, info) -> {
            if (s != MessageSendStatus.SENDING) {
                status.set(s);
            }
        });
        await(() -> status.get() != null);
        assertEquals(MessageSendStatus.ERROR, status.get());
        // Read as carol from offset 0, the server's g1 history must show that nothing was stored
        // for the rejected message.
        assertTrue(servers.store.messagesOf("carol", "g1", 0).isEmpty());
    }

    @Test
    public void markReadThenDeleteRemovesTheConversationHereAndOnTheServer() throws Exception {
        IMConversationService conversations = IMSDK.getService(IMConversationService.class);
        // Starts at 1 from the single message carol sent in startSdk.
        assertEquals(1, conversations.unReadMessageCountInConversation("carol"));
        conversations.markLocalMessagesReadInConversation("carol", null, false);
        assertEquals(0, conversations.unReadMessageCountInConversation("carol"));

        final AtomicReference<IMResultCallBack.ErrorCode> result = new AtomicReference<>();
        // The conversation must go from three places: the local conversation store, the local
        // message store and alice's conversation list on the server.
        conversations.deleteRemoteConversation("carol", true, (code, data, e) -> result.set(code));
        await(() -> result.get() != null);
        assertEquals(IMResultCallBack.ErrorCode.SUCCESS, result.get());
        assertNull(CTChatConversationDbStore.instance().conversationForId("carol"));
        assertNull(CTChatMessageDbStore.instance().latestMessageForConversation("carol"));
        assertTrue(!servers.store.conversationsOf("alice").contains("carol"));
    }

    @Test
    public void deletingTheLatestSyncedMessageHidesIt() throws Exception {
        // dave's message may still be syncing, because startSdk waits only for bob's and carol's.
        await(() -> CTChatMessageDbStore.instance().latestMessageForConversation("dave") != null);
        IMMessage synced = CTChatMessageDbStore.instance().messageForId(String.valueOf(daveMessageId));
        assertTrue(IMSDK.getService(IMConversationService.class).deleteMessage(synced));
        // It was the only message with dave, so no latest message remains.
        assertNull(CTChatMessageDbStore.instance().latestMessageForConversation("dave"));
    }

    @Test
    public void reconnectAfterALostConnectionSyncsWhatWasMissed() throws Exception {
        connectAlice();
        // a text that reached alice live, stored unread, and that she then read on another device
        ImStore.Msg live = servers.store.addMessage("bob", "alice", "chat", "0", "read on your other phone", "1000", "", "b-local-8");
        servers.xmpp.route(live);
        await(() -> CTChatMessageDbStore.instance().messageForId(String.valueOf(live.msgId)) != null);
        assertEquals(MessageReceivedStatus.UNREAD, CTChatMessageDbStore.instance().messageForId(String.valueOf(live.msgId)).getReceivedStatus());
        servers.store.markRead("alice", "bob", live.msgId);
        // Added without routing, so alice can get this message only from the sync after she
        // reconnects.
        long missed = servers.store.addMessage("bob", "alice", "chat", "0", "sent while your line was down", "1000", "", "b-local-9").msgId;
        // Dropping alice's sessions forces the SDK to reconnect; the awaits below check that the
        // missed message arrives, that a single session is back and that the earlier text turns
        // READ.
        servers.xmpp.dropConnections("alice");
        await(() -> CTChatMessageDbStore.instance().messageForId(String.valueOf(missed)) != null);
        await(() -> servers.xmpp.sessionCount("alice") == 1);
        // the sync after the reconnect takes the server's read state of the stored text
        await(() -> CTChatMessageDbStore.instance().messageForId(String.valueOf(live.msgId)).getReceivedStatus() == MessageReceivedStatus.READ);
    }

    @Test
    public void groupMembersAndPartnerInfoAreFetchedAndStored() throws Exception {
        final AtomicReference<IMResultCallBack.ErrorCode> members = new AtomicReference<>();
        // g2 was set up with bob, alice and carol, so three members are stored; a member's display
        // name comes from the name given in addUser, here Bob.
        IMSDK.getService(IMGroupService.class).fetchGroupExistedMembers("g2", (code, data, e) -> members.set(code));
        await(() -> members.get() != null);
        assertEquals(IMResultCallBack.ErrorCode.SUCCESS, members.get());
        List<IMGroupMember> stored = IMSDK.getService(IMGroupService.class).allMembersInGroup("g2", false);
        assertEquals(3, stored.size());
        assertEquals("Bob", IMSDK.getService(IMGroupService.class).groupMember("bob", "g2").getDisPlayPersonName());

        final AtomicReference<IMUserInfo> user = new AtomicReference<>();
        IMSDK.getService(IMUserService.class).fetchUserInfos("carol", (code, data, e) -> user.set(data));
        // The wait also checks the nick, so the stored user info is in place before it is read
        // back through userInfo.
        await(() -> user.get() != null && "Carol".equals(user.get().getNick()));
        assertEquals("Carol", IMSDK.getService(IMUserService.class).userInfo("carol").getNick());
    }

    @Test
    public void customerServiceChatStartsOnTheServiceAndJoinsTheUser() throws Exception {
        // The reply must report status code 0, carry a non-empty session id and name a server
        // group that alice has been added to.
        final AtomicReference<CustomChatAPI.StartChatResponse> reply = new AtomicReference<>();
        CustomChatAPI.StartChatRequest request = new CustomChatAPI.StartChatRequest(1353, null, "Hotel service", "app", "1",
                "1", null, null, "page", null, null, 0);
        IMHttpClientManager.instance().sendRequest(request, CustomChatAPI.StartChatResponse.class,
                (IMResultCallBack<CustomChatAPI.StartChatResponse>) (code, data, e) -> reply.set(data));
        await(() -> reply.get() != null);
        assertEquals(0, reply.get().status.code);
        assertTrue(reply.get().session.sid.length() > 0);
        assertTrue(servers.store.group(reply.get().group.id).members.contains("alice"));
    }

    private static String post(String method, String token, String body) throws Exception {
        // Drops the body's last character, its closing brace, and appends the auth head. For
        // example {"a":1} becomes {"a":1,"head":{"auth":"token-b"}}. The body must therefore be a
        // JSON object with at least one field.
        String json = body.substring(0, body.length() - 1) + ",\"head\":{\"auth\":\"" + token + "\"}}";
        Request request = new Request.Builder()
                .url("http://127.0.0.1:" + servers.http.getPort() + "/restapi/soa2/11679/json/" + method)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        // try-with-resources closes the response once its body has been read.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }
}
