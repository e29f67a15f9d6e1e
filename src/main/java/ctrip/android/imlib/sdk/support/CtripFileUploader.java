/*
 * Uploads batches of images, audio clips and other files to an HTTP upload service and reports
 * each file's outcome plus a per-batch summary. Each file goes through the same chain:
 * uploadImageFile fetches a token, then internalUploadImageFile reads the file (downscaling
 * JPEG/PNG images first), then uploadImage posts it. A 206 reply triggers getUploadOffset and a
 * resumed post from the returned offset. Every result reaches mInternalUploadCallBack, which
 * forwards it to the callback set by the latest public upload call and to one-shot listeners keyed
 * by local path. In serial mode that callback also starts the next file.
 */
package ctrip.android.imlib.sdk.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.text.TextUtils;

import ctrip.android.http.CtripHTTPCallbackV2;
import ctrip.android.http.CtripHttpFailure;
import ctrip.android.http.CtripHttpResponse;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.communication.http.IMUploadClient;
import ctrip.android.imlib.sdk.db.util.IMLogger;
import ctrip.android.imlib.sdk.login.IMLoginInfo;
import ctrip.android.imlib.sdk.manager.IMLoginManager;
import ctrip.android.imlib.sdk.ubt.CTChatLogWriteUtil;
import ctrip.android.imlib.sdk.ubt.CtripActionLogUtil;
import ctrip.android.imlib.sdk.utils.BaseContextUtil;
import ctrip.android.imlib.sdk.utils.LogUtils;
import ctrip.android.imlib.sdk.utils.NetworkUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * <p>文件上传</p>
 * 基于网络库封装文件上传功能,提供批量上传图片,音频和普通文件
 */
public class CtripFileUploader {

    private static IMLogger logger = IMLogger.getLogger(CtripFileUploader.class);
    /**
     * Target length in pixels for the longer side, or for the shorter side of very elongated
     * images, as used by getBestHeightWidth.
     */
    private static int BEST_LENGTH = 1280;
    private final String TAG = "CtripFileUploader";
    private static int BEST_SIZE = 200 * 1024;
    /**
     * Resolved once, when the class initializes; compressed copies go under TEMP_FOLDER as
     * "thumbnail_" plus the source file name.
     */
    private static String FOLDER = Environment.getExternalStorageDirectory()
            .getPath() + "/AppFiles/";
    private static String TEMP_FOLDER = FOLDER + "im";
    /**
     * Sent unchanged as the clientid query parameter of every token request.
     */
    private static String clientId = "11111111111111111111";
    /**
     * Upload POST timeout in milliseconds; uploadCommonFileList raises it for this instance, and
     * later uploads keep the raised value.
     */
    private int DEFAULT_TIMEOUT = 120000;
    /**
     * Timeout in milliseconds for the token request only; offset requests pass no timeout.
     */
    private int DEFAULT_TOKEN_TIMEOUT = 60000;
    /**
     * Caps how many 206 replies one file may collect before it is reported as failed; see the
     * retry branch in uploadImage.
     */
    private final int DEFAULT_RETRY_TIMES = 3;
    /**
     * Request tags returned by uploadClient for each POST, kept so cancelAll can cancel them;
     * token and offset requests are not recorded here.
     */
    private ArrayList<String> mUploadTags = new ArrayList<>();
    /**
     * Separate clients for uploads and token fetches; cancelAll only cancels requests made through
     * uploadClient.
     */
    private static IMUploadClient uploadClient = IMUploadClient.getNew();
    private static IMUploadClient tokenClient = IMUploadClient.getNew();
    /**
     * Callback of the current batch; each public upload call overwrites it, and cancelAll clears
     * it, which makes the internal callback drop any later results.
     */
    private UploadFileListCallBack mCallBack;
    /**
     * Static, so the value read by the first constructed instance is reused by every instance and
     * by the static URL builders.
     */
    private static String mUploadHostABTest = "";
    /**
     * Created lazily by addUploadListener; maps a local file path to listeners that are notified
     * once and then removed.
     */
    private Map<String, List<UploadFileListCallBack>> mCallBackMap;

