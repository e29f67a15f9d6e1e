package ctrip.android.location;

import android.content.Context;

import ctrip.foundation.config.AppInfoConfig;

/**
 * File and app helpers of the location package.
 */
class FileUtil {

    /** The app id the location metrics are tagged with. */
    static String getAppId(Context context) {
        return AppInfoConfig.getAppId();
    }
}
