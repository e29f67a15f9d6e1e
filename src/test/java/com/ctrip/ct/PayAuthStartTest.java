/*
 * Runs the started app under Robolectric with a paused main looper, so each step of the flow
 * happens only when the test drives the looper through Start.run, Start.runUntil or idleFor. The
 * app rule supplies the app and its pay stub; the stub is seeded with a gift card before login. A
 * CRN pay with one traveller then leads through the gift-card row, the card, submit and the
 * password. The button helper finds the dialog's buttons by their shown text. AuthUtil's
 * time-difference flag, checked before and after the dialog appears, shows that its showing was
 * recorded.
 */
package com.ctrip.ct;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ctrip.android.pay.R;
import ctrip.android.pay.business.auth.presenter.PayAuthPresenter;
import ctrip.android.pay.business.auth.util.AuthUtil;
import ctrip.android.pay.foundation.server.enumModel.BasicTravelTicketTypeEnum;
import ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayActivity;
import stubs.server.pay.PayServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The travellers' real-name auth after a pay, from the started app: a CRN page pays an order with
 * travellers fully by gift card; once paid, the auth page shows the real-name auth dialog, and
 * leaving it tells the page the pay succeeded. The dialog is not offered again within a day.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {ManifestProcessShadow.class, PageShadow.class})
public class PayAuthStartTest {
    @Rule
    public final Start app = new Start();

    private static TextView button(View view, String text) {
        // Depth-first search that returns the first TextView whose text equals the given text.
        // contentEquals compares any CharSequence, so styled text still matches. Null comes back
        // when nothing in the tree matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void afterAGiftCardPayTheTravellersAuthIsOfferedAndLeavingItEndsThePay() throws Exception {
        // Seeds the stub before launch so the gift-card list has this card when the pay page
        // loads.
        app.pay.addGiftCard("GC-601", BasicTravelTicketTypeEnum.X, 50000L);
        // Logs in before paying so the CRN pay runs for a signed-in user.
        Activity top = Start.logIn(app.launch(null), "traveller", "corp-pass-1");
        Map<String, Object> traveller = new HashMap<>();
        traveller.put("name", "Zhang San");
        traveller.put("idCardType", 1);
        traveller.put("idCardNumber", "110101199001011234");
        Map<String, Object> payExtend = new HashMap<>();
        payExtend.put("travelerList", Collections.singletonList(traveller));
        // Only the travellers' list goes in the pay extension; 31 is the callback id that the
        // later getInvokedCallback checks look up.
        CatalystInstance js = CrnStartTest.regularPay2(top, "7803", "120.00", "Hotel Shanghai", "{}", 31, payExtend);
        top = Start.run(top);
        assertTrue(String.valueOf(top), top instanceof CtripOrdinaryPayActivity);
        assertTrue(AuthUtil.isSupportTimeDifferenceAuth());

        top.findViewById(R.id.pay_type_gift_card_row).performClick();
        top = Start.run(top);
        LinearLayout cards = top.findViewById(R.id.gift_card_item_container);
        // Picks the first card in the container, which is the one seeded above.
        cards.getChildAt(0).performClick();
        top = Start.run(top);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        top.findViewById(R.id.pay_gift_card_submit_ctv).performClick();
        top = Start.run(top);
        EditText password = top.findViewById(R.id.pay_password_input);
        password.setText(PayServer.ACCOUNT_PASSWORD);
        // Typing the password submits by itself; this waits until the stub has recorded a submit.
        top = Start.runUntil(top, () -> app.pay.lastSubmit() != null);
        // With the looper paused, tasks posted with a delay after the pay run only once the clock
        // is moved on; 3 s lets them fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        top = Start.run(top);

        // paid; the auth dialog is up and the page not told yet
        assertNull(js.getInvokedCallback(31));
        // The dialog is found by the presenter's tag, so a dialog shown under any other tag would
        // fail the assertNotNull.
        DialogFragment auth = (DialogFragment) ((FragmentActivity) top).getSupportFragmentManager()
                .findFragmentByTag(PayAuthPresenter.TAG_AUTH_DIALOG);
        assertNotNull(auth);
        assertFalse(AuthUtil.isSupportTimeDifferenceAuth());
        // Buttons are searched in the dialog window's decor view, not in the activity's views.
        View content = auth.getDialog().getWindow().getDecorView();
        assertNotNull(button(content, top.getString(R.string.pay_auth_by_alipay)));
        // Skipping the auth is what lets the pay finish and the callback be invoked.
        button(content, top.getString(R.string.pay_auth_skip)).performClick();
        top = Start.runUntil(top, () -> js.getInvokedCallback(31) != null);

        List<Object> answer = js.getInvokedCallback(31);
        // Index 1 of the invoked callback's arguments holds the result map.
        ReadableMap result = (ReadableMap) answer.get(1);
        assertEquals(0, result.getInt("resultStatus"));
        // The bill number the page receives must map to PAID among the stub's bills for order
        // 7803.
        assertEquals(PayServer.BillState.PAID, app.pay.billsOf(7803L).get(result.getString("billNo")));
    }
}
