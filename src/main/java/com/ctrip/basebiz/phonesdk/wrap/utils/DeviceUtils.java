/*
 * Collects device facts for the phone SDK: a stable device id, a connection class, an IP address,
 * a process name, a MAC address and telephony identifiers. getDeviceId hashes the MAC together
 * with either the build serial or the IMEI, depending on the API level. When that source is empty,
 * it falls back to a random id persisted through CommonUtils. getDeviceInfo joins that id with OS,
 * client-version and authorization fields into one record. Network classification is two steps:
 * getNetworkType returns a raw telephony code or a private sentinel, and getNetworkClassByType
 * folds that value into the public NETWORK_* classes.
 */
package com.ctrip.basebiz.phonesdk.wrap.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;

public class DeviceUtils {
    /**
     * The sentinels are negative so they cannot collide with the 0–15 telephony type codes in
     * getNetworkClassByType's switch.
     */
    private static final int NETWORK_TYPE_UNAVAILABLE = -1;
    private static final int NETWORK_TYPE_WIFI = -101;

    public static final int NETWORK_TYPE_UNKNOWN = 0;       // Network type is unknown
    public static final int NETWORK_TYPE_GPRS = 1;          // Current network is GPRS
    public static final int NETWORK_TYPE_EDGE = 2;          // Current network is EDGE
    public static final int NETWORK_TYPE_UMTS = 3;          // Current network is UMTS
    public static final int NETWORK_TYPE_CDMA = 4;          // Current network is CDMA: Either IS95A or IS95B
    public static final int NETWORK_TYPE_EVDO_0 = 5;        // Current network is EVDO revision 0
    public static final int NETWORK_TYPE_EVDO_A = 6;        // Current network is EV-DO revision A
    public static final int NETWORK_TYPE_1xRTT = 7;         // Current network is 1xRTT
    public static final int NETWORK_TYPE_HSDPA = 8;         // Current network is HSDPA
    public static final int NETWORK_TYPE_HSUPA = 9;         // Current network is HSUPA
    public static final int NETWORK_TYPE_HSPA = 10;         // Current network is HSPA
    public static final int NETWORK_TYPE_IDEN = 11;         // Current network is iDen
    public static final int NETWORK_TYPE_EVDO_B = 12;       // Current network is EV-DO revision B
    public static final int NETWORK_TYPE_LTE = 13;          // Current network is LTE
    public static final int NETWORK_TYPE_EHRPD = 14;        // Current network is eHRPD
    public static final int NETWORK_TYPE_HSPAP = 15;        // Current network is HSPA+

    /**
     * These are the coarse classes returned by getNetworkClassByType, a separate value space from
     * the NETWORK_TYPE_* codes above.
     */
    public static final int NETWORK_UNKNOWN = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;
    public static final int NETWORK_UNAVAILABLE = 5;

