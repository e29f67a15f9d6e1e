package ctrip.android.view.h5.interfaces;

import android.net.Uri;

import ctrip.android.view.h5.plugin.H5URLCommand;
import ctrip.android.view.h5.view.H5WebView;

/**
 * The calendar calls that wait on the container (calendar permission).
 */
public interface H5CalendarEventListener {
    H5URLCommand getUrlCommand();

    void addCalendarAfterPermission(H5URLCommand command);

    void onActivityDestroyed();
}
