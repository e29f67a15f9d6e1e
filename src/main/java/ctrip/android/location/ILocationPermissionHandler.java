package ctrip.android.location;

import android.app.Activity;

/**
 * Asks for the location permission before a run that needs it (CTLocationManager
 * .registerPermissionHandler).
 */
public interface ILocationPermissionHandler {

    void handlePermission(Activity activity, OnLocationPermissionHandleResultListener listener);

    interface OnLocationPermissionHandleResultListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }
}
