/*
 * Keeps all state in static fields that init sets, so recordCrash and dir need init to have run
 * first, while uploadPendingReports returns 0 as long as context is still null. A crash goes from
 * the default handler into recordCrash, which builds the JSON and writes one file per crash while
 * holding the class lock. uploadPendingReports, which init starts on its own thread, later reads
 * those files back under that same class lock, compresses them through CrashUtils and posts them
 * one at a time. The context provider reads the static dataProvider on every call.
 */
package ctrip.android.crash;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

import ctrip.android.crash.collectors.DeviceInfoCollector;
import ctrip.android.crash.delivery.HeartBeatSender;
import ctrip.android.crash.utils.CrashUtils;
import ctrip.android.http.SOAHTTPHelperV2;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Records uncaught exceptions as crash reports and uploads them. init installs the handler (the
 * handler that was there before still runs after the report is written), uploads the reports
 * left by earlier runs and sends the heartbeat. A report is a JSON file under files/crash: app id, time, thread, stack,
 * foreground state and the device info; it is sent gzip'ed to the crash collection service
 * (SOA prefix + UPLOAD_PATH) and deleted once the service took it.
 */
public class CtripCrashManager {
    /**
     * Appended to SOAHTTPHelperV2.getSoaBaseUrl(), which always ends in a slash, so this path has
     * none at its start.
     */
    public static final String UPLOAD_PATH = "11600/uploadCrash.json";
    private static final String DIR = "crash";
    /**
     * Serializes whole upload passes, so two callers never post the same file at once. It is
     * separate from the class lock that recordCrash holds, so a crash can still be written while
     * an upload runs.
     */
    private static final Object UPLOAD_LOCK = new Object();

    /**
     * Set by init and read by the handler, the uploader and the context provider; null until init
     * runs.
     */
    private static Context context;
    private static String appId;
    private static CrashDataProvider dataProvider;
    private static CrashContextProvider contextProvider;

    public static synchronized void init(Context ctx, String crashAppId, final Map<String, String> extDeviceData, CrashDataProvider provider) {
        // The application context is kept instead of ctx, so this static field does not hold on to
        // a shorter-lived context.
        context = ctx.getApplicationContext();
        appId = crashAppId;
        dataProvider = provider;
        contextProvider = new CrashContextProvider() {
            public String getBuildId() {
                try {
                    PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    // Example: versionName 8.1.0 with versionCode 810 gives "8.1.0(810)".
                    return info.versionName + "(" + info.versionCode + ")";
                } catch (Exception e) {
                    // A failed package lookup gives an empty build id instead of breaking the
                    // device info collection.
                    return "";
                }
            }

            public String getUserId() {
                // Reads dataProvider on each call; when init was given none, the ids come back
                // null.
                return dataProvider == null ? null : dataProvider.getUserId();
            }

            public String getClientID() {
                return dataProvider == null ? null : dataProvider.getClientID();
            }

            public String getSourceId() {
                return dataProvider == null ? null : dataProvider.getSourceId();
            }

            public Map<String, String> extDeviceData() {
                return extDeviceData;
            }
        };
        // Captured before the new handler is installed so it can be chained; capturing it
        // afterwards would give back this handler and loop forever.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // Runs on the crashing thread before the app goes down, so the file is written
                // synchronously here.
                try {
                    recordCrash(t, e);
                } catch (Throwable ignored) {
                    // the report is lost, the app still goes down the usual way
                }
                // The previous handler is always called last, even when recording failed, so the
                // crash handling that was there before still happens.
                if (previous != null) previous.uncaughtException(t, e);
            }
        });
        // Uploading blocks on the network, so it runs on its own thread instead of holding up
        // init.
        new Thread(new Runnable() {
            @Override
            public void run() {
                uploadPendingReports();
            }
        }, "crash-upload").start();
        new HeartBeatSender(appId).sendHeartBeat(contextProvider);
    }

    private static File dir() {
        return new File(context.getFilesDir(), DIR);
    }

    /** Writes one report; returns its file. */
    public static synchronized File recordCrash(Thread thread, Throwable e) throws IOException {
        // printStackTrace into a StringWriter gives the whole trace, causes included, as one
        // string.
        StringWriter stack = new StringWriter();
        e.printStackTrace(new PrintWriter(stack));
        JSONObject report = new JSONObject();
        report.put("appId", appId);
        report.put("crashTime", System.currentTimeMillis());
        report.put("thread", thread == null ? "" : thread.getName());
        report.put("stack", stack.toString());
        // False when init was given no provider.
        report.put("foreground", dataProvider != null && dataProvider.isAppOnForeground());
        report.put("deviceInfo", DeviceInfoCollector.collector(context, contextProvider));
        File dir = dir();
        if (!dir.exists()) dir.mkdirs();
        // Millis plus nanoTime keeps two crashes in the same millisecond apart, giving names such
        // as 12345-678.json.
        File file = new File(dir, System.currentTimeMillis() + "-" + System.nanoTime() + ".json");
        FileOutputStream out = new FileOutputStream(file);
        try {
            // The finally closes the stream even when writing fails; the IOException then reaches
            // the caller, and the handler drops it.
            out.write(report.toJSONString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
        LogUtil.e(CrashUtils.CRASH_TAG, "crash recorded: " + file.getName());
        return file;
    }

    /** Sends every stored report; returns how many the service took. Blocks. */
    public static int uploadPendingReports() {
        synchronized (UPLOAD_LOCK) {
            // listFiles gives null when the directory does not exist yet, as before the first
            // crash; then nothing is sent.
            File[] files = context == null ? null : dir().listFiles();
            if (files == null) return 0;
            OkHttpClient client = new OkHttpClient();
            int sent = 0;
            for (File file : files) {
                byte[] body;
                // Takes the same class lock as recordCrash, so a file that is still being written
                // is not read half done.
                synchronized (CtripCrashManager.class) {
                    body = CrashUtils.compressUploadByte(FileUtil.file2String(file).getBytes());
                }
                // A file that could not be compressed stays on disk for a later pass.
                if (body == null) continue;
                Request request = new Request.Builder()
                        .url(SOAHTTPHelperV2.getSoaBaseUrl() + UPLOAD_PATH)
                        .header("Content-Encoding", "gzip")
                        .post(RequestBody.create(MediaType.parse("application/json"), body))
                        .build();
                try {
                    // A blocking call on this thread. Only a 2xx status counts, and only then is
                    // the file deleted, so refused reports stay on disk.
                    Response response = client.newCall(request).execute();
                    boolean ok = response.isSuccessful();
                    response.close();
                    if (ok && file.delete()) sent++;
                } catch (IOException e) {
                    LogUtil.e(CrashUtils.CRASH_TAG, "crash upload failed", e);
                    // A network error ends the pass, and the remaining files wait for the next
                    // init instead of each failing in turn.
                    break;
                }
            }
            // Counts only files that the service took and that were then deleted.
            return sent;
        }
    }
}
