/*
 * Reacts to download-manager broadcasts for the single download whose id is stored in
 * CorpConfig.downloadID. On completion it finds that download's local file through a
 * status-filtered query and, if every byte arrived, opens the package installer on it. On a
 * notification click it opens the system downloads screen. Broadcasts for other download ids are
 * ignored.
 */
package com.ctrip.ct.model.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.ctrip.ct.config.CorpConfig;
import com.ctrip.ct.corpfoundation.base.CorpLog;

public class DownloadCompleteReceiver extends BroadcastReceiver {
    /**
     * 获取下载完成的apk文件的地址，未完整下载时返回null
     */
    private String getDownloadFilePath(long downloadId) {
        String path = null;
        DownloadManager downloadManager = (DownloadManager) CorpConfig.appContext.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        // Filtering on STATUS_SUCCESSFUL leaves the cursor empty for failed or pending downloads,
        // so those return null.
        query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
        Cursor cursor = downloadManager.query(query);
        if (!cursor.moveToFirst()) {
            cursor.close();
            return path;
        }
        // Android N 及以上读取 local_uri，低版本读取本地文件名
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            path = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
        } else {
            path = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
            if (!path.startsWith("file://")) {
                path = "file://" + path;
            }
        }
        CorpLog.d("isDownloadComplete", path);
        // Even a successful row is rejected when downloaded bytes differ from the total, e.g. 4000
        // of 5000 bytes gives null.
        if (cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)) != cursor
                .getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))) {
            path = null;
        }
        cursor.close();
        return path;
    }

    private void installApk(Context context, String downloadApkPath) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (downloadManager == null) {
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        Uri downloadFileUri = Uri.parse(downloadApkPath);
        if (downloadFileUri != null) {
            CorpLog.i("DownloadManager", downloadFileUri.toString());
            // The package-archive MIME type makes ACTION_VIEW resolve to the installer, and
            // NEW_TASK is required to start an activity from a non-activity context.
            install.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(install);
        } else {
            CorpLog.i("DownloadManager", "download error");
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // Only the app's own recorded download triggers an install; an empty or null path
            // skips it.
            if (downloadId == CorpConfig.downloadID) {
                String apkFilePath = getDownloadFilePath(downloadId);
                if (!TextUtils.isEmpty(apkFilePath)) {
                    installApk(context, apkFilePath);
                }
            }
        } else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
            long[] ids = intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
            // Each clicked id is checked, and the downloads screen is started once for every id
            // that matches.
            for (long id : ids) {
                if (id == CorpConfig.downloadID) {
                    Intent viewDownloadIntent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
                    viewDownloadIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(viewDownloadIntent);
                }
            }
        }
    }
}
