package com.ctrip.android.asyncimageloader.cache.disc.impl;

import android.graphics.Bitmap;

import com.ctrip.android.asyncimageloader.cache.disc.naming.Md5FileNameGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Disk cache with no size limit: one file per url in the cache folder.
 */
public class UnlimitedDiskCache {
    private final File cacheDir;
    private Md5FileNameGenerator fileNameGenerator = new Md5FileNameGenerator();

    public UnlimitedDiskCache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public void setFileNameGenerator(Md5FileNameGenerator generator) {
        if (generator != null) {
            fileNameGenerator = generator;
        }
    }

    /**
     * The file the url is (or would be) cached in.
     */
    public File get(String imageUri) {
        if (imageUri == null) {
            return null;
        }
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return new File(cacheDir, fileNameGenerator.generate(imageUri));
    }

    public boolean save(String imageUri, Bitmap bitmap) {
        File file = get(imageUri);
        if (file == null || bitmap == null) {
            return false;
        }
        OutputStream os = null;
        boolean saved = false;
        try {
            os = new FileOutputStream(file);
            saved = bitmap.compress(bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, os);
            return saved;
        } catch (IOException e) {
            return false;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
                if (!saved) {
                    file.delete();
                }
            }
        }
    }

    public boolean remove(String imageUri) {
        File file = get(imageUri);
        return file != null && file.delete();
    }

    public void clear() {
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
