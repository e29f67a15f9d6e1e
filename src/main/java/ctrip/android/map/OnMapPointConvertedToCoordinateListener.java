package ctrip.android.map;

import java.util.List;

/**
 * Gets the coordinate of a screen point, or the coordinates of several.
 */
public interface OnMapPointConvertedToCoordinateListener {
    void onResult(CtripMapLatLng latlng);

    void onResult(List<CtripMapLatLng> latlngs);
}
