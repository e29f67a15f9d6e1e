/*
 * Downloads files, audio in particular, over HTTP into a fixed folder on external storage and
 * reports the outcome through IMResultCallBack with a DownResultInfo. downloadFile checks the URL
 * and asks IMHttpClientManager to fetch it. On success saveFile streams the response body into a
 * file named by a random UUID plus the URL's extension. Each failure logs a trace event and
 * reports FAILED with null paths. preLoadAudioFile calls downloadFile only when the message's
 * local audio file is missing, and retries once on failure. On success it caches the URL-to-path
 * pair, sets the path on the message, stores it in the message database, and logs monitor events
 * with timings.
 */
package ctrip.android.imlib.sdk.support;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import ctrip.android.imlib.sdk.callback.IMAudioPlayAndLoadCallback;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.communication.http.IMHttpClientManager;
import ctrip.android.imlib.sdk.db.store.CTChatMessageDbStore;
import ctrip.android.imlib.sdk.model.IMAudioMessage;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.ubt.CtripActionLogUtil;
import ctrip.android.imlib.sdk.utils.Constants;
import ctrip.android.imlib.sdk.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.Response;

public class CtripFileDownload {
    /**
     * Computed once, when the class loads; saveFile creates the folder if it does not exist.
     */
    private static String FOLDER = Environment.getExternalStorageDirectory().getPath() + "/Ctrip/im/";

    private final String TAG = "CtripFileUploader";

    /**
     * Packs both paths and the flag, maps the flag to SUCCESS or FAILED, and passes the exception
     * through unchanged; callBack is used without a null check.
     */
    private static void downloadCallBack(String localFilePath, String romoteFilePath, boolean downResult,
                                         final IMResultCallBack<DownResultInfo> callBack, Exception e) {
        DownResultInfo downResultInfo = new DownResultInfo();
        downResultInfo.downResult = downResult;
        downResultInfo.localFilePath = localFilePath;
        downResultInfo.remoteFilePath = romoteFilePath;
        if (downResult) {
            callBack.onResult(IMResultCallBack.ErrorCode.SUCCESS, downResultInfo, e);
        } else {
            callBack.onResult(IMResultCallBack.ErrorCode.FAILED, downResultInfo, e);
        }
    }

    /**
     * Keeps the text from the last dot onward and puts it after a random UUID, so names don't
     * collide: "x/a.amr" gives "<uuid>.amr". With no dot in the last path segment, the name is the
     * UUID alone.
     */
    private static String generalFileName(String displayName) {
        int dotIndex = displayName.lastIndexOf(".");
        String extName = dotIndex > displayName.lastIndexOf("/") ? displayName.substring(dotIndex) : "";

        UUID uuid = UUID.randomUUID();
        return uuid.toString() + extName;
    }


