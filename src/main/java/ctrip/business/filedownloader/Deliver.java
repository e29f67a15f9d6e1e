package ctrip.business.filedownloader;

/**
 * Hands a download's progress, success and failure to its callbacks.
 */
interface Deliver {
    void addCallback(DownloadCallback callback);

    void deliverProgress(long currSize, long totalSize);

    void deliverSuccess(String filePath);

    void deliverError(DownloadException exception);
}
