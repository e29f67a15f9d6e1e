/*
 * A mutable holder filled by setters and read by getters, with no checks. Objects left unset stay
 * null and numbers left unset stay 0.
 */
package ctrip.android.map.model;

import ctrip.android.map.CtripMapLatLng;
import ctrip.android.map.CtripMapLatLngBounds;

/**
 * The map's centre, zoom level, screen radius (metres) and visible region.
 */
public class CMapProperty {
    /**
     * Getters return the stored reference itself, so a caller that changes it changes this holder
     * too.
     */
    private CtripMapLatLng centerLatLng;
    private double zoomLevel;
    private double screenRadius;
    private CtripMapLatLngBounds visibleBound;

    public CtripMapLatLng getCenterLatLng() {
        return centerLatLng;
    }

    public void setCenterLatLng(CtripMapLatLng centerLatLng) {
        this.centerLatLng = centerLatLng;
    }

    public double getZoomLevel() {
        return zoomLevel;
    }

    public void setZoomLevel(double zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    public double getScreenRadius() {
        return screenRadius;
    }

    public void setScreenRadius(double screenRadius) {
        this.screenRadius = screenRadius;
    }

    public CtripMapLatLngBounds getVisibleBound() {
        return visibleBound;
    }

    public void setVisibleBound(CtripMapLatLngBounds visibleBound) {
        this.visibleBound = visibleBound;
    }
}
