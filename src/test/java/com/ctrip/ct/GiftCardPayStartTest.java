package com.ctrip.ct;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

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
import java.util.ArrayList;
import java.util.List;

import ctrip.android.pay.R;
import ctrip.android.pay.foundation.server.enumModel.BasicTravelTicketTypeEnum;
import ctrip.android.pay.foundation.server.service.PaymentSubmitSearchRequest;
import ctrip.android.pay.view.commonview.PayBalanceNotEnoughChoiceView;
import ctrip.android.pay.view.fragment.PayTypeFragment;
import ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayActivity;
import stubs.server.pay.PayServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A pay with the account's gift card, from the started app: a CRN page pays an order through the
 * plugin "Pay"; the pay list offers the gift card's balance, the pay-type page's gift-card row opens
 * the gift-card page, the card chosen there covers the order and is paid with the pay password;
 * then a gift card that pays part of an order, the rest by a saved card.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {ManifestProcessShadow.class, PageShadow.class})
public class GiftCardPayStartTest {
    @Rule
    public final Start app = new Start();

    @Test
    public void theGiftCardChosenOnItsPagePaysTheOrderWithThePayPassword() throws Exception {
        app.pay.addGiftCard("GC-501", BasicTravelTicketTypeEnum.X, 50000L);
        Activity home = Start.logIn(app.launch(null), "traveller", "corp-pass-1");
        CatalystInstance js = CrnStartTest.regularPay2(home, "7703", "120.00", "Hotel Shanghai", "{}", 23);
        Activity top = Start.run(home);
        assertTrue(String.valueOf(top), top instanceof CtripOrdinaryPayActivity);

        top.findViewById(R.id.pay_type_gift_card_row).performClick();
        top = Start.run(top);
        LinearLayout cards = top.findViewById(R.id.gift_card_item_container);
        assertEquals(1, cards.getChildCount());
        cards.getChildAt(0).performClick();
        top = Start.run(top);
        // a moment later (a tap within half a second of the last counts as a double tap)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        top.findViewById(R.id.pay_gift_card_submit_ctv).performClick();
        top = Start.run(top);

        // the card covers the order: the pay password is asked before anything is paid
        EditText password = top.findViewById(R.id.pay_password_input);
        assertNotNull(password);
        assertEquals(null, app.pay.lastSubmit());
        password.setText(PayServer.ACCOUNT_PASSWORD);
        top = Start.runUntil(top, () -> app.pay.lastSubmit() != null);
        // the success toast stays a moment before the caller is told
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        top = Start.runUntil(top, () -> js.getInvokedCallback(23) != null);

        List<Object> answer = js.getInvokedCallback(23);
        ReadableMap result = (ReadableMap) answer.get(1);
        assertEquals(0, result.getInt("resultStatus"));
        // the server got the gift card for the whole order and charged it
        PaymentSubmitSearchRequest got = app.pay.lastSubmit();
        assertEquals(12000L, got.travelTicketInfoModel.ticketAmount.priceValue);
        assertEquals("GC-501", got.travelTicketInfoModel.travelTicketList.get(0).ticketID);
        assertEquals(38000L, app.pay.giftCardBalance("GC-501"));
        assertEquals(PayServer.BillState.PAID, app.pay.billsOf(7703L).get(result.getString("billNo")));

        // a gift card that pays part: order 188, a card of 40 chosen (its row the first), the rest
        // (148) by the saved card chosen in the balance-not-enough choices; the submit carries both
        app.pay.addGiftCard("GC-502", BasicTravelTicketTypeEnum.Y, 4000L);
        int cardId = app.pay.saveCard("6222020000005678", "ICBC", 1, "13800005678", false);
        CrnStartTest.regularPay2(home, "7704", "188.00", "Hotel Shanghai", "{}", 24);
        top = Start.run(top);
        top.findViewById(R.id.pay_type_gift_card_row).performClick();
        top = Start.run(top);
        ((LinearLayout) top.findViewById(R.id.gift_card_item_container)).getChildAt(0).performClick();
        top = Start.run(top);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        top.findViewById(R.id.pay_gift_card_submit_ctv).performClick();
        top = Start.run(top);
        FragmentManager manager = ((FragmentActivity) top).getSupportFragmentManager();
        ((DialogFragment) manager.findFragmentByTag("balance_notenough")).getDialog().getWindow().getDecorView()
                .findViewWithTag(PayBalanceNotEnoughChoiceView.changPaytypeTags).performClick();
        top = Start.run(top);
        ArrayList<View> card = new ArrayList<>();
        ((DialogFragment) manager.findFragmentByTag(PayTypeFragment.TAG_PAY_TYPE_SELECT)).getDialog().getWindow().getDecorView()
                .findViewsWithText(card, "5678", View.FIND_VIEWS_WITH_TEXT);
        card.get(0).performClick();
        top = Start.run(top);
        String pay = ((TextView) top.findViewById(R.id.pay_type_submit)).getText().toString();
        assertTrue(pay, pay.contains("148.00"));
        top.findViewById(R.id.pay_type_submit).performClick();
        top = Start.runUntil(top, () -> js.getInvokedCallback(24) != null);

        got = app.pay.lastSubmit();
        assertEquals(4000L, got.travelTicketInfoModel.ticketAmount.priceValue);
        assertEquals("GC-502", got.travelTicketInfoModel.travelTicketList.get(0).ticketID);
        assertEquals(14800L, got.creditCardInfoModel.cardAmount.priceValue);
        assertEquals(cardId, got.creditCardInfoModel.checkCardInfoModel.cardInfoId);
        assertEquals(0L, app.pay.giftCardBalance("GC-502"));
        result = (ReadableMap) js.getInvokedCallback(24).get(1);
        assertEquals(PayServer.BillState.PAID, app.pay.billsOf(7704L).get(result.getString("billNo")));
    }
}
