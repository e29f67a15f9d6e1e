/*
 * Callback with one no-argument method per navigation bar button, each called when that button is
 * clicked.
 */
package com.ctrip.ct.model.protocol;


/**
 * Clicks on the NavigationBar buttons.
 */
public interface NavigationOperationListener {

    void onClickHomeButton();

    void onClickCloseButton();

    void onClickBackButton();

    void onClickRefreshButton();

    void onClickOpenUrlButton();

    void onClickShareButton();
}
