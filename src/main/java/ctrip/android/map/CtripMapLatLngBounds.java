package ctrip.android.map;

/**
 * A map region between its south-west and north-east corners.
 */
public class CtripMapLatLngBounds {
    public CtripMapLatLng southwest;
    public CtripMapLatLng northeast;

    public CtripMapLatLng getSouthwest() {
        return southwest;
    }

    public CtripMapLatLng getNortheast() {
        return northeast;
    }
}
