package ctrip.foundation.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import java.io.File;

import ctrip.foundation.FoundationContextHolder;

/**
 * Facts about the device and screen.
 */
public class DeviceUtil {

    public static int getPixelFromDip(float dip) {
        Context context = FoundationContextHolder.context;
        float density = context != null ? context.getResources().getDisplayMetrics().density : 1f;
        return (int) (dip * density + 0.5f);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || StringUtil.emptyOrNull(packageName)) return false;
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int getSDKVersionInt() {
        return Build.VERSION.SDK_INT;
    }

    /** The Wi-Fi MAC address, or "" when it cannot be read. */
    @SuppressLint("HardwareIds")
    public static String getMacAddress() {
        Context context = FoundationContextHolder.context;
        if (context == null) return "";
        try {
            android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifi == null ? null : wifi.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getTelePhoneIMEI() {
        Context context = FoundationContextHolder.context;
        return context == null ? "" : getTelePhoneIMEI(context);
    }

    public static String getTelePhoneIMSI() {
        Context context = FoundationContextHolder.context;
        return context == null ? "" : getTelePhoneIMSI(context);
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static boolean isTablet() {
        Context context = FoundationContextHolder.context;
        return context != null && (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isRoot() {
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/"}) {
            if (new File(dir + "su").exists()) return true;
        }
        return false;
    }

    public static boolean isARMCPU(Context context) {
        for (String abi : Build.SUPPORTED_ABIS) {
            if (abi.toLowerCase().startsWith("arm")) return true;
        }
        return false;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getTelePhoneIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getTelePhoneIMSI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getSubscriberId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidID() {
        Context context = FoundationContextHolder.context;
        if (context == null) return "";
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The window's brightness from 0 to 1, or the system setting scaled to 0..1 when unset. */
    public static float getScreenBrightness(Activity activity) {
        float value = activity.getWindow().getAttributes().screenBrightness;
        if (value >= 0) return value;
        try {
            return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255f;
        } catch (Settings.SettingNotFoundException e) {
            return 0.5f;
        }
    }

    public static void setScreenBrightness(Activity activity, float brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = Math.max(0f, Math.min(1f, brightness));
        activity.getWindow().setAttributes(lp);
    }
}
