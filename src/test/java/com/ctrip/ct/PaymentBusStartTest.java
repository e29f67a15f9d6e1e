/*
 * Drives the "payment" Bus host of the launched app through its answering routes, then through a
 * full CRN regularPay. A JSON token is checked and turned into a pay bundle, and side routes
 * answer from shared preferences, the pay database and a pipe request. An ordinary pay started
 * through CtripPayTask then has the pay server issue a real pay token, read from the pay page's
 * PaymentCacheBean. That token feeds regularPay, so the ordinary pay must run first; the second
 * pay page's cache and the last served service show regularPay started the pay.
 */
package com.ctrip.ct;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.bridge.Arguments;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.Arrays;

import ctrip.android.basebusiness.db.DatabaseHandler;
import ctrip.android.basebusiness.pagedata.CtripPageExchangeModel;
import ctrip.android.bus.Bus;
import ctrip.android.pay.openapi.CtripPayTask;
import ctrip.android.pay.plugin.CRNPayPlugin;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.view.h5.plugin.H5PipeCachebean;
import ctrip.business.pay.bus.PayPublicProxy;
import stubs.server.pay.PayServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The Bus host "payment" of the started app: the routes other modules call, and the CRN plugin's
 * regularPay, which checks and builds its pay bundle and starts the pay through them.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {ManifestProcessShadow.class, PageShadow.class})
public class PaymentBusStartTest {

    // The rule launches the app for the test; its sotp stub records each service served, which the
    // last check reads.
    @Rule
    public final Start app = new Start();

    @Test
    public void payRoutesAnswerAndCrnRegularPayStartsThePayByToken() throws Exception {
        // The returned top activity is the caller context passed to every Bus call below.
        Activity top = app.launch(null);
        Context context = RuntimeEnvironment.getApplication();

        JSONObject token = new JSONObject().put("requestid", "req-61").put("orderid", "6601").put("paytoken", "PT-x").put("merchantid", "m-61");
        // An empty string is the route's pass for a full token; a token holding only the request
        // id fails with a message naming the missing orderId.
        assertEquals("", Bus.callData(top, "payment/verifyPayParam", new JSONObject(), token, ""));
        String fault = (String) Bus.callData(top, "payment/verifyPayParam", new JSONObject(), new JSONObject().put("requestid", "req-61"), "");
        assertTrue(fault, fault.contains("orderId"));
        // The bundle turns the token's orderid string "6601" into the long 6601, copies paytoken,
        // and moves the params' rback under the key r_back.
        Bundle bundle = (Bundle) Bus.callData(top, "payment/buildPayBundle", new JSONObject().put("rback", "https://m.example.test/r"), token, null);
        assertEquals(6601L, bundle.getLong("orderId"));
        assertEquals("PT-x", bundle.getString("payToken"));
        assertEquals("https://m.example.test/r", bundle.getString("r_back"));

        // Only a non-zero resource id is required for an empty card key.
        assertTrue((Integer) Bus.callData(top, "payment/getCardResId", "") != 0);
        // The QR flag is read from the ctrip_pay_qrcode preferences: false until QRCODE_ISOPEND is
        // 1, and commit() writes at once so the next call sees it.
        assertFalse((Boolean) Bus.callData(top, "payment/isOpendQRCode"));
        context.getSharedPreferences("ctrip_pay_qrcode", Context.MODE_PRIVATE).edit().putInt("QRCODE_ISOPEND", 1).commit();
        assertTrue((Boolean) Bus.callData(top, "payment/isOpendQRCode"));
        String[] services = (String[]) Bus.callData(top, "payment/getWPGServiceList");
        // The failure message prints the whole list when the unified pay list service is absent.
        assertTrue(Arrays.toString(services), Arrays.asList(services).contains(PayServer.UNIFIED_PAY_LIST));
        // the start's pay init upgrades the pay database the route answers
        assertTrue(Bus.callData(top, "payment/db/getDatabaseHandler") instanceof DatabaseHandler);
        // the public wrapper hands its callback on: the pipe request is sent and answered
        final java.util.List<Object> piped = new java.util.ArrayList<>();
        // The call returns at once; the callback comes later on the paused looper, so the test
        // runs until piped fills, counting a response or an error alike.
        assertNotNull(PayPublicProxy.sendGetH5PayServiceMap(new H5PipeCachebean(), "31000999", 15000, "", "{}",
                (response, error) -> piped.add(response != null ? response : error)));
        Start.runUntil(top, () -> !piped.isEmpty());
        // Exactly one entry: the callback fired once for the single request.
        assertEquals(1, piped.size());

        // an order given its pay token by the pay server
        String order = new JSONObject()
                .put("header", new JSONObject().put("requestId", "req-61"))
                .put("order", new JSONObject().put("orderId", "6601").put("orderAmount", "80.00")
                        .put("orderCurrency", "CNY").put("orderTitle", "Train").put("displayTitle", "{}"))
                .put("paymentType", new JSONObject().put("payType", 4).put("payee", 1))
                .put("merchant", new JSONObject().put("busType", "401").put("merchantId", "m-61")).toString();
        // The result callback is never reached here; only the start's true return and the pay page
        // that follows are checked.
        assertTrue(new CtripPayTask(top).ordinaryPay(order, result -> false));
        // The pay page's start intent carries the exchange model whose view data is the
        // PaymentCacheBean holding the token the server issued.
        Intent first = PayH5StartTest.runToPayPage();
        String payToken = ((PaymentCacheBean) ((CtripPageExchangeModel) first.getParcelableExtra("CtripBaseExchangeModel"))
                .getViewData()).orderInfoModel.payOrderCommModel.getPayToken();

        // the CRN page pays it: regularPay checks and builds the pay bundle and starts the pay over the Bus
        java.util.Map<String, Object> tokenMap = new java.util.HashMap<>();
        tokenMap.put("requestid", "req-61");
        tokenMap.put("orderid", "6601");
        tokenMap.put("merchantid", "m-61");
        // The server-issued token from the first pay page is used here, not the made-up "PT-x"
        // checked earlier.
        tokenMap.put("paytoken", payToken);
        java.util.Map<String, Object> params = new java.util.HashMap<>();
        params.put("token", tokenMap);
        params.put("extend", new java.util.HashMap<String, Object>());
        // Both callback methods are empty: the test follows the pay to its page, not to the JS
        // answer.
        new CRNPayPlugin().regularPay(top, "regularPay", Arguments.makeNativeMap(params), new com.facebook.react.bridge.Callback() {
            @Override
            public void invoke(Object... args) {
            }

            @Override
            public void invokeEvent(String eventName, com.facebook.react.bridge.WritableNativeMap data) {
            }
        });
        Intent payPage = PayH5StartTest.runToPayPage();
        // The last service the sotp stub served is the unified pay list, asked for by the pay
        // regularPay started.
        assertEquals(PayServer.UNIFIED_PAY_LIST, app.sotp.getServed().get(app.sotp.getServed().size() - 1));
        PaymentCacheBean cache = (PaymentCacheBean) ((CtripPageExchangeModel) payPage.getParcelableExtra("CtripBaseExchangeModel")).getViewData();
        assertEquals(6601L, cache.orderInfoModel.orderID);
        assertEquals(3, cache.caller);
    }
}
