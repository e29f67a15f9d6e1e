/*
 * Declares the one navigation bar action a page can ask of the container.
 */
package ctrip.android.view.h5.interfaces;

import android.net.Uri;

import ctrip.android.view.h5.plugin.H5URLCommand;
import ctrip.android.view.h5.view.H5WebView;

/**
 * The page's navigation bar actions.
 */
public interface H5NavEventListener {
    void setLeftBtnToClose();
}
