package com.ctrip.ct.model.protocol;


/**
 * Outcome of one site package download (LeomaResourceCache).
 */
public interface OnLeomaCacheFinishListener {

    void onSuccess();

    void onFailed();

    void onNoNeedUpdate();
}
