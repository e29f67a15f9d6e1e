/*
 * Renders a PayPointViewHolder into a PayTypePointInfoView for a card with a fixed points rule,
 * then taps the view's switch and reads getUsedPointAmount. The holder reaches the page through
 * the FragmentPointAbility stub. That stub's getFragment returns the fragment added in setUp, and
 * its getCurrentDiscount returns the test's discount field, so a test sets discount before it
 * calls render. Amounts are in fen: 12850 is 128.50 yuan. Each tap first moves the main looper
 * clock forward, so that consecutive taps are not swallowed by the double-tap guard.
 */
package ctrip.android.pay.view.viewholder;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ctrip.android.pay.R;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.android.pay.foundation.server.model.PointQueryInfoModel;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.commonview.PayTypePointInfoView;
import ctrip.android.pay.view.listener.FragmentPointAbility;
import ctrip.foundation.FoundationContextHolder;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The points row's rules on the card's answered points (rule: at least 1 yuan, at most half the
 * card amount, whole yuan): what the points pay, too few points, and a discount the points would
 * break.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PayPointViewHolderTest {
    private FragmentActivity activity;
    private Fragment page;
    /**
     * Null unless a test sets it; getCurrentDiscount hands this field to the holder as it stands.
     */
    private PDiscountInformationModel discount;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setApplication(app);
        FoundationContextHolder.setContext(app);
        CtripPayInit.INSTANCE.init(app, "5112");
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        page = new Fragment();
        // commitNow attaches the fragment synchronously, so it is already hosted when a tap asks
        // for a dialog through it.
        activity.getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();
    }

    /**
     * Only getFragment and getCurrentDiscount return data; the other callbacks do nothing, so
     * nothing the holder reports back changes the test.
     */
    private final FragmentPointAbility ability = new FragmentPointAbility() {
        public Fragment getFragment() { return page; }
        public void disableTouch() { }
        public void enableTouch() { }
        public void updateSubmitButtonText(boolean usePoint) { }
        public PDiscountInformationModel getCurrentDiscount() { return discount; }
        public void onSwitchCheckedChange(boolean isChecked) { }
        public void updateDiscount(boolean usePoint, long cardAmount) { }
        public void onBindCardSuccess(CreditCardViewItemModel cardModel) { }
    };

    /** A tap after the last one's double-tap guard (half a second). */
    private static void tap(View view) {
        // Idling for one second advances the looper clock past the half-second guard before the
        // click, so every tap counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    /** A card whose points (worth fen) were answered, and its row rendered for the card amount. */
    private PayTypePointInfoView render(long worth, long cardAmount, PayPointViewHolder[] holder) {
        // The holder array works as an out parameter, so callers get both the view and the holder
        // from one call.
        CreditCardViewItemModel card = new CreditCardViewItemModel();
        card.pointInfo.pointSupported = true;
        card.pointInfo.pointAmount.priceValue = worth;
        PointQueryInfoModel rule = new PointQueryInfoModel();
        // The rule's values are strings in fen and percent: a floor of 100, a cap of 50 percent of
        // the card amount, and a step of 100.
        rule.atLeastAmount = "100";
        rule.atMostPercent = "50";
        rule.pointCountStep = "100";
        rule.ruleName = "积分抵扣";
        card.pointInfo.pointData = rule;
        PayTypePointInfoView view = new PayTypePointInfoView(activity);
        // Each render gets a fresh holder and cache; the card is set before render is given the
        // amount.
        holder[0] = new PayPointViewHolder(view, ability, new PaymentCacheBean());
        holder[0].setCardModel(card);
        holder[0].render(cardAmount);
        return view;
    }

    @Test
    public void thePointsPayAtMostHalfTheCardAmountInWholeYuanOnceSwitchedOn() {
        PayPointViewHolder[] holder = new PayPointViewHolder[1];
        // The points are worth 10000, more than the half-amount cap on 12850, so the cap rather
        // than the worth sets the amount used.
        Switch usePoints = render(10000L, 12850L, holder).getSwitch();
        assertEquals(View.VISIBLE, usePoints.getVisibility());
        assertFalse(usePoints.isChecked());
        // Before any tap the switch is off and no points are used.
        assertEquals(0L, holder[0].getUsedPointAmount());
        tap(usePoints);
        assertTrue(usePoints.isChecked());
        // half of 128.50 is 64.25: whole yuan give 64
        assertEquals(6400L, holder[0].getUsedPointAmount());
        tap(usePoints);
        // A second tap turns the switch off and brings the amount back to 0.
        assertEquals(0L, holder[0].getUsedPointAmount());
    }

    @Test
    public void pointsWorthLessThanTheLeastAmountCannotBeSwitchedOn() {
        PayPointViewHolder[] holder = new PayPointViewHolder[1];
        // A worth of 50 is under the floor of 100, so the switch is hidden and no amount is used.
        PayTypePointInfoView view = render(50L, 12800L, holder);
        assertEquals(View.GONE, view.getSwitch().getVisibility());
        assertEquals(0L, holder[0].getUsedPointAmount());
    }

    @Test
    public void pointsThatWouldTakeTheCardBelowTheDiscountsLeastAmountAskFirst() {
        discount = new PDiscountInformationModel();
        // The discount needs at least 10000, that is 100.00 yuan, left on the card.
        discount.availableMinAmount = 10000L;
        PayPointViewHolder[] holder = new PayPointViewHolder[1];
        // A worth of 3000 is under the half-amount cap of 6400, so all of it would be used.
        Switch usePoints = render(3000L, 12800L, holder).getSwitch();
        // 128 - 30 leaves 98, under the discount's 100: the tap asks, the switch stays off
        tap(usePoints);
        assertFalse(usePoints.isChecked());
        // The ask shows up as a fragment under the holder's dialog tag in the activity's fragment
        // manager.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(PayPointViewHolder.Companion.getTAG_DIALOG_POINT()));
        assertEquals(0L, holder[0].getUsedPointAmount());
    }
}
