/*
 * Helpers for the downloader's local files: quiet closing, and pre-sizing a target file so that
 * parts can be written at their offsets.
 */
package ctrip.business.filedownloader.utils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import ctrip.business.filedownloader.DownloadException;
import ctrip.business.filedownloader.LocalFileException;

/** File helpers of the downloader. */
public class FileUtils {
    public static void close(Closeable c) {
        // A null argument is ignored and a failing close is swallowed, so this can be called from
        // finally blocks.
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /** Makes the file (and its folder) with the given length, so ranges can be written in place. */
    public static void createFixedLengthFile(File file, long length) throws LocalFileException {
        File parent = file.getParentFile();
        // Fails only when the folder is missing and mkdirs returns false.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new LocalFileException(DownloadException.MKDIRS_FAILED, "cannot create " + parent);
        }
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "rw");
            // A negative length is clamped to 0. An existing file is cut or grown to the length,
            // so a 100-byte file asked for 40 ends with 40.
            raf.setLength(Math.max(length, 0));
        } catch (IOException e) {
            throw new LocalFileException(DownloadException.CREATE_FILE_FAILED, "cannot create " + file + ": " + e.getMessage());
        } finally {
            close(raf);
        }
    }
}
