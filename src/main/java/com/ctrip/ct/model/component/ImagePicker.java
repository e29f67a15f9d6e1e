/*
 * Launches the image picker screen and routes its outcome back to a caller. Each picker registers
 * itself in a static map under an id made from the current time in milliseconds. startMediaEngine
 * stores the callback, registers the picker again and pushes ImagePickerActivity with that id and
 * the camera option in a Bundle, so code holding the id can reach the picker through findInstance.
 * Whichever of the cancel, fail or select handlers runs removes the entry before calling the
 * callback.
 */
package com.ctrip.ct.model.component;

import android.os.Bundle;

import com.ctrip.ct.config.CorpConfig;
import com.ctrip.ct.leoma.model.ActNavigationModel;
import com.ctrip.ct.leoma.model.NavigationType;
import com.ctrip.ct.model.dto.CameraOption;
import com.ctrip.ct.model.navigator.CorpActivityNavigator;
import com.ctrip.ct.model.protocol.ImagePickerCallback;
import com.ctrip.ct.ui.activity.ImagePickerActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ImagePicker {
    public final static String PARAM_PICKER_ID = "PARAM_PICKER_ID";
    public final static String PARAM_CAMERA_OPTION = "PARAM_CAMERA_OPTION";

    /**
     * Shared by all pickers and not synchronized; two pickers built in the same millisecond get
     * the same id, and the later one replaces the earlier one.
     */
    private static HashMap<String, ImagePicker> instances = new HashMap<String, ImagePicker>();

    public static ImagePicker findInstance(final String id) {
        return instances.get(id);
    }

    private void unregister() {
        // The identity check keeps a picker from removing an entry that another picker with the
        // same id has since replaced.
        if (instances.get(id) == this) {
            instances.remove(id);
        }
    }

    //----- image info

    public static class ImageInfo implements Serializable {

        private static final long serialVersionUID = 1323186001744529729L;
        public String             imagePath        = "";
        public String             thumbnailPath    = "";
        public String             originImagePath  = "";
        public String             nativePath       = "";
        public String             servicePath      = "";
        public boolean isFromCamera = false;
    }

    //----- image picker

    private String id;
    private ImagePickerCallback callback;

    public ImagePicker() {
        id = Long.toString(System.currentTimeMillis());
        instances.put(id, this);
    }

    /**
     * An id of 12345 gives the cache folder followed by temp/pickertemp12345, one folder per
     * picker id.
     */
    public String getTempFolderPath() {
        return CorpConfig.CACHE_FOLDER + File.separator + "temp" + File.separator + "pickertemp" + id;
    }

    /**
     * Unregistering comes before the callback, so a callback that restarts this picker leaves it
     * registered again.
     */
    public void onImagePickerCanceled() {
        unregister();
        if (callback != null) {
            callback.onPickCancel();
        }
    }

    public void onImagePickerFailed() {
        unregister();
        if (callback != null) {
            callback.onPickFailed();
        }
    }

    public void onImagePickerSelected(final ArrayList<ImageInfo> images) {
        unregister();
        if (callback != null) {
            callback.onPickSuccess(images);
        }
    }

    public void startMediaEngine(final CameraOption cameraOption, final ImagePickerCallback callback) {

        this.callback = callback;
        // Put again because a finished pick removed the entry in unregister, so a reused picker
        // would otherwise not be found by id.
        instances.put(id, this);

        Bundle bundle = new Bundle();
        bundle.putString(PARAM_PICKER_ID, id);
        bundle.putSerializable(PARAM_CAMERA_OPTION, cameraOption);

        ActNavigationModel navigationModel = new ActNavigationModel(ImagePickerActivity.class, bundle, NavigationType.push);
        CorpActivityNavigator.getInstance().dispatchNavigation(navigationModel);
    }

}
