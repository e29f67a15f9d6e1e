package com.ctrip.ct.corpvoip.android.call.util;

import android.util.DisplayMetrics;

import com.ctrip.ct.corpfoundation.base.CorpContextHolder;

import ctrip.foundation.util.DeviceUtil;

public class DevieceUtil {
    /**
     * convert dip to pixels using the application's display metrics
     * @param dip dip
     * @return value
     */
    public static int getPixelFromDip(float dip) {
        return getPixelFromDip(CorpContextHolder.getApplication().getResources().getDisplayMetrics(), dip);
    }

    /**
     * The conversion is delegated to DeviceUtil. The overload above only supplies the
     * application's display metrics, so no Activity is needed.
     */
    public static int getPixelFromDip(DisplayMetrics displayMetrics, float dip) {
        return DeviceUtil.getPixelFromDip(displayMetrics, dip);
    }
}
