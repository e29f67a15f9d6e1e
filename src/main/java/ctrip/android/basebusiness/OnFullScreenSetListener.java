package ctrip.android.basebusiness;

/**
 * Told when a screen has been laid out full screen (drawn under a transparent status bar).
 */
public interface OnFullScreenSetListener {
    void onFullScreenSet();
}
