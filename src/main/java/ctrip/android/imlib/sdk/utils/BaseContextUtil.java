package ctrip.android.imlib.sdk.utils;

import android.content.Context;

/** Keeps the application context the SDK was started with. */
public class BaseContextUtil {
    private static Context appContext;

    public static void setAppContext(Context context) {
        appContext = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getApplicationContext() {
        return appContext;
    }
}
