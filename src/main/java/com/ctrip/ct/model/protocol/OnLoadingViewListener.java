package com.ctrip.ct.model.protocol;


/**
 * Told when the loading view goes away by a touch outside or by its timeout.
 */
public interface OnLoadingViewListener {

    void onLoadingCanceled();

    void onLoadingTimeout();
}
