package ctrip.android.map;

/**
 * Gets the visible region of the map.
 */
public interface MapRectResultListener {
    void onResult(CtripMapLatLngBounds bounds);
}
