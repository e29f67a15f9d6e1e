package ctrip.android.map;

/**
 * Whether a polygon holds a point.
 */
public interface OnPolygonContainsPointResult {
    void onResult(boolean contains);
}
