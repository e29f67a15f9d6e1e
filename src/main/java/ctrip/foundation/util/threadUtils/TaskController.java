/*
 * Hands runnables to one process-wide instance whose fixed pool of four threads runs them; extra
 * work waits in the pool's queue.
 */
package ctrip.foundation.util.threadUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work items on a small shared worker pool.
 */
public class TaskController {
    private static final TaskController INSTANCE = new TaskController();
    private final ExecutorService pool = Executors.newFixedThreadPool(4);

    public static TaskController get() {
        return INSTANCE;
    }

    public void executeRunnableOnThread(Runnable r) {
        pool.execute(r);
    }
}