    /**
     * A null path makes the File constructor throw, which is caught and logged here, so the result
     * is false instead of an exception.
     */
    public static boolean isExistFile(String filePath) {
        boolean flag = false;
        try {
            File file = new File(filePath);
            flag = file.exists();
        } catch (Exception e) {
            LogUtils.d("File exits" + e.getMessage());
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * firstLoad true allows exactly one retry: the retry runs with false, so there are at most two
     * download attempts per call.
     */
    public static void preLoadAudioFile(IMMessage message, final boolean firstLoad,
                                        final IMAudioMessage audioMessage) {
        final String audioUrl = audioMessage.getUrl();
        final String localPath = audioMessage.getPath();
        // Only onDownloadComplete does anything. On success with a non-empty path it caches the
        // URL-to-path pair, sets the path on the audio message, and saves it to the database by
        // partner JID and message id.
        final IMAudioPlayAndLoadCallback callBack = new IMAudioPlayAndLoadCallback() {
            public void onAudioStarted() {
            }

            public void onAudioStop() {
            }

            public void onAudioFinished() {
            }

            public void onDownloadStarted() {
            }

            public void onDownloadComplete(boolean success, String audioPath) {
                if (success && !TextUtils.isEmpty(audioPath)) {
                    if (Constants.preLoadAudios != null) {
                        Constants.preLoadAudios.put(audioUrl, audioPath);
                    }
                    audioMessage.setPath(audioPath);
                    CTChatMessageDbStore.instance()
                            .updateAudioLocalPathForConversationAndMsgId(message.getPartnerJId(),
                                    message.getMessageId(), audioMessage);
                }
            }
        };
        // An empty URL is logged and the method returns without calling any callback.
        if (TextUtils.isEmpty(audioUrl)) {
            Map<String, String> map = new HashMap<>();
            map.put("audioUrl", audioUrl);
            map.put("status", "empty Url onPreLoad");
            map.put("size", "0");
            CtripActionLogUtil.logTrace("o_im_audio_play", map);
            return;
        }
        File file = null;
        if (!TextUtils.isEmpty(localPath)) {
            file = new File(localPath);
        }
        // Downloads only when there is no local path or the file is gone; an existing file leaves
        // everything as it is.
        if (file == null || !file.exists()) {
            if (callBack != null) {
                callBack.onDownloadStarted();
            }

            // This map is shared by this attempt's monitor events: a failure adds audioPath and
            // failReason, and a success adds dLoadSize. A retry builds its own map.
            final Map<String, String> map = new HashMap<>();
            map.put("audioUrl", audioUrl);
            map.put("preLoad", "1");
            map.put("msgId", message.getMessageId());
            map.put("localId", message.getLocalId());
            map.put("bizType", message.getBizType());
            map.put("duration", audioMessage.getDuration() + "");
            map.put("realSize", audioMessage.getSize() + "");
            CtripActionLogUtil.logMonitor("o_im_audio_download", 0d, map);

            // Start time for the cost in milliseconds that is reported with the success, retry and
            // fail events.
            final long startTime = System.currentTimeMillis();
            downloadFile(audioUrl, new IMResultCallBack<DownResultInfo>() {
                @Override
                public void onResult(ErrorCode errorCode, DownResultInfo downResultInfo, Exception e) {
                    String audioPath = downResultInfo.localFilePath;
                    long cost = System.currentTimeMillis() - startTime;
                    // A non-SUCCESS code and an empty saved path both count as failure, since the
                    // local callback needs a usable path.
                    if (errorCode != ErrorCode.SUCCESS || TextUtils.isEmpty(audioPath)) {
                        map.put("audioPath", audioPath);
                        map.put("failReason", e == null ? "" : e.getMessage() + " & " + e.getCause());
                        // The first failure logs a retry event and calls again with firstLoad
                        // false. A second failure logs the fail event and reports false through
                        // the local callback.
                        if (firstLoad) {
                            CtripActionLogUtil.logMonitor("o_im_audio_download_retry", (double) cost, map);
                            CtripFileDownload.preLoadAudioFile(message, false, audioMessage);
                        } else {
                            CtripActionLogUtil.logMonitor("o_im_audio_download_fail", (double) cost, map);
                            if (callBack != null) {
                                callBack.onDownloadComplete(false, downResultInfo.localFilePath);
                            }
                        }
                    } else {
                        // Records the size actually written, when the file can be found, next to
                        // the server-reported realSize.
                        File afile = new File(audioPath);
                        if (afile != null && afile.exists()) {
                            try {
                                map.put("dLoadSize", afile.length() + "");
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        CtripActionLogUtil.logMonitor("o_im_audio_download_success", (double) cost, map);
                        if (callBack != null) {
                            callBack.onDownloadComplete(true, audioPath);
                        }
                    }
                }
            });
        }
    }

    /**
     * Success arrives through callBack from saveFile once the file is written. An empty URL, a
     * non-SUCCESS code or a null response report FAILED with null paths and the exception, if any.
     */
    public static void downloadFile(final String audioUrl, final IMResultCallBack<CtripFileDownload.DownResultInfo> callBack) {
        if (TextUtils.isEmpty(audioUrl)) {
            Map<String, String> map = new HashMap<>();
            map.put("audioUrl", audioUrl);
            map.put("status", "empty Url");
            map.put("size", "0");
            CtripActionLogUtil.logTrace("o_im_audio_play", map);
            downloadCallBack(null, null, false, callBack, null);
            return;
        }
        IMHttpClientManager.instance().excuteDownload(audioUrl, new IMResultCallBack<Response>() {
            @Override
            public void onResult(ErrorCode errorCode, Response response, Exception e) {
                if (errorCode == ErrorCode.SUCCESS && response != null) {
                    saveFile(audioUrl, response, callBack);
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("audioUrl", audioUrl);
                    map.put("status", "download fail");
                    map.put("size", "0");
                    CtripActionLogUtil.logTrace("o_im_audio_play", map);
                    downloadCallBack(null, null, false, callBack, e);
                }
            }
        });
    }


    /**
     * Copies the body in 1024-byte chunks into a new UUID-named file under FOLDER. Any exception,
     * including a missing body, logs a trace and reports FAILED with null paths. The streams are
     * closed in finally, and errors on close are ignored.
     */
    private static void saveFile(String downloadUrl, Response response, final IMResultCallBack<DownResultInfo> callBack) {
        InputStream is = null;
        byte[] buf = new byte[1024];
        int len = 0;
        FileOutputStream fos = null;
        try {
            is = response.body().byteStream();
            Log.d("downFile", "total:" + response.body().contentLength());
            File file = new File(FOLDER);
            if (!file.exists()) {
                file.mkdirs();
            }
            String fileName = generalFileName(downloadUrl);
            File outFile = new File(file, fileName);
            fos = new FileOutputStream(outFile);

            long total = 0L;
            while ((len = is.read(buf)) != -1) {
                total += len;
                fos.write(buf, 0, len);
            }
            // The flush and the success callback both run before finally closes the streams, so
            // the callback runs while the file is still open.
            fos.flush();

            downloadCallBack(outFile.getAbsolutePath(), downloadUrl, true, callBack, null);
        } catch (Exception e) {
            Map<String, String> map = new HashMap<>();
            map.put("audioUrl", downloadUrl);
            map.put("status", "saveFile exception, " + e.getMessage());
            map.put("size", "0");
            CtripActionLogUtil.logTrace("o_im_audio_play", map);
            downloadCallBack(null, null, false, callBack, e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ex) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Result passed to download callbacks; on failure both paths are null.
     */
    public static class DownResultInfo {
        public boolean downResult; //成功或失败

        public String localFilePath; //下载文件后保存路径

        public String remoteFilePath; //下载文件的url
    }
}
