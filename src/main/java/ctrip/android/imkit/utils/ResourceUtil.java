package ctrip.android.imkit.utils;

import ctrip.android.imlib.sdk.utils.BaseContextUtil;

public class ResourceUtil {
    /** A string resource of the app. */
    public static String getStringFromRes(int resId) {
        return BaseContextUtil.getApplicationContext().getString(resId);
    }
}
