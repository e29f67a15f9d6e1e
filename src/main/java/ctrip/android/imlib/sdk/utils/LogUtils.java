/*
 * Logging front end whose short methods all route to printLog with a priority and either the given
 * tag or the shared default tag. Output happens only after setIsDebug(true). Each message is then
 * decorated with the caller's file, line and thread id, appended with a timestamp to a text file
 * in external storage, and sent to Logcat at the matching level. The debug flag is a plain static
 * field shared by every caller.
 */
package ctrip.android.imlib.sdk.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

public class LogUtils {
    private static final String DEFAULT_TAG = "imsdk";
    /**
     * Off by default, so every log call does nothing until setIsDebug(true) is called.
     */
    private static boolean DEBUG = false;

    /**
     * The log file is FILE_PATH/imlog.txt; this class only appends to it and never truncates it.
     */
    private static final String FILE_PATH = Environment.getExternalStorageDirectory() + "/ctrip";
    private static final String FILE_NAME = "imlog.txt";

    public static void d(String message) {
        d(DEFAULT_TAG, message);
    }

    private static void printLog(int priority, String tag, String message) {
        if (DEBUG) {
            try {
                // Formatting runs inside the try, so if it throws, Logcat still gets the raw
                // message; failures writing the file are swallowed the same way.
                message = fromatMessage(message);
                writeFile(message);
            } catch (Exception ex) {

            }

            // Any priority not listed, including VERBOSE, falls through to Log.v.
            switch (priority) {
                case Log.WARN:
                    Log.w(tag, message);
                    break;
                case Log.ERROR:
                    Log.e(tag, message);
                    break;
                case Log.INFO:
                    Log.i(tag, message);
                    break;
                case Log.DEBUG:
                    Log.d(tag, message);
                    break;
                default:
                    Log.v(tag, message);
                    break;
            }
        }
    }

    public static void i(String message) {
        i(DEFAULT_TAG, message);
    }

    public static void w(String message) {
        w(DEFAULT_TAG, message);
    }

    public static void w(String tag, String message) {
        printLog(Log.WARN, tag, message);
    }

    public static void i(String tag, String message) {
        printLog(Log.INFO, tag, message);
    }

    public static void e(String message) {
        e(DEFAULT_TAG, message);
    }

    public static void e(String tag, String message) {
        printLog(Log.ERROR, tag, message);
    }

    public static void setIsDebug(boolean isDebug) {
        LogUtils.DEBUG = isDebug;
    }


    public static void d(String tag, String message) {
        printLog(Log.DEBUG, tag, message);
    }


    public static void v(String message) {
        v(DEFAULT_TAG, message);
    }

    public static void v(String tag, String message) {
        printLog(Log.VERBOSE, tag, message);
    }

    private static String fromatMessage(String message) {

        // The first frame after the LogUtils frames is taken as the call site, so the number of
        // wrapper layers does not change which frame is reported.
        StackTraceElement[] sts = Thread.currentThread().getStackTrace();
        String info = null;
        String selfName = LogUtils.class.getName();
        int idx = 0;
        // The first loop skips the frames above LogUtils, such as getStackTrace itself, and the
        // second skips every LogUtils frame, leaving idx on the caller.
        while (sts != null && idx < sts.length && (sts[idx] == null || !selfName.equals(sts[idx].getClassName())))
            idx++;
        while (sts != null && idx < sts.length && sts[idx] != null && selfName.equals(sts[idx].getClassName()))
            idx++;
        // If no caller frame is found, only the message is logged, with no file, line or
        // thread.
        if (sts == null || sts.length - 1 < idx
                || sts[idx] == null)
            info = TextUtils.isEmpty(message) ? " Information is not available " : message;
        else {

            // Null or blank messages are replaced by a placeholder.
            message = message == null || message.trim().length() == 0 ? " Information is not available " : message;
            String logMeaage = " ThreadID:" + Thread.currentThread().getId() + " " + message;
            int lineNumber = sts[idx].getLineNumber();
            // This builds, e.g., [ChatActivity:42] ThreadID:1 hello. Without a positive line
            // number the colon and number are dropped, and without a file name the brackets stay
            // empty.
            String lineString = lineNumber > 0 ? ":" + lineNumber + "] " + logMeaage : "]" + logMeaage;
            String ative = sts[idx].getFileName();
            lineString = !TextUtils.isEmpty(ative) ? "[" + ative.replace(".java", "") + lineString
                    : "[" + lineString;
            info = lineString;
        }
        return info;
    }

    private static void writeFile(String toWrite) {
        try {
            File logDir = new File(FILE_PATH);

            // The directory and file are created on first use, so the append below has a target.
            if (logDir != null && !logDir.exists()) {
                logDir.mkdirs();
            }
            String logFilePath = FILE_PATH + File.separator + FILE_NAME;
            File file = new File(logFilePath);

            if (file != null && !file.exists()) {

                file.createNewFile();
            }
            DateFormat df = new DateFormat();
            // Each entry is one line: the date and time, then the decorated message.
            String writeCont = "time: " + df.format("EEEE, MMMM dd, yyyy kk:mm", System.currentTimeMillis()).toString() + ";  info:" + toWrite + "\n";

            // The true flag opens in append mode, so earlier entries are kept.
            FileOutputStream f = new FileOutputStream(logFilePath, true);

            try {
                f.write(writeCont.getBytes());            //写文件操作
            } finally {
                f.close();                    //关闭文件连接，释放资源
            }

        } catch (Exception ex) {

        }

    }

}
