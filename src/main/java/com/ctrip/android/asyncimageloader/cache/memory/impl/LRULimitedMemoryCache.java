package com.ctrip.android.asyncimageloader.cache.memory.impl;

import android.graphics.Bitmap;

import com.squareup.picasso.Cache;
import com.squareup.picasso.LruCache;

/**
 * Memory cache limited to a number of bytes, the least recently used bitmaps leaving first
 * (Picasso's LRU cache, which the loader hands on to).
 */
public class LRULimitedMemoryCache implements Cache {
    private final LruCache cache;

    public LRULimitedMemoryCache(int sizeLimit) {
        cache = new LruCache(sizeLimit);
    }

    @Override
    public Bitmap get(String key) {
        return cache.get(key);
    }

    @Override
    public void set(String key, Bitmap bitmap) {
        cache.set(key, bitmap);
    }

    @Override
    public int size() {
        return cache.size();
    }

    @Override
    public int maxSize() {
        return cache.maxSize();
    }

    @Override
    public void clear() {
        cache.clear();
    }

    @Override
    public void clearKeyUri(String keyPrefix) {
        cache.clearKeyUri(keyPrefix);
    }
}
