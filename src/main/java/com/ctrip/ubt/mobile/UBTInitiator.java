package com.ctrip.ubt.mobile;

/**
 * UBT set-up switches (debug logging).
 */
public class UBTInitiator {

    private static final UBTInitiator INSTANCE = new UBTInitiator();

    private boolean needDebugLog;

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
