/*
 * Deletes files and folder trees, writes strings as UTF-8, copies files and folder trees, reads a
 * file back as text and picks the app's files folder. Methods report failure as false or "" rather
 * than throwing. Write and copy log their IOException through LogUtil, and all streams are closed
 * in finally blocks through closeQuietly. FOLDER is computed once, when the class loads.
 */
package ctrip.foundation.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ctrip.foundation.FoundationContextHolder;

/**
 * File and folder helpers.
 */
public class FileUtil {

    /** The app's folder on the external storage, where the logs and downloads of its parts go. */
    public static final String FOLDER = Environment.getExternalStorageDirectory().getPath() + "/Ctrip/";

    /** Deletes a file, or a folder with everything in it. */
    public static boolean deleteFolderAndFile(File file) {
        // Children are deleted first because File.delete fails on a non-empty folder; only the
        // last delete decides the result, so a failed child shows up as a failed parent delete.
        if (file == null || !file.exists()) return false;
        if (file.isDirectory()) {
            // listFiles gives null on an I/O error; the children are then skipped and the folder
            // delete fails if it is not empty.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) deleteFolderAndFile(child);
            }
        }
        return file.delete();
    }

    public static boolean delFile(String path) {
        if (StringUtil.emptyOrNull(path)) return false;
        return deleteFolderAndFile(new File(path));
    }

    /**
     * Same as delFile, which already handles both files and folders.
     */
    public static boolean delDir(String path) {
        return delFile(path);
    }

    public static boolean writeToFile(String content, String path) {
        return writeToFile(content, path, false);
    }

    public static boolean writeToFile(String content, String path, boolean append) {
        if (content == null || StringUtil.emptyOrNull(path)) return false;
        File file = new File(path);
        File parent = file.getParentFile();
        // The mkdirs result is not checked; if it fails, opening the stream throws and the method
        // returns false.
        if (parent != null && !parent.exists()) parent.mkdirs();
        FileOutputStream out = null;
        try {
            // With append false an existing file is truncated first.
            out = new FileOutputStream(file, append);
            out.write(content.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            LogUtil.e("FileUtil", "writeToFile " + path, e);
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    /** The app's external files folder, or its internal files folder when there is none. */
    public static String getExternalDirPath() {
        Context c = FoundationContextHolder.getContext();
        File dir = null;
        if (c != null) {
            // The external folder is used only when storage is mounted; getExternalFilesDir can
            // still be null, which falls back to the internal folder, and without a context the
            // result is "".
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                dir = c.getExternalFilesDir(null);
            }
            if (dir == null) dir = c.getFilesDir();
        }
        return dir == null ? "" : dir.getAbsolutePath();
    }

    /** Copies every file below the source folder into the target folder. */
    public static boolean copyFolder(String from, String to) {
        File src = new File(from);
        if (!src.exists()) return false;
        File dst = new File(to);
        // A file source is copied straight to the target path instead of into it.
        if (src.isFile()) return copyFile(src, dst);
        if (!dst.exists() && !dst.mkdirs()) return false;
        File[] children = src.listFiles();
        boolean ok = true;
        if (children != null) {
            for (File child : children) {
                // The &= keeps the loop going after a failure, so every child is tried and one
                // failure makes the result false.
                ok &= copyFolder(child.getAbsolutePath(), new File(dst, child.getName()).getAbsolutePath());
            }
        }
        return ok;
    }

    public static boolean copyFile(File from, File to) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File parent = to.getParentFile();
            if (parent != null && !parent.exists()) parent.mkdirs();
            in = new FileInputStream(from);
            // An existing target is overwritten.
            out = new FileOutputStream(to);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
            return true;
        } catch (IOException e) {
            LogUtil.e("FileUtil", "copyFile " + from, e);
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /** The file's text read as UTF-8, or "" when it can't be read. */
    public static String file2String(File file) {
        if (file == null || !file.isFile()) return "";
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) bytes.write(buf, 0, n);
            // Decoding all bytes at once keeps multi-byte characters intact when they straddle two
            // buffer reads.
            return bytes.toString("UTF-8");
        } catch (IOException e) {
            return "";
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Close errors are swallowed since the caller's result is already decided.
     */
    private static void closeQuietly(java.io.Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
