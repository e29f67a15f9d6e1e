/*
 * Checks that H5PayPlugin.payNative sets CommonHolder.USER_ID and starts PayEntryActivity from the
 * activity on top of CorpActivityNavigator's stack. It takes event JSON holding a user id and a
 * pay JSON string. The test first initialises the pay SDK and pushes a plain activity. It then
 * reads the started intent's CtripPageExchangeModel extra to check the parsed order, and tearDown
 * pops that activity from the navigator again.
 */
package com.ctrip.ct.model.hybird;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.ctrip.ct.model.navigator.CorpActivityNavigator;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ctrip.android.basebusiness.pagedata.CtripPageExchangeModel;
import ctrip.android.common.CommonHolder;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.foundation.FoundationContextHolder;

/**
 * A web page pays through the shell's bridge (payNative): the user is taken from the page and the
 * page's order opens the pay entry from the page's screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class H5PayPluginTest {
    private Activity page;

    @After
    public void tearDown() {
        // Removes the pushed activity so the navigator's stack does not keep it into later tests.
        CorpActivityNavigator.getInstance().popActivityFromStack(page, false);
    }

    @Test
    public void payNativeOpensThePayEntryWithThePagesOrder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setApplication(app);
        FoundationContextHolder.setContext(app);
        CtripPayInit.INSTANCE.init(app, "5112");
        page = Robolectric.buildActivity(Activity.class).setup().get();
        CorpActivityNavigator.getInstance().pushActivityToStack(page);
        // CtripPayTask takes one payment per 500 ms across all its instances.
        Thread.sleep(510);
        JSONObject order = new JSONObject()
                .put("header", new JSONObject().put("requestId", "req-h5"))
                .put("order", new JSONObject()
                        .put("orderId", "9001")
                        .put("orderAmount", "300.00")
                        .put("orderCurrency", "CNY")
                        .put("orderTitle", "Hotel")
                        .put("displayTitle", "{}"))
                .put("paymentType", new JSONObject().put("payType", 4).put("payee", 1))
                .put("merchant", new JSONObject().put("busType", "301").put("sback", "https://pay.test/ok"));
        // payJson is sent as a string, not a nested object, so the plugin has to parse it a second
        // time.
        String eventData = new JSONObject().put("userid", "U-77").put("payJson", order.toString()).toString();

        new H5PayPlugin().payNative(eventData);

        assertEquals("U-77", CommonHolder.USER_ID);
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals("ctrip.android.pay.view.sdk.ordinarypay.PayEntryActivity", intent.getComponent().getClassName());
        CtripPageExchangeModel exchange = intent.getParcelableExtra("CtripBaseExchangeModel");
        PaymentCacheBean cache = (PaymentCacheBean) exchange.getViewData();
        // orderId arrives as the string 9001 and is checked as the long 9001; the amount 300.00
        // becomes 30000, so the amount is held in hundredths.
        assertEquals(9001L, cache.orderInfoModel.orderID);
        assertEquals(30000L, cache.orderInfoModel.mainOrderAmount.priceValue);
    }
}
