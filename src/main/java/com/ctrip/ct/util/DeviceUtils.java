/*
 * Collects facts about the device, the installed package, the network and the screen, and starts a
 * few system screens. Members without a Context argument read the process-wide context from
 * CorpContextHolder through ctx(); the others use the Context they are given. Nulls from the
 * platform mostly become "", 0 or false, so callers get plain values. Two values persist in
 * SharedPrefUtils: the language the user chose, read back at start by shouldUpdateAppLanguage, and
 * a random device id created once by getUUID. getDNSInfo and getGateway read system properties by
 * running a shell command through executeShellCommand.
 */
package com.ctrip.ct.util;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ctrip.ct.corpfoundation.base.Config;
import com.ctrip.ct.corpfoundation.base.CorpContextHolder;
import com.ctrip.ct.corpfoundation.utils.AppInfoUtil;
import com.ctrip.ct.corpfoundation.utils.Utils;
import com.ctrip.ct.model.receiver.UpdateAppLanguageReceiver;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Device, app-package, network and screen facts, and a few device actions (dial, SMS, settings).
 */
public class DeviceUtils {

    /**
     * Preference keys: the language the user picked in the app, and the id made by getUUID.
     */
    private static final String PREF_APP_LANGUAGE = "PREF_APP_LANGUAGE";
    private static final String PREF_UUID = "PREF_DEVICE_UUID";

    /**
     * The context from the holder, used by members that take no Context argument; sendSMS and the
     * language broadcast start from it.
     */
    private static Context ctx() {
        return CorpContextHolder.getContext();
    }

    public static String getPackageName() {
        return ctx().getPackageName();
    }

    /**
     * Null when the package manager cannot find this package; getVersionName and getVersionCode
     * then give "" and 0.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getReleaseVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    public static boolean isGeKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static String getBrand() {
        return Build.BRAND == null ? "" : Build.BRAND;
    }

    public static String getChannelID() {
        return AppInfoUtil.getMarketChannel();
    }

    public static int getDisplayWidth() {
        return Utils.getDisplayWidth();
    }

    public static int getDisplayHeight() {
        return Utils.getDisplayHeight();
    }

    public static String getSystemLanguage() {
        return Utils.getSystemLanguage();
    }

    /**
     * Sets the app language. At start (isInit) a language the user chose earlier wins over the
     * given system language; a later call is the user's choice and is kept for the next start.
     */
    public static void shouldUpdateAppLanguage(String language, boolean isInit) {
        // Read in both branches but used only at start; an empty value means the user never chose
        // a language.
        String chosen = SharedPrefUtils.getString(PREF_APP_LANGUAGE, "");
        if (isInit) {
            Config.CURRENT_LANGUAGE = TextUtils.isEmpty(chosen) ? language : chosen;
        } else {
            Config.CURRENT_LANGUAGE = language;
            // Stored so that the isInit branch at the next start picks it up instead of the system
            // language.
            SharedPrefUtils.putString(PREF_APP_LANGUAGE, language);
            // setPackage limits the broadcast to this app's own receivers.
            ctx().sendBroadcast(new Intent(UpdateAppLanguageReceiver.ACTION_UPDATE_APP_LANGUAGE).setPackage(ctx().getPackageName()));
        }
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** A random id made once and kept in the preferences. */
    public static String getUUID() {
        String uuid = SharedPrefUtils.getString(PREF_UUID, "");
        // Only a call that finds nothing stored makes an id; it then stays the same until the
        // app's preferences are cleared.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SharedPrefUtils.putString(PREF_UUID, uuid);
        }
        return uuid;
    }

