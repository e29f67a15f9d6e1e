package ctrip.foundation.util.threadUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on a background thread.
 */
public class TaskController {
    private static final TaskController instance = new TaskController();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static TaskController get() {
        return instance;
    }

    public void executeRunnableOnThread(Runnable runnable) {
        executor.execute(runnable);
    }
}
