/*
 * Static debug logger that, while DEBUG is true, turns each message into a tagged line with source
 * file, line number and thread id. It appends that line to a per-day file in the external cache
 * directory and prints it to Logcat at the requested level. All ten public methods end in
 * printLog, which formats first so both outputs match.
 */
package com.ctrip.ct.corpvoip.android.call.voip;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ctrip.ct.corpfoundation.base.CorpContextHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtils {

    private static final String DEFAULT_TAG = "agent";

    /**
     * Turning this off through setIsDebug silences both the file and Logcat, since printLog
     * returns first.
     */
    private static boolean DEBUG = true;

    /**
     * Set from the context on the first write that finds one. While the context is null it stays
     * empty, and writes are skipped.
     */
    private static String filePath;

    public static void d(String pMsg) {
        d(DEFAULT_TAG, pMsg);
    }

    public static void d(String tag, String pMsg) {
        printLog(Log.DEBUG, tag, pMsg);
    }

    public static void e(String pMsg) {
        e(DEFAULT_TAG, pMsg);
    }

    public static void e(String tag, String pMsg) {
        printLog(Log.ERROR, tag, pMsg);
    }

    private static String fromatMessage(String msg) {
        String logInfo = "";
        StackTraceElement[] stackTraceElements = Thread.currentThread()
                .getStackTrace();
        if (stackTraceElements != null
                && stackTraceElements.length - 1 >= 6
                && stackTraceElements[6] != null) {
            msg = (msg == null || msg.trim().length() == 0) ? " Information is not available " : msg;
            logInfo = " ThreadID:" + Thread.currentThread().getId() + " "
                    + msg;
            String info = "";
            int lineNumber = stackTraceElements[6].getLineNumber();
            if (lineNumber > 0) {
                info += (":" + lineNumber + "] " + logInfo);
            } else {
                info += ("]" + logInfo);
            }
            String fileName = stackTraceElements[6].getFileName();
            if (!TextUtils.isEmpty(fileName)) {
                logInfo = "[" + fileName.replace(".java", "") + info;
            } else {
                logInfo = "[" + info;
            }
        } else {
            // Unlike the branch above, this check does not trim, so a message of spaces is kept as
            // is.
            logInfo = ((TextUtils.isEmpty(msg)) ? " Information is not available "
                    : msg);
        }
        return logInfo;
    }

    public static void i(String pMsg) {
        i(DEFAULT_TAG, pMsg);
    }

    public static void i(String tag, String pMsg) {
        printLog(Log.INFO, tag, pMsg);
    }

    private static void printLog(int Level, String tag, String msg) {
        if (!DEBUG)
            return;
        // Errors in formatting or writing are ignored; a formatting failure leaves the raw message
        // for Logcat.
        try {
            msg = fromatMessage(msg);
            writeFile(msg);
        } catch (Exception e) {
        }
        switch (Level) {
            case Log.VERBOSE:
                Log.v(tag, msg);
                break;

            case Log.DEBUG:
                Log.d(tag, msg);
                break;

            case Log.INFO:
                Log.i(tag, msg);
                break;

            case Log.ERROR:
                Log.e(tag, msg);
                break;
            case Log.WARN:
                Log.w(tag, msg);
                break;
            // Levels other than the five listed fall back to verbose.
            default:
                Log.v(tag, msg);
                break;
        }
    }

    public static void setIsDebug(boolean pIsDebug) {
        DEBUG = pIsDebug;

    }

    public static void v(String pMsg) {
        v(DEFAULT_TAG, pMsg);
    }

    public static void v(String tag, String pMsg) {
        printLog(Log.VERBOSE, tag, pMsg);
    }

    public static void w(String pMsg) {
        w(DEFAULT_TAG, pMsg);
    }

    public static void w(String tag, String pMsg) {
        printLog(Log.WARN, tag, pMsg);
    }

    private static void writeFile(String msg) {
        try {
            if (TextUtils.isEmpty(filePath)) {
                Context mContext = CorpContextHolder.getContext();
                if (mContext != null) {
                    // A null external cache directory throws here. The catch below absorbs it, and
                    // the message is not written.
                    filePath = mContext.getExternalCacheDir().getPath();
                }
            }
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (file != null && !file.exists()) {
                    file.mkdirs();
                }

                // Formatters are created per call because SimpleDateFormat is not thread-safe. The
                // date picks the daily file yyyy-MM-dd-log.txt, and each line reads "time:
                // <timestamp>;  info: <message>".
                SimpleDateFormat fm1 = new SimpleDateFormat("yyyy-MM-dd");
                String date1 = fm1.format(new Date());
                String fileName = filePath + File.separator + date1
                        + "-log.txt";
                file = new File(fileName);
                if (file != null && !file.exists()) {
                    file.createNewFile();
                }
                SimpleDateFormat fm2 = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss:SSS");
                String date2 = fm2.format(new Date());
                String info = "time: " + date2 + ";  info: " + msg + "\n";
                // Opened in append mode and closed by try-with-resources after each line; encoding
                // is the platform default.
                try (FileOutputStream fos = new FileOutputStream(fileName, true)) {
                    fos.write(info.getBytes());
                }
            }
        } catch (Exception e) {
        }
    }

}
