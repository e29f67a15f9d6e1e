package com.ctrip.ct.ui.activity;

import android.support.v4.app.Fragment;

import com.ctrip.ct.model.navigator.CorpBusinessNavigator;

/**
 * Base of the screens that show web frames through their own CorpBusinessNavigator.
 */
public abstract class BaseCorpWebActivity extends BaseCorpActivity {

    protected CorpBusinessNavigator navigator;

    public Fragment getWebViewByIndex(int index) {
        return navigator == null ? null : navigator.WebViewOfIndex(index);
    }

    public Fragment getCurrentWebView() {
        return navigator == null ? null : navigator.currentWV();
    }
}
