package ctrip.business.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Measures of this device's display.
 */
public class DeviceInfoUtil {

    /** dip to pixels on this device's display, rounded. */
    public static int getPixelFromDip(float dip) {
        return getPixelFromDip(Resources.getSystem().getDisplayMetrics(), dip);
    }

    /** dip to pixels on the given display, rounded. */
    public static int getPixelFromDip(DisplayMetrics metrics, float dip) {
        return Math.round(dip * metrics.density);
    }

    /** The display's width and height in pixels. */
    public static int[] getScreenSize(DisplayMetrics metrics) {
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
