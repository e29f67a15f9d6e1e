/*
 * Carries the settings for one image load: the URL, type, placeholder, target view, wifi strategy,
 * storage flag and tag. Values are set on the nested Builder with chained calls, and build()
 * copies them into a new ImageLoader that offers only getters. Nothing in this class reads or acts
 * on the values itself.
 */
package com.ctrip.ct.imageloader;

import android.widget.ImageView;

public class ImageLoader {
    private boolean isFromStorage;
    private int placeHolder;
    private ImageView imgView;
    private int wifiStrategy;
    private String tag;
    private int type;
    private String url;

    /**
     * Copies each builder field at construction, so later calls on the same builder do not change
     * a loader that is already built.
     */
    private ImageLoader(Builder builder) {
        type = builder.type;
        url = builder.url;
        placeHolder = builder.placeHolder;
        imgView = builder.imgView;
        wifiStrategy = builder.wifiStrategy;
        isFromStorage = builder.isFromStorage;
        tag = builder.tag;
    }

    public ImageView getImgView() {
        return imgView;
    }

    public boolean getIsFromStorage() {
        return isFromStorage;
    }

    public int getPlaceHolder() {
        return placeHolder;
    }

    public String getTag() {
        return tag;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public int getWifiStrategy() {
        return wifiStrategy;
    }

    /**
     * Each setter returns the same builder, so calls chain; any setting left unset keeps its
     * default below.
     */
    public static class Builder {

        /**
         * Defaults: type 1, empty URL, the pic_default drawable, no view, strategy 0, not from
         * storage and an empty tag.
         */
        private int type = 1;
        private String url = "";

        private int placeHolder = R.drawable.pic_default;
        private ImageView imgView = null;
        private int wifiStrategy = 0;

        private boolean isFromStorage = false;
        private String tag = "";

        public Builder fromStorage(boolean isFromStorage) {
            this.isFromStorage = isFromStorage;
            return this;
        }

        /**
         * The builder can be reused after this call; each build() produces an independent loader
         * holding the values at that moment.
         */
        public ImageLoader build() {
            return new ImageLoader(this);
        }

        public Builder imgView(ImageView imgView) {
            this.imgView = imgView;
            return this;
        }

        public Builder placeHolder(int placeHolder) {
            this.placeHolder = placeHolder;
            return this;
        }

        public Builder strategy(int wifiStrategy) {
            this.wifiStrategy = wifiStrategy;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder type(int type) {
            this.type = type;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }
    }

}
