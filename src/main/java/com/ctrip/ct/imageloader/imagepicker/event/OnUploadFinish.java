package com.ctrip.ct.imageloader.imagepicker.event;

import com.ctrip.ct.imageloader.imagepicker.model.ImageUploadResponse;

import java.util.ArrayList;

/**
 * Posted by the multi-image picker when it is done: the uploaded images and how many failed (an
 * empty list with no failure is a cancel).
 */
public class OnUploadFinish {
    private final ArrayList<ImageUploadResponse> picList;
    private final int failCount;

    public OnUploadFinish(ArrayList<ImageUploadResponse> picList, int failCount) {
        this.picList = picList;
        this.failCount = failCount;
    }

    public ArrayList<ImageUploadResponse> getPicList() {
        return picList;
    }

    public int getFailCount() {
        return failCount;
    }
}
