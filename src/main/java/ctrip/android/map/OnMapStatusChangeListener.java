package ctrip.android.map;

/**
 * Told when a map move or zoom has finished.
 */
public interface OnMapStatusChangeListener {
    void onMapCenterChange(CtripMapLatLng center);

    void onZoomChange(double zoom);
}
