/*
 * Static helpers for null-or-empty checks, reading assets as text, and managing the image cache
 * folder under the app cache dir. downloadFile hands its work to CorpTaskDispatcher's background
 * runner and shares one lazily created OkHttpClient across downloads. deleteDir and getFolderSize
 * walk a folder tree recursively, and clearDiskCache applies deleteDir to each entry of the cache
 * folder.
 */
package com.ctrip.ct.corpfoundation.utils;

import android.content.Context;

import com.ctrip.ct.corpfoundation.base.CorpContextHolder;
import com.ctrip.ct.corpfoundation.base.CorpLog;
import com.ctrip.ct.corpfoundation.base.CorpTaskDispatcher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * File, asset and collection helpers, and the disk cache of downloaded images.
 */
public class IOUtils {

    private static final String TAG = "IOUtils";
    /**
     * Created on the first download, inside the background task, and reused by later downloads.
     */
    private static OkHttpClient client;

    public static boolean isListEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isArrayEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /** The whole asset as UTF-8 text, or "" when it cannot be read. */
    public static String readStringFromAssets(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            CorpLog.e(TAG, "readStringFromAssets " + fileName + ": " + e);
            return "";
        }
    }

    /** The folder for downloaded images (start-up adverts), created when missing. */
    public static String getDiskCacheDir() {
        // Each call creates the folder if it is missing, so clearDiskCache and download callers
        // get a path even before any download.
        File dir = new File(CorpContextHolder.getContext().getCacheDir(), "image_cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** Deletes every file in the image cache folder. */
    public static void clearDiskCache() {
        // Deletes the folder's contents but keeps the folder itself.
        File[] files = new File(getDiskCacheDir()).listFiles();
        if (files != null) {
            for (File file : files) {
                deleteDir(file);
            }
        }
    }

    /** Downloads url in the background into dir/fileName; a failed download leaves no file. */
    public static void downloadFile(final String url, final String dir, final String fileName) {
        CorpTaskDispatcher.runBackGround(new Runnable() {
            @Override
            public void run() {
                // FileOutputStream replaces any existing file here once the body starts streaming;
                // an unsuccessful response leaves an existing file untouched.
                File target = new File(dir, fileName);
                try {
                    if (client == null) {
                        client = new OkHttpClient();
                    }
                    Response response = client.newCall(new Request.Builder().url(url).build()).execute();
                    // A non-2xx status or a missing body returns before the file is opened, so
                    // nothing is written.
                    if (!response.isSuccessful() || response.body() == null) {
                        response.close();
                        return;
                    }
                    try {
                        InputStream in = response.body().byteStream();
                        FileOutputStream out = new FileOutputStream(target);
                        try {
                            byte[] buffer = new byte[8192];
                            int n;
                            while ((n = in.read(buffer)) != -1) {
                                out.write(buffer, 0, n);
                            }
                        } finally {
                            out.close();
                        }
                    } finally {
                        response.close();
                    }
                } catch (Exception e) {
                    // Removes a partly written file after any failure, including a network error
                    // before the file was opened.
                    target.delete();
                    CorpLog.e(TAG, "downloadFile " + url + ": " + e);
                }
            }
        });
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        // listFiles returns null for a plain file, so a file goes straight to delete. Folders are
        // emptied depth-first, because delete fails on a non-empty folder.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        // Only the top entry's result is returned; a child that could not be deleted shows up as
        // this delete failing.
        return dir.delete();
    }

    /** Bytes in a file or folder (0 when missing). */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Example: a folder with files of 10 and 20 bytes and a subfolder holding 5 bytes
                // gives 35.
                size += getFolderSize(child);
            }
        }
        return size;
    }
}
