package com.ctrip.ct;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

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


import ctrip.android.pay.PayTestServer;
import ctrip.android.pay.R;
import ctrip.android.pay.bankcard.fragment.PayCardHalfFragment;
import ctrip.android.pay.foundation.server.service.PaymentSubmitSearchRequest;
import ctrip.android.pay.view.utils.PayHalfScreenUtilKt;
import stubs.server.pay.PayServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A new card's points pay part of an order from the started app: the card-number lookup names the
 * card's point rule, the card page asks the server for the card's points and shows them in a row
 * with a switch; switched on, the card pays the rest and the server takes the points.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {ManifestProcessShadow.class, PageShadow.class})
public class PointsPayStartTest {
    @Rule
    public final Start app = new Start();

    @Test
    public void aNewCardsPointsPayPartOfTheOrderOnTheCardPage() throws Exception {
        app.pay.givePoints("5525990000000007", 3000L);
        Activity top = Start.logIn(app.launch(null), "traveller", "corp-pass-1");
        CatalystInstance js = CrnStartTest.regularPay2(top, "7721", "128.00", "Hotel Suzhou", "{}", 23);
        top = Start.run(top);
        final FragmentManager manager = ((FragmentActivity) top).getSupportFragmentManager();
        View bin = PayTestServer.cardNumberPage(top);
        ((EditText) bin.findViewById(R.id.pay_card_bin_number)).setText("5525 9900 0000 0007");
        bin.findViewById(R.id.pay_card_bin_next).performClick();

        // the card page asks for the card's points: 30 yuan of them pay (at most half of 128)
        top = Start.runUntil(top, () -> PayHalfScreenUtilKt.getPayCardHalfFragmentShowing(manager) != null
                && PayHalfScreenUtilKt.getPayCardHalfFragmentShowing(manager).getView() != null
                && PayHalfScreenUtilKt.getPayCardHalfFragmentShowing(manager).getView()
                .findViewById(R.id.switch_pay_type_info_point).getVisibility() == View.VISIBLE);
        PayCardHalfFragment cardPage = PayHalfScreenUtilKt.getPayCardHalfFragmentShowing(manager);
        Switch usePoints = cardPage.getView().findViewById(R.id.switch_pay_type_info_point);
        // the points' switch has its size in the card's rows (they scroll), the pay button under them shows on the screen
        final View pay = cardPage.getView().findViewById(R.id.pay_card_half_submit);
        top = Start.runUntil(top, () -> pay.getHeight() > 0);
        assertTrue(usePoints.isShown() && usePoints.getWidth() > 0 && usePoints.getHeight() > 0);
        assertTrue(pay.isShown() && pay.getWidth() > 0 && pay.getHeight() > 0 && pay.getGlobalVisibleRect(new Rect()));
        assertTrue(!usePoints.isChecked());
        usePoints.performClick();
        assertTrue(usePoints.isChecked());

        PayTestServer.typeCard(cardPage, "LI LEI", "110101199003071233", "1299", "456", "13700002222");
        ReadableMap result = PayTestServer.submitWithSmsCode(top, cardPage, app.pay, "13700002222", js, 23);
        assertEquals(0, result.getInt("resultStatus"));
        // the card paid 98 yuan, the points 30: the server took them
        PaymentSubmitSearchRequest got = app.pay.lastSubmit();
        assertEquals(9800L, got.creditCardInfoModel.cardAmount.priceValue);
        assertEquals("30", got.creditCardInfoModel.pointInfoModel.pointValue);
        assertEquals(0L, app.pay.pointsOf("5525990000000007"));
        assertEquals(PayServer.BillState.PAID, app.pay.billsOf(7721L).get(result.getString("billNo")));
    }
}
