package ctrip.android.map;

/**
 * Told whether indoor map data exists at a place.
 */
public interface OnIndoorMapInfoObtainedListener {
    void onIndoorMapInfoObtained(boolean hasIndoorMap, String indoorId);
}
