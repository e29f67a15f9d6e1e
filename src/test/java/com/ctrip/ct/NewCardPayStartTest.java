package com.ctrip.ct;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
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

import java.util.Collections;

import ctrip.android.pay.PayTestServer;
import ctrip.android.pay.R;
import ctrip.android.pay.bankcard.fragment.PayCardHalfFragment;
import ctrip.android.pay.bankcard.view.PayCreditCardView;
import ctrip.android.pay.foundation.server.model.AddCardInformationModel;
import ctrip.android.pay.view.fragment.CardBinFragment;
import ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayActivity;
import stubs.server.pay.PayServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A pay with a new card from the started app: a CRN page pays an order (regularPay2); on the
 * pay-type page the user adds a card, types its number (the BIN lookup finds its bank), reads the
 * expiry help under the expiry row, fills the card's fields, asks for the SMS code sent to the
 * card's phone and pays; the page's JS callback hears of the pay the server booked with the card's
 * fields.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {ManifestProcessShadow.class, PageShadow.class})
public class NewCardPayStartTest {
    @Rule
    public final Start app = new Start();

    @Test
    public void aCrnPagePaysWithANewCardAddedOnThePayTypePage() throws Exception {
        Activity top = Start.logIn(app.launch(null), "traveller", "corp-pass-1");
        Activity home = top;
        CatalystInstance js = CrnStartTest.regularPay2(top, "7711", "128.00", "Hotel Hangzhou", "{}", 22);
        top = Start.run(top);
        assertTrue(String.valueOf(top), top instanceof CtripOrdinaryPayActivity);
        final FragmentManager manager = ((FragmentActivity) top).getSupportFragmentManager();

        // the last row of the pay-type page adds a card
        LinearLayout list = top.getWindow().getDecorView().findViewById(R.id.pay_type_list);
        TextView add = (TextView) list.getChildAt(list.getChildCount() - 1);
        assertEquals(top.getString(R.string.pay_type_page_add_card), add.getText().toString());
        add.performClick();
        top = Start.runUntil(top, () -> manager.findFragmentByTag(CardBinFragment.TAG) != null
                && manager.findFragmentByTag(CardBinFragment.TAG).getView() != null);

        // the card number: a BOC credit card
        View bin = manager.findFragmentByTag(CardBinFragment.TAG).getView();
        ((EditText) bin.findViewById(R.id.pay_card_bin_number)).setText("4380 8800 0000 0007");
        bin.findViewById(R.id.pay_card_bin_next).performClick();
        PayCardHalfFragment cardPage = PayTestServer.cardPage(top);
        assertTrue(!manager.findFragmentByTag(CardBinFragment.TAG).isAdded());

        // the card page asks for the new card's fields; the SMS code goes to the phone typed
        PayCreditCardView fields = cardPage.getPayCreditCardView();
        // under the expiry row, where the date is on the card; its "填写说明" opens the help
        TextView expireTip = cardPage.getView().findViewById(R.id.pay_restrict_card_layout);
        View expireTipLine = (View) expireTip.getParent();
        assertEquals(View.VISIBLE, expireTipLine.getVisibility());
        assertEquals(fields.indexOfChild(fields.getExpireViewHolder().getView()) + 1, fields.indexOfChild(expireTipLine));
        assertEquals(top.getString(R.string.pay_card_expire_date_str) + " " + top.getString(R.string.pay_card_expire_date_fill_str), expireTip.getText().toString());
        ((Spanned) expireTip.getText()).getSpans(0, expireTip.length(), ClickableSpan.class)[0].onClick(expireTip);
        top = Start.run(top);
        AlertDialog help = (AlertDialog) ((DialogFragment) manager.findFragmentByTag(PayCardHalfFragment.EXPIRE_HELP_TAG)).getDialog();
        assertEquals(top.getString(R.string.pay_card_expire_date_help), shadowOf(help).getMessage().toString());
        help.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        top = Start.run(top);
        PayTestServer.typeCard(cardPage, "HAN MEIMEI", "110101199003071233", "1299", "321", "13700001111");
        ReadableMap result = PayTestServer.submitWithSmsCode(top, cardPage, app.pay, "13700001111", js, 22);
        assertEquals(0, result.getInt("resultStatus"));
        assertEquals(2, result.getInt("payType"));
        // the server got the new card with its fields, for the whole amount, and paid the bill
        AddCardInformationModel card = app.pay.lastSubmit().creditCardInfoModel.addCardInfoModel;
        assertEquals("4380880000000007", card.cardNumber);
        assertEquals(20, card.cardTypeID);
        assertEquals("HAN MEIMEI", card.cardHolder);
        assertEquals("13700001111", card.mobilephone);
        assertEquals(12800L, app.pay.lastSubmit().creditCardInfoModel.cardAmount.priceValue);
        assertEquals(Collections.singletonMap(result.getString("billNo"), PayServer.BillState.PAID), app.pay.billsOf(7711L));
        assertTrue(top.isFinishing());

        // the next pay: the first pay list brought the pay database up to date, so the card page bears the bank's name
        CrnStartTest.regularPay2(home, "7712", "64.00", "Hotel Hangzhou", "{}", 23);
        top = Start.run(home);
        View nextBin = PayTestServer.cardNumberPage(top);
        ((EditText) nextBin.findViewById(R.id.pay_card_bin_number)).setText("4380 8800 0000 0007");
        nextBin.findViewById(R.id.pay_card_bin_next).performClick();
        assertEquals("BOC 信用卡", PayTestServer.cardPage(top).getMRootView().getTitleView().getTitleTextView().getText().toString());
    }
}
