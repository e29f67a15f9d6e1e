package ctrip.android.map;

/**
 * Told of a tap on the map, with the point tapped.
 */
public interface OnMapTouchListener {
    void onMapTouch(CtripMapLatLng latLng);
}
