/*
 * Handles the image picker bridge message. execute() reads the page's data into a CameraOption,
 * starts the picker with this handler as its callback, and returns null, since the answer comes
 * later. Each picker outcome ends the handler with its status. Success also takes the IMAGE_PICKER
 * entry out of Leoma's handler map before answering with the images.
 */
package com.ctrip.ct.model.handler;

import android.text.TextUtils;

import com.ctrip.ct.corpfoundation.utils.JsonUtils;
import com.ctrip.ct.leoma.Leoma;
import com.ctrip.ct.leoma.ResponseStatusCode;
import com.ctrip.ct.model.component.ImagePicker;
import com.ctrip.ct.model.dto.CameraOption;
import com.ctrip.ct.leoma.MessageHandler;
import com.ctrip.ct.model.protocol.ImagePickerCallback;

import java.util.ArrayList;

/**
 * NativeScene.image_picker: opens the image picker with the page's camera option and answers the
 * page with the picked images (Cancel or Fail when none).
 */
public class CorpCameraNavigator extends MessageHandler implements ImagePickerCallback {

    public static MessageHandler genInstance() {
        return new CorpCameraNavigator();
    }

    @Override
    public Object execute() {
        super.execute();
        CameraOption option = null;
        // Data that is missing or empty as text falls back to a default CameraOption. Otherwise it
        // goes through JSON and back to map it onto CameraOption's fields.
        if (interactionData.getData() != null && !TextUtils.isEmpty(interactionData.getData().toString())) {
            option = JsonUtils.fromJson(JsonUtils.toJson(interactionData.getData()), CameraOption.class);
        }
        new ImagePicker().startMediaEngine(option != null ? option : new CameraOption(), this);
        return null;
    }

    @Override
    public void onPickSuccess(ArrayList<ImagePicker.ImageInfo> images) {
        Leoma.getInstance().removeHandlerFromMap(Leoma.IMAGE_PICKER);
        finishHandler(ResponseStatusCode.Success, images);
    }

    @Override
    public void onPickFailed() {
        finishHandler(ResponseStatusCode.Fail, null);
    }

    @Override
    public void onPickCancel() {
        finishHandler(ResponseStatusCode.Cancel, null);
    }
}
