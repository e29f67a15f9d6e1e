/*
 * Singleton that passes every image-loading and cache call on to a static target loader, which is
 * set from outside. Callers can hold the one instance while the real implementation is plugged in
 * or swapped later. Each method reads target at call time. While target is null, actions do
 * nothing and queries return null or false.
 */
package ctrip.android.imkit.imageload;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.ctrip.android.asyncimageloader.core.DisplayImageOptions;

import java.io.File;

public class IMIMImageLoaderProxy implements IMImageLoadInterface {

    /**
     * volatile is required for the double-checked locking below, so that another thread cannot see
     * a reference to a partly built instance.
     */
    private static volatile IMIMImageLoaderProxy instance;

    private IMIMImageLoaderProxy() {

    }

    /**
     * The outer null check skips locking once the instance exists. The inner check stops two
     * threads that both passed the outer check from each creating an instance.
     */
    public static IMImageLoadInterface getInstance() {
        if (instance == null) {
            synchronized (IMIMImageLoaderProxy.class) {
                if (instance == null) {
                    instance = new IMIMImageLoaderProxy();
                }
            }
        }
        return instance;
    }

    /**
     * Every method reads this public static field on each call. Reassigning it redirects all later
     * calls, including calls through an instance obtained earlier.
     */
    public static IMImageLoadInterface target;//真正的ImageLoader
    public static IMImageLoaderCallBack imImageLoaderCallBack;
    //清空内存中指定url的缓冲
    @Override
    public void clearMemorycacheByUrl(String url) {
        if (target != null) {
            target.clearMemorycacheByUrl(url);
        }
    }

    //清空磁盘中指定url的缓冲
    @Override
    public void clearDiskCacheByUrl(String url) {
        if (target != null) {
            target.clearDiskCacheByUrl(url);
        }
    }

    /**
     * With no target, the ImageView is left as it is and imageLoaderCallBack is never invoked, so
     * a caller waiting on it gets no result.
     */
    @Override
    public void displayImage(String url, ImageView imageView, DisplayImageOptions options, IMImageLoaderCallBack imageLoaderCallBack) {
        if (target != null) {
            target.displayImage(url, imageView, options, imageLoaderCallBack);
        }
    }

    @Override
    public void loadBitmap(String url, DisplayImageOptions options, IMImageLoaderCallBack imageLoaderCallBack) {
        if (target != null) {
            target.loadBitmap(url, options, imageLoaderCallBack);
        }
    }

    @Override
    public void clearMemorycaches() {
        if (target != null) {
            target.clearMemorycaches();
        }
    }

    @Override
    public void clearDiskCaches() {
        if (target != null) {
            target.clearDiskCaches();
        }
    }

    /**
     * A null result does not distinguish a missing cache file from a missing target loader.
     */
    @Override
    public File getFileFromDiskCache(String uri) {
        if (target != null) {
            return target.getFileFromDiskCache(uri);
        }
        return null;
    }

    @Override
    public File getFileFromDiskCache(String imageUri, DisplayImageOptions options) {
        if (target != null) {
            return target.getFileFromDiskCache(imageUri, options);
        }
        return null;
    }

    @Override
    public boolean isInDiskCache(String url) {
        if (target != null) {
            return target.isInDiskCache(url);
        }
        return false;
    }

    @Override
    public boolean isInMemoryCache(String url) {
        if (target != null) {
            return target.isInMemoryCache(url);
        }
        return false;
    }

    @Override
    public Bitmap getBitmapFromCache(String url) {
        if (target != null) {
            return target.getBitmapFromCache(url);
        }
        return null;
    }

    @Override
    public Bitmap getBitmapFromCache(String imageUri, DisplayImageOptions options) {
        if (target != null) {
            return target.getBitmapFromCache(imageUri, options);
        }
        return null;
    }

}
