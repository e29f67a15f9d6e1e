/*
 * Drives the QR-code, refund and liveness jobs of H5PayJobPage's container against a PayServer
 * started through PayTestServer. Each test then checks what a job leaves behind: the URL the web
 * view last loaded, toasts, started activities, the verify sheet, or the JavaScript the liveness
 * plugin evaluates. setUp starts the server before the page is built, and the tests read the
 * page's container and its answers list, which collects the page's replies to jobs. Jobs that call
 * the server finish on other threads, so tests poll with await, which idles the main looper
 * between checks. QRCodeDataHolder's static fields are set by the tests and recycled after each
 * one.
 */
package ctrip.android.pay.view.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.WindowManager;


import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import ctrip.android.pay.facekitwrap.H5LivenessPlugin;
import ctrip.android.pay.foundation.server.model.TouchPayInfoModel;
import ctrip.android.pay.qrcode.activity.QRCodeActivity;
import ctrip.android.pay.qrcode.fragment.QrCodeVerifyFragment;
import ctrip.android.pay.qrcode.model.viewmodel.QRCodeDataHolder;
import ctrip.android.view.h5.view.H5Container;
import stubs.liveness.LivenessUnderlying;
import stubs.server.framework.SotpServer;
import ctrip.android.pay.PayTestServer;
import stubs.server.pay.PayServer;

