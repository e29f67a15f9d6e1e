package com.ctrip.ct.map.location;

import android.location.Location;

import com.ctrip.ct.map.model.LocationInfo;

/**
 * Turns a fix of the AMap (Gaode) source into a LocationInfo (type 0) for the waiting handler.
 */
public class MAMapLocationListener implements SystemLocationSource.Receiver {
    private final NativeLocationListener listener;

    public MAMapLocationListener(NativeLocationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLocation(Location location) {
        if (listener != null) {
            listener.onLocateSuccess(new LocationInfo(location.getLatitude(), location.getLongitude(), location.getAccuracy(), 0));
        }
    }

    @Override
    public void onFailed(String error) {
        if (listener != null) {
            listener.onLocateFailed(error);
        }
    }
}
