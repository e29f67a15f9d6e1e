/*
 * Keeps a memory check running on the main thread that posts itself again after each run. Start
 * sets RUNNING and posts the first check five seconds later. Each check sends the warning
 * broadcast when the heap is low and then posts itself again. Stop sets STOPED and drops the
 * pending check. A check that finds the state is not RUNNING ends the loop without posting itself
 * again.
 */
package ctrip.android.view.h5.util;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import ctrip.android.view.h5.view.H5Fragment;
import ctrip.foundation.FoundationContextHolder;

/**
 * While H5 pages are open, checks the app's memory every few seconds and, when the heap is
 * nearly full, broadcasts APP_LOW_MEMORY_WARNING so hidden pages drop their web views.
 */
public class H5MemoryMonitor {
    private static final long INTERVAL_MS = 5000;
    private static final double LOW_MEMORY_RATIO = 0.85;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private static final Runnable check = new Runnable() {
        @Override
        public void run() {
            if (H5MemMonitorState.getState() != H5MemMonitorState.RUNNING) return;
            if (isMemoryLow() && FoundationContextHolder.getContext() != null) {
                FoundationContextHolder.getContext().sendBroadcast(new Intent(H5Fragment.APP_LOW_MEMORY_WARNING));
            }
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    static boolean isMemoryLow() {
        Runtime runtime = Runtime.getRuntime();
        long used = runtime.totalMemory() - runtime.freeMemory();
        // Used heap is allocated minus free. With a 256 MB maximum the limit is 217.6 MB, so 220
        // MB in use counts as low.
        return used > runtime.maxMemory() * LOW_MEMORY_RATIO;
    }

    public static void startMemoryProcess() {
        if (H5MemMonitorState.getState() == H5MemMonitorState.RUNNING) return;
        H5MemMonitorState.setState(H5MemMonitorState.RUNNING);
        handler.postDelayed(check, INTERVAL_MS);
    }

    public static void stopMemoryProcess() {
        H5MemMonitorState.setState(H5MemMonitorState.STOPED);
        handler.removeCallbacks(check);
    }
}
