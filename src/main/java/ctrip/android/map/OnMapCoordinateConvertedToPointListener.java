package ctrip.android.map;

import ctrip.android.map.model.Point;

/**
 * Gets the screen point of a coordinate.
 */
public interface OnMapCoordinateConvertedToPointListener {
    void onResult(Point point);
}
