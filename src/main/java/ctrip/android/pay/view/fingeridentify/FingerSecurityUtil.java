/*
 * Saves three strings (an RSA public key and two GUIDs) as a properties file, reads them back, and
 * encrypts a token with the saved key. It also returns the device model, Wi-Fi MAC and IMEI. Every
 * getter rereads the file, so values appear only after writeFinegerSecurityInfoToSdcard has run,
 * and they reflect its latest call. The file lives in the app's external files directory, or in
 * its internal one when external storage is unavailable.
 */
package ctrip.android.pay.view.fingeridentify;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Properties;

import javax.crypto.Cipher;

import ctrip.android.pay.foundation.init.CtripPayInit;

/**
 * The fingerprint pay's security items a page saves (Pay_a.startFingerIdentify): the page's RSA
 * key and the key and device GUIDs, kept in a file on the external storage; and the device facts
 * sent with them.
 */
public class FingerSecurityUtil {
    private static final String FILE_NAME = "pay_finger_security";
    private static final String KEY = "key";
    private static final String SECRET_KEY_GUID = "secretKeyGUID";
    private static final String DEVICE_GUID = "deviceGUID";

    public static String getDeviceInfo() {
        return Build.MODEL;
    }

    @SuppressWarnings("MissingPermission")
    public static String getWifiMac(Context context) {
        try {
            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = manager == null ? null : manager.getConnectionInfo();
            // A SecurityException, a missing service or missing connection info yields "" instead
            // of an exception.
            return info == null ? "" : info.getMacAddress();
        } catch (SecurityException e) {
            return "";
        }
    }

    @SuppressWarnings({"MissingPermission", "deprecation"})
    public static String getImei(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager == null ? null : manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    private static File securityFile() {
        Context context = CtripPayInit.INSTANCE.getApplication();
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is not available, hence the
        // fallback. The two paths are different files, so a value written to one is not read from
        // the other.
        return new File(dir == null ? context.getFilesDir() : dir, FILE_NAME);
    }

    public static void writeFinegerSecurityInfoToSdcard(String key, String secretKeyGUID, String deviceGUID) throws IOException {
        Properties properties = new Properties();
        // Properties rejects null values with a NullPointerException, so all three arguments must
        // be non-null.
        properties.setProperty(KEY, key);
        properties.setProperty(SECRET_KEY_GUID, secretKeyGUID);
        properties.setProperty(DEVICE_GUID, deviceGUID);
        File file = securityFile();
        // Each write replaces the whole file; the previous items are not merged.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            properties.store(out, null);
        } finally {
            out.close();
        }
    }

    /** The saved security items; empty when none are saved. */
    public static Properties readFingerSecurityInfo() {
        Properties properties = new Properties();
        File file = securityFile();
        if (file.isFile()) {
            try {
                FileInputStream in = new FileInputStream(file);
                try {
                    properties.load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                // Clearing drops anything partly loaded before the failure, so a bad file reads as
                // empty.
                properties.clear();
            }
        }
        return properties;
    }

    public static String getSecretKeyGUID() {
        return readFingerSecurityInfo().getProperty(SECRET_KEY_GUID, "");
    }

    public static String getDeviceGUID() {
        return readFingerSecurityInfo().getProperty(DEVICE_GUID, "");
    }

    /** token encrypted with the saved RSA key, Base64; "" when no key is saved or it fails. */
    public static String getEncodedToken(String token) {
        String key = readFingerSecurityInfo().getProperty(KEY, "");
        if (key.length() == 0 || token == null) return "";
        try {
            // The saved key must be the Base64 of an X.509-encoded public key. Any decode, key or
            // cipher failure falls to the catch and gives "".
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // With PKCS#1 padding, a 2048-bit key takes at most 245 bytes of UTF-8 token. A longer
            // token makes doFinal throw, so the result is "".
            return Base64.encodeToString(cipher.doFinal(token.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
