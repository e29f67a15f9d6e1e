package ctrip.business.filedownloader;

/**
 * Told the progress and the end of a download, on the main thread.
 */
public interface DownloadCallback {
    void onProgress(long currentSize, long totalSize);

    void onSuccess(String filePath);

    void onError(DownloadException e);
}
