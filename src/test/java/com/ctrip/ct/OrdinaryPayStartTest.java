package com.ctrip.ct;

import android.app.Activity;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import ctrip.android.pay.R;
import ctrip.android.pay.foundation.server.service.PaymentSubmitSearchRequest;
import ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayActivity;
import stubs.server.pay.PayServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * An ordinary pay from the started app: a CRN page pays an order through the plugin "Pay"
 * (regularPay2); the pay-type page shows the pay types the pay server offers, the user pays with
 * the saved card, and the page's JS callback hears of the pay the server booked.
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
        Activity top = Start.logIn(app.launch(null), "traveller", "corp-pass-1");
        CatalystInstance js = CrnStartTest.regularPay2(top, "7701", "128.00", "Hotel Shanghai", "{}", 21);
        top = Start.run(top);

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
        String way = ((TextView) list.getChildAt(1)).getText().toString();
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