/**
 * The QR-code, refund and face-check jobs a page of the app's H5 container asks for, with the pay
 * services on the SOTP stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PayQrRefundLivenessJobsTest {
    /**
     * The refund page the job names as its origin; a refund of paid bills reloads it with
     * "?from=refund" appended.
     */
    private static final String FROM = "https://m.example.test/webapp/refund/index.html";
    private Application app;
    private H5Container container;
    private SotpServer server;
    private PayServer payServer;
    private H5PayJobPage h5;
    /**
     * Replies the page sends back for jobs, in arrival order; an empty list means the job answered
     * nothing.
     */
    private List<JSONObject> answers;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        H5PayJobPage.initApp();
        payServer = new PayServer();
        server = PayTestServer.start(payServer);
        h5 = new H5PayJobPage();
        container = h5.container;
        answers = h5.answers;
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // QRCodeDataHolder keeps static fields that tests assign directly (sRequestId,
        // sTouchPayInfo), so it is recycled to keep one test's values out of the next.
        QRCodeDataHolder.recycle();
    }

    /**
     * Polls done up to 1000 times, idling the main looper and sleeping 10 ms each round so posted
     * callbacks run and server threads progress, roughly ten seconds in all. It returns quietly on
     * timeout, so the assertion after it is what reports the failure.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private String lastLoaded() {
        return shadowOf(container.h5Fragment.mWebView).getLastLoadedUrl();
    }

    @Test
    public void refundOfPaidBillsReloadsTheRefundPageAndAnUnpaidBillIsRefused() throws Exception {
        payServer.putBill(77L, "B77-1", PayServer.BillState.PAID);
        // Bill B77-1 of order 77 is PAID on the server, so the refund goes through and the refund
        // page is reloaded.
        h5.run("getRefundInfo", new JSONObject().put("orderID", 77).put("businessType", 1)
                .put("billNOList", "B77-1").put("from", FROM));
        await(() -> (FROM + "?from=refund").equals(lastLoaded()));
        assertEquals(FROM + "?from=refund", lastLoaded());

        // Kept to show that the refused refund below loads nothing new.
        String before = lastLoaded();
        // Order 78's bill was never put on the server, so the refund is refused: the toast names
        // the bill, and the "?a=1" origin is never loaded.
        h5.run("getRefundInfo", new JSONObject().put("orderID", 78).put("billNOList", "B78-1").put("from", FROM + "?a=1"));
        await(() -> ShadowToast.getLatestToast() != null);
        assertNotNull(ShadowToast.getLatestToast());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("B78-1"));
        assertEquals(before, lastLoaded());
    }

    @Test
    public void showCodeOpensTheCodePageOrHandsABoundCardBackToThePayPage() throws Exception {
        QRCodeDataHolder.sRequestId = "qr-9";
        // The sRequestId set above and this pwd are expected back as the REQUEST_ID and
        // TRANSFER_PASSWORD extras of the code page.
        h5.run("QRCodeShowCode", new JSONObject().put("pwd", "246810").put("isOpeningProcess", true));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(QRCodeActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("qr-9", page.getStringExtra("REQUEST_ID"));
        assertEquals("246810", page.getStringExtra("TRANSFER_PASSWORD"));
        assertEquals("QRCodeShowCode", page.getStringExtra("BUSINESS_CODE"));
        // the opening process does not bring an older code page to the top
        assertEquals(0, page.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // getNextStartedActivity has already consumed the intent checked above, so the null below
        // means this run started nothing. A midway back clears the request id and finishes the
        // container instead.
        h5.run("QRCodeShowCode", new JSONObject().put("pwd", "1").put("isOpeningProcess", true).put("isMidwayBack", true));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(QRCodeDataHolder.sRequestId);
        assertTrue(container.isFinishing());

        // With csource and a cardInfoId, the job starts the ordinary pay activity, passing the
        // card id as point_params_info_id with FLAG_ACTIVITY_SINGLE_TOP set.
        h5.run("QRCodeShowCode", new JSONObject().put("csource", "CTRNONGH").put("cardInfoId", "5501"));
        Intent payPage = shadowOf(app).getNextStartedActivity();
        assertEquals("ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayActivity", payPage.getComponent().getClassName());
        assertEquals("5501", payPage.getStringExtra("point_params_info_id"));
        assertTrue((payPage.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
    }

    @Test
    public void verifyAlertHandsTheTypedPasswordToThePageAndCancelAnswersNothing() throws Exception {
        // A non-null touch pay info makes the sheet offer the fingerprint; setting it to null
        // below makes the sheet leave it out.
        QRCodeDataHolder.sTouchPayInfo = new TouchPayInfoModel();
        // A known soft input mode is set first so the test can check that it is restored once the
        // sheet closes.
        container.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        int mode = container.getWindow().getAttributes().softInputMode;
        h5.run("QRCodeVerifyAlert", new JSONObject());
        QrCodeVerifyFragment sheet = verifySheet();
        assertTrue(sheet.getVerifyData().getContainsFingerPrint());
        // While the sheet is up, the window keeps the keyboard hidden.
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN, container.getWindow().getAttributes().softInputMode);
        // Five digits give no answer. The sixth, appended next, completes "135791", which reaches
        // answers after the looper idles and closes the sheet.
        sheet.getPasswordView().setText("13579");
        assertTrue(answers.isEmpty());
        sheet.getPasswordView().append("1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("135791", answers.get(0).getString("pwd"));
        assertEquals(mode, container.getWindow().getAttributes().softInputMode);
        assertNull(verifySheet());

        QRCodeDataHolder.sTouchPayInfo = null;
        h5.run("QRCodeVerifyAlert", new JSONObject());
        sheet = verifySheet();
        assertFalse(sheet.getVerifyData().getContainsFingerPrint());
        // Back on the sheet's dialog cancels it: no answer is added, yet the sheet is still
        // removed and the soft input mode restored.
        sheet.getDialog().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answers.isEmpty());
        assertNull(verifySheet());
        assertEquals(mode, container.getWindow().getAttributes().softInputMode);
    }

    /**
     * Runs pending fragment transactions so a just-shown or just-dismissed sheet is visible to the
     * lookup, and treats a fragment that is being removed as already gone.
     */
    private QrCodeVerifyFragment verifySheet() {
        container.getSupportFragmentManager().executePendingTransactions();
        Fragment f = container.getSupportFragmentManager().findFragmentByTag(QrCodeVerifyFragment.TAG);
        return f == null || f.isRemoving() ? null : (QrCodeVerifyFragment) f;
    }

    @Test
    public void livenessFromThePageGetsTheCheckTokenFromThePayServer() throws Exception {
        // Registers LivenessUnderlying as the face-check library the plugin calls.
        LivenessUnderlying.register();
        // The plugin is the JavaScript interface the container's web view exposes under
        // H5LivenessPlugin.TAG; the test calls it here as the page's script would.
        H5LivenessPlugin plugin = (H5LivenessPlugin) shadowOf(container.h5Fragment.mWebView)
                .getJavascriptInterface(H5LivenessPlugin.TAG);
        // callback_tagname names the reply; param carries the requestID, orderID and businessType
        // sent to get the check token.
        plugin.startLiveNess("{\"callback_tagname\":\"live_1\",\"param\":{\"requestID\":\"face-1\",\"orderID\":31,\"businessType\":4}}");
        await(() -> {
            String s = shadowOf(container.h5Fragment.mWebView).getLastEvaluatedJavascript();
            return s != null && s.contains("live_1");
        });
        String script = shadowOf(container.h5Fragment.mWebView).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("live_1") && script.contains("FT"));
        // The result is JSON inside a JavaScript string, so its quotes arrive escaped: the Java
        // literal matches the text resultCode\": followed by the code.
        assertTrue(script, script.contains("resultCode\\\":" + LivenessUnderlying.NOT_CAPTURED));

        // a check with no request id gets no token
        plugin.startLiveNess("{\"callback_tagname\":\"live_2\",\"param\":{\"orderID\":31}}");
        // No null check is needed here, because the first check has already left an evaluated
        // script.
        await(() -> shadowOf(container.h5Fragment.mWebView).getLastEvaluatedJavascript().contains("live_2"));
        script = shadowOf(container.h5Fragment.mWebView).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("resultCode\\\":" + LivenessUnderlying.TOKEN_FAILED));
    }
}
