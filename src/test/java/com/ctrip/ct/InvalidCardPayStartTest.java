package com.ctrip.ct;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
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
import stubs.server.pay.PayServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A saved card that can't pay any more, from the started app: the pay server refuses it as
 * invalid, the pay-type page prompts; changing the pay type drops the card from the page and
 * selects the next saved card, which pays the order.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {ManifestProcessShadow.class, PageShadow.class})
public class InvalidCardPayStartTest {
    @Rule
    public final Start app = new Start();

    @Test
    public void anInvalidSavedCardIsDroppedAndTheNextOnePays() throws Exception {
        int invalid = app.pay.saveCard("6222020000001234", "ICBC", 1, "13800001234", false);
        int next = app.pay.saveCard("4380880000005678", "BOC", 1, "13800005678", false);
        app.pay.invalidateCard(invalid);
        Activity top = Start.logIn(app.launch(null), "traveller", "corp-pass-1");
        CatalystInstance js = CrnStartTest.regularPay2(top, "7751", "66.00", "Hotel Hangzhou", "{}", 25);
        top = Start.run(top);
        View page = top.getWindow().getDecorView();
        LinearLayout list = page.findViewById(R.id.pay_type_list);
        int rows = list.getChildCount();
        assertTrue(((TextView) list.getChildAt(0)).getText().toString().endsWith("1234"));
        page.findViewById(R.id.pay_type_submit).performClick();

        // the server refuses the card: the prompt tells why and offers to change the pay type
        top = Start.runUntil(top, () -> dialogText("更换支付方式") != null);
        assertNotNull(dialogText("card 1234 is no longer valid"));
        dialogText("更换支付方式").performClick();
        top = Start.run(top);

        list = top.getWindow().getDecorView().findViewById(R.id.pay_type_list);
        assertEquals(rows - 1, list.getChildCount());
        TextView first = (TextView) list.getChildAt(0);
        assertTrue(first.getText().toString(), first.getText().toString().endsWith("5678"));
        assertTrue(first.isSelected());
        top.findViewById(R.id.pay_type_submit).performClick();
        top = Start.runUntil(top, () -> js.getInvokedCallback(25) != null);

        List<Object> answer = js.getInvokedCallback(25);
        assertNotNull(answer);
        ReadableMap result = (ReadableMap) answer.get(1);
        assertEquals(0, result.getInt("resultStatus"));
        PaymentSubmitSearchRequest got = app.pay.lastSubmit();
        assertEquals(next, got.creditCardInfoModel.checkCardInfoModel.cardInfoId);
        assertEquals(PayServer.BillState.PAID, app.pay.billsOf(7751L).get(result.getString("billNo")));
    }

    /** The text view of the latest dialog showing the text (its message or a button), or null. */
    private static TextView dialogText(String text) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : textView(dialog.getWindow().getDecorView(), text);
    }

    private static TextView textView(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
