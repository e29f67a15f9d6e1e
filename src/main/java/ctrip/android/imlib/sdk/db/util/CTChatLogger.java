/*
 * A process-wide logger that writes to Android's Log under one fixed tag. Output is gated by a
 * static priority threshold and a static debug flag that starts false, so nothing is written until
 * setEnableLog(true) is called. getLogger hands every caller the same instance whatever class it
 * passes. Each message gets a timestamp, the calling file, line and method, and the thread id. One
 * lock serialises formatting, writing and the two setters.
 */
package ctrip.android.imlib.sdk.db.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CTChatLogger {

    private static CTChatLogger inst = null;
    /**
     * Threshold compared with Android priority constants: a call is written only when this value
     * is at most its own priority, so with Log.WARN, d() (DEBUG) is skipped while w() and e() are
     * written.
     */
    private static int logLevel = Log.VERBOSE; //default
    /**
     * Checked by every output method; false silences all of them regardless of the level.
     */
    private static boolean isDebug = false;
    private String tagName = "CTChatLogger";
    /**
     * Because getLogger only ever creates one instance, this lock in practice serialises all
     * logging through this class.
     */
    private Lock lock = new ReentrantLock();

    private CTChatLogger() {

    }

    /**
     * Produces "time - [File:line, method] - threadId - msg", or just "time - msg" when no caller
     * frame was found.
     */
    private String createMessage(String msg) {
        String functionName = getFunctionName();
        long threadId = Thread.currentThread().getId();
        // A new formatter per call, since SimpleDateFormat holds mutable state and is not meant to
        // be shared between threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault());
        String sTime = sdf.format(new Date());
        return sTime + " - "
                + (functionName != null ? (functionName + " - " + String.valueOf(threadId) + " - " + msg) : msg);
    }

    /**
     * Walks the current stack from the top, skipping native frames, frames of Thread itself (the
     * getStackTrace call) and this logger's own frames, so the first frame left is the code that
     * called the logging method. Returns null if every frame is skipped.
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
            if (st.getClassName().equals(this.getClass().getName())) {
                continue;
            }
            return "[" + st.getFileName() + ":" + st.getLineNumber() + ", " + st.getMethodName() + "]";
        }
        return null;
    }

    /**
     * A null format gives a placeholder instead of reaching String.format; a format that does not
     * match its arguments still throws, and the calling method catches and prints it.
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
     * The class argument is unused; synchronized so that concurrent first calls still create only
     * one instance.
     */
    public static synchronized CTChatLogger getLogger(Class<?> clazz) {
        if (null == inst) {
            inst = new CTChatLogger();
        }
        return inst;
    }

    public void d(String format, Object... args) {
        // The gate is read before the lock is taken, so a disabled logger pays no locking cost.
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
     * Writes the exception's text, prefixed with the caller's location when found, then one "[
     * File:line ]" line per stack frame, all joined with CRLF, as a single error entry.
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
     * Changes the static flag, so it affects every holder of the logger at once.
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
     * VERBOSE is the lowest Android priority, so this passes only while the level is still
     * VERBOSE, the default.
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
