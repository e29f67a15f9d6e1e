/*
 * Calls the payLight/agreementSign bus route from a base activity, records each result code the
 * callback receives, and drives the pages the app opens by hand. runUntil pumps the main looper
 * and builds every activity the app starts. It skips intents meant for other apps, so a test can
 * wait for a dialog, for the sign page or for a result. installAlipay adds the Alipay package;
 * without it the route ends at a dialog. Resuming the sign page with an empty intent acts as the
 * return from Alipay, and run.pay decides whether the server reports the agreement as signed.
 */
package ctrip.android.pay.light.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.bus.Bus;
import ctrip.android.bus.BusManager;
import ctrip.android.bus.DefaultBusObjectProvider;
import ctrip.android.pay.business.common.callback.IPayAgreementSignedCallback;
import ctrip.android.pay.business.common.model.PayAgreementSignedModel;
import ctrip.android.pay.light.LightPayBusObject;
import ctrip.android.pay.light.PayAgreementSignedActivity;
import ctrip.android.pay.PayTestServer;

/**
 * The withholding sign's outcomes through the "payLight/agreementSign" route: without Alipay the
 * user is told and the caller gets 4; a return from Alipay that says nothing asks the server, which
 * knows the wallet signed (0); a brand the server can't sign with is refused, and giving up answers 1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PayAgreementSignedControllerTest {
    /**
     * Used for the shadow package manager and for reading the activities started inside the app.
     */
    private Application app;
    @Rule
    public final PayTestServer.Running run = new PayTestServer.Running();
    /**
     * Host page that every bus call is made from; it is not among the opened controllers.
     */
    private CtripBaseActivity page;
    /**
     * Every code passed to onResult, in order; tests compare the whole list, so a second or
     * missing answer fails them.
     */
    private final List<Integer> results = new ArrayList<>();
    /**
     * Controllers of the pages runUntil built, kept so a test can later drive a page's lifecycle.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Registers the light pay bus object, so the agreementSign route resolves when sign calls
        // it.
        BusManager.init(new DefaultBusObjectProvider(new LightPayBusObject()));
        page = Robolectric.buildActivity(CtripBaseActivity.class).setup().get();
    }

    private void sign(String brandId) {
        PayAgreementSignedModel model = new PayAgreementSignedModel();
        // Fixed order and bus type for every test; only brandId changes which wallet is signed
        // with.
        model.orderId = 5150L;
        model.busType = 7;
        model.brandId = brandId;
        // The answer may come much later, after a dialog or the sign page finishes, so tests wait
        // on results instead of asserting at once.
        Bus.callData(page, "payLight/agreementSign", model, new IPayAgreementSignedCallback() {
            @Override
            public void onResult(int code) {
                results.add(code);
            }
        });
    }

    /** Runs the looper until cond holds, opening the pages the app starts; returns the last one opened. */
    private Activity runUntil(java.util.concurrent.Callable<Boolean> cond) throws Exception {
        Activity last = null;
        // At most 1000 rounds of idle plus a 10 ms sleep; if cond never holds, the method simply
        // returns after that without failing.
        for (int i = 0; i < 1000 && !cond.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next;
            // Drains every intent started since the last round; each page is built with its own
            // intent, so its onCreate sees the extras.
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() == null) continue; // another app (Alipay)
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, next).setup();
                opened.add(c);
                // Ends as the most recently built page across all rounds, or null if none was
                // started.
                last = c.get();
            }
            Thread.sleep(10);
        }
        return last;
    }

    /**
     * Returns null for any page runUntil did not build, such as the host page.
     */
    private ActivityController<? extends Activity> controllerOf(Activity a) {
        for (ActivityController<? extends Activity> c : opened) if (c.get() == a) return c;
        return null;
    }

    private void installAlipay() {
        PackageInfo alipay = new PackageInfo();
        // With a package of this name installed, the route opens the sign page instead of the
        // no-Alipay dialog, as the later tests show.
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(app.getPackageManager()).installPackage(alipay);
    }

    @Test
    public void withoutAlipayTheUserIsToldAndTheCallerGetsUninstalled() throws Exception {
        // No installAlipay here, so the route shows a dialog that mentions Alipay.
        sign("EB_MobileAlipay");
        runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(shadowOf(dialog).getMessage().toString().contains("支付宝"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted before the results are read; confirming answers 4.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(java.util.Collections.singletonList(4), results);
    }

    @Test
    public void aReturnThatSaysNothingAsksTheServerWhichKnowsTheWalletSigned() throws Exception {
        installAlipay();
        sign("EB_MobileAlipay");
        // Waits for the sign page that the route starts with the signature extra.
        runUntil(() -> opened.stream().anyMatch(c -> c.get() instanceof PayAgreementSignedActivity));
        Activity signPage = opened.stream().filter(c -> c.get() instanceof PayAgreementSignedActivity).findFirst().get().get();
        // The signature is a query string; parsing it behind a dummy scheme and host extracts
        // external_agreement_no, which the server then records as signed.
        String signature = signPage.getIntent().getStringExtra("THIRD_PAY_SIGNATURE");
        String agreementNo = Uri.parse("x://y?" + signature).getQueryParameter("external_agreement_no");
        run.pay.signAgreement(agreementNo);

        // the user comes back from Alipay without a result
        controllerOf(signPage).pause().stop().newIntent(new Intent()).restart().resume();
        // Pause, stop, a new empty intent and resume act out a return from Alipay with no result;
        // the page then asks the server, which now says signed, so the caller gets 0 and the page
        // finishes.
        runUntil(() -> !results.isEmpty());
        assertEquals(java.util.Collections.singletonList(0), results);
        assertTrue(signPage.isFinishing());
    }

    @Test
    public void anAlipayThatCantTakeTheSignPageStillGetsTheCallerTheServersAnswer() throws Exception {
        // Alipay is there, but nothing on the phone opens its sign link
        installAlipay();
        // With checkActivities on, starting an activity that nothing resolves throws, so Alipay's
        // sign link cannot open even though the package is installed.
        shadowOf(app).checkActivities(true);
        sign("EB_MobileAlipay");
        // The answer then comes from the server, which holds no signature yet, so the caller gets
        // 3.
        runUntil(() -> !results.isEmpty());
        // the server has no signature yet: still to be signed
        assertEquals(java.util.Collections.singletonList(3), results);
    }

    @Test
    public void aReturnWithoutSigningAnswersCancelledWithoutOpeningTheSignPageAgain() throws Exception {
        installAlipay();
        sign("EB_MobileAlipay");
        runUntil(() -> opened.stream().anyMatch(c -> c.get() instanceof PayAgreementSignedActivity));
        Activity signPage = opened.stream().filter(c -> c.get() instanceof PayAgreementSignedActivity).findFirst().get().get();

        // the user comes back from Alipay without signing
        controllerOf(signPage).pause().stop().newIntent(new Intent()).restart().resume();
        runUntil(() -> !results.isEmpty());
        // Without a signAgreement call the server still says not yet signed, so the caller gets 3.
        assertEquals(java.util.Collections.singletonList(3), results);
        // Exactly one sign page was ever built, so the return did not start the page again.
        assertEquals(1, opened.stream().filter(c -> c.get() instanceof PayAgreementSignedActivity).count());
    }

    @Test
    public void aBrandTheServerCantSignWithIsRefusedAndGivingUpAnswersFailed() throws Exception {
        installAlipay();
        // The server refuses this brand, and the dialog's message names it.
        sign("WechatScanCode");
        runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("WechatScanCode"));
        // The negative button gives up, and the caller gets 1.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(java.util.Collections.singletonList(1), results);
        // No sign page was opened for the refused brand.
        assertNull(opened.stream().filter(c -> c.get() instanceof PayAgreementSignedActivity).findFirst().orElse(null));
    }
}
