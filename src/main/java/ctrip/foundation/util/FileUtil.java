package ctrip.foundation.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the framework: delete, copy, read and write whole files.
 */
public class FileUtil {

    /** Deletes a file, or a folder with all it holds. */
    public static boolean deleteFolderAndFile(File file) {
        if (file == null || !file.exists()) return false;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteFolderAndFile(child);
        }
        return file.delete();
    }

    public static boolean delFile(String path) {
        return path != null && deleteFolderAndFile(new File(path));
    }

    public static boolean delDir(String path) {
        return delFile(path);
    }

    public static boolean writeToFile(String content, String path) {
        return writeToFile(content, path, false);
    }

    public static boolean writeToFile(String content, String path, boolean append) {
        if (content == null || path == null) return false;
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        OutputStream out = null;
        try {
            out = new FileOutputStream(file, append);
            out.write(content.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    public static String file2String(File file) {
        if (file == null || !file.isFile()) return "";
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) bytes.write(buf, 0, n);
            return bytes.toString("UTF-8");
        } catch (IOException e) {
            return "";
        } finally {
            closeQuietly(in);
        }
    }

    /** Copies the folder's content into the target folder, replacing files of the same name. */
    public static boolean copyFolder(String fromPath, String toPath) {
        File from = new File(fromPath);
        File[] children = from.listFiles();
        if (children == null) return false;
        File to = new File(toPath);
        if (!to.exists() && !to.mkdirs()) return false;
        boolean ok = true;
        for (File child : children) {
            File target = new File(to, child.getName());
            if (child.isDirectory()) {
                ok &= copyFolder(child.getAbsolutePath(), target.getAbsolutePath());
            } else {
                ok &= copyFile(child, target);
            }
        }
        return ok;
    }

    private static boolean copyFile(File from, File to) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
