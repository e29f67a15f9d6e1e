package com.ctrip.ct;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import ctrip.android.bus.Bus;
import ctrip.android.pay.PayTestServer;
import ctrip.android.pay.thirdpay.ThirdPayActivity;
import ctrip.android.pay.view.hybrid.H5PayPlugin;
import ctrip.android.pay.view.sdk.ordinarypay.CtripAliPayCallBackActivity;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.android.view.h5.view.H5Container;
import ctrip.business.pay.ThirdPayResultCallback;
import stubs.server.pay.PayServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Third-party pay from a page of the started app's H5 container: the standalone pay of Bus
 * "payment/buildThirdPay" (pay list, submit, the hand-off to Alipay's SDK or to WeChat, the result
 * query when the user comes back from WeChat), and Pay_a's pay in the Alipay counter coming back
 * through ctripalipay:// (CtripAliPayCallBackActivity) to the page's result pages.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {ManifestProcessShadow.class, PageShadow.class})
public class PayThirdStartTest {

    @Rule
    public final Start app = new Start();
    private ActivityController<ThirdPayActivity> payActivity;

    /** Runs the looper, opening the third-pay activity started, until done holds. */
    private void runUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 600 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(ThirdPayActivity.class.getName())) {
                payActivity = Robolectric.buildActivity(ThirdPayActivity.class, next).setup();
            }
            Thread.sleep(50);
        }
        assertTrue("not done in time", done.call());
    }

    private String lastServed() {
        return app.sotp.getServed().get(app.sotp.getServed().size() - 1);
    }

    @Test
    public void thirdPayHandsOffToTheAppAndComesBack() throws Exception {
        Activity top = app.launch(null);
        CtripH5Manager.goToH5Container(top, "https://m.example.test/webapp/car/pay.html", "Car");
        final H5Container container = (H5Container) Start.runUntil(top, null);

        // Alipay: the order's pay list and submit, then Alipay's SDK, whose answer (it can't pay
        // here) reaches the caller as not paid
        final List<String> results = new ArrayList<>();
        ThirdPayResultCallback callback = (code, result) -> results.add(code + ":" + result);
        Bus.callData(container, "payment/buildThirdPay", new JSONObject().put("payType", 2).put("requestID", "req-71")
                .put("orderId", 7701).put("orderAmount", 4500).put("currency", "CNY").put("orderDesc", "Car").put("busType", 501).toString(), callback);
        runUntil(() -> !results.isEmpty());
        assertEquals("1:{\"oid\":7701,\"resultCode\":1}", results.get(0));
        List<String> served = app.sotp.getServed();
        assertEquals(PayServer.SUBMIT, served.get(served.size() - 1));
        assertEquals(PayServer.PAY_LIST, served.get(served.size() - 2));

        // WeChat (on the phone): after the hand-off the user comes back from WeChat, whose answer
        // doesn't come back to the app: the result is asked of the pay server (the bill still waits)
        PayTestServer.installWeChat();
        Bus.callData(container, "payment/buildThirdPay", new JSONObject().put("payType", 1).put("requestID", "req-72")
                .put("orderId", 7702).put("orderAmount", 3000).put("currency", "CNY").put("orderDesc", "Car").put("busType", 501).toString(), callback);
        runUntil(() -> PayServer.SUBMIT.equals(lastServed()));
        // the submit's answer hands the pay to WeChat
        long answered = System.currentTimeMillis() + 1000;
        runUntil(() -> System.currentTimeMillis() > answered);
        assertEquals(1, results.size());
        payActivity.pause().resume();
        runUntil(() -> results.size() == 2);
        assertEquals("2:{\"oid\":7702,\"resultCode\":2}", results.get(1));
        assertEquals(PayServer.QUERY_PAY_RESULT, lastServed());

        // Pay_a: the page pays in the Alipay counter; Alipay comes back through ctripalipay:// and
        // the page shows its success page, or its order page when the user cancelled
        H5PayPlugin payA = (H5PayPlugin) ((PageShadow) Shadow.extract(container.h5Fragment.mWebView)).getJavascriptInterface("Pay_a");
        String success = "https://m.example.test/webapp/car/success.html";
        String detail = "https://m.example.test/webapp/car/detail.html";
        JSONObject command = new JSONObject().put("param", new JSONObject().put("payAppName", "aliCounter")
                .put("payMeta", "https://mapi.alipay.example/gateway?out_trade_no=7703")
                .put("successRelativeURL", success).put("detailRelativeURL", detail));
        payA.openPayAppByURL(command.toString());
        Intent alipay = shadowOf(container).getNextStartedActivity();
        assertNotNull(alipay);
        assertEquals("https://mapi.alipay.example/gateway?out_trade_no=7703", alipay.getDataString());
        Start.open(new Intent(Intent.ACTION_VIEW, Uri.parse("ctripalipay://alipay?is_success=T&trade_status=TRADE_SUCCESS")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(success, ((PageShadow) Shadow.extract(container.h5Fragment.mWebView)).getLastLoadedUrl());

        payA.openPayAppByURL(command.toString());
        Activity back = Start.open(new Intent(Intent.ACTION_VIEW, Uri.parse("ctripalipay://alipaysignpaycancel")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(back instanceof CtripAliPayCallBackActivity && back.isFinishing());
        assertEquals(detail, ((PageShadow) Shadow.extract(container.h5Fragment.mWebView)).getLastLoadedUrl());
    }
}
