package ctrip.android.map.google;

import ctrip.android.map.CtripMapLatLng;

/**
 * Told of a tap on the Google map.
 */
public interface OnGMapClickListener {
    void onGMapClick(CtripMapLatLng latLng);
}
