/*
 * Shows emoticon covers and GIFs from local files and, when they are not there, enqueues a
 * download on the shared FileDownloader and tries again to show the file once the download
 * succeeds. It also downloads emoticon zip packages and general IM files. The nested
 * FileTypePolicy subclasses choose where each download lands: EmotionTypePolicy under
 * EmoUtils.emotionPath in a folder per type, and IMFilePolicy under a general file folder. Decoded
 * cover bitmaps are kept in a static map keyed by emoticon name and reused across calls.
 */
package ctrip.android.imkit.widget.emoji;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import ctrip.android.imkit.widget.IMGifImageView;
import ctrip.android.imlib.sdk.utils.FileUtil;
import ctrip.business.filedownloader.DefaultDownloadConfig;
import ctrip.business.filedownloader.DownloadCallback;
import ctrip.business.filedownloader.DownloadException;
import ctrip.business.filedownloader.FileDownloader;
import ctrip.business.filedownloader.FileTypePolicy;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class IMFileDownloader {
    /**
     * Ends with a separator, so IMFilePolicy appends its file name directly.
     */
    private final static String IM_FILE_FOLDER = FileUtil.FOLDER + "File" + File.separator;
    private static IMFileDownloader sInstance;

    /**
     * Created on the first put; may hold null entries for covers whose file failed to decode.
     */
    private static Map<String, Bitmap> coverCache;

    /**
     * The second null check inside the class lock stops two threads that race on the first call
     * from creating two instances.
     */
    public static IMFileDownloader getInstance() {
        if (sInstance == null) {
            synchronized (IMFileDownloader.class) {
                if (sInstance == null) {
                    sInstance = new IMFileDownloader();
                }
            }
        }
        return sInstance;
    }

    private void putCoverBitmap(String key, Bitmap bitmap) {
        if (coverCache == null) {
            coverCache = new HashMap<>();
        }
        coverCache.put(key, bitmap);
    }

    /**
     * Looks in the memory cache first, then decodes the cover file from disk. It returns false
     * when info is null, no file exists or decoding fails, and callers read false as the cue to
     * download.
     */
    private boolean showCover(ImageView coverView, GifEmotionItemInfo info) {
        if (info==null) {
            return false;
        }
        if (coverCache != null && coverCache.containsKey(info.getName())) {
            Bitmap bitmap = coverCache.get(info.getName());
            if (bitmap != null) {
                coverView.setImageBitmap(bitmap);
                return true;
            }
        }
        String path = info.getCoverPath();
        if (FileUtil.isFileExist(path)) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            // A null result is cached too, but this does not block later tries, because a null
            // cache hit falls through to decoding the file again.
            putCoverBitmap(info.getName(), bitmap);
            if (bitmap == null) {
                return false;
            }
            coverView.setImageBitmap(bitmap);

            return true;
        }
        return false;
    }

    private boolean showGif(IMGifImageView coverView, GifEmotionItemInfo info) {
        if (info==null) {
            return false;
        }
        String path = info.getGifPath();
        // The view's own result tells whether the local GIF could be shown.
        return coverView.showImage(path);
    }

    public void cancelFileDownload(String key){
        FileDownloader.getInstance().cancelCall(key);
    }

    /**
     * The downloader registers the job under url, so getDownloadStatus and cancelFileDownload
     * reach it with the url. key only shapes the file name, e.g. FileUtil's name for url, then
     * "-42" for key "42".
     */
    public void downloadFile(String url, String key, long remoteSize, DownloadCallback callback) {
        IMFilePolicy policy = new IMFilePolicy(url, key);
        DefaultDownloadConfig config = new DefaultDownloadConfig.Builder()
                .setFileTypePolicy(policy)
                .setUrl(url)
                .setCallback(callback)
                .setRemoteSize(remoteSize)
                .setKey(url)
                .build();
        FileDownloader.getInstance().enqueue(config);
    }

    /**
     * 下载表情包zip资源
     * @param url 资源url
     * @param type 表情包类型
     */
    public void downloadZip(String url, String type, DownloadCallback callback) {
        // Type is used as both folder and file name, so type "t" is saved as emotionPath +
        // "t/t.zip". No key or remote size is set.
        EmotionTypePolicy policy = new EmotionTypePolicy(type, type, EmotionTypePolicy.EmotionType.ZIP);
        DefaultDownloadConfig config = new DefaultDownloadConfig.Builder()
                .setFileTypePolicy(policy)
                .setUrl(url)
                .setCallback(callback)
                .build();
        FileDownloader.getInstance().enqueue(config);
    }

    public int getDownloadStatus(String key) {
        return FileDownloader.getInstance().getStatus(key);
    }

    /**
     * 加载表情封面
     * @param coverView 显示封面的view
     * @param info 表情数据
     */
    public void loadEmotionCover(ImageView coverView, GifEmotionItemInfo info) {
        if (coverView == null || info == null) {
            return;
        }

        // A download is started only on a miss. onSuccess calls showCover again, which then finds
        // the new file. Progress and errors are ignored, so a failed download leaves the view
        // unchanged.
        if (showCover(coverView, info)) {
            return;
        }

        DownloadCallback callback = new DownloadCallback() {
            @Override
            public void onSuccess(String s) {
                showCover(coverView, info);
            }

            @Override
            public void onProgress(long currentSize, long totalSize) {

            }

            @Override
            public void onError(DownloadException e) {

            }
        };
        // PNG makes EmotionTypePolicy save the file as name + "_cover.png", the same suffix the
        // cover address uses.
        EmotionTypePolicy policy = new EmotionTypePolicy(info.getType(), info.getName(),
                EmotionTypePolicy.EmotionType.PNG);
        DefaultDownloadConfig config = new DefaultDownloadConfig.Builder()
                .setFileTypePolicy(policy)
                .setUrl(info.getCoverUrl())
                .setCallback(callback)
                .build();
        FileDownloader.getInstance().enqueue(config);
    }

    /**
     * 加载表情gif
     * @param coverView 显示gif的view
     * @param info 表情数据
     */
    public void loadEmotionGif(IMGifImageView coverView, GifEmotionItemInfo info) {
        if (coverView == null || info == null) {
            return;
        }

        // Same flow as loadEmotionCover, but for the GIF, and without any memory cache.
        if (showGif(coverView, info)) {
            return;
        }

        DownloadCallback callback = new DownloadCallback() {
            @Override
            public void onSuccess(String s) {
                showGif(coverView, info);
            }

            @Override
            public void onProgress(long currentSize, long totalSize) {

            }

            @Override
            public void onError(DownloadException e) {

            }
        };
        EmotionTypePolicy policy = new EmotionTypePolicy(info.getType(), info.getName(),
                EmotionTypePolicy.EmotionType.GIF);
        DefaultDownloadConfig config = new DefaultDownloadConfig.Builder()
                .setFileTypePolicy(policy)
                .setUrl(info.getGifUrl())
                .setCallback(callback)
                .build();
        FileDownloader.getInstance().enqueue(config);
    }

    /**
     * Builds the save path for emoticon downloads from the type folder, the name and the kind of
     * file.
     */
    public static class EmotionTypePolicy extends FileTypePolicy {

        public enum EmotionType {
            ZIP, GIF, PNG
        }

        private String type;
        private String name;
        private EmotionType emotionType;

        public EmotionTypePolicy(String type, String name, EmotionType emotionType) {
            this.type = type;
            this.name = name;
            this.emotionType = emotionType;
        }

        /**
         * Creates the type folder if needed, and a .nomedia marker in the emoticon root (not in
         * the type folder) so Android media scanning skips these images. If the marker cannot be
         * created, the error is only printed.
         */
        private void checkFileExists(String folderPath) {
            File file = new File(folderPath);
            if (!file.exists()) {
                file.mkdirs();
            }

            File noMediaFile = new File(EmoUtils.emotionPath + ".nomedia");
            if (!noMediaFile.exists()) {
                try {
                    noMediaFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public String generateFilePath(String pic) {
            // The pic argument is ignored. For type "t" and name "smile": GIF gives emotionPath +
            // "t/smile.gif", PNG gives "t/smile_cover.png", and ZIP keeps the default ".zip".
            String  path = EmoUtils.emotionPath + type;
            checkFileExists(path);

            String endName = ".zip";
            if (emotionType == EmotionType.GIF) {
                endName = ".gif";
            } else if (emotionType == EmotionType.PNG) {
                endName = "_cover.png";
            }
            return path + File.separator + name + endName;
        }
    }


    public static class IMFilePolicy extends FileTypePolicy {

        private String name;

        public IMFilePolicy(String url, String key) {
            // The name is computed once here, so every path this policy returns is the same.
            name = FileUtil.getFileName(url) + "-" + key;
        }

        public void checkFileExists(String folderPath) {
            File file = new File(folderPath);
            if (!file.exists()) {
                file.mkdirs();
            }
        }

        @Override
        public String generateFilePath(String pic) {
            // Every file goes into one flat folder, so two downloads with the same URL file name
            // and key overwrite each other.
            String path = IM_FILE_FOLDER;
            checkFileExists(path);
            return path + name;
        }
    }
}
