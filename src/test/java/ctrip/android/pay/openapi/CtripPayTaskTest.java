/*
 * Hands JSON orders to CtripPayTask.ordinaryPay from a plain activity and inspects the page it
 * starts. setUp initialises the pay foundation with the app and waits past the payment gap, so
 * each test begins with a payment allowed. The refusal test waits again between its three calls. A
 * valid order starts the pay entry with a PaymentCacheBean filled from the JSON and stores the
 * transaction under the tag the intent carries. Malformed JSON, an order without a title and a
 * body with only a token each return false.
 */
package ctrip.android.pay.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ctrip.android.basebusiness.pagedata.CtripPageExchangeModel;
import ctrip.android.pay.foundation.data.PayDataStore;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.foundation.FoundationContextHolder;

/**
 * An ordinary payment handed to CtripPayTask opens the pay entry with the order read into the pay
 * cache; an order that can't be paid opens nothing and is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CtripPayTaskTest {
    /**
     * Fresh page for each test; it starts the pay entry, and its shadow records the started
     * intents.
     */
    private Activity activity;

    /**
     * Its answer is never checked; the tests read ordinaryPay's return value and the started
     * intent instead.
     */
    private final IPayCallback callback = new IPayCallback() {
        @Override
        public boolean onCallback(String result) {
            return false;
        }
    };

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The foundation holders get the app before pay init runs with it and merchant code 5112.
        FoundationContextHolder.setApplication(app);
        FoundationContextHolder.setContext(app);
        CtripPayInit.INSTANCE.init(app, "5112");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // CtripPayTask takes one payment per 500 ms across all its instances.
        Thread.sleep(510);
    }

    /**
     * Full ordinary-pay body with header, order, payment type and merchant blocks; the refusal
     * test removes fields from a copy of it.
     */
    private static JSONObject order() throws Exception {
        return new JSONObject()
                .put("header", new JSONObject().put("requestId", "req-5"))
                .put("order", new JSONObject()
                        .put("orderId", "777")
                        .put("orderAmount", "88.00")
                        .put("orderCurrency", "CNY")
                        .put("orderTitle", "Train ticket")
                        .put("displayTitle", "{}"))
                .put("paymentType", new JSONObject().put("payType", 4).put("payee", 1))
                .put("merchant", new JSONObject().put("busType", "401").put("merchantId", "m-7"));
    }

    @Test
    public void anOrderOpensThePayEntryWithItsCache() throws Exception {
        // true means the order was accepted and the pay entry was started.
        assertTrue(new CtripPayTask(activity).ordinaryPay(order().toString(), callback));

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("ctrip.android.pay.view.sdk.ordinarypay.PayEntryActivity", intent.getComponent().getClassName());
        // The default is true, so this proves the extra was written as false, unlike the RN
        // plugin's path.
        assertFalse(intent.getBooleanExtra("IS_NEW_ORDINARY_PAY", true));
        CtripPageExchangeModel exchange = intent.getParcelableExtra("CtripBaseExchangeModel");
        PaymentCacheBean cache = (PaymentCacheBean) exchange.getViewData();
        assertEquals(777L, cache.orderInfoModel.orderID);
        // The amount string 88.00 becomes 8800, a value in hundredths.
        assertEquals(8800L, cache.orderInfoModel.mainOrderAmount.priceValue);
        assertEquals("req-5", cache.orderInfoModel.payOrderCommModel.getRequestId());
        assertEquals("m-7", cache.orderInfoModel.merchantId);
        // The pay pages find the transaction by the tag the intent carries.
        assertTrue(PayDataStore.INSTANCE.getValue(intent.getStringExtra("ctripPayTransaction")) != null);
    }

    @Test
    public void anOrderThatCantBePaidOpensNothing() throws Exception {
        // "{order" is not valid JSON.
        assertFalse(new CtripPayTask(activity).ordinaryPay("{order", callback));
        // Waits out the payment gap, so the next refusal comes from the order itself and not from
        // the timing.
        Thread.sleep(510);
        JSONObject noTitle = order();
        noTitle.getJSONObject("order").remove("orderTitle");
        assertFalse(new CtripPayTask(activity).ordinaryPay(noTitle.toString(), callback));
        Thread.sleep(510);
        // Only a token and a request id, with no order block.
        JSONObject noOrderId = new JSONObject().put("payToken", "PT-1").put("requestId", "req-6");
        assertFalse(new CtripPayTask(activity).ordinaryPay(noOrderId.toString(), callback));

        // None of the three refused calls started a page.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
