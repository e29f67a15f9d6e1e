/*
 * A singleton logger for Android's Log with its own fixed tag, silent until setEnableLog(true)
 * turns on the static debug flag. A static priority threshold further filters each call. getLogger
 * ignores its class argument and always returns the one shared instance. Messages are prefixed
 * with a timestamp, the caller's file, line and method found from the stack, and the thread id.
 * Formatting, writing and the setters all run under one lock.
 */
package ctrip.android.imlib.sdk.db.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class IMLogger {

    private static IMLogger inst = null;
    /**
     * Minimum priority that is written, compared with Android's constants: with Log.INFO set, i(),
     * w() and e() log while v() and d() do nothing.
     */
    private static int logLevel = Log.VERBOSE; //default
    /**
     * Starts false, so every output method is a no-op until logging is enabled.
     */
    private static boolean isDebug = false;
    private String tagName = "IMLogger";
    /**
     * Only one instance exists through getLogger, so this lock orders all log output of this
     * class.
     */
    private Lock lock = new ReentrantLock();

    private IMLogger() {

    }

    /**
     * Result is "time - [File:line, method] - threadId - msg"; when the caller frame cannot be
     * found, the location and thread id are dropped, leaving "time - msg".
     */
    private String createMessage(String msg) {
        String functionName = getFunctionName();
        long threadId = Thread.currentThread().getId();
        // Built fresh each time rather than kept in a field, because a SimpleDateFormat is not
        // safe to share across threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault());
        String sTime = sdf.format(new Date());
        return sTime + " - "
                + (functionName != null ? (functionName + " - " + String.valueOf(threadId) + " - " + msg) : msg);
    }

    /**
     * Scans the current thread's stack from the top, skipping native frames, Thread's own frames
     * and frames of this class; the first remaining frame is the caller of the logging method.
     * Null when nothing is left.
     */
    private String getFunctionName() {
        StackTraceElement[] sts = Thread.currentThread().getStackTrace();
        if (sts == null) {
            return null;
        }
        for (StackTraceElement st : sts) {
            if (st.isNativeMethod()) {
                continue;
            }
            if (st.getClassName().equals(Thread.class.getName())) {
                continue;
            }
            // Matches the exact class name, so every frame inside this logger, including the
            // public method that was called, is skipped.
            if (st.getClassName().equals(this.getClass().getName())) {
                continue;
            }
            return "[" + st.getFileName() + ":" + st.getLineNumber() + ", " + st.getMethodName() + "]";
        }
        return null;
    }

    /**
     * Turns a null format into placeholder text; a mismatch between format and arguments throws
     * here and is caught and printed by the caller.
     */
    private String getInputString(String format, Object... args) {
        String sInputMsg = null;
        if (format != null) {
            sInputMsg = String.format(format, args);
        } else {
            sInputMsg = "null log format";
        }
        return sInputMsg;
    }

    /**
     * Synchronized lazy creation: the first call builds the instance and every later call returns
     * it, whatever class is passed.
     */
    public static synchronized IMLogger getLogger(Class<?> clazz) {
        if (null == inst) {
            inst = new IMLogger();
        }
        return inst;
    }

    public void d(String format, Object... args) {
        // Both static gates are checked before taking the lock; a call that fails either returns
        // at once.
        if (logLevel <= Log.DEBUG && isDebug) {
            lock.lock();
            try {
                String sInputMsg = getInputString(format, args);
                Log.d(tagName, createMessage(sInputMsg));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                lock.unlock();
            }
        }
    }

    public void e(String format, Object... args) {
        if (logLevel <= Log.ERROR && isDebug) {
            lock.lock();
            try {
                String sInputMsg = getInputString(format, args);
                Log.e(tagName, createMessage(sInputMsg));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * Builds one multi-line entry: the exception text, with the caller's location first when
     * available, followed by a "[ File:line ]" line for each non-null frame, separated by CRLF.
     */
    public void error(Exception e) {
        if (logLevel <= Log.ERROR && isDebug) {
            StringBuffer sb = new StringBuffer();
            lock.lock();
            try {
                String functionName = getFunctionName();
                StackTraceElement[] sts = e.getStackTrace();
                if (functionName != null) {
                    sb.append(functionName + " - " + e + "\r\n");
                } else {
                    sb.append(e + "\r\n");
                }
                if (sts != null && sts.length > 0) {
                    for (StackTraceElement st : sts) {
                        if (st != null) {
                            sb.append("[ " + st.getFileName() + ":" + st.getLineNumber() + " ]\r\n");
                        }
                    }
                }
                Log.e(tagName, sb.toString());
            } catch (Exception e1) {
                e.printStackTrace();
            } finally {
                lock.unlock();
            }
        }
    }

    public void i(String format, Object... args) {
        if (logLevel <= Log.INFO && isDebug) {
            lock.lock();
            try {
                String sInputMsg = getInputString(format, args);
                Log.i(tagName, createMessage(sInputMsg));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * Sets a static field, so enabling or disabling applies to the whole process.
     */
    public void setEnableLog(boolean isEnable) {
        lock.lock();
        try {
            isDebug = isEnable;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    public void setLevel(int level) {
        lock.lock();
        try {
            logLevel = level;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Since VERBOSE is the lowest priority, verbose output appears only while the threshold is
     * left at its default.
     */
    public void v(String format, Object... args) {
        if (logLevel <= Log.VERBOSE && isDebug) {
            lock.lock();
            try {
                String sInputMsg = getInputString(format, args);
                Log.v(tagName, createMessage(sInputMsg));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                lock.unlock();
            }
        }
    }

    public void w(String format, Object... args) {
        if (logLevel <= Log.WARN && isDebug) {
            lock.lock();
            try {
                String sInputMsg = getInputString(format, args);
                Log.w(tagName, createMessage(sInputMsg));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                lock.unlock();
            }
        }
    }
}
