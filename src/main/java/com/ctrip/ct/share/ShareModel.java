package com.ctrip.ct.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ctrip.ct.share.util.ShareUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/**
 * What is shared: title, message, web page and an image given as a URL, a local path or a bitmap.
 * formatWithShareType prepares the image for the chosen channel and then tells the handler set by
 * ShareManager (arg1 = DOWNLOAD_NOT, DOWNLOAD_SUCCESS or DOWNLOAD_FAIL) that sharing may go on.
 */
public class ShareModel {
    private String title;
    private String message;
    private String webpageUrl;
    private String imageUrl;
    private Bitmap bitMap;
    private boolean showResultToast = true;
    private Map<Integer, String> iconMap;
    private Handler handler;

    public ShareModel(String title, String message, String webpageUrl, String imageUrl) {
        this.title = title;
        this.message = message;
        this.webpageUrl = webpageUrl;
        this.imageUrl = imageUrl;
    }

    public ShareModel(String title, String message, String webpageUrl, Bitmap bitmap) {
        this.title = title;
        this.message = message;
        this.webpageUrl = webpageUrl;
        this.bitMap = bitmap;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Bitmap getBitMap() {
        return bitMap;
    }

    public boolean isShowResultToast() {
        return showResultToast;
    }

    public void setShowResultToast(boolean showResultToast) {
        this.showResultToast = showResultToast;
    }

    /** Icon URLs of the panel's cells, keyed by ShareType value. */
    public Map<Integer, String> getIconMap() {
        return iconMap;
    }

    public void setIconMap(Map<Integer, String> iconMap) {
        this.iconMap = iconMap;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * A web image is downloaded (in the background) into the share folder; its bitmap is kept, and
     * for every channel but WeWork (which takes the image by URL) the local file replaces the URL.
     * A bitmap without a file is written to the share folder, and a local file is read into a
     * bitmap, so each channel finds the form it reads.
     */
    public void formatWithShareType(final Context context, final ShareType shareType) {
        if (!TextUtils.isEmpty(imageUrl) && imageUrl.toLowerCase().startsWith("http")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap downloaded = ShareUtil.getShareBitmap(imageUrl);
                    if (downloaded == null) {
                        notifyHandler(ShareManager.DOWNLOAD_FAIL);
                        return;
                    }
                    bitMap = downloaded;
                    if (shareType != ShareType.ShareTypeWXWork) {
                        String path = saveBitmap(context, downloaded, "share_" + Math.abs(imageUrl.hashCode()) + ".png");
                        if (path != null) {
                            imageUrl = path;
                        }
                    }
                    notifyHandler(ShareManager.DOWNLOAD_SUCCESS);
                }
            }).start();
            return;
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            if (bitMap == null && new File(imageUrl).exists()) {
                bitMap = BitmapFactory.decodeFile(imageUrl);
            }
        } else if (bitMap != null) {
            imageUrl = saveBitmap(context, bitMap, "share_image.png");
        }
        notifyHandler(ShareManager.DOWNLOAD_NOT);
    }

    private static String saveBitmap(Context context, Bitmap bitmap, String name) {
        File file = new File(ShareUtil.getShareRootPath(context) + name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void notifyHandler(int code) {
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage();
        msg.arg1 = code;
        handler.sendMessage(msg);
    }

    @Override
    public String toString() {
        return "ShareModel{title=" + title + ", message=" + message + ", webpageUrl=" + webpageUrl
                + ", imageUrl=" + imageUrl + ", bitmap=" + (bitMap != null) + "}";
    }
}
