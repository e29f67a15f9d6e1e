/*
 * Reads device facts from the Android framework: screen metrics and density conversion, build
 * fields, hardware and subscriber ids, root and tablet checks, memory, storage sizes and window
 * brightness. Most methods get the shared context through ctx(), which may be null. Calls that
 * touch system services are wrapped so that a null context, a missing permission or any other
 * failure returns "", 0, false or null instead of throwing. Storage sizes come from StatFs as
 * block count times block size, for both the external storage and the data partition.
 */
package ctrip.foundation.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import java.io.File;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import ctrip.foundation.FoundationContextHolder;

/**
 * Device facts (screen, ids, memory, storage) read from the Android APIs.
 */
public class DeviceUtil {

    /**
     * May return null before the holder is set; callers either check it or rely on their catch
     * blocks.
     */
    private static Context ctx() {
        return FoundationContextHolder.getContext();
    }

    private static DisplayMetrics metrics() {
        Context c = ctx();
        // Falls back to the system resources so dip conversion and screen size still give numbers
        // when no app context is set.
        return c != null ? c.getResources().getDisplayMetrics() : android.content.res.Resources.getSystem().getDisplayMetrics();
    }

    public static int getPixelFromDip(float dip) {
        return getPixelFromDip(metrics(), dip);
    }

    public static int getPixelFromDip(DisplayMetrics metrics, float dip) {
        // Adding 0.5 before the cast rounds to nearest for positive values, e.g. 3 dip at density
        // 1.5 gives 4.5 + 0.5 = 5.0, so 5; 10 dip gives 15.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, metrics) + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getSDKVersionInt() {
        return Build.VERSION.SDK_INT;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform dimen by name; an id of 0 means it was not found, and the height
        // is then 0. context must not be null.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getProductName() {
        return Build.PRODUCT;
    }

    public static String getRomVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAndroidID() {
        Context c = ctx();
        if (c == null) return "";
        String id = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    @SuppressWarnings({"MissingPermission", "HardwareIds"})
    public static String getTelePhoneIMEI() {
        // A null context (NullPointerException) or a refused permission (SecurityException) both
        // land in the catch, so callers only ever see "" for a missing id.
        try {
            TelephonyManager tm = (TelephonyManager) ctx().getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }

    @SuppressWarnings({"MissingPermission", "HardwareIds"})
    public static String getTelePhoneIMSI() {
        try {
            TelephonyManager tm = (TelephonyManager) ctx().getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getSubscriberId();
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }

    /** The MAC of the first interface that reports one (wlan0 first), or "". */
    public static String getMacAddress() {
        // NetworkInterface.getNetworkInterfaces may return null, which makes Collections.list
        // throw; that and any other failure fall through to getMac.
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0 (any case) is read; every other interface is
                // skipped, so with no usable wlan0 the result comes from getMac.
                if (!"wlan0".equalsIgnoreCase(nif.getName())) continue;
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) continue;
                StringBuilder sb = new StringBuilder();
                // Each byte becomes two upper-case hex digits and a colon, negative bytes
                // included, e.g. 0x0A, 0xFF gives "0A:FF:" before the trailing colon is cut.
                for (byte b : mac) sb.append(String.format("%02X:", b));
                // An empty address leaves nothing to cut and returns "".
                if (sb.length() > 0) sb.deleteCharAt(sb.length() - 1);
                return sb.toString();
            }
        } catch (Throwable ignored) {
        }
        return getMac();
    }

    @SuppressWarnings("HardwareIds")
    public static String getMac() {
        try {
            // Asks the application context for the Wi-Fi service; a null context throws and yields
            // "".
            WifiManager wm = (WifiManager) ctx().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Throwable e) {
            return "";
        }
    }

    /** True when an su binary is found on the usual paths. */
    public static boolean isRoot() {
        // Only checks that a file exists at one of these paths; the first hit returns true.
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su"};
        for (String p : paths) {
            if (new File(p).exists()) return true;
        }
        return false;
    }

    public static boolean isTablet() {
        Context c = ctx();
        if (c == null) return false;
        // Masks the size bits of screenLayout; LARGE and XLARGE both pass since the size constants
        // rise with screen size.
        return (c.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isARMCPU(Context context) {
        // Matches ABIs such as armeabi-v7a or arm64-v8a by their arm prefix; x86-only devices give
        // false.
        String[] abis = Build.SUPPORTED_ABIS;
        if (abis == null) return false;
        for (String abi : abis) {
            if (abi != null && abi.toLowerCase().startsWith("arm")) return true;
        }
        return false;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || StringUtil.emptyOrNull(packageName)) return false;
        try {
            // Throws NameNotFoundException when the package is absent, which maps to false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getCurrentProcessName(Context context) {
        return AppInfoUtil.getProcessName(context);
    }

    public static long getTotalMemorySize() {
        ActivityManager.MemoryInfo info = memoryInfo();
        // 0 when the memory query failed; otherwise the value is in bytes.
        return info == null ? 0 : info.totalMem;
    }

    public static long getAvailableMemory() {
        ActivityManager.MemoryInfo info = memoryInfo();
        return info == null ? 0 : info.availMem;
    }

    /**
     * Returns null on any failure, including a null context, and the two callers turn that into 0.
     */
    private static ActivityManager.MemoryInfo memoryInfo() {
        try {
            ActivityManager am = (ActivityManager) ctx().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            return info;
        } catch (Throwable e) {
            return null;
        }
    }

    public static long getSDTotalSize() {
        return totalOf(Environment.getExternalStorageDirectory());
    }

    public static long getSDAvailableSize() {
        return availableOf(Environment.getExternalStorageDirectory());
    }

    public static long getDiskTotalSize() {
        return totalOf(Environment.getDataDirectory());
    }

    public static long getDiskAvailableSize() {
        return availableOf(Environment.getDataDirectory());
    }

    private static long totalOf(File dir) {
        try {
            StatFs fs = new StatFs(dir.getPath());
            // Both factors are long, so large volumes stay exact, e.g. 1,000,000 blocks of 4096
            // bytes give 4,096,000,000, beyond int range; a missing path gives 0.
            return fs.getBlockCountLong() * fs.getBlockSizeLong();
        } catch (Throwable e) {
            return 0;
        }
    }

    private static long availableOf(File dir) {
        try {
            StatFs fs = new StatFs(dir.getPath());
            // Counts only the blocks free for applications, so it can be less than the raw free
            // space.
            return fs.getAvailableBlocksLong() * fs.getBlockSizeLong();
        } catch (Throwable e) {
            return 0;
        }
    }

    /** The window brightness 0..1, or the system setting scaled from 0..255 when the window follows it. */
    public static float getScreenBrightness(Activity activity) {
        float b = activity.getWindow().getAttributes().screenBrightness;
        // A negative window value means the window follows the system setting; any value from 0 to
        // 1 is the window's own and is returned as is.
        if (b >= 0) return b;
        try {
            // The system setting is read on a 0..255 scale and divided, e.g. 128 gives about
            // 0.502; when it is missing, 0.5 is returned.
            return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255f;
        } catch (Settings.SettingNotFoundException e) {
            return 0.5f;
        }
    }

    public static void setScreenBrightness(Activity activity, float brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // A value from 0 to 1 fixes the window brightness, and a negative one returns it to the
        // system setting; setAttributes is what applies the change.
        lp.screenBrightness = brightness;
        activity.getWindow().setAttributes(lp);
    }
}