    /**
     * Holds the value passed to setUrl and returned by the no-argument getUrl; request URLs are
     * built by getUrl(FileType) instead.
     */
    private String url = "";
    /**
     * Collects per-file results for one batch. resultList is shared by every batch started on this
     * instance and is emptied only when its size reaches the batch size. In concurrent mode,
     * results are stored in arrival order, not input order.
     */
    private InternalUploadCallBack mInternalUploadCallBack = new InternalUploadCallBack() {
        final ArrayList<UploadResultInfo> resultList = new ArrayList<UploadResultInfo>();

        @Override
        public void internalUploadSucceed(ArrayList<InternalUploadOption> optionList, ExtraConfig config, String fileUrl, String fileName, int index) {
            // Once cancelAll or no callback leaves mCallBack null, the result is neither recorded
            // nor followed by the next serial upload.
            if (null == mCallBack) return;
            UploadResultInfo resultInfo = new UploadResultInfo();
            resultInfo.localFilePath = optionList.get(index).localFilePath;
            resultInfo.remoteFilePath = fileUrl;
            resultInfo.remoteFileName = fileName;
            resultInfo.uploadResult = true;
            mCallBack.process(resultInfo);
            // The explicit outer-instance qualifier is required: inside the anonymous class, the
            // name notifyAll first resolves to Object.notifyAll(), whose parameters do not match.
            CtripFileUploader.this.notifyAll(resultInfo.localFilePath, resultInfo, null);
            HashMap<String, String> map = new HashMap<>();
            // Seconds since the POST started, because startTime is set just before uploadImage, so
            // token and compression time are excluded; 1500 ms gives 1.5.
            final double duration = (System.currentTimeMillis() - optionList.get(index).startTime) / 1000.0;
            InternalUploadOption option = optionList.get(index);
            if (duration > 0 && option != null) {
                map.put("duration", String.valueOf(duration));
                map.put("BU", option.channel);
                map.put("size", String.valueOf(option.sizeKb));
                map.put("img", option.localFilePath);
                map.put("hostAB", mUploadHostABTest);
                map.put("mediaType", String.valueOf(option.fileType));
                CtripActionLogUtil.logMetrics("o_single_img_upload_ok", 0, map);
            }
            resultList.add(resultInfo);
            // Completion is decided by count only. With three files, the third reported result,
            // success or failure, triggers complete. The list is copied before clearing so the
            // caller keeps an intact snapshot.
            if (resultList.size() == optionList.size()) {
                ArrayList<UploadResultInfo> finishedList = new ArrayList<UploadResultInfo>(resultList);
                resultList.clear();
                mCallBack.complete(finishedList);
                // The batch duration is measured from the first file's startTime, which in serial
                // mode covers all later files.
                addCompleteLog(finishedList, option.channel, option.fileType, (System.currentTimeMillis() - optionList.get(0).startTime) / 1000.0);
            } else if (resultList.size() <= optionList.size()) {
                // In serial mode the next file starts only after this one reports, so files go one
                // at a time in list order.
                if (!config.isConcurrent) {
                    uploadImageFile(optionList, config, mInternalUploadCallBack, index + 1);
                }
            }
        }

        @Override
        public void internalUploadFailed(Response response, Exception e, ArrayList<InternalUploadOption> optionList,
                                         ExtraConfig config, int index) {
            // Mirrors the success path: a failure still counts toward completion and still
            // advances the serial chain.
            if (null == mCallBack) return;
            UploadResultInfo resultInfo = new UploadResultInfo();
            resultInfo.localFilePath = optionList.get(index).localFilePath;
            resultInfo.remoteFilePath = "";
            resultInfo.remoteFileName = "";
            resultInfo.uploadResult = false;
            mCallBack.process(resultInfo);
            CtripFileUploader.this.notifyAll(resultInfo.localFilePath, resultInfo, null);
            HashMap<String, String> map = new HashMap<>();
            InternalUploadOption option = optionList.get(index);
            if (option != null) {
                map.put("BU", option.channel);
                map.put("size", String.valueOf(option.sizeKb));
                map.put("img", option.localFilePath);
                StringBuilder reason = new StringBuilder();
                reason.append("FailReason : ");
                // The reason string is built from whichever pieces exist, e.g. "FailReason : 500"
                // for an HTTP error, or the exception message and cause for a network error.
                if (response != null) reason.append(response.code());
                if (e != null) reason.append(e.getMessage()).append(" & ").append(e.getCause());
                map.put("fail_reason", reason.toString());
                map.put("hostAB", mUploadHostABTest);
                map.put("mediaType", String.valueOf(option.fileType));
                CtripActionLogUtil.logMetrics("o_single_img_upload_fail", 0, map);
            }
            resultList.add(resultInfo);

            if (resultList.size() == optionList.size()) {
                ArrayList<UploadResultInfo> finishedList = new ArrayList<UploadResultInfo>(resultList);
                resultList.clear();
                mCallBack.complete(finishedList);
            } else if (resultList.size() <= optionList.size()) {
                if (!config.isConcurrent) {
                    uploadImageFile(optionList, config, mInternalUploadCallBack, index + 1);
                }
            }
        }
    };

    public CtripFileUploader() {
        getUploadHostABResult(BaseContextUtil.getApplicationContext());
    }

    /**
     * Logs one batch summary, tagged ok only when every result in the list has uploadResult true.
     */
    private void addCompleteLog(ArrayList<UploadResultInfo> resultList, String channel, FileType fileType, double duration) {
        if (resultList == null || resultList.size() == 0) return;

        HashMap<String, String> map = new HashMap<>();
        map.put("BU", channel);
        map.put("img_count", String.valueOf(resultList.size()));
        map.put("duration", String.valueOf(duration));
        map.put("mediaType", String.valueOf(fileType));
        boolean uploadAll = true;
        // The loop stops at the first failed entry, since the condition includes uploadAll.
        for (int i = 0; i < resultList.size() && uploadAll; i++) {
            uploadAll = uploadAll && resultList.get(i).uploadResult;
        }
        String tag = uploadAll ? "o_img_upload_ok" : "o_img_upload_fail";
        map.put("hostAB", mUploadHostABTest);
        CtripActionLogUtil.logMetrics(tag, 0, map);
    }

