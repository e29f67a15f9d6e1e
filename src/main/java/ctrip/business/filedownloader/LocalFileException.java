package ctrip.business.filedownloader;

/**
 * A failure on the local file side (create, delete, rename, write), typed like DownloadException.
 */
public class LocalFileException extends DownloadException {
    public LocalFileException(int type, String msg) {
        super(type, msg);
    }
}
