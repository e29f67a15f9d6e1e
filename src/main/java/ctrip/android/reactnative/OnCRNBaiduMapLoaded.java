package ctrip.android.reactnative;

/**
 * Told when a Baidu map view of the page has loaded.
 */
public interface OnCRNBaiduMapLoaded {
    void onCRNBaiduMapLoaded();
}
