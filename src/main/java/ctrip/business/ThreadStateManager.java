package ctrip.business;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the state of each request thread by its token, so a cancelled request's answer is dropped.
 */
public class ThreadStateManager {
    private static final ConcurrentHashMap<String, ThreadStateEnum> states = new ConcurrentHashMap<>();

    public static void setThreadState(String token, ThreadStateEnum state) {
        if (token != null && state != null) states.put(token, state);
    }

    public static ThreadStateEnum getThreadState(String token) {
        return token == null ? null : states.get(token);
    }
}
