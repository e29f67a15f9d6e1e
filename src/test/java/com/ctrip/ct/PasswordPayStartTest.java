package com.ctrip.ct;

import android.app.Activity;
import android.util.Base64;
import android.widget.EditText;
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

import ctrip.android.pay.R;
import ctrip.android.pay.foundation.server.service.PaymentSubmitSearchRequest;
import ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayActivity;
import stubs.server.pay.PayServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A pay with a saved card that needs the pay password, from the started app: a CRN page pays an
 * order through the plugin "Pay"; the pay-type page's submit opens the password half-screen, the
 * password typed there is checked by the pay server and goes with the card's submit.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {ManifestProcessShadow.class, PageShadow.class})
public class PasswordPayStartTest {
    @Rule
    public final Start app = new Start();

    @Test
    public void aSavedCardNeedingThePayPasswordPaysWithThePasswordTypedInTheHalfScreen() throws Exception {
        int cardId = app.pay.saveCard("4380880000000007", "BOC", 1, "13912345678", true);
        Activity top = Start.logIn(app.launch(null), "traveller", "corp-pass-1");
        CatalystInstance js = CrnStartTest.regularPay2(top, "7702", "66.00", "Train Beijing", "{}", 22);
        top = Start.run(top);
        assertTrue(String.valueOf(top), top instanceof CtripOrdinaryPayActivity);
        TextView card = (TextView) ((LinearLayout) top.findViewById(R.id.pay_type_list)).getChildAt(0);
        assertTrue(card.getText().toString(), card.isSelected() && card.getText().toString().endsWith("0007"));

        // the submit asks the pay password first: nothing reaches the server until it is typed
        top.findViewById(R.id.pay_type_submit).performClick();
        top = Start.run(top);
        EditText password = top.findViewById(R.id.pay_password_input);
        assertNotNull(password);
        assertEquals(null, app.pay.lastSubmit());

        password.setText(PayServer.ACCOUNT_PASSWORD);
        top = Start.runUntil(top, () -> js.getInvokedCallback(22) != null);

        List<Object> answer = js.getInvokedCallback(22);
        assertNotNull(answer);
        ReadableMap result = (ReadableMap) answer.get(1);
        assertEquals(0, result.getInt("resultStatus"));
        // the server got the card with the password it checked, and booked the bill
        PaymentSubmitSearchRequest got = app.pay.lastSubmit();
        assertEquals(cardId, got.creditCardInfoModel.checkCardInfoModel.cardInfoId);
        assertEquals(PayServer.ACCOUNT_PASSWORD, new String(Base64.decode(got.passPortModel.password, Base64.DEFAULT)));
        assertEquals(PayServer.BillState.PAID, app.pay.billsOf(7702L).get(result.getString("billNo")));
    }
}
