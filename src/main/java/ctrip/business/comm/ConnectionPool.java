package ctrip.business.comm;

import java.util.ArrayList;
import java.util.List;

/**
 * The pooled keep-alive connections. A task that asks for a short connection gets none; others
 * get an idle one (or a new one while the pool has room), marked busy until it is returned.
 */
public class ConnectionPool {
    public static final int MAX_CONNECTIONS = 4;
    private final List<KeepAliveConnection> connections = new ArrayList<KeepAliveConnection>();

    public synchronized KeepAliveConnection getIdleConnectionByTask(Task task) {
        if (task.getRequestEntity().isShortConn()) return null;
        for (KeepAliveConnection c : new ArrayList<KeepAliveConnection>(connections)) {
            if (c.getStatus() != ConnectionStatus.idle) continue;
            if (c.isExpired()) {
                c.close();
                connections.remove(c);
                continue;
            }
            c.setStatus(ConnectionStatus.busy);
            return c;
        }
        if (connections.size() >= MAX_CONNECTIONS) return null;
        KeepAliveConnection c = new KeepAliveConnection();
        c.setStatus(ConnectionStatus.busy);
        connections.add(c);
        return c;
    }

    public synchronized void returnConnection(KeepAliveConnection connection, ConnectionStatus status) {
        if (connection == null) return;
        if (status == ConnectionStatus.remove) {
            connection.close();
            connections.remove(connection);
        } else {
            connection.setStatus(status);
        }
    }

    public synchronized int size() {
        return connections.size();
    }
}
