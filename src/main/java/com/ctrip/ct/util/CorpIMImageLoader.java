/*
 * Adapts the IM kit's image-loading interface to the shared ImageLoader singleton. Every method
 * goes through loader(), which initialises that singleton with the stored application context
 * whenever it finds it uninitialised, so callers need no setup step first. The overloads that take
 * DisplayImageOptions ignore them and delegate to their plain forms. Disk-cache lookups give null,
 * and removals do nothing, when the loader has no disk cache.
 */
package com.ctrip.ct.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.ctrip.android.asyncimageloader.core.DisplayImageOptions;
import com.ctrip.android.asyncimageloader.core.ImageLoader;

import java.io.File;

import ctrip.android.imkit.imageload.IMImageLoadInterface;
import ctrip.android.imkit.imageload.IMImageLoaderCallBack;
import ctrip.android.imkit.utils.ImageLoaderInitUtil;

/**
 * The app's image loader for IM (set as IMIMImageLoaderProxy.target at start): the framework's
 * ImageLoader, initialised on first use.
 */
public class CorpIMImageLoader implements IMImageLoadInterface {

    private final Context context;

    public CorpIMImageLoader(Context context) {
        // Only the application context is kept, so this long-lived object does not hold on to the
        // caller's activity.
        this.context = context.getApplicationContext();
    }

    private ImageLoader loader() {
        ImageLoader loader = ImageLoader.getInstance();
        // Checked on every call, so the first call of any method triggers initialisation and later
        // calls skip it.
        if (!loader.isInited()) {
            ImageLoaderInitUtil.initImageLoader(context);
        }
        return loader;
    }

    @Override
    public void clearMemorycacheByUrl(String url) {
        loader().removeFromMemoryCache(url);
    }

    @Override
    public void clearDiskCacheByUrl(String url) {
        if (loader().getDiscCache() != null) {
            loader().getDiscCache().remove(url);
        }
    }

    @Override
    public void displayImage(String url, ImageView imageView, DisplayImageOptions options, IMImageLoaderCallBack imageLoaderCallBack) {
        loader().displayImage(url, imageView, options, imageLoaderCallBack);
    }

    @Override
    public void loadBitmap(String url, DisplayImageOptions options, IMImageLoaderCallBack imageLoaderCallBack) {
        loader().loadImage(url, options, imageLoaderCallBack);
    }

    @Override
    public void clearMemorycaches() {
        loader().clearMemoryCache();
    }

    @Override
    public void clearDiskCaches() {
        loader().clearDiscCache();
    }

    @Override
    public File getFileFromDiskCache(String uri) {
        return loader().getDiscCache() == null ? null : loader().getDiscCache().get(uri);
    }

    @Override
    public File getFileFromDiskCache(String imageUri, DisplayImageOptions options) {
        return getFileFromDiskCache(imageUri);
    }

    @Override
    public boolean isInDiskCache(String url) {
        File file = getFileFromDiskCache(url);
        // The cached entry's file is also checked on disk, since a returned File object alone does
        // not prove the file exists.
        return file != null && file.exists();
    }

    @Override
    public boolean isInMemoryCache(String url) {
        return loader().getBitmapFromMemoryCache(url) != null;
    }

    @Override
    public Bitmap getBitmapFromCache(String url) {
        return loader().getBitmapFromMemoryCache(url);
    }

    @Override
    public Bitmap getBitmapFromCache(String imageUri, DisplayImageOptions options) {
        return getBitmapFromCache(imageUri);
    }
}
