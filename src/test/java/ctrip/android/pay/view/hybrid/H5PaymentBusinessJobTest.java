package ctrip.android.pay.view.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.hardware.fingerprint.FingerprintManager;
import android.content.pm.ShortcutManager;
import android.os.Looper;


import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.common.hybrid.plugin.H5BusinessPlugin;
import ctrip.android.pay.business.initpay.FastPayEntryModel;
import ctrip.android.pay.business.initpay.ICtripPay;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.qrcode.activity.QRCodeActivity;
import ctrip.android.pay.qrcode.fragment.QrCodeVerifyFragment;
import ctrip.android.pay.view.fingeridentify.FingerSecurityUtil;
import ctrip.android.pay.qrcode.model.viewmodel.QRCodeDataHolder;
import ctrip.android.pay.qrcode.util.QRData;
import ctrip.android.view.h5.view.H5Container;

/**
 * The pay jobs an H5 page asks for by business code, run on the page of the app's H5 container.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class H5PaymentBusinessJobTest {
    private Application app;
    private H5Container container;
    private H5PayJobPage h5;
    private List<JSONObject> answers;

    @Before
    public void setUp() {
        // The order matters: the app-wide setup and pay init come first, then the H5 page is
        // opened on top of them.
        app = RuntimeEnvironment.getApplication();
        H5PayJobPage.initApp();
        CtripPayInit.INSTANCE.init(app, "5112");
        h5 = new H5PayJobPage();
        container = h5.container;
        answers = h5.answers;
    }

    /** Registers a Bus host standing in for another module: it records each call and answers with answer. */
    private static void host(String name, final List<Object[]> calls, final Object answer) {
        Bus.register(new BusObject(name) {
            @Override
            public Object doDataJob(Context context, String job, Object... params) {
                // Each call is stored as the job name together with its whole params array, so a
                // test can read the arguments as element 1.
                calls.add(new Object[]{job, params});
                return answer;
            }

            @Override
            public void doAsyncDataJob(Context context, String job, AsyncCallResultListener l, Object... params) {
            }

            @Override
            public Object doURLJob(Context context, String job) {
                return null;
            }

            @Override
            public void doAsyncURLJob(Context context, String job, AsyncCallResultListener l) {
            }
        });
    }

    @Test
    public void awakeTypeAnswersWhetherWeChatWokeTheAppForPay() throws Exception {
        // With no wechat_mark Pay flag saved the answer is 0, and null params are accepted.
        assertEquals(0, h5.run("getAwakeType", null).getInt("resultCode"));
        app.getSharedPreferences("wechat_mark", Context.MODE_PRIVATE).edit().putBoolean("Pay", true).commit();
        assertEquals(1, h5.run("getAwakeType", new JSONObject()).getInt("resultCode"));
    }

    @Test
    public void nfcAvailableAnswersWhatTheDeviceHas() throws Exception {
        JSONObject answer = h5.run("NFCAvailable", new JSONObject());
        assertTrue(answer.has("isSupportNFC"));
        // NFC hardware depends on the device, so only the rule is checked: NFC cannot be open
        // where it is not supported.
        assertFalse(answer.getBoolean("isOpeningNFC") && !answer.getBoolean("isSupportNFC"));
    }

    @Test
    public void bindCardStatusAsksTheFastPayModuleAndMapsItsAnswer() throws Exception {
        final List<FastPayEntryModel> entries = new ArrayList<>();
        Bus.register(new BusObject("payFast") {
            @Override
            public Object doDataJob(Context context, String name, Object... params) {
                final FastPayEntryModel entry = (FastPayEntryModel) params[0];
                entries.add(entry);
                return new ICtripPay() {
                    @Override
                    public void commit(Activity activity) {
                        entry.getCallBack().onResult(activity, entry.getOperateCode() == 11001
                                ? "{\"resultcode\":1}" : "{\"resultcode\":0}");
                    }
                };
            }

            @Override
            public void doAsyncDataJob(Context context, String name, AsyncCallResultListener l, Object... params) {
            }

            @Override
            public Object doURLJob(Context context, String name) {
                return null;
            }

            @Override
            public void doAsyncURLJob(Context context, String name, AsyncCallResultListener l) {
            }
        });
        JSONObject status = h5.run("getBindCardStatus", new JSONObject().put("requestid", "r-1"));
        // The host's lower-case resultcode 1 comes back to the page as resultCode 1.
        assertEquals(1, status.getInt("resultCode"));
        assertEquals(11001, entries.get(0).getOperateCode());
        assertEquals(2, entries.get(0).getCaller());
        // The request id from the page's params reaches the entry model inside its cache-bean
        // JSON.
        assertEquals("r-1", new JSONObject(entries.get(0).getCacheBean()).getString("requestid"));

        assertEquals(0, h5.run("goWalletAndBindCard", new JSONObject()).getInt("resultCode"));
        assertEquals(11002, entries.get(1).getOperateCode());
    }

    @Test
    public void payDataFromNativeAnswersTheNamedPaySettingsWithTheRouteGate() throws Exception {
        // payment_version and key_route_hotel are saved in the pay settings before the page asks
        // for them by name.
        app.getSharedPreferences("ctrip_payment_setting", Context.MODE_PRIVATE).edit()
                .putString("payment_version", "812").putString("key_route_hotel", "0").commit();
        JSONObject answer = h5.run("getPayDataFromNative", new JSONObject()
                .put("names", new org.json.JSONArray().put("payment_version").put("payment_route_hotel")));
        assertEquals("812", answer.getString("payment_version"));
        // With key_route_hotel saved as "0" the answer carries payment_route_gate 0, and
        // payment_route_hotel is not echoed under its own name.
        assertEquals(0, answer.getInt("payment_route_gate"));
        assertFalse(answer.has("payment_route_hotel"));
    }

    @Test
    public void shortcutIsPinnedWithThePayTitle() {
        h5.run("createShortcut", new JSONObject());
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        // One shortcut is pinned, and its short label is compared as escaped text.
        assertEquals("\u4ed8\u6b3e\u7801", pinned.get(0).getShortLabel().toString());
    }

    @Test
    public void paySuccessInfoIsHandedToThePage() throws Exception {
        QRData.Companion.setPaySuccessInfo("{\"orderId\":42,\"amount\":\"9.90\"}");
        JSONObject answer = h5.run("getPaySuccessInfo", null);
        // The pay-success info set on QRData reaches the page as parsed JSON, with orderId as a
        // number and amount as a string.
        assertEquals(42, answer.getInt("orderId"));
        assertEquals("9.90", answer.getString("amount"));
    }

    @Test
    public void qrCodeJobsOpenTheCodePageWhichSendsAnUnopenedUserToTheOpenPage() throws Exception {
        h5.run("startQRCode", new JSONObject().put("requestId", " "));
        // A blank request id starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        h5.run("startQRCode", new JSONObject().put("requestId", "qr-7"));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(QRCodeActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("qr-7", page.getStringExtra("REQUEST_ID"));

        h5.run("QRCodeTransferPwd", new JSONObject().put("pwd", "135790"));
        Intent transfer = shadowOf(app).getNextStartedActivity();
        assertEquals("135790", transfer.getStringExtra("TRANSFER_PASSWORD"));
        assertEquals("QRCodeTransferPwd", transfer.getStringExtra("BUSINESS_CODE"));
        // The transfer intent carries the password, the business code and the single-top flag.
        assertTrue((transfer.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);

        List<Object[]> webViews = new ArrayList<>();
        host("hybrid", webViews, true);
        Robolectric.buildActivity(QRCodeActivity.class, page).setup();
        // Building the QR-code activity from the captured intent stores its request id in the
        // shared data holder.
        assertEquals("qr-7", QRCodeDataHolder.sRequestId);
        // QR-code pay is not opened yet: the app's web view opens the H5 open/bind page
        assertEquals("hybrid/OPEN_WEBVIEW", webViews.get(0)[0]);
        // The URL is the first argument passed to OPEN_WEBVIEW.
        String url = (String) ((Object[]) webViews.get(0)[1])[0];
        assertTrue(url, url.contains("/webapp/wallet/qrcodebindcardlist?source=11&from=backtolastpage&paymchid="));
    }

    @Test
    public void thePageAsksForAPayJobThroughTheBusinessBridge() throws Exception {
        // stands in for the pay Bus host's "payment/hybridBusinessJob" route, which hands out the pay jobs
        List<Object[]> calls = new ArrayList<>();
        host("payment", calls, new H5PaymentBusinessJob());
        H5BusinessPlugin bridge = (H5BusinessPlugin) shadowOf(container.h5Fragment.mWebView).getJavascriptInterface(H5BusinessPlugin.TAG);
        // The bridge takes one JSON string: the callback tag name plus the business type and code.
        bridge.doBusinessJob("{\"callback_tagname\":\"awake_1\",\"param\":{\"businessType\":\"payment\",\"businessCode\":\"getAwakeType\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("payment/hybridBusinessJob", calls.get(0)[0]);
        // The job's answer goes back to the page as evaluated JavaScript that carries the
        // callback's tag name and resultCode 0.
        String script = shadowOf(container.h5Fragment.mWebView).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("\"tagname\":\"awake_1\"") && script.contains("\"resultCode\":0"));
    }

    @Test
    public void unknownCodeAnswersMinusOne() throws Exception {
        // An unknown code answers -1 and starts no page.
        assertEquals(-1, h5.run("noSuchJob", new JSONObject()).getInt("resultCode"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void passwordVerifyAnswersACancelAndTheDevicesRegisteredFinger() throws Exception {
        // no finger on the device: the pay-password sheet; its cancel answers 2
        assertNull(h5.run("12000", new JSONObject().put("pwdreason", "pay")));
        QrCodeVerifyFragment sheet = (QrCodeVerifyFragment) container.getSupportFragmentManager().findFragmentByTag(QrCodeVerifyFragment.TAG);
        android.view.ViewGroup root = (android.view.ViewGroup) sheet.getPasswordView().getParent();
        // The last child of the password view's parent is tapped as the sheet's cancel.
        root.getChildAt(root.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, answers.get(0).getInt("resultCode"));
        assertEquals("12000", answers.get(0).getString("businessType"));

        // a device with a finger and the pay's finger items saved: the finger is checked instead
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager finger = Shadow.extract(app.getSystemService(FingerprintManager.class));
        finger.setIsHardwareDetected(true);
        finger.setDefaultFingerprints(1);
        FingerSecurityUtil.writeFinegerSecurityInfoToSdcard("key", "guid-1", "device-1");
        assertNull(h5.run("12000", new JSONObject().put("reason", "finger")));
        finger.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        // The run cleared the earlier cancel answer, so index 0 is the finger result.
        assertEquals(0, answers.get(0).getInt("resultCode"));
        assertEquals("finger", answers.get(0).getString("verifyType"));
    }

    @Test
    public void aFingerNotMatchedAnswersFailedOnceAndTheReaderStops() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager finger = Shadow.extract(app.getSystemService(FingerprintManager.class));
        finger.setIsHardwareDetected(true);
        finger.setDefaultFingerprints(1);
        FingerSecurityUtil.writeFinegerSecurityInfoToSdcard("key", "guid-1", "device-1");
        assertNull(h5.run("12000", new JSONObject().put("reason", "finger")));
        finger.authenticationFails();
        shadowOf(Looper.getMainLooper()).idle();
        // A failed match answers resultCode 1 exactly once.
        assertEquals(1, answers.size());
        assertEquals(1, answers.get(0).getInt("resultCode"));
        // the reader no longer listens: a finger laid on it later gives the page no second answer
        try {
            finger.authenticationSucceeds();
        } catch (IllegalStateException notListening) {
            // no check running
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
    }
}
