package ctrip.android.view.h5.interfaces;

import android.net.Uri;

import ctrip.android.view.h5.plugin.H5URLCommand;
import ctrip.android.view.h5.view.H5WebView;

/**
 * The business calls a page makes that wait on the container (contacts, device info, invoice title).
 */
public interface H5BusinessEventListener {
    H5URLCommand getUrlCommand();

    void callbackAddressToHybrid(Uri contactUri);

    void emptyInvoiceTitleCallback();

    void getDeviceInfoByFragment(H5URLCommand command);

    void readContact();
}
