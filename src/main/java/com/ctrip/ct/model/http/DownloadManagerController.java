/*
 * Starts an APK download through the system DownloadManager. A lazily created single instance
 * builds a request titled with the app name, with a notification shown while it runs and after it
 * completes. The file goes to the public Downloads directory. The id returned by enqueue is kept
 * in the shared CorpConfig.downloadID, so the next call can remove the download recorded by the
 * previous call before queueing a new one.
 */
package com.ctrip.ct.model.http;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.ctrip.ct.R;
import com.ctrip.ct.config.CorpConfig;
import com.ctrip.ct.corpfoundation.base.CorpLog;

/**
 * 描述　下载app安装包的管理类
 */
public class DownloadManagerController
{
    private static DownloadManagerController instance;

    private DownloadManagerController() {}

    public static DownloadManagerController getInstance()
    {
        if (instance == null)
        {
            instance = new DownloadManagerController();
        }
        return instance;
    }

    /**
     * 描述　开启app的下载
     *
     * @param downloadUrl 描述　下载的地址
     * @param fileNameSuffix 描述　下载apk的后缀
     */
    public void executeDownloadTask(String downloadUrl, String fileNameSuffix)
    {
        // Null or empty URLs are rejected before any system service is touched.
        if (TextUtils.isEmpty(downloadUrl))
        {
            throw new IllegalArgumentException("DownloadUrl should not be null or empty!");
        }
        /**
         * 描述　创建下载请求
         */
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));

        /**
         * 描述　设置在通知框里显示的标题和描述
         */
        String title = CorpConfig.appContext.getResources().getString(R.string.app_name);
        request.setTitle(title);
        String desc = CorpConfig.appContext.getResources().getString(R.string.download_description);
        request.setDescription(desc);

        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // A null or empty suffix becomes "", giving the fixed base name plus .apk; a suffix "_2"
        // is inserted just before ".apk".
        fileNameSuffix = TextUtils.isEmpty(fileNameSuffix) ? "" : fileNameSuffix;
        String fileName = "CorpCtrip" + fileNameSuffix + ".apk";
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager dm = (DownloadManager) CorpConfig.appContext.getSystemService(Context.DOWNLOAD_SERVICE);
        // Without the download service nothing is queued, and downloadID keeps its previous value.
        if (dm == null)
        {
            CorpLog.e("DownloadManagerController", "DownloadManager is null");
            return;
        }

        /**
         * 描述　先删除之前的downloadId
         */
        if (CorpConfig.downloadID != 0)
        {
            // Zero stands for "no earlier download". Removing the old id cancels it if it is still
            // running and deletes any partial or complete file it left.
            dm.remove(CorpConfig.downloadID);
        }
        // The id returned here is what the next call removes.
        CorpConfig.downloadID = dm.enqueue(request);
    }
}
