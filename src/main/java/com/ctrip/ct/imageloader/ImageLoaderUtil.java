/*
 * Lazily created singleton that turns one ImageLoader's settings into a single Picasso request. A
 * request with no view is dropped. An empty URL only shows the placeholder, if there is one.
 * Otherwise the URL, or the local file path when fromStorage is set, is loaded, with the
 * placeholder used both while loading and on error.
 */
package com.ctrip.ct.imageloader;

import android.text.TextUtils;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

/**
 * Loads an ImageLoader request into its ImageView with Picasso: the URL (or, fromStorage, the
 * local file), with the placeholder shown while loading and on failure.
 */
public class ImageLoaderUtil {
    private static ImageLoaderUtil instance;

    public static synchronized ImageLoaderUtil getInstance() {
        if (instance == null) {
            instance = new ImageLoaderUtil();
        }
        return instance;
    }

    public void loadImage(ImageLoader loader) {
        if (loader == null || loader.getImgView() == null) {
            return;
        }
        if (TextUtils.isEmpty(loader.getUrl())) {
            // A placeholder of 0 means none; in that case an empty URL leaves the view unchanged.
            if (loader.getPlaceHolder() != 0) {
                loader.getImgView().setImageResource(loader.getPlaceHolder());
            }
            return;
        }
        RequestCreator request = loader.getIsFromStorage()
                ? Picasso.get().load(new File(loader.getUrl()))
                : Picasso.get().load(loader.getUrl());
        if (loader.getPlaceHolder() != 0) {
            request.placeholder(loader.getPlaceHolder()).error(loader.getPlaceHolder());
        }
        if (!TextUtils.isEmpty(loader.getTag())) {
            // With a tag, the request can be paused or cancelled in Picasso together with the
            // other requests that share it.
            request.tag(loader.getTag());
        }
        request.into(loader.getImgView());
    }
}
