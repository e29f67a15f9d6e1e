package com.ctrip.android.asyncimageloader.utils;

import android.util.Log;

/**
 * The loader's log switch.
 */
public final class L {
    private static volatile boolean enabled = false;

    private L() {
    }

    public static void enableLogging() {
        enabled = true;
    }

    public static void d(String message) {
        if (enabled) {
            Log.d("ImageLoader", message);
        }
    }

    public static void e(Throwable e) {
        if (enabled) {
            Log.e("ImageLoader", String.valueOf(e), e);
        }
    }
}
