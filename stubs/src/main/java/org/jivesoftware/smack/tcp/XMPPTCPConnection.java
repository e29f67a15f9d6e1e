// Stand-in for the Smack fork's XMPPTCPConnection (called members only): a small XMPP client over
// a plain TCP socket. It opens the stream, authenticates with SASL PLAIN (account and token),
// binds the resource, sends presence, and hands incoming stanzas to the listeners on a reader
// thread. The host of the configuration is looked up in the system property "debug.hosts"
// ("name=ip:port,..."), which points the configured names at this machine; other names connect
// as given.
package org.jivesoftware.smack.tcp;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.id.StanzaIdUtil;
import org.jivesoftware.smack.util.XmlElement;
import org.jxmpp.jid.parts.Resourcepart;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class XMPPTCPConnection implements XMPPConnection {
    private static final long REPLY_TIMEOUT_MS = 10000;

    private final XMPPTCPConnectionConfiguration config;
    private final List<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final Map<StanzaListener, StanzaFilter> asyncListeners = new ConcurrentHashMap<>();
    private final Map<String, BlockingQueue<XmlElement>> pendingIq = new ConcurrentHashMap<>();
    /**
     * One daemon thread runs every async stanza listener, one after another in arrival order,
     * whereas Smack hands async listeners to a pooled executor where they can run at the same
     * time.
     */
    private final ExecutorService listenerExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "Smack-Listener");
        t.setDaemon(true);
        return t;
    });
    private BlockingQueue<XmlElement> handshake = new LinkedBlockingQueue<>();
    private Socket socket;
    private Writer writer;
    private volatile boolean connected;
    private volatile boolean authenticated;
    private volatile boolean closing;

    public XMPPTCPConnection(XMPPTCPConnectionConfiguration config) {
        this.config = config;
    }

    /**
     * Empty in this stub, so the call changes nothing; in Smack it sets whether new connections
     * enable XEP-0198 stream management.
     */
    public static void setUseStreamManagementDefault(boolean use) {
    }

    /**
     * Empty as well; in Smack this default decides whether a dropped stream is resumed.
     */
    public static void setUseStreamManagementResumptionDefault(boolean use) {
    }

    public XMPPTCPConnectionConfiguration getConfiguration() {
        return config;
    }

    public void addConnectionListener(ConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public List<ConnectionListener> getConnectionListeners() {
        return connectionListeners;
    }

    public void addAsyncStanzaListener(StanzaListener listener, StanzaFilter filter) {
        asyncListeners.put(listener, filter);
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public boolean isAuthenticated() {
        return authenticated;
    }

    static InetSocketAddress resolve(String host, int port) {
        String map = System.getProperty("debug.hosts", "");
        for (String entry : map.split(",")) {
            int eq = entry.indexOf('=');
            if (eq > 0 && entry.substring(0, eq).trim().equalsIgnoreCase(host)) {
                String target = entry.substring(eq + 1).trim();
                int colon = target.lastIndexOf(':');
                if (colon > 0) {
                    return new InetSocketAddress(target.substring(0, colon), Integer.parseInt(target.substring(colon + 1)));
                }
                return new InetSocketAddress(target, port);
            }
        }
        return new InetSocketAddress(host, port);
    }

    public synchronized XMPPTCPConnection connect() throws IOException, XMPPException, InterruptedException {
        if (connected) {
            return this;
        }
        closing = false;
        handshake = new LinkedBlockingQueue<>();
        // A plain socket with no TLS step, unlike Smack, which secures the stream with STARTTLS
        // when the server offers it and the configuration allows it.
        socket = new Socket();
        socket.connect(resolve(config.getHost(), config.getPort()), (int) REPLY_TIMEOUT_MS);
        writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        final XmlElement.StreamReader reader = new XmlElement.StreamReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        final Socket current = socket;
        Thread readerThread = new Thread(() -> readLoop(reader, current), "Smack-Reader");
        readerThread.setDaemon(true);
        readerThread.start();
        openStream();
        expect("stream:features");
        connected = true;
        for (ConnectionListener l : connectionListeners) {
            l.connected(this);
        }
        return this;
    }

    private void openStream() throws IOException {
        write("<?xml version='1.0'?><stream:stream to='" + XmlElement.escape(config.getXmppDomain())
                + "' xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' version='1.0'>");
        expect("stream:stream");
    }

    private XmlElement expect(String name) throws IOException {
        try {
            XmlElement e = handshake.poll(REPLY_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            if (e == null || !e.name.equals(name) && !"failure".equals(e.name)) {
                throw new IOException("expected <" + name + "> but got " + (e == null ? "nothing" : "<" + e.name + ">"));
            }
            return e;
        } catch (InterruptedException ex) {
            throw new IOException(ex);
        }
    }

    public synchronized void login(CharSequence username, String password, Resourcepart resource) throws XMPPException, IOException {
        if (!connected) {
            throw new XMPPException("not connected");
        }
        // Always SASL PLAIN, whatever mechanisms the server's features list; Smack picks the best
        // mechanism both sides support, preferring SCRAM-SHA-1 over PLAIN.
        String plain = "\0" + username + "\0" + password;
        write("<auth xmlns='urn:ietf:params:xml:ns:xmpp-sasl' mechanism='PLAIN'>"
                + Base64.getEncoder().encodeToString(plain.getBytes(StandardCharsets.UTF_8)) + "</auth>");
        XmlElement reply = expect("success");
        if ("failure".equals(reply.name)) {
            // Smack throws its SASLErrorException subclass here instead, carrying the server's
            // SASL failure condition.
            throw new XMPPException("authentication failed for " + username);
        }
        openStream();
        expect("stream:features");
        String bindId = StanzaIdUtil.newStanzaId();
        XmlElement bind = new XmlElement("bind").attr("xmlns", "urn:ietf:params:xml:ns:xmpp-bind").addText("resource", resource.toString());
        XmlElement result = sendIqAndWait(new XmlElement("iq").attr("type", "set").attr("id", bindId).add(bind));
        if (result == null || !"result".equals(result.attr("type"))) {
            throw new XMPPException("resource binding failed");
        }
        authenticated = true;
        try {
            sendStanza(new Presence(Presence.Type.available));
        } catch (Exception e) {
            throw new IOException(e);
        }
        for (ConnectionListener l : connectionListeners) {
            // The resumed flag is always false, because this stub never resumes a stream.
            l.authenticated(this, false);
        }
    }

    /** Sends an iq and waits for the reply with the same id; null on timeout or when closed. */
    public XmlElement sendIqAndWait(XmlElement iq) throws IOException {
        return sendIqAndWait(iq, REPLY_TIMEOUT_MS);
    }

    public XmlElement sendIqAndWait(XmlElement iq, long timeoutMillis) throws IOException {
        String id = iq.attr("id");
        BlockingQueue<XmlElement> q = new LinkedBlockingQueue<>();
        pendingIq.put(id, q);
        try {
            write(iq.toXML());
            return q.poll(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return null;
        } finally {
            pendingIq.remove(id);
        }
    }

    private synchronized void write(String xml) throws IOException {
        if (writer == null) {
            throw new IOException("not connected");
        }
        writer.write(xml);
        writer.flush();
    }

    @Override
    public void sendStanza(Stanza stanza) throws Exception {
        // Smack throws NotConnectedException here, which is a SmackException and not an
        // XMPPException.
        if (!connected) {
            throw new XMPPException("not connected");
        }
        write(stanza.toXML());
    }

    private void readLoop(XmlElement.StreamReader reader, Socket current) {
        Exception error = null;
        try {
            XmlElement open = reader.readStreamOpen();
            if (open != null) {
                handshake.add(open);
            }
            XmlElement e;
            while ((e = reader.readElement()) != null) {
                dispatch(e);
            }
        } catch (Exception ex) {
            error = ex;
        }
        if (current != socket) {
            return;
        }
        boolean wasConnected = connected;
        connected = false;
        authenticated = false;
        closeSocket();
        if (wasConnected && !closing) {
            Exception cause = error != null ? error : new IOException("stream closed by server");
            for (ConnectionListener l : connectionListeners) {
                l.connectionClosedOnError(cause);
            }
        }
    }

    private void dispatch(XmlElement e) {
        // Only message stanzas reach the stanza listeners; Smack also runs presence and iq stanzas
        // through each listener's filter.
        if ("message".equals(e.name)) {
            final Message m = Message.fromElement(e);
            for (final Map.Entry<StanzaListener, StanzaFilter> entry : asyncListeners.entrySet()) {
                if (entry.getValue() == null || entry.getValue().accept(m)) {
                    listenerExecutor.execute(() -> entry.getKey().processPacket(m));
                }
            }
        } else if ("iq".equals(e.name)) {
            String type = e.attr("type");
            BlockingQueue<XmlElement> q = e.attr("id") == null ? null : pendingIq.get(e.attr("id"));
            if (q != null && ("result".equals(type) || "error".equals(type))) {
                q.add(e);
            } else if ("get".equals(type) && e.child("ping") != null) {
                try {
                    write(new XmlElement("iq").attr("type", "result").attr("id", e.attr("id")).attr("to", e.attr("from")).toXML());
                } catch (IOException ignored) {
                    // the reader notices the broken socket
                }
            }
        } else if (!"presence".equals(e.name)) {
            handshake.add(e);
        }
    }

    private void closeSocket() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
            // already closed
        }
    }

    public synchronized void disconnect() {
        if (!connected) {
            return;
        }
        closing = true;
        try {
            write(new Presence(Presence.Type.unavailable).toXML() + "</stream:stream>");
        } catch (IOException ignored) {
            // closing anyway
        }
        connected = false;
        authenticated = false;
        closeSocket();
        for (ConnectionListener l : connectionListeners) {
            l.connectionClosed();
        }
    }
}