    /**
     * Maps the EXIF orientation tag to a clockwise angle. Only the three pure rotations give a
     * nonzero value; mirrored orientations, a missing tag or an unreadable file give 0.
     */
    public static int getOrientationInDegree(String path) {
        int orientation = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            int O = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            switch (O) {

                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientation = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientation = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    orientation = 270;
                    break;

                default:
                    break;
            }
        } catch (IOException e) {
        }
        return orientation;
    }

    /**
     * Produces a JPEG copy no larger than BEST_LENGTH on its limiting side, corrected for EXIF
     * rotation and written to toPath. It returns fromPath unchanged when a path is empty, the file
     * is already within maxSize bytes, or decoding fails. It returns null when writing fails,
     * otherwise toPath.
     */
    public static String compressImageByScaleSize(String fromPath,
                                                  String toPath, int maxSize, boolean isKeepMetaData) {
        if (TextUtils.isEmpty(fromPath) || TextUtils.isEmpty(toPath)) return fromPath;
        try {
            File file = new File(fromPath);
            if (file.exists()) {
                long size = file.length();
                // A file that does not exist skips this size check and falls through to decoding,
                // which then returns null and yields fromPath.
                if (size <= maxSize) return fromPath;
            }
        } catch (Exception e) {
        }
        Bitmap newBitmap;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile only fills outWidth/outHeight and returns null,
        // so no pixel memory is used for measuring.
        opts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(fromPath, opts);
        // Scale方式压缩
        double scalePercent = getBestHeightWidth(opts.outWidth,
                opts.outHeight);
        // The fractional scale is truncated for inSampleSize. For 4000x3000 the scale 3.125
        // becomes 3, and the decoder may round it down to a power of two.
        int realScalePercent = (int) scalePercent;
        opts.inSampleSize = realScalePercent;
        opts.inJustDecodeBounds = false;
        // decode原图片
        bitmap = BitmapFactory.decodeFile(fromPath, opts);
        if (bitmap == null) return fromPath;
        // 使用scale进行压缩
        double scaleLong = getBestHeightWidth(bitmap.getWidth(), bitmap.getHeight());
        float wrate = (float) (1 / scaleLong);// 计算宽缩放率
        float hrate = (float) (1 / scaleLong);// 计算长缩放率
        // 使用缩放矩阵建立新的图片
        Matrix matrix = new Matrix();
        matrix.postScale(wrate, hrate);
        // 创建缩放的图像
        Bitmap scaleBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        LogUtils.d("compress",
                "scaleImage Width = " + scaleBmp.getWidth()
                        + ", scaleImage Height = " + scaleBmp.getHeight());
        // Rotation reads EXIF from the original file because the decoded bitmap carries no
        // orientation; pixels are rotated so the output needs no orientation tag.
        newBitmap = redressRotate(scaleBmp, fromPath);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The output is always JPEG at quality 80, even when the source was PNG.
        newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        byte[] buffer = baos.toByteArray();
        LogUtils.d("compress", "scaleImage size = " + (buffer.length / 1024)
                + "M");
        BufferedOutputStream os = null;
        File destFile = new File(toPath);
        File outDir = new File(destFile.getParent());
        // The parent directory is created first so FileOutputStream does not fail on a missing
        // folder such as TEMP_FOLDER.
        outDir.mkdirs();

        try {
            os = new BufferedOutputStream(new FileOutputStream(toPath));
            os.write(buffer);
            os.flush();
        } catch (IOException ioe) {
            return null;
        } finally {
            try {
                if (null != os)
                    os.close();
            } catch (IOException eio) {
            }
            // The bitmap is recycled in finally so native pixel memory is released whether or not
            // the write succeeded.
            if (!newBitmap.isRecycled()) {
                newBitmap.recycle();
                newBitmap = null;
            }
        }

        // Re-encoding drops all metadata, so when asked, only GPS coordinates with their reference
        // hemispheres and the capture time are copied back from the source.
        if (isKeepMetaData) {
            try {
                ExifInterface oldExif = new ExifInterface(fromPath);
                ExifInterface newExif = new ExifInterface(toPath);
                newExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE,
                        oldExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE));
                newExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE,
                        oldExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE));
                newExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF,
                        oldExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF));
                newExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF,
                        oldExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF));
                newExif.setAttribute(ExifInterface.TAG_DATETIME,
                        oldExif.getAttribute(ExifInterface.TAG_DATETIME));
                newExif.saveAttributes();
            } catch (Exception ignored) {
            }
        }
        return toPath;
    }

    /**
     * Returns the divisor that brings an image's limiting side down to BEST_LENGTH, or 1 when no
     * division is needed. For moderate aspect ratios (≤2), the longer side is limited: 4000x3000
     * gives 3.125. When both sides exceed 1280 and the ratio is above 2, the shorter side is
     * limited: 5000x2000 gives 1.5625.
     */
    public static double getBestHeightWidth(int width, int height) {
        double scale = 1;
        // Falls through with 1 when only one side is large but the ratio exceeds 2: 3000x1000
        // matches neither branch, so such strips stay full size.
        if (height > BEST_LENGTH || width > BEST_LENGTH) {
            if ((height > BEST_LENGTH || width > BEST_LENGTH)
                    && (float) height / width <= 2 && (float) width / height <= 2) {
                if (height > width) {
                    scale = 1.0 * height / BEST_LENGTH;
                } else {
                    scale = 1.0 * width / BEST_LENGTH;
                }
            } else if (height > BEST_LENGTH && width > BEST_LENGTH
                    && ((float) height / width > 2 || (float) width / height > 2)) {
                if (height > width) {
                    scale = 1.0 * width / BEST_LENGTH;
                } else {
                    scale = 1.0 * height / BEST_LENGTH;
                }
            }
        }
        return scale;
    }

    static char hex[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
            '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Renders bytes as lowercase hex, high nibble first; byte 0xAB (-85) sign-extends to
     * 0xFFFFFFAB, the shift and mask give a, and the second mask gives b, so the output is "ab".
     */
    public static String byte2str(byte[] bytes) {
        int length = bytes.length;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int t = bytes[i];
            t >>>= 4;
            sb.append(hex[t & 15]);
            t = bytes[i];
            sb.append(hex[t & 15]);
        }
        return sb.toString();
    }

    /**
     * Returns the text after the last '/'; a path without a slash comes back whole, and an empty
     * or null path gives null.
     */
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) return null;
        int index = path.lastIndexOf("/");
        return path.substring(index + 1);
    }

    /**
     * Reads the host variant once, from the "uploadHostABTest" key of the "HomeABResult"
     * preferences with default "A"; later instances skip the read because the static is no longer
     * empty.
     */
    private void getUploadHostABResult(Context context) {
        if (TextUtils.isEmpty(mUploadHostABTest) && context != null) {
            mUploadHostABTest = context.getApplicationContext().getSharedPreferences("HomeABResult", Context.MODE_PRIVATE).getString("uploadHostABTest", "A");
        }
    }

    /**
     * In FAT and UAT environments fixed test hosts are used regardless of the variant; otherwise
     * the variant picks the host. The trailing slash lets callers append "gettoken?", "getoffset?"
     * or "upload?" directly.
     */
    public static String getNewImageUploadUrl() {
        String server;
        if ("B".equals(mUploadHostABTest)) {
            server = "https://upload-b.example";
        } else {
            server = "https://upload.example";
        }
        String url;
        switch (IMSDK.getSDKOptions().envType) {
            case FAT:
                url = "http://image.fat.example/image/v1/api/";
                break;
            case UAT:
                url = "http://image.uat.example/image/v1/api/";
                break;
            default:
                logger.d("getNewImageUploadUrl is : " + "/image/v1/api/");
                url = server + "/image/v1/api/";
                break;
        }
        return url;
    }

    /**
     * Same selection as the image URL, but with the voice path.
     */
    public static String getVoiceUploadUrl() {
        String server;
        if ("B".equals(mUploadHostABTest)) {
            server = "https://upload-b.example";
        } else {
            server = "https://upload.example";
        }
        String url;
        switch (IMSDK.getSDKOptions().envType) {
            case FAT:
                url = "http://voice.fat.example/voice/v1/api/";
                break;
            case UAT:
                url = "http://voice.uat.example/voice/v1/api/";
                break;
            default:
                logger.d("getVoiceUploadUrl is : " + "/voice/v1/api/");
                url = server + "/voice/v1/api/";
                break;
        }
        return url;
    }

    /**
     * VIDEO, or any type not listed, yields an empty base URL.
     */
    private static String getUrl(FileType type) {
        String url = "";
        if (type == FileType.IMAGE) {
            url = getNewImageUploadUrl();
        } else if (type == FileType.AUDIO) {
            url = getVoiceUploadUrl();
        } else if (type == FileType.COMMON) {
            url = getFileUploadUrl();
        }
        logger.d("getUrl is : " + url);
        return url;
    }

    private String getUrl() {
        return url;
    }

    /**
     * Unlike image and voice, the default file host does not depend on the host variant.
     */
    public static String getFileUploadUrl() {
        String url;
        switch (IMSDK.getSDKOptions().envType) {
            case FAT:
                url = "http://file.fat.example/file/v1/api/";
                break;
            case UAT:
                url = "http://file.uat.example/file/v1/api/";
                break;
            default:
                logger.d("getFileUploadUrl is : " + "https://files.example" + "/file/v1/api/");
                url = "https://files.example" + "/file/v1/api/";
                break;
        }
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 获取token
     */
    private void getToken(final FileType type, final InternalCallBack callBack) {
        // The timestamp parameter makes each token URL unique.
        String url = getUrl(type) + "gettoken?clientid=" + clientId + "&ts="
                + System.currentTimeMillis();
        final long startTime = System.currentTimeMillis();
        LogUtils.d(TAG, "getToken begin !");
        tokenClient.asyncGet(url, null, new CtripHTTPCallbackV2() {
            @Override
            public void onFailure(CtripHttpFailure failure) {
                if (null != callBack) {
                    // Network failures carry no Response, so the failure callback gets null for
                    // it.
                    callBack.failed(null, failure.getException());
                }
                LogUtils.d(TAG, "getToken failed !");
                CTChatLogWriteUtil.logApiPerformance("gettoken", startTime, 0);
            }

            @Override
            public void onResponse(CtripHttpResponse response) {
                // Recorded as a success whenever any response arrives; the HTTP status is passed
                // on to succeed but not checked here.
                CTChatLogWriteUtil.logApiPerformance("gettoken", startTime, 1);
                try {
                    String resp = response.getResponseString();
                    if (null != callBack) {
                        // The whole response body is handed on as the token. Any exception thrown
                        // by the callback's succeed, including from the upload work it starts, is
                        // caught below and reported through failed.
                        callBack.succeed(resp, response.getResponse().code());
                    }
                    LogUtils.d(TAG, "getToken Success !");
                } catch (Exception e) {
                    if (null != callBack) {
                        callBack.failed(response.getResponse(), e);
                    }
                    LogUtils.d(TAG, "getToken Success ===> Exception !");
                }
            }
        }, DEFAULT_TOKEN_TIMEOUT);
    }

    /**
     * 获取offset
     */
    private void getUploadOffset(FileType type, String token, final InternalCallBack callBack) {
        // Asks the server how many bytes of the token's upload it already holds; the reply body is
        // expected to be a decimal integer.
        String url = getUrl(type) + "getoffset?token="
                + token + "&ts=" + System.currentTimeMillis();

        uploadClient.asyncGet(url, null, new CtripHTTPCallbackV2() {
            @Override
            public void onFailure(CtripHttpFailure failure) {
                if (null != callBack) {
                    callBack.failed(null, failure.getException());
                }
                LogUtils.d(TAG, "getOffset failed !");
            }

            @Override
            public void onResponse(CtripHttpResponse response) {
                try {
                    String resp = response.getResponseString();
                    if (null != callBack) {
                        // A non-numeric body makes Integer.parseInt in the caller's succeed throw,
                        // which this catch turns into a failed call.
                        callBack.succeed(resp, response.getResponse().code());
                    }
                    LogUtils.d(TAG, "getOffset Success !");
                } catch (Exception e) {
                    if (null != callBack) {
                        callBack.failed(response.getResponse(), e);
                    }
                    LogUtils.d(TAG, "getOffset Success ===> Exception !");
                }
            }
        });
    }

    /**
     * 上传图片文件
     */
    private void uploadImage(final ArrayList<InternalUploadOption> optionList, final ExtraConfig config,
                             final InternalUploadConf conf, final InternalUploadCallBack callBack, final int index) {
        // Sends conf.length bytes of conf.data starting at conf.offset. The same conf object is
        // reused across resumed attempts, so offset, length and retryInfo carry over between
        // calls.
        final InternalUploadOption option = optionList.get(index);
        IMLoginInfo loginInfo = IMLoginManager.instance().currentLoginInfo();
        String userTicket = loginInfo != null ? loginInfo.getToken() : "";
        StringBuilder sb = new StringBuilder();
        sb.append(getUrl(option.fileType));
        sb.append("upload?channel=").append(conf.channel).append("&token=").append(conf.token);
        sb.append("&public=").append(conf.publicFlag);
        // 日志中不输出登录凭证
        LogUtils.d("audio uploadImage url:" + sb);
        // The ticket is appended after the log line on purpose, so it never appears in logs; keep
        // that order if the URL gains parameters.
        sb.append("&ticket=").append(userTicket);
        String url = sb.toString();
        final ArrayList<String> retryInfo = conf.retryInfo;
        HashMap<String, String> tags = null;
        // Non-image uploads carry a "Crc" tag holding the MD5 hex of the full data, computed by
        // getMd5.
        if (option.fileType != FileType.IMAGE) {
            tags = new HashMap<>();
            tags.put("Crc", getMd5(conf.data));
        }
        final long startTime = System.currentTimeMillis();
        String tag = uploadClient.asyncPostWithMediaContent(url, conf.mediaType,
                conf.data, conf.offset, (int) conf.length, tags, new CtripHTTPCallbackV2() {

                    @Override
                    public void onFailure(CtripHttpFailure failure) {
                        CTChatLogWriteUtil.logApiPerformance("newUploadImage", startTime, 0);
                        if (null != callBack) {
                            callBack.internalUploadFailed(null, failure.getException(), optionList, config, index);
                        }
                        LogUtils.d(TAG, "upload Failed : " + index);
                    }

                    @Override
                    public void onResponse(CtripHttpResponse response) {
                        try {
                            String resp = response.getResponseString();
                            // 206 means the server holds only part of the file; the offset it
                            // reports becomes the start of the next attempt.
                            if (response.getResponse().code() == 206) {
                                CTChatLogWriteUtil.logApiPerformance("newUploadImage", startTime, 1);
                                getUploadOffset(option.fileType, conf.token, new InternalCallBack() {

                                    @Override
                                    public void succeed(String token, int responseCode) {
                                        retryInfo.add(token);
                                        int retryTimes = retryInfo.size();
                                        // Each 206 adds one entry, so the first and second 206
                                        // resume, and the third fails with "Retry times over!"; a
                                        // file therefore gets at most three POSTs.
                                        if (retryTimes < DEFAULT_RETRY_TIMES) { // 3次重试机会
                                            int offsetInt = Integer.parseInt(token);
                                            // For a 100000-byte file and offset 60000, the resumed
                                            // POST sends the last 40000 bytes.
                                            conf.length = conf.data.length - offsetInt;
                                            conf.offset = offsetInt;
                                            uploadImage(optionList, config, conf, callBack, index);
                                            LogUtils.d(TAG, "Retry : " + index);
                                        } else {
                                            if (null != callBack) {
                                                callBack.internalUploadFailed(null, new Exception(
                                                        "Retry times over!"), optionList, config, index);
                                            }
                                            LogUtils.d(TAG, "Retry times over : " + index);
                                        }
                                    }

                                    @Override
                                    public void failed(Response res, Exception e) {
                                        if (null != callBack) {
                                            callBack.internalUploadFailed(res, e, optionList, config, index);
                                        }
                                        LogUtils.d(TAG, "getOffset failed : " + index);
                                    }
                                });
                                LogUtils.d(TAG, "upload Success with 206 : " + index);
                            } else if (response.getResponse().code() == 200){
                                CTChatLogWriteUtil.logApiPerformance("newUploadImage", startTime, 1);
                                if (null != callBack) {
                                    String responseUrl = "";
                                    String fileName = "";
                                    try {
                                        JSONObject jsonObject = new JSONObject(resp);
                                        if (jsonObject != null) {
                                            responseUrl = jsonObject.optString("url");
                                            fileName = jsonObject.optString("file_name");
                                        }
                                    } catch (Exception e) {
                                        LogUtils.e("200 getOffset failed : ");
                                    }
                                    callBack.internalUploadSucceed(optionList, config, responseUrl, fileName, index);
                                }
                                LogUtils.d(TAG, "upload Success with 200 : " + index);
                            } else {
                                CTChatLogWriteUtil.logApiPerformance("newUploadImage", startTime, 0);
                                if (null != callBack) {
                                    callBack.internalUploadFailed(response.getResponse(), null, optionList, config, index);
                                }
                            }
                        } catch (Exception e) {
                            if (null != callBack) {
                                callBack.internalUploadFailed(response.getResponse(), e, optionList, config, index);
                            }
                            LogUtils.d(TAG, "upload Success ===> Exception : " + index);
                        }
                    }
                }, DEFAULT_TIMEOUT);
        // The tag is recorded so cancelAll can abort this POST; each resumed attempt adds its own
        // tag.
        mUploadTags.add(tag);
    }

    /**
     * <p>图片上传结果接口</p>
     */
    public static interface UploadFileListCallBack {
        /**
         * 单个图片上传完成
         *
         * @param result 图片上传结果 {@link UploadResultInfo}
         */
        void process(UploadResultInfo result);

        /**
         * 图片全部上传完成
         *
         * @param result 图片列表上传结果 {@link UploadResultInfo}
         */
        void complete(ArrayList<UploadResultInfo> result);
    }

    /**
     * <p>图片上传结果</p>
     */
    public static class UploadResultInfo {
        /**
         * 本地图片路径
         */
        public String localFilePath;
        /**
         *  远程图片路径
         */
        public String remoteFilePath;
        /**
         * 图片名称
         */
        public String remoteFileName;
        /**
         * 上传结果 true-成功，false-失败
         */
        public boolean uploadResult;
    }

    /**
     * <p>图片上传配置</p>
     */
    public static class ExtraConfig {
        /**
         * 是否并发上传
         */
        public boolean isConcurrent;
    }

    /**
     * VIDEO has no URL mapping in getUrl and no public entry point creates it.
     */
    private enum FileType {
        IMAGE,
        AUDIO,
        VIDEO,
        COMMON
    }

    /**
     * <p>图片上传</p>
     */
    public static class ImageUploadOption {
        public String filePath;
        public String channel;
        public boolean isPublic;
        public int maxSize = 200 * 1024;
        public boolean needExif;

        /**
         * The default byte limit depends on the network class: 700 KB when NetworkUtil reports
         * -101, otherwise 200 KB.
         */
        public ImageUploadOption() {
            int connectionType = NetworkUtil.getNetworkClassByType(BaseContextUtil.getApplicationContext());
            if (connectionType == -101) {
                maxSize = 700 * 1024;
            } else {
                maxSize = 200 * 1024;
            }
        }
    }

    /**
     * <p>文件上传</p>
     */
    public static class FileUploadOption {
        public String filePath;
        public String channel;
        public boolean isPublic;
        public MediaType mediaType;
    }

    /**
     * Per-file state built from the public options. sizeKb is filled after the file is read and
     * startTime just before the first POST; detectMediaType is set only for images.
     */
    private static class InternalUploadOption {
        FileType fileType;
        String localFilePath;
        String channel;
        boolean isPublic;
        MediaType mediaType;
        double sizeKb;
        long startTime;
        boolean detectMediaType;
        int maxSize = 200 * 1024;
        boolean needExif;

        public InternalUploadOption() {
        }
    }

    /**
     * Mutable upload state for one file; offset and length change on each resume, and retryInfo
     * gains one offset string per 206 reply.
     */
    private static class InternalUploadConf {
        byte[] data;
        MediaType mediaType;
        String channel;
        String token;
        String publicFlag;
        int offset;
        long length;
        final ArrayList<String> retryInfo = new ArrayList<String>();
    }

    private interface InternalUploadCallBack {
        void internalUploadSucceed(ArrayList<InternalUploadOption> optionList, ExtraConfig config, String fileUrl, String fileName, int index);

        void internalUploadFailed(Response res, Exception e, ArrayList<InternalUploadOption> optionList, ExtraConfig config, int index);
    }

    private interface InternalCallBack {
        void succeed(String response, int code);

        void failed(Response res, Exception e);
    }

    /**
     * Entry point of the per-file chain: logs a start metric, fetches a token, then hands it to
     * internalUploadImageFile; a token failure is reported as this file's upload failure.
     */
    private void uploadImageFile(final ArrayList<InternalUploadOption> optionList, final ExtraConfig config,
                                 final InternalUploadCallBack callBack, final int index) {
        HashMap<String, String> map = new HashMap<String, String>();
        InternalUploadOption option = optionList.get(index);
        if (option != null) {
            map.put("BU", option.channel);
            map.put("size", String.valueOf(option.sizeKb));
            map.put("img", option.localFilePath);
            map.put("hostAB", mUploadHostABTest);
            map.put("mediaType", String.valueOf(option.fileType));
            CtripActionLogUtil.logMetrics("o_single_img_upload", 0, map);
        }
        getToken(optionList.get(index).fileType, new InternalCallBack() {
            @Override
            public void succeed(String token, int code) {
                // The token string is passed through unchanged, and the HTTP code of the token
                // reply is ignored here.
                internalUploadImageFile(optionList, config, new String(token), callBack, index);
                LogUtils.d("audio getToken succeed:" + token);
            }

            @Override
            public void failed(Response res, Exception e) {
                LogUtils.e("audio getToken failed");
                if (null != callBack) {
                    callBack.internalUploadFailed(res, e, optionList, config, index);
                }
            }
        });
    }

    /**
     * Prepares the bytes to send, then starts the upload at offset 0. Images get their MIME type
     * from the file's header; other types use the caller's mediaType. Any JPEG or PNG type
     * triggers compression to TEMP_FOLDER first.
     */
    private void internalUploadImageFile(final ArrayList<InternalUploadOption> optionList, final ExtraConfig config,
                                         String token, final InternalUploadCallBack callBack, final int index) {
        InternalUploadOption option = optionList.get(index);
        final String publicFlag = option.isPublic ? "1" : "0";
        String imagePath = option.localFilePath;
        MediaType mediaType = option.mediaType;

        if (option.detectMediaType) {
            //检测MediaType
            mediaType = getMediaType(option.localFilePath);
        }

        if (mediaType != null
                && "image".equals(mediaType.type())
                && ("jpeg".equals(mediaType.subtype()) || "png".equals(mediaType.subtype()))) {
            String tempName = getFileName(imagePath);
            String tempPath = TEMP_FOLDER + "/thumbnail_" + tempName;
            // When the file is small enough, this returns the original path and the original bytes
            // are sent. A null return, from a failed write, makes FileInputStream throw below, so
            // it is reported as a failure.
            imagePath = compressImageByScaleSize(option.localFilePath, tempPath, option.maxSize, option.needExif);
        }

        final InternalUploadConf conf = new InternalUploadConf();
        FileInputStream fileInput = null;
        try {
            LogUtils.d("IMKitFileUpload", "readBegin " + System.currentTimeMillis());
            fileInput = new FileInputStream(imagePath);
            LogUtils.d("IMKitFileUpload", "readEnd & toArrayBegin " + System.currentTimeMillis());
            byte[] result = new byte[fileInput.available()];
            fileInput.read(result);
            conf.data = result;
            // Size in kilobytes for metrics, e.g. 51200 bytes gives 50.0.
            option.sizeKb = conf.data.length / 1024.0;
        } catch (Exception e) {
            if (null != mCallBack) {
                callBack.internalUploadFailed(null, e, optionList, config, index);
            }
            LogUtils.d(TAG, "internalUploadImageFile Exception");
            return;
        } finally {
            try {
                if (null != fileInput) {
                    fileInput.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        LogUtils.d("IMKitFileUpload", "toArrayEnd " + System.currentTimeMillis());
        conf.channel = option.channel;
        conf.publicFlag = publicFlag;
        conf.mediaType = mediaType;
        conf.token = token;
        // A fresh upload always sends the whole buffer; only a 206 reply changes offset and
        // length.
        conf.length = conf.data.length;
        conf.offset = 0;
        option.startTime = System.currentTimeMillis();
        uploadImage(optionList, config, conf, callBack, index);
        LogUtils.d("IMKitFileUpload", "uploadImage " + System.currentTimeMillis());
    }

    /**
     * Hashes at most 10 MiB: larger data is reduced to its first 5 MiB followed by its last 5 MiB,
     * so a 12 MiB file hashes bytes 0–5 MiB and 7–12 MiB. If MD5 is unavailable, an empty string
     * is returned.
     */
    private String getMd5(byte[] data) {
        if (data.length > 10 * 1024 * 1024) {
            byte[] temp = new byte[10 * 1024 * 1024];
            System.arraycopy(data, 0, temp, 0, 5 * 1024 * 1024);
            System.arraycopy(data, data.length - (5 * 1024 * 1024), temp, 5 * 1024 * 1024, 5 * 1024 * 1024);
            data = temp;
        }
        String md5 = "";
        try {
            md5 = byte2str(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
        }
        return md5;
    }

    /**
     * Concurrent mode starts every file at once; serial mode starts only index 0 and relies on
     * mInternalUploadCallBack to start each next one. The batch metric takes channel and type from
     * the first option.
     */
    private void internalUploadFileList(ArrayList<InternalUploadOption> optionList, ExtraConfig config) {

        // 按配置并发或串行上传
        if (config.isConcurrent) {
            for (int i = 0; i < optionList.size(); i++) {
                uploadImageFile(optionList, config, mInternalUploadCallBack, i);
            }
        } else {
            uploadImageFile(optionList, config, mInternalUploadCallBack, 0);
        }

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("BU", optionList.get(0).channel);
        map.put("img_count", String.valueOf(optionList.size()));
        map.put("hostAB", mUploadHostABTest);
        map.put("mediaType", String.valueOf(optionList.get(0).fileType));
        CtripActionLogUtil.logMetrics("o_img_upload", 0, map);
    }

    /**
     * 上传图片
     *
     * @param optionList 图片列表 {@link ImageUploadOption}
     * @param config     上传配置 {@link ExtraConfig}
     * @param callBack   上传图片状态监听 {@link UploadFileListCallBack}
     */
    public void uploadImageFileList(ArrayList<ImageUploadOption> optionList, ExtraConfig config, UploadFileListCallBack callBack) {
        // The callback is replaced before the empty check, so an empty call still detaches the
        // previous batch's callback; empty input gets complete(null).
        mCallBack = callBack;
        if (optionList == null || optionList.size() == 0) {
            if (null != mCallBack) {
                mCallBack.complete(null);
            }
        } else {
            ArrayList<InternalUploadOption> imageOptions = new ArrayList<>();
            for (ImageUploadOption option : optionList) {
                // Null entries are skipped, so the batch size, and therefore the completion count,
                // is the number of non-null options.
                if (option == null) continue;
                InternalUploadOption inOption = new InternalUploadOption();
                inOption.fileType = FileType.IMAGE;
                inOption.localFilePath = option.filePath;
                inOption.channel = option.channel;
                inOption.isPublic = option.isPublic;
                int connectionType = NetworkUtil.getNetworkClassByType(BaseContextUtil.getApplicationContext());
                // When the network class is 2, the caller's maxSize is ignored and the 200 KB
                // default of InternalUploadOption stays; otherwise a non-positive maxSize falls
                // back to 200 KB.
                if (connectionType != 2) {
                    inOption.maxSize = option.maxSize <= 0 ? 200 * 1024 : option.maxSize;
                }
                inOption.needExif = option.needExif;
                inOption.detectMediaType = true;
                imageOptions.add(inOption);
            }
            // A null config becomes a default ExtraConfig whose isConcurrent is false, i.e. serial
            // upload.
            internalUploadFileList(imageOptions, config == null ? new ExtraConfig() : config);
        }
    }

    /**
     *  上传音频
     *
     * @param optionList 音频列表 {@link FileUploadOption}
     * @param config     上传配置 {@link ExtraConfig}
     * @param callBack   上传音频状态监听 {@link UploadFileListCallBack}
     */
    public void uploadAudioFileList(ArrayList<FileUploadOption> optionList, ExtraConfig config, UploadFileListCallBack callBack) {
        // Audio options keep the caller's mediaType and have detectMediaType false, so only a jpeg
        // or png type would trigger image compression.
        mCallBack = callBack;
        if (optionList == null || optionList.size() == 0) {
            if (null != mCallBack) {
                mCallBack.complete(null);
            }
        } else {
            ArrayList<InternalUploadOption> audioOptions = new ArrayList<>();
            for (FileUploadOption option : optionList) {
                if (option == null) continue;
                InternalUploadOption inOption = new InternalUploadOption();
                inOption.fileType = FileType.AUDIO;
                inOption.localFilePath = option.filePath;
                inOption.channel = option.channel;
                inOption.isPublic = option.isPublic;
                inOption.mediaType = option.mediaType;
                audioOptions.add(inOption);
            }
            internalUploadFileList(audioOptions, config == null ? new ExtraConfig() : config);
        }
    }

    /**
     *  上传文件
     *
     * @param optionList 文件列表{@link FileUploadOption}
     * @param config     上传配置 {@link ExtraConfig}
     * @param callBack   上传文件状态监听 {@link UploadFileListCallBack}
     */
    public void uploadCommonFileList(ArrayList<FileUploadOption> optionList, ExtraConfig config, UploadFileListCallBack callBack) {
        // Same conversion as audio, but for the general file endpoint.
        mCallBack = callBack;
        if (optionList == null || optionList.size() == 0) {
            if (null != mCallBack) {
                mCallBack.complete(null);
            }
        } else {
            ArrayList<InternalUploadOption> commonOptions = new ArrayList<>();
            for (FileUploadOption option : optionList) {
                if (option == null) continue;
                InternalUploadOption inOption = new InternalUploadOption();
                inOption.fileType = FileType.COMMON;
                inOption.localFilePath = option.filePath;
                inOption.channel = option.channel;
                inOption.isPublic = option.isPublic;
                inOption.mediaType = option.mediaType;
                commonOptions.add(inOption);
            }
            // Sets the POST timeout to 360000 ms for this batch and every later batch on this
            // instance.
            DEFAULT_TIMEOUT = 120000 * 3; //文件上传等待超时
            internalUploadFileList(commonOptions, config == null ? new ExtraConfig() : config);
        }
    }

    /**
     * Only the header is decoded, so this is cheap; for "image/jpeg" the type is "image" and the
     * subtype "jpeg".
     */
    private MediaType getMediaType(String filePath) {
        if (TextUtils.isEmpty(filePath)) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        return MediaType.parse(
                options.outMimeType);
    }

    /**
     * Returns the bitmap rotated by the file's EXIF angle. When a new bitmap is created, the input
     * is recycled, so callers must use only the returned one.
     */
    public static Bitmap redressRotate(Bitmap targetBitmap, String imagePath) {
        if (targetBitmap == null) return null;

        int degree = getOrientationInDegree(imagePath);
        if (degree != 0) {
            Matrix matrix = new Matrix();
            matrix.preRotate(degree);
            Bitmap newBitmap = Bitmap.createBitmap(targetBitmap, 0, 0, targetBitmap.getWidth(), targetBitmap.getHeight(), matrix, true);
            if (targetBitmap != newBitmap) {
                if (!targetBitmap.isRecycled()) {
                    targetBitmap.recycle();
                }
                targetBitmap = newBitmap;
            }
        }

        return targetBitmap;
    }

    /**
     * 取消文件上传
     */
    public void cancelAll() {
        // Cancels every POST recorded in mUploadTags and clears mCallBack, so results arriving
        // afterwards are dropped and no further serial upload starts.
        LogUtils.d(TAG, "Cancel All");
        CtripActionLogUtil.logMetrics("o_upload_cancel", 0, null);
        try {
            for (String tag : mUploadTags) {
                uploadClient.cancelRequest(tag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mUploadTags.clear();
        mCallBack = null;
    }

    /**
     *  更新上传回调
     *
     * @param callBack 上传结果回调 {@link UploadFileListCallBack}
     * @return 回调是否更新成功
     */
    public boolean updateCallBack(UploadFileListCallBack callBack) {
        // A null callback is refused and the current one is kept; the return value tells the
        // caller which happened.
        if(callBack == null) return false;
        mCallBack = callBack;
        return true;
    }

    /**
     * 添加上传回调
     * @param tag 本组上传接口的标识，作为回调的标识
     * @param callBack 上传结果回调 {@link UploadFileListCallBack}
     */
    public void addUploadListener(String tag, UploadFileListCallBack callBack){
        // An empty tag cannot be matched to a file, so the listener is completed with null right
        // away instead of being stored.
        if (TextUtils.isEmpty(tag)) {
            if (null != callBack) {
                callBack.complete(null);
            }
            return;
        }

        if (mCallBackMap == null) {
            mCallBackMap = new HashMap<>();
        }

        // Listeners accumulate per tag; registering several for the same path notifies all of
        // them.
        List<UploadFileListCallBack> list = new ArrayList<>();
        if (mCallBackMap.containsKey(tag)) {
            list = mCallBackMap.get(tag);
            if (list == null) {
                list = new ArrayList<>();
            }
        }
        list.add(callBack);
        mCallBackMap.put(tag, list);
    }

    // 通知上传结果
    private void notifyAll(String tag, UploadResultInfo resultInfo, ArrayList<UploadResultInfo> list) {
        // The tag is the file's local path. Both call sites pass null for list, so listeners
        // receive only process with the single result.
        if (TextUtils.isEmpty(tag)) return;

        if (mCallBackMap != null && mCallBackMap.containsKey(tag)) {
            List<UploadFileListCallBack> callBackList = mCallBackMap.get(tag);
            if (callBackList == null || callBackList.size() <= 0) {
                return;
            }

            for (UploadFileListCallBack callBack : callBackList) {
                if (callBack != null) {
                    if (list != null) {
                        callBack.complete(list);
                    } else if (resultInfo != null) {
                        callBack.process(resultInfo);
                    }
                }
            }
            // The entry is removed after the first notification, so each listener fires at most
            // once; one registered after that file's result never fires.
            mCallBackMap.remove(tag);
        }
    }
}
