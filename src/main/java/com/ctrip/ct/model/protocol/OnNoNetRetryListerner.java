package com.ctrip.ct.model.protocol;


/**
 * The retry button of the no-network tip.
 */
public interface OnNoNetRetryListerner {

    void onRetry();
}
