package ctrip.android.view.h5.interfaces;

import android.net.Uri;

import ctrip.android.view.h5.plugin.H5URLCommand;
import ctrip.android.view.h5.view.H5WebView;

/**
 * The hybrid business calls that wait on the container (QR scan).
 */
public interface H5HyBusinessEventListener {
    H5URLCommand getUrlCommand();

    void startScanQRCode(H5URLCommand command);
}
