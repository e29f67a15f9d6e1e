/*
 * Plain mutable carrier for one log line. ClientLogWriter fills every field before handing it to
 * the app's writer.
 */
package com.ctrip.basebiz.phonesdk.wrap.model;

/**
 * One SDK log entry handed to the app's BasePhoneLogWriter.
 */
public class LogInfo {

    private int level;
    private long logTime;
    private String threadName;
    private int threadId;
    private String msg;

    public int getLevel() {
        return level;
    }

    /**
     * ClientLogWriter stores min(native level number, 5) here, so the value never exceeds 5.
     */
    public void setLevel(int level) {
        this.level = level;
    }

    public long getLogTime() {
        return logTime;
    }

    /**
     * Filled from System.currentTimeMillis, so this is milliseconds since the Unix epoch.
     */
    public void setLogTime(long logTime) {
        this.logTime = logTime;
    }

    public String getThreadName() {
        return threadName;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public int getThreadId() {
        return threadId;
    }

    /**
     * The JVM thread id is a long, and it is narrowed to int when stored here.
     */
    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
