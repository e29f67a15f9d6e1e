package ctrip.android.view.h5.interfaces;

import android.net.Uri;

import ctrip.android.view.h5.plugin.H5URLCommand;
import ctrip.android.view.h5.view.H5WebView;

/**
 * The utility calls a page makes that wait on the container (permissions, scripts).
 */
public interface H5UtilEventListener {
    H5URLCommand getUrlCommand();

    void asyncExecuteJS(String script, H5WebView.JavaScriptExecuteResultListener listener);

    void callPhoneAfterPermission(H5URLCommand command);

    void startScanQRCode(H5URLCommand command);

    void startLiveNessFromCallback(H5URLCommand command, boolean permissionGranted);

    /** Opens the page another package names (the command's arguments as JSON). */
    void crossPackageJumpUrl(String argumentsJson);
}
