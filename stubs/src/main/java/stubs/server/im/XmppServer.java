// Stand-in for the IM XMPP server (loopback only). It speaks the stream the IM client uses:
// SASL PLAIN login by account and token, resource binding, presence and ping; "send" messages
// are stored, acknowledged with "send_result" ({chattype, error, tid, create_time}) and routed to
// the partner (type chat) or to the group's other members (type groupchat, from
// "gid@muc.<domain>/<sender>"); "input_state" is passed on to the partner
// (the last one kept per pair); a read mark in a single chat sends the partner a read receipt
// (type sys_mam, msgtype 1023). A sender outside the
// group gets error 4 in its send_result.
package stubs.server.im;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.jivesoftware.smack.util.XmlElement;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class XmppServer {
    private final ImStore store;
    private final ServerSocket serverSocket;
    private final Map<String, List<Session>> sessions = new ConcurrentHashMap<>();
    private volatile boolean running = true;
    /** The XMPP domain the clients asked for (the last stream opened). */
    volatile String domain = "localhost";

    class Session {
        final Socket socket;
        final Writer writer;
        String account;
        String domain = "localhost";

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        synchronized void send(String xml) {
            try {
                writer.write(xml);
                writer.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    public XmppServer(ImStore store) throws IOException {
        this.store = store;
        this.serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "im-xmpp-server");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        running = false;
        serverSocket.close();
        for (List<Session> list : sessions.values()) {
            for (Session s : list) {
                s.close();
            }
        }
    }

    /** Number of logged-in connections of an account. */
    public int sessionCount(String account) {
        List<Session> list = sessions.get(ImStore.norm(account));
        return list == null ? 0 : list.size();
    }

    /** Closes every connection of an account, as a server restart or network loss would. */
    public void dropConnections(String account) {
        List<Session> list = sessions.remove(ImStore.norm(account));
        if (list != null) {
            for (Session s : list) {
                s.close();
            }
        }
    }

    private void acceptLoop() {
        while (running) {
            try {
                final Socket socket = serverSocket.accept();
                Thread t = new Thread(() -> serve(socket), "im-xmpp-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static String streamHeader(String domain) {
        return "<?xml version='1.0'?><stream:stream from='" + XmlElement.escape(domain)
                + "' id='" + System.nanoTime() + "' version='1.0' xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams'>";
    }

    private void serve(Socket socket) {
        Session session = null;
        try {
            session = new Session(socket);
            XmlElement.StreamReader reader = new XmlElement.StreamReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            XmlElement open = reader.readStreamOpen();
            if (open == null) {
                return;
            }
            if (open.attr("to") != null) {
                session.domain = open.attr("to");
                domain = session.domain;
            }
            session.send(streamHeader(session.domain) + "<stream:features><mechanisms xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><mechanism>PLAIN</mechanism></mechanisms></stream:features>");
            XmlElement e;
            while ((e = reader.readElement()) != null) {
                if (!handle(session, e)) {
                    break;
                }
            }
        } catch (IOException ignored) {
            // connection lost
        } finally {
            if (session != null) {
                if (session.account != null) {
                    List<Session> list = sessions.get(session.account);
                    if (list != null) {
                        list.remove(session);
                    }
                }
                session.close();
            }
        }
    }

    private boolean handle(Session s, XmlElement e) {
        switch (e.name) {
            case "auth": {
                String[] parts = new String(Base64.getDecoder().decode(e.text.trim()), StandardCharsets.UTF_8).split("\0", -1);
                String account = parts.length == 3 ? parts[1] : "";
                String token = parts.length == 3 ? parts[2] : "";
                if (!store.checkLogin(account, token)) {
                    // A failed login sends the failure and then closes the socket at once, without
                    // closing the stream; a standard XMPP server lets the client try to
                    // authenticate again on the same stream.
                    s.send("<failure xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><not-authorized/></failure>");
                    return false;
                }
                s.account = ImStore.norm(account);
                s.send("<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'/>");
                return true;
            }
            case "stream:stream":
                s.send(streamHeader(s.domain) + "<stream:features><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/></stream:features>");
                return true;
            case "iq":
                handleIq(s, e);
                return true;
            case "presence":
                // An unavailable presence ends the loop here, so the connection is closed; a
                // standard XMPP server keeps the stream open after such a presence.
                return !"unavailable".equals(e.attr("type"));
            case "message":
                if (s.account != null) {
                    handleMessage(s, e);
                }
                return true;
            default:
                return true;
        }
    }

    private void handleIq(Session s, XmlElement iq) {
        XmlElement bind = iq.child("bind");
        if (bind != null && s.account != null) {
            String resource = bind.childText("resource");
            XmlElement result = new XmlElement("iq").attr("type", "result").attr("id", iq.attr("id"))
                    .add(new XmlElement("bind").attr("xmlns", "urn:ietf:params:xml:ns:xmpp-bind")
                            .addText("jid", s.account + "@" + s.domain + "/" + resource));
            sessions.computeIfAbsent(s.account, k -> new CopyOnWriteArrayList<>()).add(s);
            s.send(result.toXML());
        } else if ("get".equals(iq.attr("type"))) {
            s.send(new XmlElement("iq").attr("type", "result").attr("id", iq.attr("id")).toXML());
        }
    }

    private static String localPart(String jid) {
        if (jid == null) {
            return "";
        }
        int at = jid.indexOf('@');
        return ImStore.norm(at < 0 ? jid : jid.substring(0, at));
    }

    private static boolean isGroupJid(String jid) {
        int at = jid == null ? -1 : jid.indexOf('@');
        return at >= 0 && jid.substring(at + 1).startsWith("muc.");
    }

    private void handleMessage(Session s, XmlElement e) {
        String type = e.attr("type");
        String to = e.attr("to");
        if ("input_state".equals(type)) {
            inputStates.put(s.account + ">" + localPart(to), e.childText("body"));
            XmlElement out = new XmlElement("message").attr("type", "input_state").attr("id", e.attr("id"))
                    .attr("from", s.account + "@" + s.domain).attr("to", localPart(to) + "@" + s.domain)
                    .addText("body", e.childText("body"));
            deliver(localPart(to), out.toXML());
            return;
        }
        if (!"send".equals(type)) {
            return;
        }
        JSONObject body;
        try {
            body = JSON.parseObject(e.childText("body"));
        } catch (Exception ex) {
            body = null;
        }
        String stanzaId = e.attr("id");
        if (body == null) {
            sendResult(s, stanzaId, "", 5, "", 0);
            return;
        }
        String chatType = isGroupJid(to) ? "groupchat" : "chat";
        String partner = localPart(to);
        if ("groupchat".equals(chatType)) {
            ImStore.Group g = store.group(partner);
            if (g == null || !g.members.contains(s.account)) {
                sendResult(s, stanzaId, chatType, 4, "", 0);
                return;
            }
        }
        ImStore.Msg m = store.addMessage(s.account, partner, chatType, body.getString("msgtype"), body.getString("msg"),
                body.getString("biztype"), body.getString("threadid"), body.getString("localid"));
        sendResult(s, stanzaId, chatType, 0, String.valueOf(m.msgId), m.createTime);
        route(m, s.domain);
    }

    private void sendResult(Session s, String stanzaId, String chatType, int error, String tid, long createTime) {
        JSONObject result = new JSONObject();
        result.put("chattype", chatType);
        result.put("error", error);
        result.put("tid", tid);
        result.put("create_time", String.valueOf(createTime));
        s.send(new XmlElement("message").attr("type", "send_result").attr("id", stanzaId).attr("from", s.domain)
                .attr("to", s.account + "@" + s.domain).addText("body", result.toJSONString()).toXML());
    }

    /** Sends a stored message to its recipients that are online. */
    public void route(ImStore.Msg m) {
        route(m, domain);
    }

    void route(ImStore.Msg m, String domain) {
        for (String recipient : store.recipients(m)) {
            deliver(recipient, stanzaFor(m, recipient, domain).toXML());
        }
    }

    static XmlElement stanzaFor(ImStore.Msg m, String recipient, String domain) {
        boolean group = "groupchat".equals(m.chatType);
        return new XmlElement("message").attr("type", group ? "groupchat" : "chat").attr("id", String.valueOf(m.msgId))
                .attr("from", group ? m.to + "@muc." + domain + "/" + m.from : m.from + "@" + domain)
                .attr("to", recipient + "@" + domain).attr("biztype", m.bizType).attr("msgtype", m.msgType)
                .attr("localid", m.localId).attr("createtime", String.valueOf(m.createTime))
                .addText("body", m.body).addText("thread", m.threadId.isEmpty() ? null : m.threadId);
    }

    /** Sends raw stanza XML to every connection of an account. */
    public void deliver(String account, String xml) {
        List<Session> list = sessions.get(ImStore.norm(account));
        if (list != null) {
            for (Session s : new ArrayList<>(list)) {
                s.send(xml);
            }
        }
    }

    /** The last typing state (its body) each account passed on to another, keyed "from>to". */
    public final Map<String, String> inputStates = new ConcurrentHashMap<>();

    /** An account's typing state passed on to another, as its client sends it. */
    public void inputState(String from, String to, int status) {
        JSONObject body = new JSONObject();
        body.put("status", status);
        inputStates.put(ImStore.norm(from) + ">" + ImStore.norm(to), body.toJSONString());
        deliver(to, new XmlElement("message").attr("type", "input_state").attr("id", "is" + System.nanoTime())
                .attr("from", ImStore.norm(from) + "@" + domain).attr("to", ImStore.norm(to) + "@" + domain)
                .addText("body", body.toJSONString()).toXML());
    }

    /** Tells the sender of a single chat that the reader has read up to the message msgId (type 1023). */
    public void receipt(String reader, String sender, long msgId, String bizType) {
        JSONObject content = new JSONObject();
        content.put("tid", String.valueOf(msgId));
        JSONObject body = new JSONObject();
        body.put("content", content);
        deliver(sender, new XmlElement("message").attr("type", "sys_mam").attr("id", "rc" + System.nanoTime())
                .attr("from", ImStore.norm(reader) + "@" + domain).attr("to", ImStore.norm(sender) + "@" + domain)
                .attr("biztype", bizType).attr("msgtype", "1023").attr("ts", String.valueOf(System.currentTimeMillis()))
                .addText("body", body.toJSONString()).toXML());
    }
}
