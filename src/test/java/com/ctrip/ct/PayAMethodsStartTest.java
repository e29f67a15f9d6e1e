/*
 * Opens an H5 container page and calls its Pay_a plugin directly, reading each answer from the
 * scripts the plugin evaluates back into the web view. Every call carries a callback tag, and
 * answer drains PageShadow's queue until a script with that tag appears, so calls and reads must
 * alternate one by one. The fingerprint jobs share device state set up here: the fingerprint
 * feature, one enrolled finger and a device id. They also share the security items saved under
 * business type 1002, which later calls read back. These are the RSA key used to encode f4's token
 * and the GUIDs returned for f5.
 */
package com.ctrip.ct;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

import ctrip.android.pay.view.hybrid.H5PayPlugin;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.android.view.h5.view.H5Container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pay_a's other methods, called by a page of the started app's H5 container: the pay version, the
 * pay apps installed, and startFingerIdentify's fingerprint jobs (the device's status, saving the
 * page's security items, the RSA-encoded token, the saved GUIDs and the finger check itself).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {ManifestProcessShadow.class, PageShadow.class})
public class PayAMethodsStartTest {

    @Rule
    public final Start app = new Start();

    /** Runs the looper until the page is answered under tag; returns the answer's param. */
    private static JSONObject answer(String tag) throws Exception {
        // 400 rounds of idle plus 25 ms sleep cap the wait at about 10 seconds of sleeping.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // take() clears the queue, so a script for another tag seen here is dropped for good.
            for (PageShadow.Request request : PageShadow.take()) {
                String script = request.script;
                // The closing quote keeps tag "f2" from matching "f2x".
                if (script != null && script.contains("\"tagname\":\"" + tag + "\"")) {
                    // Cuts between "callback(" (9 characters) and the last ") : false", leaving
                    // the answer's JSON object.
                    String json = script.substring(script.indexOf("callback(") + 9, script.lastIndexOf(") : false"));
                    return new JSONObject(json).getJSONObject("param");
                }
            }
            Thread.sleep(25);
        }
        throw new AssertionError("the page got no answer " + tag);
    }

    // The argument every Pay_a method takes: {"callback_tagname": tag, "param": param} as a
    // string.
    private static String call(String tag, JSONObject param) throws Exception {
        return new JSONObject().put("callback_tagname", tag).put("param", param).toString();
    }

    @Test
    public void payAAnswersVersionAppsAndFingerprintJobs() throws Exception {
        Activity top = app.launch(null);
        CtripH5Manager.goToH5Container(top, "https://m.example.test/webapp/wallet/finger.html", "Wallet");
        H5Container container = (H5Container) Start.runUntil(top, null);
        // Shadow.extract yields a PageShadow because the config installs it for WebView.
        H5PayPlugin payA = (H5PayPlugin) ((PageShadow) Shadow.extract(container.h5Fragment.mWebView)).getJavascriptInterface("Pay_a");
        // Drops the loads and scripts of opening the page, so only the calls' answers are
        // searched.
        PageShadow.take();

        payA.getVersion(call("v", new JSONObject()));
        assertEquals("812.000", answer("v").getString("payVersion"));

        payA.checkPayAppInstallStatus(call("apps", new JSONObject()));
        JSONObject apps = answer("apps");
        assertFalse(apps.getBoolean("aliWalet"));
        assertFalse(apps.getBoolean("weixinPay"));
        assertTrue(apps.getBoolean("aliQuickPay"));
        assertEquals("Android", apps.getString("platform"));

        // no finger reader: fingerprint pay is off
        payA.startFingerIdentify(call("f0", new JSONObject().put("businessType", 1000)));
        // Before any fingerprint feature is set: resultCode 2.
        JSONObject status = answer("f0");
        assertEquals(2, status.getInt("resultCode"));
        assertEquals(2, status.getInt("platform"));
        assertEquals(1000, status.getInt("businessType"));

        // a reader with an enrolled finger, but the page has saved no items yet
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        org.robolectric.shadows.ShadowFingerprintManager fingers = Shadow.extract(context.getSystemService(FingerprintManager.class));
        fingers.setIsHardwareDetected(true);
        fingers.setDefaultFingerprints(1);
        // This id is what f3 later reports as "imei".
        shadowOf(context.getSystemService(TelephonyManager.class)).setDeviceId("861234567890123");
        payA.startFingerIdentify(call("f1", new JSONObject().put("businessType", 1000)));
        assertEquals(1, answer("f1").getInt("resultCode"));

        // the page saves its RSA key and GUIDs: written to the external storage
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // Only the public key, X.509-encoded, goes to the page under "privateKey"; the private
        // half decrypts f4's token.
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        String key = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
        payA.startFingerIdentify(call("f2", new JSONObject().put("businessType", 1002)
                .put("privateKey", key).put("secretKeyGUID", "SK-91").put("deviceGUID", "DG-91")));
        assertEquals(0, answer("f2").getInt("resultCode"));
        assertTrue(new File(context.getExternalFilesDir(null), "pay_finger_security").isFile());
        // An unreadable key gives resultCode 1, and f5 still returns SK-91 and DG-91, so the
        // failed save left the items saved by f2 in place.
        payA.startFingerIdentify(call("f2x", new JSONObject().put("businessType", 1002)
                .put("privateKey", "not a key").put("secretKeyGUID", "SK-92").put("deviceGUID", "DG-92")));
        assertEquals(1, answer("f2x").getInt("resultCode"));

        payA.startFingerIdentify(call("f3", new JSONObject().put("businessType", 1000)));
        JSONObject device = answer("f3");
        assertEquals(0, device.getInt("resultCode"));
        assertEquals(Build.MODEL, device.getString("deviceInfo"));
        assertEquals("861234567890123", device.getString("imei"));
        assertTrue(device.toString(), device.getString("wifi_mac").length() > 0);

        // the token, RSA-encoded with the saved key
        payA.startFingerIdentify(call("f4", new JSONObject().put("businessType", 1003).put("token", "TK-7731")));
        JSONObject encoded = answer("f4");
        assertEquals(0, encoded.getInt("resultCode"));
        // The token must decrypt with the private key of the pair saved under f2.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        assertEquals("TK-7731", new String(cipher.doFinal(Base64.decode(encoded.getString("RSAToken"), Base64.DEFAULT)), "UTF-8"));

        payA.startFingerIdentify(call("f5", new JSONObject().put("businessType", 1004)));
        JSONObject guids = answer("f5");
        assertEquals(0, guids.getInt("resultCode"));
        assertEquals("SK-91", guids.getString("secretKeyGUID"));
        assertEquals("DG-91", guids.getString("deviceGUID"));

        // the finger check: the system's reader answers the user's finger
        payA.startFingerIdentify(call("f6", new JSONObject().put("businessType", 1001)));
        // Idling lets the plugin's queued work start the check before the shadow reports the
        // finger.
        shadowOf(Looper.getMainLooper()).idle();
        fingers.authenticationSucceeds();
        assertEquals(0, answer("f6").getInt("resultCode"));
        payA.startFingerIdentify(call("f7", new JSONObject().put("businessType", 1001)));
        shadowOf(Looper.getMainLooper()).idle();
        fingers.authenticationFails();
        assertEquals(1, answer("f7").getInt("resultCode"));
    }
}
