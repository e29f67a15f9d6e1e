/*
 * Opens the ordinary pay activity on a 66.00 order whose pay extension lists the discount
 * D-MINUS10, with one card saved on the rule's server, then clicks that discount's row and checks
 * the selection and the submit button. The test reads and writes the cache taken from the intent
 * the activity is built with, and it expects the page to act on those changes. idleUntil pumps the
 * main looper until a condition holds, and discountRow finds the row by walking the view tree.
 */
package ctrip.android.pay.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ctrip.android.basebusiness.pagedata.CtripPageExchangeModel;
import ctrip.android.pay.PayTestServer;
import ctrip.android.pay.R;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.commonview.PayTypeDiscountItemView;
import ctrip.android.pay.view.fragment.PayTypeFragment;
import ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayActivity;
import ctrip.android.pay.view.viewmodel.DiscountSupportBrand;

/**
 * A discount row of the pay-type page whose brand has one saved card selects that card at once
 * (no card list) with the discount; when the amount due then falls below the discount's least
 * amount, the page marks it unusable and the pay goes without it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DiscountPresenterTest {
    /**
     * JUnit applies the rule around the test. Its server keeps the saved card and answers the
     * page's requests.
     */
    @Rule
    public final PayTestServer.Running run = new PayTestServer.Running();

    /**
     * Pumps the main looper in 10 ms steps until done returns true or 1000 rounds pass, then idles
     * once more so that work posted in the last round also runs. A timeout does not fail.
     */
    private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search of parent for the row whose model is a DiscountSupportBrand with catalog
     * code 3 and the given discount key. Returns null when no row matches.
     */
    private static View discountRow(ViewGroup parent, String key) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof PayTypeDiscountItemView) {
                Object item = ((PayTypeDiscountItemView) child).getItemModel();
                if (item instanceof DiscountSupportBrand && ((DiscountSupportBrand) item).brandCatalogCode == 3
                        && key.equals(((DiscountSupportBrand) item).pDiscountInformationModel.discountKey)) {
                    return child;
                }
            } else if (child instanceof ViewGroup) {
                // Rows sit inside nested groups, so each other group is searched in turn and the
                // first match is returned.
                View row = discountRow((ViewGroup) child, key);
                if (row != null) return row;
            }
        }
        return null;
    }

    @Test
    public void aDiscountForTheOneSavedCardSelectsItAndIsDroppedOnceTheAmountDueIsBelowItsLeast() throws Exception {
        // The card is saved before the page opens, so the brand has exactly one saved card when
        // its row is clicked.
        int cardId = run.pay.saveCard("4380880000000007", "BOC", 1, "13912345678", false);
        // A 66.00 order whose payExtend names D-MINUS10 among the discounts it supports.
        JSONObject order = PayTestServer.order("7741", "66.00")
                .put("payExtend", new JSONObject().put("supportedDiscountIds", new JSONArray().put("D-MINUS10")));
        Intent intent = PayTestServer.payPage(order, new AtomicReference<>());
        PaymentCacheBean cache = (PaymentCacheBean) ((CtripPageExchangeModel) intent.getParcelableExtra("CtripBaseExchangeModel")).getViewData();
        CtripOrdinaryPayActivity page = Robolectric.buildActivity(CtripOrdinaryPayActivity.class, intent).setup().get();
        PayTypeFragment payType = (PayTypeFragment) page.getSupportFragmentManager().findFragmentByTag(PayTypeFragment.TAG);
        ViewGroup discounts = page.findViewById(R.id.ll_pay_discouont_container);
        // The discount rows appear only after the server answers, so the test waits until this row
        // is built.
        idleUntil(() -> discountRow(discounts, "D-MINUS10") != null);

        discountRow(discounts, "D-MINUS10").performClick();
        // With a condition that never holds, idleUntil runs all 1000 rounds, so every answer
        // started by the click is handled.
        idleUntil(() -> false);
        assertNull(page.findViewById(R.id.pay_card_discount_list));
        assertEquals(cardId, cache.selectPayInfo.selectCardModel.cardInfoId);
        assertEquals("D-MINUS10", payType.getCurrentPDiscountModel().discountKey);
        TextView submit = page.findViewById(R.id.pay_type_submit);
        // With the discount applied, the submit amount drops from 66.00 to 56.00.
        assertTrue(submit.getText().toString(), submit.getText().toString().endsWith("56.00"));

        // a gift card takes 20.00: 46.00 is due, under the 50.00 the discount needs
        cache.travelMoneyOfUsedWithoutServiceFee = 2000L;
        // reloadFragment recomputes the page from the cache, which now takes 2000 fen off what is
        // due.
        payType.reloadFragment();
        assertEquals("满50.00元可用", ((TextView) page.findViewById(R.id.pay_type_coupon_tip)).getText().toString());
        // The discount is cleared and 46.00 is due without it, while the saved card stays
        // selected.
        assertNull(payType.getCurrentPDiscountModel());
        assertTrue(submit.getText().toString(), submit.getText().toString().endsWith("46.00"));
        assertNotNull(cache.selectPayInfo.selectCardModel);
    }
}
