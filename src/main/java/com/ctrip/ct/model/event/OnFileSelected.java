package com.ctrip.ct.model.event;

import android.net.Uri;

/**
 * The file the user picked for NativeComponent.choose_file (null uri: nothing picked).
 */
public class OnFileSelected {

    public Uri uri;

    public OnFileSelected(Uri uri) {
        this.uri = uri;
    }
}
