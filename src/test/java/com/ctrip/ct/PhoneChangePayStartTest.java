package com.ctrip.ct;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.Collections;

import ctrip.android.pay.PayTestServer;
import ctrip.android.pay.R;
import ctrip.android.pay.bankcard.fragment.PayCardHalfFragment;
import ctrip.android.pay.bankcard.view.PayCreditCardView;
import ctrip.android.pay.business.component.PayPhoneGetVerifyView;
import ctrip.android.pay.foundation.server.model.CheckCardInformationModel;
import stubs.server.pay.PayServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A saved card checked with its CVV, from the started app: the pay-type page's pay opens the card
 * page, which shows the phone on file; its change asks the card's details, the page switches to
 * the phone update (new phone, its SMS code) and the card pays with the new phone.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {ManifestProcessShadow.class, PageShadow.class})
public class PhoneChangePayStartTest {
    @Rule
    public final Start app = new Start();

    @Test
    public void aSavedCardCheckedOnTheCardPagePaysWithItsPhoneChanged() throws Exception {
        int cardId = app.pay.saveCard("6222020000001234", "ICBC", 1, "13800001234", false);
        app.pay.checkCard(cardId);
        Activity top = Start.logIn(app.launch(null), "traveller", "corp-pass-1");
        CatalystInstance js = CrnStartTest.regularPay2(top, "7761", "128.00", "Hotel Suzhou", "{}", 26);
        top = Start.run(top);

        // the saved card is chosen; its pay wants the CVV: the card page opens with the phone on file
        top.findViewById(R.id.pay_type_submit).performClick();
        PayCardHalfFragment cardPage = PayTestServer.cardPage(top);
        PayCreditCardView fields = cardPage.getPayCreditCardView();
        assertEquals(View.VISIBLE, fields.getMCvvViewHolder().getView().getVisibility());
        assertEquals(View.GONE, fields.getPhoneViewHolder().getView().getVisibility());
        PayPhoneGetVerifyView onFile = phoneOnFile((ViewGroup) cardPage.getView());
        assertNotNull(onFile);
        assertEquals(View.VISIBLE, onFile.getVisibility());

        // the change: the card's details come back and the page asks the new phone and its SMS code
        onFile.getVerifyCodeGetBtn().performClick();
        top = Start.runUntil(top, () -> fields.getPhoneViewHolder().getView().getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, onFile.getVisibility());
        assertEquals(View.VISIBLE, fields.getSmsCodeViewHolder().getView().getVisibility());
        fields.getMCvvViewHolder().getEditText().setText("321");
        fields.getPhoneViewHolder().getEditText().setText("13700002222");
        ReadableMap result = PayTestServer.submitWithSmsCode(top, cardPage, app.pay, "13700002222", js, 26);
        assertEquals(0, result.getInt("resultStatus"));
        // the server got the card's update with the new phone and paid the bill
        CheckCardInformationModel update = app.pay.lastSubmit().creditCardInfoModel.updateCardInfoModel;
        assertEquals(cardId, update.cardInfoId);
        assertEquals("13700002222", update.mobilephone);
        assertEquals("321", update.cVV2);
        assertEquals(Collections.singletonMap(result.getString("billNo"), PayServer.BillState.PAID), app.pay.billsOf(7761L));
        assertTrue(top.isFinishing());
    }

    private static PayPhoneGetVerifyView phoneOnFile(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof PayPhoneGetVerifyView) {
                return (PayPhoneGetVerifyView) child;
            }
            if (child instanceof ViewGroup && phoneOnFile((ViewGroup) child) != null) {
                return phoneOnFile((ViewGroup) child);
            }
        }
        return null;
    }
}
