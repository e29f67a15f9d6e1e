package com.ctrip.ct;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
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
import ctrip.android.pay.bankcard.fragment.PayMyAccountHelpFragment;
import ctrip.android.pay.business.db.PaymentDBUtil;
import ctrip.android.pay.foundation.server.model.BillAddressInformationModel;
import ctrip.android.pay.foundation.viewmodel.CardTableModel;
import ctrip.android.pay.view.fragment.PayBillAddressFragment;
import stubs.server.pay.PayServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A new foreign card picked from the bank list, from the started app: a CRN page pays an order of
 * an account holder (payExtend.myAccountinfo); the card-number page tells whose card is to pay and
 * its help explains it; the bank is picked from the bank list (by index letter) for the number
 * typed, the card page asks for the card's bill address, and the pay sends it with the card.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {ManifestProcessShadow.class, PageShadow.class})
public class BankPickerPayStartTest {
    private static final String BANK_LIST_TAG = "ctrip.android.pay.view.commonview.ListChoiceForBank";
    @Rule
    public final Start app = new Start();

    @Test
    public void aForeignBankPickedFromTheListPaysWithItsBillAddress() throws Exception {
        Activity top = Start.logIn(app.launch(null), "traveller", "corp-pass-1");
        // an earlier pay, left at the pay page: its pay list told the bank data version (1), and the
        // app stored the server's banks, the bank list's names, in its pay database
        CrnStartTest.regularPay2(top, "7740", "10.00", "Hotel Suzhou", "{}", 24);
        Activity left = Start.runUntil(Start.run(top), () -> "1".equals(PaymentDBUtil.getTableVersionByKey(PaymentDBUtil.KEY_DEBITCARD_VERSION_NAME)));
        left.onBackPressed();
        Start.run(left);
        CatalystInstance js = CrnStartTest.regularPay2(top, "7741", "99.00", "Hotel Suzhou", "{}", 25,
                CrnStartTest.map("myAccountinfo", CrnStartTest.map("name", "李雷雷", "idCardNumber", "110101199003071233", "idCardType", 1)));
        top = Start.run(top);
        final FragmentManager manager = ((FragmentActivity) top).getSupportFragmentManager();
        View bin = PayTestServer.cardNumberPage(top);

        // the account holder's own card: the name masked, and its help
        TextView myAccount = bin.findViewById(R.id.pay_card_bin_my_account);
        assertEquals(View.VISIBLE, ((View) myAccount.getParent()).getVisibility());
        assertEquals("请使用账户持有人**雷本人的银行卡", myAccount.getText().toString());
        bin.findViewById(R.id.pay_card_bin_my_account_help).performClick();
        top = Start.run(top);
        Fragment help = manager.findFragmentByTag(PayMyAccountHelpFragment.class.getName());
        assertNotNull(help);
        withText(help.getView(), top.getString(R.string.pay_my_account_help_known)).performClick();
        top = Start.run(top);
        assertNull(manager.findFragmentByTag(PayMyAccountHelpFragment.class.getName()));

        // the number typed, the bank picked from the credit banks' list
        ((EditText) bin.findViewById(R.id.pay_card_bin_number)).setText("4111 1111 1111 1111");
        bin.findViewById(R.id.pay_card_bin_choose_bank).performClick();
        top = Start.runUntil(top, () -> manager.findFragmentByTag(BANK_LIST_TAG) != null
                && manager.findFragmentByTag(BANK_LIST_TAG).getView() != null);
        ListView banks = manager.findFragmentByTag(BANK_LIST_TAG).getView().findViewById(R.id.pay_list_choice_list);
        int visa = -1;
        for (int i = 0; i < banks.getAdapter().getCount(); i++) {
            if ("VISA".equals(((CardTableModel) banks.getAdapter().getItem(i)).ItemName)) {
                visa = i;
            }
        }
        // the index letters' labels and the banks under them: B BOC, C CMB, P PSBC, V VISA
        assertEquals(8, banks.getAdapter().getCount());
        assertEquals(7, visa);
        banks.performItemClick(banks.getAdapter().getView(visa, null, banks), visa, visa);
        PayCardHalfFragment cardPage = PayTestServer.cardPage(top);
        assertTrue(!manager.findFragmentByTag(BANK_LIST_TAG).isAdded());

        // the foreign card asks for its bill address
        PayTestServer.typeCard(cardPage, "LI LEILEI", "110101199003071233", "1299", "456", "13700004444");
        TextView billRow = cardPage.getView().findViewById(R.id.pay_card_half_bill_address);
        assertEquals(View.VISIBLE, billRow.getVisibility());
        billRow.performClick();
        top = Start.run(top);
        View billPage = manager.findFragmentByTag(PayBillAddressFragment.class.getName()).getView();
        assertEquals(top.getString(R.string.pay_card_half_id_type, "身份证"),
                ((TextView) billPage.findViewById(R.id.pay_bill_address_id_type)).getText().toString());
        ((EditText) withText(billPage, top.getString(R.string.pay_card_holder_name))).setText("LI LEILEI");
        ((EditText) withText(billPage, top.getString(R.string.pay_bill_country))).setText("US");
        ((EditText) withText(billPage, top.getString(R.string.pay_bill_city))).setText("New York");
        ((EditText) withText(billPage, top.getString(R.string.pay_bill_detail_address))).setText("5th Ave 1");
        billPage.findViewById(R.id.pay_bill_address_confirm).performClick();
        top = Start.run(top);
        assertTrue(!manager.findFragmentByTag(PayBillAddressFragment.class.getName()).isAdded());
        assertEquals("US New York 5th Ave 1", billRow.getText().toString());

        ReadableMap result = PayTestServer.submitWithSmsCode(top, cardPage, app.pay, "13700004444", js, 25);
        assertEquals(0, result.getInt("resultStatus"));
        assertEquals(30, app.pay.lastSubmit().creditCardInfoModel.addCardInfoModel.cardTypeID);
        assertEquals("4111111111111111", app.pay.lastSubmit().creditCardInfoModel.addCardInfoModel.cardNumber);
        BillAddressInformationModel bill = app.pay.lastSubmit().creditCardInfoModel.newBillAddressModel;
        assertEquals("US", bill.country);
        assertEquals("5th Ave 1", bill.address);
        assertEquals("1", bill.idCardType);
        assertEquals(PayServer.BillState.PAID, app.pay.billsOf(7741L).get(result.getString("billNo")));
    }

    /** The view showing the text (or hinting it), depth first. */
    private static TextView withText(View root, String text) {
        if (root instanceof TextView && (text.equals(((TextView) root).getText().toString())
                || ((TextView) root).getHint() != null && text.equals(((TextView) root).getHint().toString()))) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
