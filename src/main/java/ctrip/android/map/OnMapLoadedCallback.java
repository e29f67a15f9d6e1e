package ctrip.android.map;

/**
 * Told once the map has loaded (or failed to).
 */
public interface OnMapLoadedCallback {
    void onMapLoaded();

    void onMapLoadFailed();
}
