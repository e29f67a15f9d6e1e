package ctrip.android.map.google;

import ctrip.android.map.CtripMapLatLng;

/**
 * Told of a new centre of the Google map.
 */
public interface OnGMapCenterChangeListener {
    void gMapCenterChange(CtripMapLatLng latLng);
}
