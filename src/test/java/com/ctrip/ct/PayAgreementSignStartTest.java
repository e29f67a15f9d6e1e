package com.ctrip.ct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.facebook.react.bridge.CatalystInstance;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.List;

import ctrip.android.pay.light.PayAgreementSignedActivity;

/**
 * The Alipay withholding sign from the home tab's CRN page of the started app ("Pay".rapidPayAgreementSign):
 * the pay server answers that the agreement is to be signed in Alipay, the sign page opens Alipay
 * with the server's sign parameters, and Alipay's return with the signed agreement answers the page
 * with status 0.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {ManifestProcessShadow.class, PageShadow.class})
public class PayAgreementSignStartTest {
    @Rule
    public final Start app = new Start();

    @Test
    public void crnPageSignsTheWithholdingAgreementThroughAlipay() throws Exception {
        Activity top = Start.logIn(app.launch(null), "traveller", "corp-pass-1");
        CatalystInstance page = CrnStartTest.homeTab(top).getReactInstanceManager().getCatalystInstance();
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);

        page.callNativeModule("CRNNativeCall", "callNativeWithCallback", "Pay", "rapidPayAgreementSign",
                CrnStartTest.map("orderId", 4101.0, "busType", 5.0, "brandId", "EB_MobileAlipay"), 21);
        top = Start.run(top);
        assertTrue(String.valueOf(top), top instanceof PayAgreementSignedActivity);
        String signature = top.getIntent().getStringExtra("THIRD_PAY_SIGNATURE");
        assertTrue(signature, signature.startsWith("external_agreement_no=SA4101-") && signature.contains("sign_scene=5"));

        // Alipay covers the sign page, signs and comes back through the return address of the sign parameters
        Start.controllerOf(top).pause().stop();
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("ctripalipaysign://agreement?agreement_no=20261217A1&status=NORMAL"));
        Start.controllerOf(top).newIntent(back).restart().resume();
        Activity signPage = top;
        Start.runUntil(top, () -> page.getInvokedCallback(21) != null);
        List<Object> answer = page.getInvokedCallback(21);
        assertNotNull(answer);
        assertEquals(answer.toString(), 2, answer.size());
        assertTrue(answer.toString(), answer.get(1).toString().contains("{\"status\":0}"));
        assertTrue(signPage.isFinishing());
    }
}
