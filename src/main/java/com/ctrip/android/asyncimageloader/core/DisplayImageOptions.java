package com.ctrip.android.asyncimageloader.core;

import android.graphics.Bitmap;

/**
 * How one image is shown: the placeholders while loading, for an empty url and on failure, and
 * whether it is kept in memory and on disk.
 */
public final class DisplayImageOptions {
    private final int imageResOnLoading;
    private final int imageResForEmptyUri;
    private final int imageResOnFail;
    private final boolean cacheInMemory;
    private final boolean cacheOnDisk;
    private final Bitmap.Config bitmapConfig;

    private DisplayImageOptions(Builder builder) {
        imageResOnLoading = builder.imageResOnLoading;
        imageResForEmptyUri = builder.imageResForEmptyUri;
        imageResOnFail = builder.imageResOnFail;
        cacheInMemory = builder.cacheInMemory;
        cacheOnDisk = builder.cacheOnDisk;
        bitmapConfig = builder.bitmapConfig;
    }

    public int getImageResOnLoading() {
        return imageResOnLoading;
    }

    public int getImageResForEmptyUri() {
        return imageResForEmptyUri;
    }

    public int getImageResOnFail() {
        return imageResOnFail;
    }

    public boolean isCacheInMemory() {
        return cacheInMemory;
    }

    public boolean isCacheOnDisk() {
        return cacheOnDisk;
    }

    public Bitmap.Config getBitmapConfig() {
        return bitmapConfig;
    }

    public static class Builder {
        private int imageResOnLoading;
        private int imageResForEmptyUri;
        private int imageResOnFail;
        private boolean cacheInMemory;
        private boolean cacheOnDisk;
        private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

        /** The older name of showImageOnLoading. */
        public Builder showStubImage(int imageRes) {
            imageResOnLoading = imageRes;
            return this;
        }

        public Builder showImageOnLoading(int imageRes) {
            imageResOnLoading = imageRes;
            return this;
        }

        public Builder showImageForEmptyUri(int imageRes) {
            imageResForEmptyUri = imageRes;
            return this;
        }

        public Builder showImageOnFail(int imageRes) {
            imageResOnFail = imageRes;
            return this;
        }

        public Builder cacheInMemory(boolean cacheInMemory) {
            this.cacheInMemory = cacheInMemory;
            return this;
        }

        /** The older name of cacheOnDisk. */
        public Builder cacheOnDisc(boolean cacheOnDisc) {
            this.cacheOnDisk = cacheOnDisc;
            return this;
        }

        public Builder cacheOnDisk(boolean cacheOnDisk) {
            this.cacheOnDisk = cacheOnDisk;
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config bitmapConfig) {
            if (bitmapConfig != null) {
                this.bitmapConfig = bitmapConfig;
            }
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
