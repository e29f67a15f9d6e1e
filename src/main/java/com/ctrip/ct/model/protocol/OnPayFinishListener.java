package com.ctrip.ct.model.protocol;


/**
 * Result string of a payment SDK call.
 */
public interface OnPayFinishListener {

    void finishWithResult(String strRet);
}
