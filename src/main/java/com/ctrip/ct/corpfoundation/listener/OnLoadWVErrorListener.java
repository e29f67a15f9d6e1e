package com.ctrip.ct.corpfoundation.listener;


/**
 * Told when a web view failed to load its page.
 */
public interface OnLoadWVErrorListener {

    void onLoadWVError();
}
