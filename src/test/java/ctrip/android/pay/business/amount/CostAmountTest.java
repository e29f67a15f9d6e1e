package ctrip.android.pay.business.amount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.foundation.FoundationContextHolder;

/**
 * The pay button shows the pay way and the amount still to pay: the order less gift card and
 * coupon, points only for a card with points on, the take-spend coupon only for take-spend, and a
 * coupon no longer taken off once it is disabled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CostAmountTest {

    @Test
    public void buttonTextFollowsPayWayAndDeductions() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setApplication(app);
        FoundationContextHolder.setContext(app);
        CtripPayInit.INSTANCE.init(app, "5112");
        TextView button = new TextView(app);

        CostAmount cost = CostAmount.Companion.getInstance().initParams().watch(button)
                .currency("CNY").orderAmount(10000).giftCardAmount(2000).couponAmount(500)
                .pointUsedAmount(300).pointUsed(true).takeSpendcouponAmount(400);

        cost.selectPayType(8);
        assertEquals("微信支付¥75.00", button.getText().toString());
        assertTrue(cost.decreased());

        cost.selectPayType(2);
        assertEquals("银行卡支付¥72.00", button.getText().toString());

        cost.takeSpendStageCount(3).selectPayType(512);
        assertEquals("拿去花分期¥71.00", button.getText().toString());

        cost.takeSpendcouponAmount(0).disableCouponAmount(true);
        assertEquals("拿去花分期¥80.00", button.getText().toString());
        assertFalse(cost.decreased());

        cost.selectPayType(-1);
        assertEquals("支付", button.getText().toString());
    }
}
