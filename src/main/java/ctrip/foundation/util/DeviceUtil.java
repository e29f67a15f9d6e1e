package ctrip.foundation.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import ctrip.foundation.FoundationContextHolder;

public class DeviceUtil {

    public static int getSDKVersionInt() {
        return Build.VERSION.SDK_INT;
    }

    /** The hardware address is not readable by apps on current Android; an empty string stands for it. */
    public static String getMacAddress() {
        return "";
    }

    /** The IMEI is not readable by apps on current Android; an empty string stands for it. */
    public static String getTelePhoneIMEI() {
        return "";
    }

    public static int getPixelFromDip(float dip) {
        Context context = FoundationContextHolder.getContext();
        return getPixelFromDip(context.getResources().getDisplayMetrics(), dip);
    }

    public static int getPixelFromDip(DisplayMetrics metrics, float dip) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, metrics) + 0.5f);
    }

    public static int getScreenHeight() {
        return FoundationContextHolder.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        return FoundationContextHolder.getContext().getResources().getDisplayMetrics().widthPixels;
    }
}
