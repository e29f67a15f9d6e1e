/*
 * Lists the log levels with codes from 0 to 5; a higher code prints more detail. fromValue maps a
 * code to its constant and never returns null. getValue gives the code back.
 */
package com.ctrip.basebiz.phonesdk.wrap.sdkenum;

/**
 * 日志级别
 */
public enum ClientLogLevel {
    FORBID(0), // 禁止日志打印
    FATAL(1), // 致命错误
    ERROR(2), // 只打印错误信息
    WARN(3),  // 打印警告以上的日志
    INFO(4),  // 打印关键信息以上的日志
    DEBUG(5); // 打印详细调试日志

    final int nativeInt;

    private ClientLogLevel(int nativeInt) {
        this.nativeInt = nativeInt;
    }

    public static ClientLogLevel fromValue(int value) {
        ClientLogLevel cll = null;
        switch (value) {
            case 0:
                cll = FORBID;
                break;
            case 1:
                cll = FATAL;
                break;
            case 2:
                cll = ERROR;
                break;
            case 3: 
                cll = WARN;
                break;
            case 4: 
                cll = INFO;
                break;
            case 5: 
                cll = DEBUG;
                break;
            // Unknown codes such as -1 or 9 map to FORBID. A bad value therefore turns logging off
            // instead of failing.
            default:
                cll = FORBID;
        }
        return cll;
    }

    public int getValue() {
        return nativeInt;
    }
}
