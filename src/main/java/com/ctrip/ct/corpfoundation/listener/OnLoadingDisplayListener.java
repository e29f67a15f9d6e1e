package com.ctrip.ct.corpfoundation.listener;


/**
 * Shows or hides a web view's loading view after a delay.
 */
public interface OnLoadingDisplayListener {

    void displayLoading(long delayedMillisc);

    void hideLoading(long delayedMillisc);
}
