package com.ctrip.ct;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.List;
import java.util.Map;

import ctrip.android.pay.PayTestServer;
import ctrip.android.pay.R;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayActivity;
import stubs.server.pay.PayServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Back from WeChat with no answer from it, from the started app: the pay-type page hands the
 * order to WeChat (its pay request with the parameters the pay server answered for the bill);
 * when the user comes back to the page, the page asks the pay server for the result and the CRN
 * page hears that the order is paid.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {ManifestProcessShadow.class, PageShadow.class})
public class ThirdBackflowPayStartTest {
    @Rule
    public final Start app = new Start();

    @Test
    public void backFromWeChatThePageAsksTheResultOfThePay() throws Exception {
        PayTestServer.installWeChat();
        Activity top = Start.logIn(app.launch(null), "traveller", "corp-pass-1");
        CatalystInstance js = CrnStartTest.regularPay2(top, "7761", "45.00", "Taxi Beijing", "{}", 26);
        top = Start.run(top);
        assertTrue(String.valueOf(top), top instanceof CtripOrdinaryPayActivity);
        LinearLayout list = top.findViewById(R.id.pay_type_list);
        TextView weChatRow = (TextView) list.getChildAt(0);
        assertTrue(weChatRow.isSelected());
        top.findViewById(R.id.pay_type_submit).performClick();
        // WeChat gets the pay request with the parameters the pay server answered for the bill
        Intent toWeChat = PayTestServer.startedActivity();
        assertTrue(PayUtil.IS_FROM_THIRD_PAY);
        Map<String, PayServer.BillState> bills = app.pay.billsOf(7761L);
        assertEquals(1, bills.size());
        String billNo = bills.keySet().iterator().next();
        assertEquals(PayTestServer.WECHAT_PAY_ENTRY, toWeChat.getComponent().getClassName());
        assertEquals(PayServer.WECHAT_APP_ID, toWeChat.getStringExtra("_wxapi_payreq_appid"));
        assertTrue(toWeChat.getStringExtra("_wxapi_payreq_prepayid").startsWith("wx"));
        assertEquals(PayServer.BillState.PROCESSING, bills.get(billNo));
        assertNull(js.getInvokedCallback(26));

        // the user pays in WeChat and comes back; WeChat's answer never reaches the app
        app.pay.putBill(7761L, billNo, PayServer.BillState.PAID);
        Start.controllerOf(top).pause().resume();
        top = Start.runUntil(top, () -> js.getInvokedCallback(26) != null);
        List<String> served = app.sotp.getServed();
        assertEquals(PayServer.QUERY_PAY_RESULT, served.get(served.size() - 1));
        List<Object> answer = js.getInvokedCallback(26);
        assertNotNull(answer);
        ReadableMap result = (ReadableMap) answer.get(1);
        // 1: paid (0 is a card pay taken but not yet confirmed)
        assertEquals(1, result.getInt("resultStatus"));
    }
}
