package com.ctrip.ct.model.protocol;


/**
 * Told when all queued site packages are ready.
 */
public interface OnResourcePreparedListener {

    void launch(String siteName);
}