    /** Brand, model and OS version of the device, for the request headers. */
    public static String getDevString(Context context) {
        // Joins four fields with '|': the brand, the model, "Android " plus the release string,
        // and the network type, which is empty offline, e.g. "<brand>|<model>|Android
        // <release>|WIFI".
        return getBrand() + "|" + Build.MODEL + "|Android " + getReleaseVersion() + "|" + getNetWorkType();
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** "WIFI", "2G", "3G", "4G", "MOBILE", or "" with no connection. */
    public static String getNetWorkType() {
        NetworkInfo info = activeNetwork(ctx());
        // Being offline or still connecting gives "" before any type is looked at.
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // Mobile subtypes are grouped into generations; any subtype not listed, including ones
            // newer than LTE, reports "MOBILE". For example, NETWORK_TYPE_HSPA gives "3G".
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4G";
                default:
                    return "MOBILE";
            }
        }
        // Connected types that are neither Wi-Fi nor mobile, such as Ethernet, give their
        // upper-cased type name.
        return info.getTypeName() == null ? "" : info.getTypeName().toUpperCase();
    }

    public static String getConnectedType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Unlike getNetWorkType, this gives the raw type name even when the network is not
        // connected.
        return info == null ? "" : info.getTypeName();
    }

    public static boolean isNetworkEnabled(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static String getOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null || tm.getNetworkOperatorName() == null ? "" : tm.getNetworkOperatorName();
    }

    public static String getNetworkCountryIso(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null || tm.getNetworkCountryIso() == null ? "" : tm.getNetworkCountryIso();
    }

    /** The first IPv4 address of a non-loopback interface, or "". */
    public static String getIPAddress() {
        try {
            // Interfaces and their addresses are checked in enumeration order, so the first
            // non-loopback IPv4 address wins; IPv6 addresses are skipped.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface ni : interfaces) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no interfaces readable
        }
        return "";
    }

    public static String getDNSInfo() {
        // trim drops the newline that executeShellCommand appends after each line.
        return executeShellCommand("getprop net.dns1").trim();
    }

    public static String getGateway() {
        return executeShellCommand("getprop dhcp.wlan0.gateway").trim();
    }

    /** Runs a command and returns what it printed, or "" when it cannot run. */
    public static String executeShellCommand(String command) {
        StringBuilder out = new StringBuilder();
        try {
            // Only standard output is read; the loop ends when the process closes it, and then
            // waitFor waits for the process to exit. The exit code is not looked at.
            Process process = Runtime.getRuntime().exec(command);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                out.append(line).append('\n');
            }
            reader.close();
            process.waitFor();
        } catch (Exception e) {
            // Any failure, including one midway through reading, throws away what was read so far.
            return "";
        }
        return out.toString();
    }

    public static boolean isGPSEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static void gotoLocationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // NEW_TASK lets this start from a non-activity context, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void dial(Context context, String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens the SMS app with the numbers and the text filled in. */
    public static void sendSMS(List<String> phoneNumbers, String content) {
        // Numbers are joined with ';', so ["1", "2"] gives "smsto:1;2"; a null list opens the app
        // with no recipient.
        String to = phoneNumbers == null ? "" : TextUtils.join(";", phoneNumbers);
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + to));
        intent.putExtra("sms_body", content);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Started from the holder's context, which is why the NEW_TASK flag above is needed.
        ctx().startActivity(intent);
    }

    /** The folder for camera pictures (created when missing); name is a sub folder or null. */
    public static File getPhotoStorage(String name) {
        File base = ctx().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // External storage may be unavailable, in which case the app's internal files folder is
        // used.
        if (base == null) {
            base = new File(ctx().getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        // An empty or null name returns the base folder itself.
        File dir = TextUtils.isEmpty(name) ? base : new File(base, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static boolean isScreenOn(PowerManager pm) {
        // A null PowerManager counts as screen off.
        return pm != null && pm.isInteractive();
    }

    public static boolean isKeyguardLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isKeyguardLocked();
    }

    /** True when one of this app's processes is in the foreground. */
    public static boolean isOnForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            // startsWith also matches the app's extra processes, which are named after the package
            // plus a suffix, e.g. "<package>:push"; only IMPORTANCE_FOREGROUND counts, not the
            // visible or service levels.
            if (info.processName != null && info.processName.startsWith(context.getPackageName())
                    && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
