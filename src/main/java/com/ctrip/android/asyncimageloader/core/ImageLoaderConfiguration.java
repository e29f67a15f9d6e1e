package com.ctrip.android.asyncimageloader.core;

import android.content.Context;

import com.ctrip.android.asyncimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.ctrip.android.asyncimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.ctrip.android.asyncimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.ctrip.android.asyncimageloader.core.listener.CtripUrlFilter;
import com.ctrip.android.asyncimageloader.core.listener.ImageLoaderCallback;

/**
 * The loader's settings, given once to ImageLoader.init.
 */
public final class ImageLoaderConfiguration {
    final Context context;
    final int threadPriority;
    final LRULimitedMemoryCache memoryCache;
    final DisplayImageOptions defaultDisplayImageOptions;
    final boolean denyCacheImageMultipleSizesInMemory;
    final UnlimitedDiskCache diskCache;
    final ImageLoaderCallback imageLoaderCallback;
    final boolean httpsMode;
    final CtripUrlFilter ctripUrlFilter;

    private ImageLoaderConfiguration(Builder b) {
        context = b.context;
        threadPriority = b.threadPriority;
        memoryCache = b.memoryCache;
        defaultDisplayImageOptions = b.defaultDisplayImageOptions != null ? b.defaultDisplayImageOptions
                : new DisplayImageOptions.Builder().build();
        denyCacheImageMultipleSizesInMemory = b.denyCacheImageMultipleSizesInMemory;
        diskCache = b.diskCache;
        if (diskCache != null && b.fileNameGenerator != null) {
            diskCache.setFileNameGenerator(b.fileNameGenerator);
        }
        imageLoaderCallback = b.imageLoaderCallback;
        httpsMode = b.httpsMode;
        ctripUrlFilter = b.ctripUrlFilter;
    }

    public static class Builder {
        private final Context context;
        private int threadPriority = Thread.NORM_PRIORITY - 2;
        private LRULimitedMemoryCache memoryCache;
        private DisplayImageOptions defaultDisplayImageOptions;
        private boolean denyCacheImageMultipleSizesInMemory;
        private UnlimitedDiskCache diskCache;
        private Md5FileNameGenerator fileNameGenerator;
        private ImageLoaderCallback imageLoaderCallback;
        private boolean httpsMode;
        private CtripUrlFilter ctripUrlFilter;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder threadPriority(int threadPriority) {
            this.threadPriority = Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, threadPriority));
            return this;
        }

        public Builder memoryCache(LRULimitedMemoryCache memoryCache) {
            this.memoryCache = memoryCache;
            return this;
        }

        public Builder defaultDisplayImageOptions(DisplayImageOptions options) {
            this.defaultDisplayImageOptions = options;
            return this;
        }

        public Builder denyCacheImageMultipleSizesInMemory() {
            this.denyCacheImageMultipleSizesInMemory = true;
            return this;
        }

        public Builder diskCache(UnlimitedDiskCache diskCache) {
            this.diskCache = diskCache;
            return this;
        }

        public Builder discCacheFileNameGenerator(Md5FileNameGenerator generator) {
            this.fileNameGenerator = generator;
            return this;
        }

        public Builder setImageLoaderCallback(ImageLoaderCallback callback) {
            this.imageLoaderCallback = callback;
            return this;
        }

        public Builder setHttpsMode(boolean httpsMode) {
            this.httpsMode = httpsMode;
            return this;
        }

        public Builder setCtripUrlFilter(CtripUrlFilter filter) {
            this.ctripUrlFilter = filter;
            return this;
        }

        public ImageLoaderConfiguration build() {
            return new ImageLoaderConfiguration(this);
        }
    }
}
