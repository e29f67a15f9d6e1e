/*
 * Drives the started app from login through a take-spend payment and checks both sides of it: the
 * CRN page's JS instance calls the Pay plugin with callback id 31, the pay page and its stage grid
 * are worked by clicks, and the `app.pay` server's credit, last submit and bills are read before
 * and after. Start.run and Start.runUntil move the paused looper on and return whichever activity
 * is then on top, so `top` is reassigned after every step that may open a new page.
 */
package com.ctrip.ct;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ctrip.android.basebusiness.pagedata.CtripPageExchangeModel;
import ctrip.android.pay.R;
import ctrip.android.pay.business.viewmodel.StageInfoWarpModel;
import ctrip.android.pay.foundation.server.model.FinanceExtendPayWaySubInformationModel;
import ctrip.android.pay.foundation.server.model.RecommendModel;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayActivity;
import ctrip.android.pay.view.utils.DiscountUtils;
import ctrip.android.pay.view.viewmodel.RecommendViewModel;
import stubs.server.pay.PayServer;

import static com.ctrip.ct.CrnStartTest.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Take-spend from the started app: a CRN page pays an order that asks for take-spend (its pay
 * restriction holds pay type 512) through the plugin "Pay"; on the pay-type page the user chooses
 * take-spend, the server's stages show, a tap on one asks the pay password, and the stage is paid.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {ManifestProcessShadow.class, PageShadow.class})
public class TakeSpendPayStartTest {
    @Rule
    public final Start app = new Start();

    @Test
    public void anOrderAskingForTakeSpendIsPaidInTheStageTheUserPicks() throws Exception {
        Activity top = Start.logIn(app.launch(null), "traveller", "corp-pass-1");
        // The credit is read before anything is paid, so the last assertion can check that it fell
        // by exactly the amount paid.
        long credit = app.pay.takeSpendCredit();
        CatalystInstance js = CrnStartTest.homeTab(top).getReactInstanceManager().getCatalystInstance();
        // Callback id 31 is the handle polled later with getInvokedCallback(31). `512 | 4` is a
        // bitwise OR, so payWayTypes carries both flags at once (value 516).
        js.callNativeModule("CRNNativeCall", "callNativeWithCallback", "Pay", "regularPay2", map(
                "header", map("requestId", "req-7711"),
                "order", map("orderId", "7711", "orderAmount", "66.00", "orderCurrency", "CNY",
                        "orderTitle", "Hotel Shanghai", "displayTitle", "{}"),
                "paymentType", map("payType", 4, "payee", 1),
                "payRestrict", map("payWayTypes", 512 | 4),
                "merchant", map("busType", "301", "merchantId", "m-77")), 31);
        // The plugin call only queues work on the paused looper; running it is what opens the pay
        // page.
        top = Start.run(top);
        assertTrue(String.valueOf(top), top instanceof CtripOrdinaryPayActivity);

        // the pay list offers take-spend: choosing it asks the server for the stages of what is due
        TextView takeSpend = top.findViewById(R.id.pay_type_take_spend);
        assertEquals(View.VISIBLE, takeSpend.getVisibility());
        // and a take-spend recommendation (category 12) is among those shown
        PaymentCacheBean cache = (PaymentCacheBean) ((CtripPageExchangeModel) top.getIntent().getParcelableExtra("CtripBaseExchangeModel")).getViewData();
        RecommendModel recommend = new RecommendModel();
        recommend.category = 12;
        // A mutable list is passed in, holding a single recommendation;
        // getShowRecommendList().get(0) then reads that one entry back.
        DiscountUtils.INSTANCE.initDiscountAndRecommendList(cache, new ArrayList<>(Collections.singletonList(recommend)), null, null);
        assertEquals(12, ((RecommendViewModel) cache.discountCacheModel.getShowRecommendList().get(0)).recommendCategory);
        takeSpend.performClick();
        top = Start.run(top);
        GridView stages = top.findViewById(R.id.gv_take_spend_stage);
        assertEquals(View.VISIBLE, stages.getVisibility());
        assertEquals(3, stages.getCount());
        // Position 1 of the three stages the server answered is the six-stage plan; the tap below
        // uses the same position.
        StageInfoWarpModel six = (StageInfoWarpModel) stages.getItemAtPosition(1);
        assertEquals(6, six.mStageInformationModel.stageCount);

        // a tap on the six-stage plan asks the pay password; nothing is submitted before it
        stages.performItemClick(null, 1, 1);
        top = Start.run(top);
        EditText password = top.findViewById(R.id.pay_password_input);
        assertNotNull(password);
        // A null last submit proves the stage tap alone sent nothing to the server.
        assertNull(app.pay.lastSubmit());
        // No submit tap follows: the wait below only ends once the callback fires, so entering the
        // full password is enough to go on.
        password.setText(PayServer.ACCOUNT_PASSWORD);
        top = Start.runUntil(top, () -> js.getInvokedCallback(31) != null);

        List<Object> answer = js.getInvokedCallback(31);
        // Index 1 of the callback's arguments holds the result map that the assertions below read.
        ReadableMap result = (ReadableMap) answer.get(1);
        assertEquals(0, result.getInt("resultStatus"));
        FinanceExtendPayWaySubInformationModel paid = app.pay.lastSubmit().fncExPayWayInfoList.get(0);
        assertEquals(6, paid.stageCount);
        // 6600 is the order amount "66.00" counted in hundredths.
        assertEquals(6600L, paid.payAmount.priceValue);
        // The bill is looked up under the billNo the CRN page received, which ties the callback to
        // the server's record.
        assertEquals(PayServer.BillState.PAID, app.pay.billsOf(7711L).get(result.getString("billNo")));
        assertEquals(credit - 6600L, app.pay.takeSpendCredit());
    }
}
