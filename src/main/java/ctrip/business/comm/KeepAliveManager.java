/*
 * A process-wide holder for the single connection pool and for the set of tasks currently using
 * it. Callers pair addTask with removeTask so that finished tasks do not stay referenced.
 */
package ctrip.business.comm;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds the connection pool and the tasks running on it.
 */
public class KeepAliveManager {
    private static volatile KeepAliveManager instance;
    private final ConnectionPool connectionPool = new ConnectionPool();
    private final Set<Task> tasks = Collections.synchronizedSet(new HashSet<Task>());

    public static KeepAliveManager getInstance() {
        // Double-checked lazy creation; volatile on instance makes the fully built object visible
        // to threads that skip the lock.
        if (instance == null) {
            synchronized (KeepAliveManager.class) {
                if (instance == null) instance = new KeepAliveManager();
            }
        }
        return instance;
    }

    public ConnectionPool getConnectionPool() {
        return connectionPool;
    }

    public void addTask(Task task) {
        tasks.add(task);
    }

    public void removeTask(Task task) {
        tasks.remove(task);
    }
}
