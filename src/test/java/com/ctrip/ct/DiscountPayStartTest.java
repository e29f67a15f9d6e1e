package com.ctrip.ct;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.Arrays;
import java.util.List;

import ctrip.android.pay.R;
import ctrip.android.pay.foundation.server.service.PaymentSubmitSearchRequest;
import ctrip.android.pay.view.commonview.PayTypeDiscountItemView;
import ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayActivity;
import ctrip.android.pay.view.viewmodel.DiscountSupportBrand;
import stubs.server.pay.PayServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A pay with a discount, from the started app: a CRN page pays an order that takes two of the
 * server's discounts; the pay-type page lists them, a discount for the saved cards opens the cards
 * it can be paid with, the card chosen there pays the order less the discount, and the discount
 * got is shown before the page hears of the pay.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {ManifestProcessShadow.class, PageShadow.class})
public class DiscountPayStartTest {
    @Rule
    public final Start app = new Start();

    @Test
    public void aDiscountChosenOnThePayPagePaysWithItsCardLessTheDiscount() throws Exception {
        app.pay.saveCard("4380880000000007", "BOC", 1, "13912345678", false);
        int cmbCard = app.pay.saveCard("5525990000000003", "CMB", 2, "13912345678", false);
        Activity top = Start.logIn(app.launch(null), "traveller", "corp-pass-1");
        CatalystInstance js = CrnStartTest.regularPay2(top, "7731", "66.00", "Hotel Shanghai", "{}", 31,
                CrnStartTest.map("supportedDiscountIds", Arrays.asList("D-MINUS5", "D-MINUS10")));
        top = Start.run(top);
        assertTrue(String.valueOf(top), top instanceof CtripOrdinaryPayActivity);

        // the page lists the discounts the order takes; the one for the saved cards is chosen
        ViewGroup discounts = top.findViewById(R.id.ll_pay_discouont_container);
        top = Start.runUntil(top, () -> discountRow(discounts, "D-MINUS10") != null);
        discountRow(discounts, "D-MINUS10").performClick();
        top = Start.run(top);

        // the discount's cards: both saved cards, then the new-card row; the CMB card is taken
        RecyclerView cards = top.findViewById(R.id.pay_card_discount_list);
        assertNotNull(cards);
        assertEquals(3, cards.getAdapter().getItemCount());
        cards.findViewHolderForAdapterPosition(1).itemView.performClick();
        top = Start.run(top);
        TextView submit = top.findViewById(R.id.pay_type_submit);
        assertTrue(submit.getText().toString(), submit.getText().toString().endsWith("56.00"));

        // the pay tells the discount it got before it answers the page
        submit.performClick();
        top = Start.runUntil(top, () -> dialogText("已优惠¥10.00") != null);
        assertNotNull(dialogText("满50减10"));
        assertNull(js.getInvokedCallback(31));
        dialogText("我知道了").performClick();
        top = Start.runUntil(top, () -> js.getInvokedCallback(31) != null);
        List<Object> answer = js.getInvokedCallback(31);
        ReadableMap result = (ReadableMap) answer.get(1);
        assertEquals(0, result.getInt("resultStatus"));
        // the server got the card with the discount, and booked the bill
        PaymentSubmitSearchRequest got = app.pay.lastSubmit();
        assertEquals(cmbCard, got.creditCardInfoModel.checkCardInfoModel.cardInfoId);
        assertEquals("D-MINUS10", got.sDiscountInfoModel.discountKey);
        assertEquals(PayServer.BillState.PAID, app.pay.billsOf(7731L).get(result.getString("billNo")));
    }

    /** The text view of the pay dialog (the pay page's custom dialog) showing the text, or null. */
    private static TextView dialogText(String text) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : textView(dialog.getWindow().getDecorView(), text);
    }

    private static TextView textView(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The row of the discount with the key that is for the saved cards (catalog 3), or null. */
    private static View discountRow(ViewGroup parent, String discountKey) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof PayTypeDiscountItemView) {
                Object item = ((PayTypeDiscountItemView) child).getItemModel();
                if (item instanceof DiscountSupportBrand && ((DiscountSupportBrand) item).brandCatalogCode == 3
                        && discountKey.equals(((DiscountSupportBrand) item).pDiscountInformationModel.discountKey)) {
                    return child;
                }
            } else if (child instanceof ViewGroup) {
                View row = discountRow((ViewGroup) child, discountKey);
                if (row != null) return row;
            }
        }
        return null;
    }
}
