package com.ctrip.ct.share.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.ctrip.ct.share.ShareType;
import com.ctrip.ct.share.qq.QQApi;
import com.ctrip.ct.share.wechat.WeChatApi;
import com.ctrip.ct.share.weibo.WeiboApi;
import com.ctrip.ct.share.wxwork.WXWorkApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Helpers of the share channels: toasts, the share folder, images by URL or path, and which
 * channels can be offered (their app is installed).
 */
public class ShareUtil {

    public static void showToast(Context context, String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** The folder share images are written to, ending with a separator. */
    public static String getShareRootPath(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        File root = new File(dir, "share");
        if (!root.exists()) {
            root.mkdirs();
        }
        return root.getAbsolutePath() + File.separator;
    }

    public static boolean copyFile(FileInputStream in, FileOutputStream out) {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                in.close();
                out.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** A bitmap from a web URL (downloaded) or a local path; null when there is none. */
    public static Bitmap getShareBitmap(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }
        if (imageUrl.toLowerCase().startsWith("http")) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(imageUrl).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                InputStream in = connection.getInputStream();
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        return new File(imageUrl).exists() ? BitmapFactory.decodeFile(imageUrl) : null;
    }

    public static Bitmap getShareIconFromWeb(Context context, String url) {
        return getShareBitmap(url);
    }

    /**
     * Whether the channel's button is offered: the app-backed channels need their app installed;
     * SMS, email, copy and the system chooser are always there.
     */
    public static boolean isShowShareBtWithShareType(ShareType type) {
        if (type == null) {
            return false;
        }
        try {
            switch (type) {
                case ShareTypeWeixinFriend:
                case ShareTypeWeixinCircle:
                    return WeChatApi.generate() != null && WeChatApi.generate().isInstalled();
                case ShareTypeSinaWeibo:
                    return WeiboApi.generate() != null && WeiboApi.generate().isInstalled();
                case ShareTypeQQ:
                    return QQApi.generate().isInstalled();
                case ShareTypeWXWork:
                    return WXWorkApi.generate().isInstalled();
                default:
                    return true;
            }
        } catch (Exception e) {
            // An API never generated (no context yet) counts as not installed.
            return false;
        }
    }
}
