package com.ctrip.android.asyncimageloader.utils;

import android.content.Context;

import java.io.File;

/**
 * Cache folders of the loader.
 */
public final class StorageUtils {
    private StorageUtils() {
    }

    /**
     * The folder cacheDir under the app's external files area, or under its internal cache when
     * there is no external storage; null when neither can be made.
     */
    public static File getOwnCacheDirectory(Context context, String cacheDir) {
        File root = context.getExternalCacheDir();
        File dir = root == null ? null : new File(root, cacheDir);
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            root = context.getCacheDir();
            if (root == null) {
                return null;
            }
            dir = new File(root, cacheDir);
            if (!dir.exists() && !dir.mkdirs()) {
                return null;
            }
        }
        return dir;
    }
}
