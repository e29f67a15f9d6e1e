package com.ctrip.ct.util;

import android.os.Build;

/**
 * Names the device's ROM for feedback reports.
 */
public class ROMUtils {

    private static ROMUtils instance;

    public static synchronized ROMUtils getInstance() {
        if (instance == null) {
            instance = new ROMUtils();
        }
        return instance;
    }

    /** Maker, display build and Android version, e.g. "Xiaomi V12 Android 11". */
    public String getRomInfo() {
        return Build.MANUFACTURER + " " + Build.DISPLAY + " Android " + Build.VERSION.RELEASE;
    }
}
