/*
 * One shared switch that UBTMobileAgent checks before logging each queued record.
 */
package com.ctrip.ubt.mobile;

/** Agent-wide switches. */
public class UBTInitiator {
    private static final UBTInitiator INSTANCE = new UBTInitiator();
    /**
     * Volatile, so a set on one thread is seen by later reads on other threads.
     */
    private volatile boolean needDebugLog;

    public static UBTInitiator getInstance() {
        return INSTANCE;
    }

    public void setNeedDebugLog(boolean needDebugLog) {
        this.needDebugLog = needDebugLog;
    }

    public boolean isNeedDebugLog() {
        return needDebugLog;
    }
}
