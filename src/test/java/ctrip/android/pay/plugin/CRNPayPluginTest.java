/*
 * Calls CRNPayPlugin.regularPay2 directly with a WritableNativeMap, as an RN page would. A full
 * map with requestId, orderId, merchantId and payToken starts the pay entry with the new
 * ordinary-pay flag and a cache marked caller 3. A map without requestId starts nothing and
 * answers the callback once with status -1. Each test sets up the foundation and pay init itself,
 * then waits out the payment gap before paying.
 */
package ctrip.android.pay.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.basebusiness.pagedata.CtripPageExchangeModel;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.foundation.FoundationContextHolder;

/**
 * An RN page pays through the plugin "Pay" (regularPay2): the order's ids and pay token reach the
 * pay entry as an order of caller 3, whose pay list is asked by token.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CRNPayPluginTest {

    @Test
    public void regularPay2OpensThePayEntryForTheTokensOrder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Same setup order as the other pay tests: foundation holders first, then pay init with
        // the app.
        FoundationContextHolder.setApplication(app);
        FoundationContextHolder.setContext(app);
        CtripPayInit.INSTANCE.init(app, "5112");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // CtripPayTask takes one payment per 500 ms across all its instances.
        Thread.sleep(510);
        // The map fields are named as an RN caller would send them.
        WritableNativeMap order = new WritableNativeMap();
        order.putString("requestId", "req-crn");
        // RN numbers are doubles; 4321 arrives in the cache as the long 4321L.
        order.putDouble("orderId", 4321);
        order.putString("merchantId", "m-3");
        order.putString("payToken", "PT4321-1");

        // Null callback: this test reads only the started intent.
        new CRNPayPlugin().regularPay2(activity, "regularPay2", order, null);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("ctrip.android.pay.view.sdk.ordinarypay.PayEntryActivity", intent.getComponent().getClassName());
        // The default is false, so this proves the flag was set to true.
        assertTrue(intent.getBooleanExtra("IS_NEW_ORDINARY_PAY", false));
        CtripPageExchangeModel exchange = intent.getParcelableExtra("CtripBaseExchangeModel");
        PaymentCacheBean cache = (PaymentCacheBean) exchange.getViewData();
        // Caller 3 marks an order that came through the RN plugin.
        assertEquals(3, cache.caller);
        // The order id and token go to payOrderCommModel, while requestId lands on
        // cache.requestID.
        assertEquals(4321L, cache.orderInfoModel.payOrderCommModel.getOrderId());
        assertEquals("PT4321-1", cache.orderInfoModel.payOrderCommModel.getPayToken());
        assertEquals("req-crn", cache.requestID);
    }
    @Test
    public void regularPay2ForAnOrderWithoutItsRequestIdAnswersFailed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setApplication(app);
        FoundationContextHolder.setContext(app);
        CtripPayInit.INSTANCE.init(app, "5112");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Waits out the gap, so the refusal is about the missing requestId and not about timing.
        Thread.sleep(510);
        // Same order as the first test, without requestId.
        WritableNativeMap order = new WritableNativeMap();
        order.putDouble("orderId", 4321);
        order.putString("merchantId", "m-3");
        order.putString("payToken", "PT4321-1");
        // Each entry is one call's argument array.
        final List<Object[]> answers = new ArrayList<>();

        new CRNPayPlugin().regularPay2(activity, "regularPay2", order, new Callback() {
            @Override
            public void invoke(Object... args) {
                answers.add(args);
            }

            @Override
            public void invokeEvent(String eventName, WritableNativeMap data) {
            }
        });

        // Nothing started, and exactly one answer arrived: a map whose status is -1.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, answers.size());
        assertEquals(-1, ((WritableNativeMap) answers.get(0)[0]).getInt("status"));
    }
}
