package ctrip.android.map;

/**
 * Told whether an indoor floor switch worked.
 */
public interface OnIndoorMapFloorSwitchListener {
    void onFloorSwitched(boolean success, String floorId);
}
