package com.ctrip.ct;

import android.app.Activity;
import android.util.Base64;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;

import ctrip.android.common.hybrid.plugin.H5BusinessPlugin;
import ctrip.android.pay.qrcode.fragment.QrCodeVerifyFragment;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.android.view.h5.view.H5Container;
import stubs.server.pay.PayServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * An H5 page of the started app asks for the pay password through its business bridge (job 12000
 * of "payment"): the pay-password sheet opens over the page, and the typed password goes back to
 * the page's callback, Base64-encoded, with the job's businessType. A sheet restored over the
 * recreated page (rotation) has lost that callback, and is not left showing.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {ManifestProcessShadow.class, PageShadow.class})
public class PayH5PasswordVerifyStartTest {
    @Rule
    public final Start app = new Start();

    @Test
    public void anH5PageGetsThePayPasswordTypedOnThePasswordPage() throws Exception {
        Activity top = app.launch(null);
        CtripH5Manager.goToH5Container(top, "https://m.example.test/webapp/wallet/verify.html", "Wallet");
        top = Start.runUntil(top, null);
        assertTrue(String.valueOf(top), top instanceof H5Container);
        H5Container container = (H5Container) top;
        PageShadow web = (PageShadow) Shadow.extract(container.h5Fragment.mWebView);
        H5BusinessPlugin bridge = (H5BusinessPlugin) web.getJavascriptInterface(H5BusinessPlugin.TAG);

        bridge.doBusinessJob(new JSONObject().put("callback_tagname", "pwd_1").put("param", new JSONObject()
                .put("businessType", "payment").put("businessCode", "12000").put("pwdreason", "确认转出")).toString());
        top = Start.run(top);
        QrCodeVerifyFragment sheet = (QrCodeVerifyFragment) container.getSupportFragmentManager().findFragmentByTag(QrCodeVerifyFragment.TAG);
        assertNotNull(sheet);
        EditText password = sheet.getPasswordView();
        password.setText(PayServer.ACCOUNT_PASSWORD);
        Start.runUntil(top, () -> String.valueOf(web.getLastEvaluatedJavascript()).contains("pwd_1"));

        String script = web.getLastEvaluatedJavascript();
        assertTrue(script, script.contains("\"resultCode\":0") && script.contains("\"businessType\":\"12000\""));
        String encoded = Base64.encodeToString(PayServer.ACCOUNT_PASSWORD.getBytes(), Base64.NO_WRAP);
        assertTrue(script, script.contains("\"password\":\"" + encoded.replace("/", "\\\\/") + "\"")
                || script.contains("\"password\":\"" + encoded + "\""));

        // asked again, then the container is recreated (rotation): the restored sheet has lost the
        // page's callback, so none is left showing
        bridge.doBusinessJob(new JSONObject().put("callback_tagname", "pwd_2").put("param", new JSONObject()
                .put("businessType", "payment").put("businessCode", "12000").put("pwdreason", "确认转出")).toString());
        top = Start.run(top);
        assertNotNull(container.getSupportFragmentManager().findFragmentByTag(QrCodeVerifyFragment.TAG));
        H5Container recreated = (H5Container) Start.recreate(container);
        Start.run(recreated);
        sheet = (QrCodeVerifyFragment) recreated.getSupportFragmentManager().findFragmentByTag(QrCodeVerifyFragment.TAG);
        assertTrue(String.valueOf(sheet), sheet == null || sheet.getDialog() == null || !sheet.getDialog().isShowing());
    }
}