    /**
     * Reads the hardware address of the interface named wlan0 and formats it as colon-separated
     * hex. It returns the preset default if no such interface exists or enumeration throws.
     */
    private static String getAndroid7MAC(){
        String macAddress = "02:00:00:00:00:00";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for(NetworkInterface networkInterface:interfaces){
                if(!networkInterface.getName().equalsIgnoreCase("wlan0"))continue;
                byte[] macBytes = networkInterface.getHardwareAddress();
                // An existing wlan0 with no readable address returns "", not the default.
                if(macBytes == null){
                    return "";
                }
                StringBuilder result = new StringBuilder();
                // Each byte is written as two uppercase hex digits followed by a colon, and the
                // trailing colon is then removed. For example, bytes 0x0A, 0x1B give "0A:1B".
                for (byte b : macBytes) {
                    result.append(String.format("%02X:", b));
                }
                if(result.length() > 0){
                    result.deleteCharAt(result.length() - 1);
                }
                return result.toString();
            }
        }catch (Exception ignored){}
        return macAddress;
    }

    /**
     * 取deviceId
     */
    public static String getDeviceId(Context context) {
        // The id is a name-based UUID over the MAC plus a second identifier, so the same inputs
        // always give the same id.
        String devid;
        String maCode = getMAC(context);
        String source = "";
        // From API 23 (M) on, Build.SERIAL is used as the second part; below that, the IMEI is
        // used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            source = maCode + Build.SERIAL;
        } else {
            source = maCode + getIMEI(context);
        }

        // Only when both parts are empty does the id fall back to a random UUID. It is saved under
        // "ClientID" on first use so that later calls return the same value.
        if (!TextUtils.isEmpty(source)) {
            devid = UUID.nameUUIDFromBytes(source.getBytes()).toString();
        } else {
            devid = CommonUtils.getSharedPreference("ClientID");

            if (TextUtils.isEmpty(devid)) {
                devid = UUID.randomUUID().toString();
                CommonUtils.saveSharedPreference("ClientID", devid);
            }
        }
        return devid;
    }


    /**
     * Returns deviceId;Android;osVersion;clientVersion;authorization;instanceId as one
     * semicolon-separated string. The authorization field is the MD5 of appId and secureId joined
     * by "#": appId "a" with secureId "b" hashes the string "a#b". Values containing ";" would
     * blur the field boundaries.
     */
    public static String getDeviceInfo(Context context, String appId, String secureId, String instanceId) {
        String authorization = CommonUtils.md5(appId + "#" + secureId);
        String deviceId = DeviceUtils.getDeviceId(context);
        String osType = "Android";
        String osVersion = DeviceUtils.getOSVersion();
        String clientVersion = CommonUtils.getVERSION();
        return deviceId + ";" + osType + ";" + osVersion + ";" + clientVersion + ";" + authorization + ";" + instanceId;
    }

    /**
     * 获取当前网络连接类别
     *
     * @param context
     */

    public static int getNetworkClassByType(Context context) {
        // Telephony codes group into 2G, 3G and 4G. The WiFi and unavailable sentinels map to
        // their own classes.
        int type = getNetworkType(context);
        switch (type) {
            case (NETWORK_TYPE_UNKNOWN):
                return NETWORK_UNKNOWN;
            case NETWORK_TYPE_UNAVAILABLE:
                return NETWORK_UNAVAILABLE;
            case NETWORK_TYPE_GPRS:
            case NETWORK_TYPE_EDGE:
            case NETWORK_TYPE_CDMA:
            case NETWORK_TYPE_1xRTT:
            case NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case NETWORK_TYPE_UMTS:
            case NETWORK_TYPE_EVDO_0:
            case NETWORK_TYPE_EVDO_A:
            case NETWORK_TYPE_HSDPA:
            case NETWORK_TYPE_HSUPA:
            case NETWORK_TYPE_HSPA:
            case NETWORK_TYPE_EVDO_B:
            case NETWORK_TYPE_EHRPD:
            case NETWORK_TYPE_HSPAP:
                return NETWORK_3G;
            case NETWORK_TYPE_WIFI:
                return NETWORK_WIFI;
            case NETWORK_TYPE_LTE:
                return NETWORK_4G;
            // Telephony codes above 15 have no case here and are classed as NETWORK_UNKNOWN.
            default:
                return NETWORK_UNKNOWN;
        }
    }


    /**
     * Returns NETWORK_TYPE_UNAVAILABLE when there is no active, available and connected network,
     * and NETWORK_TYPE_WIFI for WiFi. For mobile it returns TelephonyManager's own code. Any other
     * connection type, or any exception, yields NETWORK_TYPE_UNKNOWN.
     */
    public static int getNetworkType(Context context) {
        int result = NETWORK_TYPE_UNKNOWN;
        ConnectivityManager connectivityManager = null;
        try {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isAvailable() || !networkInfo.isConnected()) {
                return NETWORK_TYPE_UNAVAILABLE;
            }
            int netType = networkInfo.getType();
            if (netType == ConnectivityManager.TYPE_WIFI) {
                return NETWORK_TYPE_WIFI;
            } else if (netType == ConnectivityManager.TYPE_MOBILE) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                result = tm.getNetworkType();
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static String getOSVersion() {
        //4.0.3
        return Build.VERSION.RELEASE;
    }

    /**
     * Finds the running process whose pid equals this process's pid and returns its name. It
     * returns "" if the list is null or has no match.
     */
    public static String getProcessName(Context context) {
        String processName = "";
        int pid = android.os.Process.myPid();

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> activityProcess = manager.getRunningAppProcesses();
        if (activityProcess != null) {
            for (ActivityManager.RunningAppProcessInfo info : activityProcess) {
                // Every entry is visited, and a non-matching entry keeps the previous value. If
                // several entries shared the pid, the last one would win.
                processName = info.pid == pid ? info.processName : processName;
            }
        }
        return processName;
    }


    /**
     * Returns the first address found that is neither loopback nor link-local, scanning interfaces
     * in enumeration order. This may be an IPv4 or IPv6 address. It returns null if none is found
     * or enumeration throws.
     */
    public static String getIpAddress() {
        String ip = null;
        try {
            Enumeration enumeration = NetworkInterface.getNetworkInterfaces();
            while (enumeration.hasMoreElements()) {
                NetworkInterface networkInterface = (NetworkInterface) enumeration.nextElement();
                Enumeration inetAddresses = networkInterface.getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    InetAddress iNetAddress = (InetAddress) inetAddresses.nextElement();
                    if (!iNetAddress.isLoopbackAddress() && !iNetAddress.isLinkLocalAddress()) {
                        ip = iNetAddress.getHostAddress().toString();
                        return ip;
                    }
                }
            }
        } catch (Exception e) {
        }
        return ip;
    }

    /**
     * Returns "" when the IMEI is null or the permission check throws SecurityException. Other
     * exceptions still propagate.
     */
    public static final String getIMEI(Context context) {
        String mImei = "";
        try {
            TelephonyManager mTelecomManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            mImei = mTelecomManager.getDeviceId();
            if (mImei == null) {
                mImei = "";
            }
        } catch (SecurityException e) {
            mImei = "";
        }
        return mImei;
    }

    /**
     * Follows the same rules as getIMEI, but for the subscriber id.
     */
    public static String getIMSI(Context context) {
        String mImsi = "";
        try {
            TelephonyManager mTelecomManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            mImsi = mTelecomManager.getSubscriberId();
            if (mImsi == null) {
                mImsi = "";
            }
        } catch (SecurityException e) {
            mImsi = "";
        }
        return mImsi;
    }


    /**
     * Tries three sources in turn: the first line of the wlan0 address file read through a shell
     * cat, then the eth0 address file, then getAndroid7MAC.
     */
    private static String getMac() {
        String macSerial = "";
        Process pp = null;
        LineNumberReader input = null;
        try {
            pp = Runtime.getRuntime().exec(
                    "cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);

            String line = "";
            while (null != line) {
                line = input.readLine();
                if (null != line) {
                    macSerial = line.trim();// 去空格
                    break;
                }

            }
        } catch (Exception e) {
        } finally {
            // The reader is closed and the process destroyed whether or not reading succeeded.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
            if (pp != null) {
                pp.destroy();
            }
        }
        // The eth0 value is uppercased and cut to 17 characters, the length of six colon-separated
        // hex pairs. A file shorter than that throws, which also drops through to getAndroid7MAC.
        if (macSerial == null || "".equals(macSerial)) {
            try {
                return loadFileAsString("/sys/class/net/eth0/address")
                        .toUpperCase().substring(0, 17);
            } catch (Exception e) {
                return getAndroid7MAC();
            }
        }
        return macSerial;
    }

    /**
     * From API 23 (M) on, the address comes from getMac's file and interface chain. Below that, it
     * comes from the WiFi connection info, with null or any exception giving "".
     */
    public static String getMAC(Context context) {
        String mac = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mac = getMac();
        } else {
            try {
                WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                mac = wifiInfo.getMacAddress();
                if (mac == null) {
                    mac = "";
                }
            } catch (Exception e) {
                mac = "";
            }
        }
        return mac;
    }


    /**
     * Reads a whole file as text through loadReaderAsString.
     */
    private static String loadFileAsString(String fileName) throws java.io.IOException {
        FileReader reader = new FileReader(fileName);
        String text = loadReaderAsString(reader);
        reader.close();
        return text;
    }

    /**
     * Reads in 4096-character chunks until read returns -1. An empty file gives "".
     */
    private static String loadReaderAsString(Reader reader) throws IOException {
        StringBuilder builder = new StringBuilder();
        char[] buffer = new char[4096];
        int readLength = reader.read(buffer);
        while (readLength >= 0) {
            builder.append(buffer, 0, readLength);
            readLength = reader.read(buffer);
        }
        return builder.toString();
    }

}
