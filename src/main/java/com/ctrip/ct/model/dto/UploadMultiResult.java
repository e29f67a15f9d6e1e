/*
 * Reports a multi-file upload: a failure count and an array of ImageUploadResponse items. The
 * class is Serializable so it can be passed as a whole.
 */
package com.ctrip.ct.model.dto;

import com.ctrip.ct.imageloader.imagepicker.model.ImageUploadResponse;

import java.io.Serializable;

public class UploadMultiResult implements Serializable {
    private int failCount;
    private ImageUploadResponse[] urls;

    public int getFailCount() {
        return failCount;
    }

    public ImageUploadResponse[] getUrls() {
        return urls;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    public void setUrls(ImageUploadResponse[] urls) {
        this.urls = urls;
    }

}
