package com.ctrip.ct;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReadableMap;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import ctrip.android.pay.PayTestServer;
import ctrip.android.pay.R;
import ctrip.android.pay.foundation.server.service.PaymentSubmitSearchRequest;
import ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayActivity;
import stubs.server.pay.PayServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An ordinary pay from the started app: a CRN page pays an order through the plugin "Pay"
 * (regularPay2); the pay-type page shows the pay types the pay server offers (by name), the user
 * pays with the saved card, and the page's JS callback hears of the pay the server booked; then
 * with Alipay's counter and its app pay.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {ManifestProcessShadow.class, PageShadow.class})
public class OrdinaryPayStartTest {
    @Rule
    public final Start app = new Start();

    @Test
    public void aCrnPagePaysWithTheSavedCardChosenOnThePayTypePage() throws Exception {
        int cardId = app.pay.saveCard("6222020000001234", "ICBC", 1, "13800001234", false);
        Activity home = Start.logIn(app.launch(null), "traveller", "corp-pass-1");
        CatalystInstance js = CrnStartTest.regularPay2(home, "7701", "128.00", "Hotel Shanghai", "{}", 21);
        Activity top = Start.run(home);

        assertTrue(String.valueOf(top), top instanceof CtripOrdinaryPayActivity);
        View page = top.getWindow().getDecorView();
        assertEquals("Hotel Shanghai", ((TextView) page.findViewById(R.id.pay_type_order_desc)).getText().toString());
        LinearLayout list = page.findViewById(R.id.pay_type_list);
        // the saved card first (chosen), then the third-party ways offered for the phone
        TextView card = (TextView) list.getChildAt(0);
        assertTrue(card.getText().toString(), card.getText().toString().endsWith("1234"));
        assertTrue(card.isSelected());
        // the selected-way bar above the pay button shows the chosen way: the card, then a third-party way
        View bar = page.findViewById(R.id.pay_type_select_info_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(texts(bar), texts(bar).contains("1234"));
        assertTrue(list.getChildCount() > 1);
        // a way by its name (the Alipay counter)
        String way = ((TextView) list.getChildAt(1)).getText().toString();
        assertEquals("支付宝", way);
        ((TextView) list.getChildAt(1)).performClick();
        assertTrue(!((TextView) ((LinearLayout) page.findViewById(R.id.pay_type_list)).getChildAt(0)).isSelected());
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(texts(bar), texts(bar).contains(way + "|") && !texts(bar).contains("1234"));
        ((TextView) ((LinearLayout) page.findViewById(R.id.pay_type_list)).getChildAt(0)).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());

        page.findViewById(R.id.pay_type_submit).performClick();
        top = Start.runUntil(top, () -> js.getInvokedCallback(21) != null);

        // the JS callback: the call went through, the card pay (2) is booked (0: the card pay is taken,
        // its result not yet confirmed) under the bill the server opened
        List<Object> answer = js.getInvokedCallback(21);
        assertNotNull(answer);
        assertEquals(0, ((ReadableMap) answer.get(0)).getInt("status"));
        ReadableMap result = (ReadableMap) answer.get(1);
        assertEquals(0, result.getInt("resultStatus"));
        assertEquals(2, result.getInt("payType"));
        // what the server got: the saved card by its id, for the whole amount, and the bill it paid
        PaymentSubmitSearchRequest got = app.pay.lastSubmit();
        assertEquals(7701L, got.orderInfoModel.orderID);
        assertEquals(cardId, got.creditCardInfoModel.checkCardInfoModel.cardInfoId);
        assertEquals(12800L, got.creditCardInfoModel.cardAmount.priceValue);
        Map<String, PayServer.BillState> bills = app.pay.billsOf(7701L);
        assertEquals(Collections.singletonMap(result.getString("billNo"), PayServer.BillState.PAID), bills);
        // the pay pages close
        assertTrue(top.isFinishing());

        // the Alipay counter (the way after the card) opens the bill's gateway url; Alipay's return
        // through ctripalipay:// (the bill paid) reaches the page as paid
        CrnStartTest.regularPay2(home, "7705", "66.00", "Taxi Beijing", "{}", 24);
        top = Start.run(home);
        ((LinearLayout) top.findViewById(R.id.pay_type_list)).getChildAt(1).performClick();
        top.findViewById(R.id.pay_type_submit).performClick();
        Intent counter = PayTestServer.startedActivity();
        String billNo = app.pay.billsOf(7705L).keySet().iterator().next();
        assertEquals(PayServer.ALIPAY_GATEWAY + "?out_trade_no=" + billNo + "&total_fee=6600&pay_way=AlipayWap&channel=110", counter.getDataString());
        app.pay.putBill(7705L, billNo, PayServer.BillState.PAID);
        Start.open(new Intent(Intent.ACTION_VIEW, Uri.parse("ctripalipay://alipay?is_success=T&trade_status=TRADE_SUCCESS")));
        Start.runUntil(top, () -> js.getInvokedCallback(24) != null);
        assertEquals(1, ((ReadableMap) js.getInvokedCallback(24).get(1)).getInt("resultStatus"));

        // with Alipay on the phone the pay list offers its app pay (the way after the card); Alipay
        // leaves the phone before the pay: the order string the submit answered goes to Alipay's SDK,
        // whose answer (it finds no Alipay app: not paid) ends the pay, whose page closes as the order
        // asks (isClosePay)
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        js.callNativeModule("CRNNativeCall", "callNativeWithCallback", "Pay", "regularPay2", CrnStartTest.map(
                "header", CrnStartTest.map("requestId", "req-7706"), "isClosePay", true,
                "order", CrnStartTest.map("orderId", "7706", "orderAmount", "88.00", "orderCurrency", "CNY", "orderTitle", "Taxi", "displayTitle", "{}"),
                "paymentType", CrnStartTest.map("payType", 4, "payee", 1), "merchant", CrnStartTest.map("busType", "301", "merchantId", "m-77")), 25);
        Activity payPage = Start.run(home);
        ((LinearLayout) payPage.findViewById(R.id.pay_type_list)).getChildAt(1).performClick();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage(alipay.packageName);
        payPage.findViewById(R.id.pay_type_submit).performClick();
        Start.runUntil(payPage, payPage::isFinishing);
        assertTrue(payPage.isFinishing());
        assertEquals("EB_MobileAlipay", app.pay.lastSubmit().thirdPartyInfoModel.paymentWayID);
        assertEquals(Collections.singleton(PayServer.BillState.PROCESSING), new java.util.HashSet<>(app.pay.billsOf(7706L).values()));
    }

    /** The shown texts of a view and the views in it. */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + "|" : "";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}
