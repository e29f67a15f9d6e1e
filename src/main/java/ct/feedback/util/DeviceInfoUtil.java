package ct.feedback.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen measures for the feedback screens.
 */
public class DeviceInfoUtil {

    /** dip to pixels on this device's display, rounded. */
    public static int getPixelFromDip(float dip) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return Math.round(dip * metrics.density);
    }

    /** {width, height} in pixels. */
    public static int[] getScreenSize(DisplayMetrics metrics) {
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /** The Android API level this device runs. */
    public static int getSDKVersionInt() {
        return android.os.Build.VERSION.SDK_INT;
    }
}
