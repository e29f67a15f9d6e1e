package ctrip.android.basebusiness;

/**
 * Told when a screen is laid out full screen (drawn under a transparent status bar) and when it leaves it.
 */
public interface OnFullScreenSetListener {
    void onFullScreenSet();

    void onFullScreenExit();
}
