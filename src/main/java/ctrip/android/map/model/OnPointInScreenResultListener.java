package ctrip.android.map.model;

/**
 * Whether a coordinate is inside the visible map.
 */
public interface OnPointInScreenResultListener {
    void onResult(boolean inScreen);
}
