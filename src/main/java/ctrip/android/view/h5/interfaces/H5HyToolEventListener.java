package ctrip.android.view.h5.interfaces;

import android.net.Uri;

import ctrip.android.view.h5.plugin.H5URLCommand;
import ctrip.android.view.h5.view.H5WebView;

/**
 * The hybrid tool calls that wait on the container (contacts).
 */
public interface H5HyToolEventListener {
    void callbackAddressToHybrid(Uri contactUri);

    void readContact();
}
