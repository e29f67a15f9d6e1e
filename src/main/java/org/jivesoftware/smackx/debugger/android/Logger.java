/*
 * Appends timestamped log entries, each optionally followed by a stack trace, to one text file per
 * day in a directory given through the static setFilePath. Callers get the lazily created
 * singleton from getLogger and call wirteLog, which writes only while
 * ConnectionConfiguration.isDebug is true. setFilePath must come first, since new File(null)
 * throws NullPointerException. wirteLog is synchronized on the instance, so concurrent writes do
 * not interleave.
 */
package org.jivesoftware.smackx.debugger.android;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jivesoftware.smack.ConnectionConfiguration;

public class Logger {

    private static Logger mLogger;
    /**
     * Static and shared, so one path applies to every later write.
     */
    private static String mfilePath;

    private Logger() {

    }

    /**
     * Locks the class so two first callers cannot create two instances.
     */
    public static synchronized Logger getLogger() {

        if (mLogger == null) {
            mLogger = new Logger();
        }
        return mLogger;
    }

    private String getStackTrace(Throwable throwable) {

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // Captures the trace as text so it lands in the same file as the log line.
        throwable.printStackTrace(printWriter);
        return writer.toString();
    }

    /**
     * 设置file存储路径
     */
    public static void setFilePath(String filePath) {

        mfilePath = filePath;
    }

    public synchronized void wirteLog(String log, Throwable throwable) {

        // 配置文件中打开调试
        if (ConnectionConfiguration.isDebug) {

            File logDir = new File(mfilePath);
            if (!logDir.exists()) {
                // If the directory cannot be created, the entry is dropped without notice.
                boolean dirCreated = logDir.mkdirs();
                if (!dirCreated) {
                    return;
                }
            }
            SimpleDateFormat fileFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat logFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            // The name holds only the day, so after midnight entries go to a new file.
            String filename = "ChatSDk-" + fileFormat.format(new Date()) + ".txt";
            File file = new File(logDir, filename);
            boolean findFile = file.exists();
            RandomAccessFile rndFile = null;
            FileOutputStream fos = null;
            try {
                // The trace follows the message with no separator, and a single newline ends the
                // whole entry.
                String logLine = logFormat.format(new Date(System.currentTimeMillis()))
                                    + " " + log;
                if (!findFile) {
                    fos = new FileOutputStream(file);
                    fos.write(logLine.getBytes());
                    if (throwable != null) {
                        fos.write(getStackTrace(throwable).getBytes());
                    }
                    fos.write("\n".getBytes());
                    fos.flush();
                } else {
                    rndFile = new RandomAccessFile(file, "rw");
                    // Seeking to the current length makes this write append, leaving earlier
                    // entries intact.
                    rndFile.seek(file.length());
                    rndFile.write(logLine.getBytes());
                    if (throwable != null) {
                        rndFile.write(getStackTrace(throwable).getBytes());
                    }
                    rndFile.write("\n".getBytes());
                }
            } catch (IOException e) {
                // Failures are printed, not thrown, so callers never see logging errors.
                e.printStackTrace();
            } finally {
                try {
                    if (rndFile != null) {
                        rndFile.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                }
            }
        } 
    }
}
