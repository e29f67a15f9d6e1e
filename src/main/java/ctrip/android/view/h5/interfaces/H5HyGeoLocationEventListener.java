package ctrip.android.view.h5.interfaces;

import android.net.Uri;

import ctrip.android.view.h5.plugin.H5URLCommand;
import ctrip.android.view.h5.view.H5WebView;

/**
 * The hybrid geolocation call that waits on the location permission.
 */
public interface H5HyGeoLocationEventListener {
    H5URLCommand getUrlCommand();

    void startLocate(H5URLCommand command);
}
