/*
 * Installs itself as the process-wide default uncaught exception handler, keeping whatever handler
 * was default before. On a crash it turns the stack into a log line, starts an upload on a new
 * thread, waits up to three seconds, then either passes the exception to the earlier handler or
 * ends the process itself. A separate path, saveException, refills the shared mDeviceCrashInfo
 * properties with package version data, Build fields read by reflection, the exception text and
 * its stack trace, and uploads them asynchronously. init must run first, because the device-info
 * step reads the stored context.
 */
package com.ctrip.ct.model.exception;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.ctrip.ct.corpfoundation.base.CorpLog;
import com.ctrip.ct.model.http.HttpApis;
import com.ctrip.ct.model.log.LeomaLogInfo;
import com.ctrip.ct.model.log.LogInfo;
import com.ctrip.ct.util.LogUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 用于捕获全局未捕获异常的处理器
 */
public class CrashExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG                = CrashExceptionHandler.class.getName();

    private static final String STACK_TRACE        = "STACK_TRACE";
    private static final String CRASH_REPORTER_EXTENSION  = ".cr";
    private static final String VERSION_NAME       = "versionName";
    private static final String VERSION_CODE       = "versionCode";

    /**
     * Shared by all saveException calls; each call clears it first, so it only ever holds the data
     * of the latest saved exception.
     */
    private Properties          mDeviceCrashInfo   = new Properties();

    private static CrashExceptionHandler mCrashHandler;
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context             mContext;

    private CrashExceptionHandler() {
    }

    /**
     * Lazily creates the single instance on first call and hands back that same instance
     * afterwards.
     */
    public static CrashExceptionHandler getInstance() {
        if (mCrashHandler == null) {
            mCrashHandler = new CrashExceptionHandler();
        }
        return mCrashHandler;
    }

    /**
     * Stores the context later used for package lookups, then chains in front of the previous
     * default handler, which may be null.
     */
    public void init(Context context) {
        mContext = context;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        CorpLog.e("uncaughtException", ex.getMessage());
        CorpLog.e("uncaughtException", ex.getLocalizedMessage());
        // processException starts the upload thread and returns it at once without waiting for it.
        Thread upload = processException(ex);

        if (mDefaultHandler != null) {
            // The previous handler ends the process, so the upload gets up to 3 seconds first.
            try {
                upload.join(3000);
            } catch (InterruptedException e) {
                CorpLog.e(TAG, "Error : ", e);
            }
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            // With no earlier handler there is no thread to join, so it sleeps a fixed 3 seconds
            // whether or not the upload has finished, then kills its own process and exits with
            // status 10.
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                CorpLog.e(TAG, "Error : ", e);
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    }

    /**
     * Writes one line per stack frame with the class name directly followed by the method name,
     * with no separator between them, so class a.B and method run give "a.Brun ". It records that
     * text at exception level in the shared LeomaLogInfo, then builds a FATAL log from that
     * object's whole text.
     */
    private Thread processException(Throwable ex) {
        StackTraceElement[] stackTraceElements = ex.getStackTrace();
        StringBuilder stringBuilder = new StringBuilder();
        for (StackTraceElement stackTraceElement : stackTraceElements) {
            String className = stackTraceElement.getClassName();
            String methodName = stackTraceElement.getMethodName();
            stringBuilder.append(className).append(methodName).append(" ").append("\n");
        }
        LeomaLogInfo.getInstance().addLogAtExceptionLevel(ex.getMessage(), stringBuilder.toString());

        final LogInfo logInfo = LogUtils.buildLog(LeomaLogInfo.Level.FATAL, LeomaLogInfo.Type.EXCEPTION, "", LeomaLogInfo.getInstance().toString());

        // The upload sends three fields: the exception type as level, the full log text as TagS,
        // and the log value.
        final Map<String, String> params = new HashMap<>();
        params.put("level", LeomaLogInfo.Type.EXCEPTION.toString());
        params.put("TagS", logInfo.toString());
        params.put("value", logInfo.getValue());

        // Uploads on a new thread, which is returned so the caller can give it time to finish.
        Thread upload = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpApis.uploadExceptionLog(params);
            }
        });
        upload.start();
        return upload;
    }

    /**
     * 收集程序崩溃的设备信息
     */
    private void collectCrashDeviceInfo(Context ctx) {
        try {
            // Records versionName (or "not set" when absent), versionCode and the SDK value, all
            // as strings.
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                mDeviceCrashInfo.put(VERSION_NAME, pi.versionName == null ? "not set" : pi.versionName);
                mDeviceCrashInfo.put(VERSION_CODE, "" + pi.versionCode);
                mDeviceCrashInfo.put("SDK", "" + Build.VERSION.SDK);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logE(TAG, "Error while collect package info", e);
        }

        // 收集当前系统信息
        try {
            // Reads each declared Build field through reflection, passing null as the instance
            // because static fields need none; a failure on one field is logged and the loop
            // carries on with the next.
            Field[] fields = Build.class.getDeclaredFields();
            for (Field field : fields) {
                try {
                    field.setAccessible(true);
                    mDeviceCrashInfo.put(field.getName(), "" + field.get(null));
                    LogUtils.logD(TAG, field.getName() + " : " + field.get(null));
                } catch (Exception e) {
                    LogUtils.logE(TAG, "Error while collect crash info", e);
                }
            }
        } catch (Exception e) {
            LogUtils.logE(TAG, "field = null", e);
        }


    }

    /**
     * Does nothing for a null exception; otherwise it adds the message and the printed stack trace
     * to the shared properties and uploads them.
     */
    public void saveCrashInfoToFile(Throwable ex) {
        if(ex == null || mDeviceCrashInfo == null)return;

        String org_result = "";
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            ex.printStackTrace(pw);
            Throwable cause = ex.getCause();

            // Iterate through the next throwable in the chain
            while (cause != null) {
                cause.printStackTrace(pw);
                cause = cause.getCause();
            }

            org_result =  sw.toString();
            pw.close();

        } catch (Exception e) {
            if(e != null)
                org_result = e.toString() + "----->org_result=" + org_result;
        }

        // Uses the localized message, falling back to toString when that message is null.
        if(ex.getLocalizedMessage() == null){
            mDeviceCrashInfo.put("EXEPTION", ex.toString());
        }else {
            mDeviceCrashInfo.put("EXEPTION", ex.getLocalizedMessage());
        }
        mDeviceCrashInfo.put(STACK_TRACE, org_result);

        // The log is titled from the exception and holds the whole properties map as text, so it
        // also includes the device info and any ExMSG collected before.
        LogInfo log = LogUtils.buildLog(LogInfo.Level.ERROR, LogInfo.Type.EXCEPTION,
                LogInfo.getTitleForException(ex), mDeviceCrashInfo.toString());
        LogUtils.uploadLogAsyncly(log);

    }

    /**
     * Lists the names of files in the app's private files directory ending in ".cr"; File.list
     * returns null when the directory cannot be read.
     */
    private String[] getCrashReportFiles(Context ctx) {
        File filesDir = ctx.getFilesDir();
        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(CRASH_REPORTER_EXTENSION);
            }
        };
        return filesDir.list(filter);
    }

    /**
     * 捕获到的异常处理
     *
     * @return true 处理该异常；false 交由其他handler处理
     */
    private boolean handleException(Throwable e) {
        try {
            if (e == null) {
                e = new Exception("Exception has occurred，but the exception is null");
            }
            e.printStackTrace();
            saveException(e);

        } catch (Exception ex) {
        }
        return true;
    }

    public void saveException(Throwable e) {
        saveException(e, "");
    }

    /**
     * Ignores a null exception; otherwise it clears old data, adds extra under ExMSG only when it
     * is non-empty, gathers device info, then adds the trace and uploads.
     */
    public void saveException(Throwable e, String extra) {
        if (e != null) {
            mDeviceCrashInfo.clear();
            if (!TextUtils.isEmpty(extra)) {
                mDeviceCrashInfo.put("ExMSG", extra);
            }
            collectCrashDeviceInfo(mContext);
            saveCrashInfoToFile(e);
        }
    }

}
