/*
 * Declares the image-loading contract IM code calls: show an image in a view or load a bitmap,
 * each reporting to a callback, and look up or clear cached copies by URL in memory and on disk.
 */
package ctrip.android.imkit.imageload;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.ctrip.android.asyncimageloader.core.DisplayImageOptions;

import java.io.File;

/**
 * The image loader IM shows its pictures with; the app sets the real one as
 * IMIMImageLoaderProxy.target.
 */
public interface IMImageLoadInterface {
    /**
     * The per-URL clears drop one entry; clearMemorycaches and clearDiskCaches empty the whole
     * cache.
     */
    void clearMemorycacheByUrl(String url);

    void clearDiskCacheByUrl(String url);

    void displayImage(String url, ImageView imageView, DisplayImageOptions options, IMImageLoaderCallBack imageLoaderCallBack);

    void loadBitmap(String url, DisplayImageOptions options, IMImageLoaderCallBack imageLoaderCallBack);

    void clearMemorycaches();

    void clearDiskCaches();

    File getFileFromDiskCache(String uri);

    File getFileFromDiskCache(String imageUri, DisplayImageOptions options);

    boolean isInDiskCache(String url);

    boolean isInMemoryCache(String url);

    Bitmap getBitmapFromCache(String url);

    Bitmap getBitmapFromCache(String imageUri, DisplayImageOptions options);
}
