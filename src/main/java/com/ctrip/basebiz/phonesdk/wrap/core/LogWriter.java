/*
 * Static logger for the SDK wrapper. Each level helper formats the message and prints it to logcat
 * and to a daily file when debug mode and the enable flag both allow it. Separately, it passes the
 * raw message to an optional outer BasePhoneLogWriter set through setWriter. The outer writer
 * receives messages whatever those two flags say, filtered only by its own level. File output goes
 * under the app's external cache directory, in a voiplog folder with one file per day.
 */
package com.ctrip.basebiz.phonesdk.wrap.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ctrip.basebiz.phonesdk.wrap.callback.BasePhoneLogWriter;
import com.ctrip.basebiz.phonesdk.wrap.model.LogInfo;
import com.ctrip.basebiz.phonesdk.wrap.sdkenum.ClientLogLevel;
import com.ctrip.basebiz.phonesdk.wrap.utils.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogWriter {
    /**
     * Set by setWriter; while null, messages reach only logcat and the file.
     */
    private static BasePhoneLogWriter outterLogWriter;
    private static final String DEFAULT_TAG = "SDKWrap";

    /**
     * Cached folder for the log files, filled on the first successful write.
     */
    private static String filePath = null;

    /**
     * Must be true, together with CommonUtils.isDebug, for printLog to print or write anything.
     */
    private static boolean isEnableLog = false;

    static void d(String message) {
        d(DEFAULT_TAG, message);
    }

    static void d(String tag, String message) {
        printLog(Log.DEBUG, tag, message);
        invokeOutterLogWriter(ClientLogLevel.DEBUG.getValue(), message);
    }

    static void e(String message) {
        e(DEFAULT_TAG, message);
    }

    static void e(String tag, String message) {
        printLog(Log.ERROR, tag, message);
        invokeOutterLogWriter(ClientLogLevel.ERROR.getValue(), message);
    }

    private static String fromatMessage(String message) {
        String msg = "";

        StackTraceElement[] ste = Thread.currentThread().getStackTrace();

        if (ste != null && (ste.length - 1) >= 6 && ste[6] != null) {
            if (message == null || message.trim().length() == 0) {
                message = " Information is not available ";
            }
            String text = " ThreadID:" + Thread.currentThread().getId() + " " + message;
            int lineNo = ste[6].getLineNumber();
            String temStr = "";
            // A non-positive line number, meaning the line is unknown, drops the colon and number.
            if (lineNo > 0) {
                temStr = ":" + lineNo + "] " + text;
            } else {
                temStr = "]" + text;
            }
            String fileName = ste[6].getFileName();
            // Without a file name the prefix is just the bracket and line part.
            if (!TextUtils.isEmpty(fileName)) {
                msg = "[" + fileName.replace(".java", "") + temStr;
            } else {
                msg = "[" + temStr;
            }

        } else {
            msg = message;
            if (TextUtils.isEmpty(msg)) {
                msg = " Information is not available ";
            }
        }
        return msg;
    }

    static void i(String message) {
        i(DEFAULT_TAG, message);
    }

    static void i(String tag, String message) {
        printLog(Log.INFO, tag, message);
        invokeOutterLogWriter(ClientLogLevel.INFO.getValue(), message);
    }

    private static void invokeOutterLogWriter(int level, String message) {
        // A message is passed on only when its level value is at most the writer's own level
        // value.
        if (outterLogWriter != null && level <= outterLogWriter.getLevel().getValue()) {
            LogInfo logInfo = new LogInfo();
            logInfo.setLevel(level);
            logInfo.setLogTime(System.currentTimeMillis());
            logInfo.setThreadName(Thread.currentThread().getName());
            logInfo.setThreadId((int) Thread.currentThread().getId());
            logInfo.setMsg(message);

            outterLogWriter.write(logInfo);
        }
    }

    public static void logDebugInfo(String message) {
        d(message);
    }

    private static void printLog(int level, String tag, String message) {
        if (!CommonUtils.isDebug()) {
            return;
        }

        if (!isEnableLog) {
            return;
        }

        // Formatting and file errors are caught so a logging failure never stops the console print
        // below. That print uses the formatted text whenever formatting succeeded.
        try {
            message = fromatMessage(message);
            writeFile(message);
        } catch (Exception e) {
            Log.e("logwriter", "throw exception; message = " + e.getMessage());
        }

        switch (level) {
        case Log.DEBUG:
            Log.d(tag, message);
            break;
        case Log.ERROR:
            Log.e(tag, message);
            break;
        case Log.INFO:
            Log.i(tag, message);
            break;
        case Log.WARN:
            Log.w(tag, message);
            break;
        default:
            Log.d(tag, message);
            break;
        }
    }

    public static void setWriter(BasePhoneLogWriter writer) {
        outterLogWriter = writer;
    }

    static void v(String message) {
        v(DEFAULT_TAG, message);
    }

    static void v(String tag, String message) {
        printLog(Log.VERBOSE, tag, message);
        invokeOutterLogWriter(ClientLogLevel.INFO.getValue(), message);
    }

    static void w(String message) {
        w(DEFAULT_TAG, message);
    }

    static void w(String tag, String message) {
        printLog(Log.WARN, tag, message);
        invokeOutterLogWriter(ClientLogLevel.WARN.getValue(), message);
    }

    /**
     * 将内容写入到文件
     *
     * @param fileContent
     */
    private static void writeFile(String fileContent) {
        try {
            // The folder path is computed once and cached. When no Context is available nothing is
            // cached, so the next call tries again.
            if (TextUtils.isEmpty(filePath)) {
                Context context = CommonUtils.getContext();
                if (context == null) {
                    return;
                }
                filePath = context.getExternalCacheDir().getPath() + File.separator + "voiplog";
            }
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (file != null && !file.exists()) {
                    file.mkdirs();
                }
                // One file per day, named by the yyyy-MM-dd pattern followed by -log.txt.
                String subName = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
                String path = filePath + File.separator + subName + "-log.txt";
                File pathfile = new File(path);
                if (pathfile != null && !pathfile.exists()) {
                    pathfile.createNewFile();
                } // 不存在文件，在新建一个
                // Each entry is a single line stamped to the millisecond and appended to the day's
                // file. Any failure here is swallowed, so writeFile never throws.
                String content = "time: "
                        + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS")
                                .format(new java.util.Date()) + ";  info:" + fileContent + "\n";
                // 打开文件输出流
                FileOutputStream fos = new FileOutputStream(path, true);
                // 将要写入的字符串转换为byte数组
                try {
                    byte[] bytes = content.getBytes();
                    fos.write(bytes);// 将byte数组写入文件
                } finally {
                    fos.close();// 关闭文件输出流
                }
            }
        } catch (Exception e) {

        }
    }
}
