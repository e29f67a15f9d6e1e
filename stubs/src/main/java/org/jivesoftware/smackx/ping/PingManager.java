// Stand-in for the Smack fork's PingManager (called members only): pings the server with an
// XEP-0199 iq every interval while the connection is authenticated and tells the listeners when
// no reply arrives within the timeout.
package org.jivesoftware.smackx.ping;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.id.StanzaIdUtil;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.util.XmlElement;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PingManager {
    private static final Map<XMPPConnection, PingManager> INSTANCES = new WeakHashMap<>();
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "Smack-Ping");
        t.setDaemon(true);
        return t;
    });
    private static int defaultPingInterval = 30 * 60;
    private static long defaultPingTimeout = 10000L;

    private final XMPPTCPConnection connection;
    private final List<PingFailedListener> listeners = new CopyOnWriteArrayList<>();
    private long lastPing;

    private PingManager(XMPPTCPConnection connection) {
        this.connection = connection;
        TIMER.scheduleWithFixedDelay(this::maybePing, 1, 1, TimeUnit.SECONDS);
    }

    public static synchronized PingManager getInstanceFor(XMPPConnection connection) {
        PingManager m = INSTANCES.get(connection);
        if (m == null) {
            m = new PingManager((XMPPTCPConnection) connection);
            INSTANCES.put(connection, m);
        }
        return m;
    }

    public static void setDefaultPingInterval(int seconds) {
        defaultPingInterval = seconds;
    }

    public static void setDefaultPingTimeout(long millis) {
        defaultPingTimeout = millis;
    }

    public void registerPingFailedListener(PingFailedListener listener) {
        listeners.add(listener);
    }

    /** Sends one ping; true when the server answered in time. */
    public boolean pingMyServer() {
        if (!connection.isAuthenticated()) {
            return false;
        }
        try {
            XmlElement iq = new XmlElement("iq").attr("type", "get").attr("id", StanzaIdUtil.newStanzaId())
                    .add(new XmlElement("ping").attr("xmlns", "urn:xmpp:ping"));
            XmlElement reply = connection.sendIqAndWait(iq, defaultPingTimeout);
            return reply != null && "result".equals(reply.attr("type"));
        } catch (Exception e) {
            return false;
        }
    }

    private void maybePing() {
        long now = System.currentTimeMillis();
        if (!connection.isAuthenticated() || now - lastPing < defaultPingInterval * 1000L) {
            return;
        }
        lastPing = now;
        if (!pingMyServer()) {
            for (PingFailedListener l : listeners) {
                l.pingFailed();
            }
        }
    }
}
