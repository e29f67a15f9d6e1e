/*
 * Each level method passes through log, which drops messages below Env.LOG_LEVEL and adds the
 * throwable's stack trace.
 */
package com.ctrip.ct.corpfoundation.base;

import android.util.Log;

/**
 * The app's log: writes to android.util.Log the messages whose priority reaches Env.LOG_LEVEL.
 */
public class CorpLog {

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg, null);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg, null);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        log(Log.ERROR, tag, msg, tr);
    }

    private static void log(int priority, String tag, String msg, Throwable tr) {
        // Priorities are android.util.Log constants: with LOG_LEVEL 4 (INFO), debug messages (3)
        // are dropped and warnings (5) are written.
        if (priority < Env.LOG_LEVEL) {
            return;
        }
        // String.valueOf here and on the tag prints a null message or tag as "null".
        String text = String.valueOf(msg);
        if (tr != null) {
            text += '\n' + Log.getStackTraceString(tr);
        }
        Log.println(priority, String.valueOf(tag), text);
    }
}
