/*
 * Runs the ordinary pay activity against the test pay server with one gift card worth 5000 (50.00)
 * on an order of 120.00. Each test opens the gift-card page from the pay-type page, taps the first
 * card, lets a second pass on the clock, and submits. The cache bean carried by the launching
 * intent is then read for the card amount used and the amount still to pay. The first test also
 * checks that the page closed, the balance-not-enough sheet showed, no bill was made and the
 * card's balance was not touched. The second checks that a double tap on the card still leaves it
 * chosen.
 */
package ctrip.android.pay.view.fragment;

import static ctrip.android.pay.PayTestServer.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.LinearLayout;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import ctrip.android.basebusiness.pagedata.CtripPageExchangeModel;
import ctrip.android.pay.PayTestServer;
import ctrip.android.pay.R;
import ctrip.android.pay.foundation.server.enumModel.BasicTravelTicketTypeEnum;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayActivity;

/**
 * A gift card that does not cover the order: the gift-card page hands the pay-type page what the
 * card pays, the page is laid out for the rest and offers the ways to pay it (balance not enough);
 * nothing is submitted yet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GiftCardFragmentTest {
    /**
     * The rule starts the test pay server for each test, and run.pay holds the gift cards and
     * bills that the checks read back.
     */
    @Rule
    public final PayTestServer.Running run = new PayTestServer.Running();

    @Before
    public void setUp() throws Exception {
        // Gift card GC-80 is added before each test with 5000, that is 50.00, less than either
        // order's 120.00.
        run.pay.addGiftCard("GC-80", BasicTravelTicketTypeEnum.Y, 5000L);
    }

    @Test
    public void aGiftCardShortOfTheOrderLeavesTheRestToPayOnThePayTypePage() throws Exception {
        Intent intent = PayTestServer.payPage(PayTestServer.order("7704", "120.00"), new AtomicReference<>());
        // The cache bean is taken from the exchange model in the intent's extras, and its amounts
        // are read back after the page has worked.
        PaymentCacheBean cache = (PaymentCacheBean) ((CtripPageExchangeModel) intent.getParcelableExtra("CtripBaseExchangeModel")).getViewData();
        CtripOrdinaryPayActivity page = Robolectric.buildActivity(CtripOrdinaryPayActivity.class, intent).setup().get();
        idle(5);
        // After loading, the card's 5000 is the gift-card total known to the page.
        assertEquals(5000L, cache.travelMoneyOfTotal.priceValue);

        page.findViewById(R.id.pay_type_gift_card_row).performClick();
        idle(5);
        LinearLayout cards = page.findViewById(R.id.gift_card_item_container);
        cards.getChildAt(0).performClick();
        idle(2);
        // The clock moves a second past the card tap, so the submit tap does not come too soon
        // after it.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        page.findViewById(R.id.pay_gift_card_submit_ctv).performClick();
        idle(5);

        // the gift-card page is gone; the pay-type page pays the 70.00 left, the card's 50.00 kept
        assertNull(page.getSupportFragmentManager().findFragmentByTag(GiftCardFragment.class.getName()));
        assertEquals(5000L, cache.travelMoneyOfUsedWithoutServiceFee);
        // 12000 for the order less the card's 5000 leaves 7000, that is 70.00.
        assertEquals(7000L, cache.stillNeedToPay.priceValue);
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag("balance_notenough"));
        // Nothing is submitted: order 7704 has no bills and the card still holds its full 5000.
        assertFalse(run.pay.billsOf(7704L).size() > 0);
        assertEquals(5000L, run.pay.giftCardBalance("GC-80"));
    }

    @Test
    public void aSecondTapTooSoonOnAGiftCardKeepsItChosen() throws Exception {
        Intent intent = PayTestServer.payPage(PayTestServer.order("7705", "120.00"), new AtomicReference<>());
        PaymentCacheBean cache = (PaymentCacheBean) ((CtripPageExchangeModel) intent.getParcelableExtra("CtripBaseExchangeModel")).getViewData();
        CtripOrdinaryPayActivity page = Robolectric.buildActivity(CtripOrdinaryPayActivity.class, intent).setup().get();
        idle(5);

        page.findViewById(R.id.pay_type_gift_card_row).performClick();
        idle(5);
        LinearLayout cards = page.findViewById(R.id.gift_card_item_container);
        cards.getChildAt(0).performClick();
        // Two taps with no time between them: if the second had counted, the card would be
        // unchosen and used 0 instead of 5000.
        cards.getChildAt(0).performClick();
        idle(2);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        page.findViewById(R.id.pay_gift_card_submit_ctv).performClick();
        idle(5);

        // the double tap counts once: the card's 50.00 is still used
        assertEquals(5000L, cache.travelMoneyOfUsedWithoutServiceFee);
        // As in the single-tap case: 12000 − 5000 = 7000 left to pay.
        assertEquals(7000L, cache.stillNeedToPay.priceValue);
    }
}
