package ctrip.android.map.google;

/**
 * Told once the Google map has loaded (or failed to).
 */
public interface OnGMapLoadedCallback {
    void onMapLoaded();

    void onMapLoadFailed();
}
