/*
 * Drives a new-card pay through the started app and switches the card's ID type from the resident
 * ID card to the passport. It logs in, starts regularPay2 for order 7731, and types a card number
 * on the card-number page. On the card page it picks the passport from the ID-type list, fills the
 * fields and submits with the SMS code. The pay stub's last submit request must then carry ID type
 * 2 with the passport number, and order 7731's bill must be paid. findList locates the ID-type
 * list near the clicked label.
 */
package com.ctrip.ct;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;


import ctrip.android.pay.PayTestServer;
import ctrip.android.pay.R;
import ctrip.android.pay.bankcard.fragment.PayCardHalfFragment;
import stubs.server.pay.PayServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A new card whose bank takes several ID types, from the started app: the card page shows the ID
 * type with the list of those the card takes; the passport picked there goes through the ID second
 * route (no other channel is listed for the card, so the page takes it) and the card pays with it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {ManifestProcessShadow.class, PageShadow.class})
public class IDRoutePayStartTest {
    @Rule
    public final Start app = new Start();

    @Test
    public void thePassportPickedOnTheCardPageGoesThroughTheIDRouteAndPays() throws Exception {
        Activity top = Start.logIn(app.launch(null), "traveller", "corp-pass-1");
        // Callback id 24 is passed again to submitWithSmsCode below, so the JS answer for this pay
        // is read under the same id.
        CatalystInstance js = CrnStartTest.regularPay2(top, "7731", "88.00", "Hotel Xiamen", "{}", 24);
        // Each Start.run result is reassigned to top because the front activity can change while
        // queued work runs.
        top = Start.run(top);
        View bin = PayTestServer.cardNumberPage(top);
        ((EditText) bin.findViewById(R.id.pay_card_bin_number)).setText("6217 0000 0000 0006");
        bin.findViewById(R.id.pay_card_bin_next).performClick();

        // the card takes the resident ID card and the passport: the list offers both
        PayCardHalfFragment cardPage = PayTestServer.cardPage(top);
        TextView idType = cardPage.getView().findViewById(R.id.pay_card_half_id_type);
        // Before any pick, the label formats the default type, the resident ID card ("身份证").
        assertEquals(top.getString(R.string.pay_card_half_id_type, "身份证"), idType.getText().toString());
        idType.performClick();
        top = Start.run(top);
        // The list is searched only under the label's parent, so the picker must be added inside
        // that group to be found.
        RecyclerView types = findList((ViewGroup) idType.getParent());
        assertEquals(2, types.getAdapter().getItemCount());
        // RecyclerView creates item views only after measure and layout. Without this,
        // findViewHolderForAdapterPosition gives null. The width is exactly 1000 and the height at
        // most 1000.
        types.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        types.layout(0, 0, 1000, 1000);
        // Adapter position 1 is the second of the two types, the passport; position 0 is the
        // resident ID card.
        TextView passport = (TextView) types.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("护照", passport.getText().toString());
        passport.performClick();
        top = Start.run(top);
        assertEquals(top.getString(R.string.pay_card_half_id_type, "护照"), idType.getText().toString());
        // After the pick, the list is either detached or its container is hidden.
        assertTrue(types.getParent() == null || ((View) types.getParent()).getVisibility() == View.GONE);

        PayTestServer.typeCard(cardPage, "WANG FANG", "E12345678", "1299", "789", "13700003333");
        ReadableMap result = PayTestServer.submitWithSmsCode(top, cardPage, app.pay, "13700003333", js, 24);
        assertEquals(0, result.getInt("resultStatus"));
        // The submit carries 2 as the passport's ID type code, and the number typed on the card
        // page.
        assertEquals(2, app.pay.lastSubmit().creditCardInfoModel.addCardInfoModel.iDCardType);
        assertEquals("E12345678", app.pay.lastSubmit().creditCardInfoModel.addCardInfoModel.iDCardNumber);
        assertEquals(PayServer.BillState.PAID, app.pay.billsOf(7731L).get(result.getString("billNo")));
    }

    // Searches depth-first in child order and returns the first RecyclerView found, or null if
    // there is none. The group passed in is not tested itself.
    private static RecyclerView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RecyclerView) {
                return (RecyclerView) child;
            }
            if (child instanceof ViewGroup) {
                RecyclerView found = findList((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
