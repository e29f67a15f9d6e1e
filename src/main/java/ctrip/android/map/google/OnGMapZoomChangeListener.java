package ctrip.android.map.google;

import ctrip.android.map.CtripMapLatLng;

/**
 * Told of a new zoom level of the Google map.
 */
public interface OnGMapZoomChangeListener {
    void gMapZoomChange(double zoom);
}
