package com.ctrip.ct;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;

import java.util.Collections;

import ctrip.android.basebusiness.pagedata.CtripPageExchangeModel;
import ctrip.android.pay.R;
import ctrip.android.pay.openapi.CtripPayTask;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.hybrid.H5PayPlugin;
import ctrip.android.pay.view.sdk.ordinarypay.PayEntryActivity;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.android.view.h5.view.H5Container;
import stubs.server.pay.PayServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pay from a page of the started app's H5 container: the container's web view gets pay's "Pay_a"
 * from the Bus host "payment", and the page's callPay2 (route gate on) pays its order natively:
 * the pay entry asks the pay list by the order's pay token and goes on to the pay-type page, whose
 * submit (the unified one, by token) pays with the saved card and sends the page to its success url.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {ManifestProcessShadow.class, PageShadow.class})
public class PayH5StartTest {

    @Rule
    public final Start app = new Start();

    /** Runs the looper, opening the pay entries started, until the pay-type page is started; returns its intent. */
    static Intent runToPayPage() throws Exception {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                String name = next.getComponent().getClassName();
                if (name.endsWith("CtripOrdinaryPayActivity")) return next;
                if (name.equals(PayEntryActivity.class.getName())) Start.open(next);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the pay-type page was not started");
    }

    @Test
    public void payAOnAnH5PagePaysTheOrderByItsTokenOnThePayTypePage() throws Exception {
        app.pay.saveCard("6222020000001234", "ICBC", 1, "13800001234", false);
        Activity top = app.launch(null);
        CtripH5Manager.goToH5Container(top, "https://m.example.test/webapp/hotel/pay.html", "Pay");
        top = Start.runUntil(top, null);
        assertTrue(String.valueOf(top), top instanceof H5Container);
        H5Container container = (H5Container) top;
        Object payA = ((PageShadow) Shadow.extract(container.h5Fragment.mWebView)).getJavascriptInterface("Pay_a");
        assertTrue(String.valueOf(payA), payA instanceof H5PayPlugin);

        // the merchant's order (from the page, with its back urls) has been given its pay token by
        // the pay server (its pay list)
        String success = "https://m.example.test/webapp/hotel/success.html";
        String order = new JSONObject().put("caller", 2)
                .put("header", new JSONObject().put("requestId", "req-51"))
                .put("order", new JSONObject().put("orderId", "5501").put("orderAmount", "120.00")
                        .put("orderCurrency", "CNY").put("orderTitle", "Hotel").put("displayTitle", "{}"))
                .put("paymentType", new JSONObject().put("payType", 4).put("payee", 1))
                .put("merchant", new JSONObject().put("busType", "301").put("merchantId", "m-51")
                        .put("fromUrl", "https://m.example.test/webapp/hotel/pay.html").put("sback", success)
                        .put("eback", "https://m.example.test/webapp/hotel/fail.html")).toString();
        assertTrue(new CtripPayTask(container).ordinaryPay(order, result -> false));
        Intent first = runToPayPage();
        String token = ((PaymentCacheBean) ((CtripPageExchangeModel) first.getParcelableExtra("CtripBaseExchangeModel"))
                .getViewData()).orderInfoModel.payOrderCommModel.getPayToken();
        assertTrue(token, token.startsWith("PT5501-"));
        Thread.sleep(510);

        // the page pays the order by its token through Pay_a, the native route switched on for hotel
        RuntimeEnvironment.getApplication().getSharedPreferences("ctrip_payment_setting", Context.MODE_PRIVATE)
                .edit().putString("key_route_hotel", "1").commit();
        String payUrl = "https://m.example.test/webapp/payment/#index?requestId=req-51&orderId=5501&merchantId=m-51&payToken=" + token;
        JSONObject command = new JSONObject().put("callback_tagname", "pay_1").put("param", new JSONObject()
                .put("names", new JSONArray().put("payment_route_hotel"))
                .put("param", new JSONObject().put("param", payUrl)));
        ((H5PayPlugin) payA).callPay2(command.toString());

        Intent payPage = runToPayPage();
        assertEquals(PayServer.UNIFIED_PAY_LIST, app.sotp.getServed().get(app.sotp.getServed().size() - 1));
        PaymentCacheBean cache = (PaymentCacheBean) ((CtripPageExchangeModel) payPage.getParcelableExtra("CtripBaseExchangeModel")).getViewData();
        assertEquals(5501L, cache.orderInfoModel.orderID);
        assertEquals(2, cache.caller);
        assertEquals(token, cache.orderInfoModel.payOrderCommModel.getPayToken());
        assertNotNull(payPage.getStringExtra("ctripPayTransaction"));

        // the page's submit goes as the unified submit by token; the server pays the order it holds
        Activity page = Start.open(payPage);
        page.getWindow().getDecorView().findViewById(R.id.pay_type_submit).performClick();
        PageShadow web = (PageShadow) Shadow.extract(container.h5Fragment.mWebView);
        Start.runUntil(page, () -> String.valueOf(web.getLastLoadedUrl()).startsWith(success));
        assertEquals(success + "?resultStatus=0", web.getLastLoadedUrl());
        assertEquals(PayServer.UNIFIED_SUBMIT, app.sotp.getServed().get(app.sotp.getServed().size() - 1));
        assertEquals(Collections.singletonList(PayServer.BillState.PAID), new java.util.ArrayList<>(app.pay.billsOf(5501L).values()));
    }
}
