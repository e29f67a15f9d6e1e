package ctrip.android.basebusiness.sotp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ctrip.foundation.util.threadUtils.ThreadUtils;

/**
 * Runs SOTP sender tasks off the main thread.
 */
public class ThreadPool {
    private static final ThreadPool instance = new ThreadPool();
    private final ExecutorService executor = Executors.newFixedThreadPool(4);

    public static ThreadPool getInstance() {
        return instance;
    }

    /** Runs the task in the pool; with runInPool false it runs at once on the main thread. */
    public void executeSenderTask(String token, SenderTask task, boolean runInPool) {
        if (runInPool) executor.execute(task);
        else ThreadUtils.runOnUiThread(task);
    }
}
