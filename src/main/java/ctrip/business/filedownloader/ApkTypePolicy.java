/*
 * File policy for the "apk" type: before a download starts it clears every existing record passed
 * in, so downloads always begin from scratch, and it names files by the MD5 of the key under
 * DOWNLOAD_DIR.
 */
package ctrip.business.filedownloader;

import ctrip.business.filedownloader.utils.Utils;

import java.util.List;

/**
 * Apk类型文件策略
 * <p>
 */
public class ApkTypePolicy extends FileTypePolicy {

    private static final String APK = "apk";

    @Override
    public String getType() {
        return APK;
    }

    @Override
    public void dealPreDownload(List<CallSnapshot> calls, FileDownloader fileDownloader) {
        // 在开始下载前，清除所有已有的下载记录，重新下载。
        for (CallSnapshot callSnapshot : calls) {
            fileDownloader.clearCall(callSnapshot.getKey());
        }
    }

    @Override
    public String generateFilePath(String key) {
        // The same key always maps to the same path.
        return DOWNLOAD_DIR + Utils.md5(key) + ".apk";
    }
}
