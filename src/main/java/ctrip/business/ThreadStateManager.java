package ctrip.business;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The state of each request token, so a caller can cancel a request another thread runs.
 */
public class ThreadStateManager {
    private static final ConcurrentHashMap<String, ThreadStateEnum> states = new ConcurrentHashMap<String, ThreadStateEnum>();

    public static void setThreadState(String token, ThreadStateEnum state) {
        if (token == null || state == null) return;
        states.put(token, state);
    }

    public static ThreadStateEnum getThreadState(String token) {
        return token == null ? null : states.get(token);
    }

    public static boolean isThreadStateCancel(String token) {
        return getThreadState(token) == ThreadStateEnum.cancel;
    }

    public static void removeThreadState(String token) {
        if (token != null) states.remove(token);
    }
}
