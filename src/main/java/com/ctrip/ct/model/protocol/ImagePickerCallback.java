/*
 * Receives the outcome of an image pick: the list of picked images' info, a failure, or a cancel.
 */
package com.ctrip.ct.model.protocol;

import com.ctrip.ct.model.component.ImagePicker;

import java.util.ArrayList;

/**
 * Result of ImagePicker.startMediaEngine.
 */
public interface ImagePickerCallback {

    void onPickSuccess(ArrayList<ImagePicker.ImageInfo> images);

    void onPickFailed();

    void onPickCancel();
}
