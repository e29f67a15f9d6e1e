/*
 * Holds one state for the whole process, shared with H5MemoryMonitor under the class lock: NEED
 * until the first start, then RUNNING or STOPED.
 */
package ctrip.android.view.h5.util;

/**
 * The state of the H5 memory monitor.
 */
public class H5MemMonitorState {
    public static final int NEED = 0;
    public static final int RUNNING = 1;
    public static final int STOPED = 2;

    private static int state = NEED;

    public static synchronized int getState() {
        return state;
    }

    static synchronized void setState(int newState) {
        state = newState;
    }
}
