/*
 * Shows the debit-bank list fragment in a FragmentActivity, fed banks grouped by index key, and
 * reads its rows, its index column and the check on each row. The key "-1" holds the hot banks and
 * shows first as the hot label, ahead of the letter groups. The first test opens the search page
 * from the list, types initials, taps the one result, and checks that the listener got that very
 * model, that the search page is gone and that the list checks the bank's row. The second test
 * taps a bank marked under maintenance and checks that no choice reaches the listener.
 */
package ctrip.android.pay.view.commonview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.pay.R;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.viewmodel.CardTableModel;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;

/**
 * The debit-bank list: the banks under their index letters (the hot banks first), and its search
 * page, which finds a bank by its pinyin initials; the bank picked there is the list's choice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ListChoiceForBankTest {

    /**
     * Builds a minimal bank model with a display name, the lower-case pinyin initials the search
     * matches on, and a code. Every bank gets the same CategoryBitmap of 1.
     */
    private static CardTableModel bank(String name, String initials, String code) {
        CardTableModel bank = new CardTableModel();
        bank.ItemName = name;
        bank.ItemNameJP = initials;
        bank.ItemCode = code;
        bank.CategoryBitmap = 1;
        return bank;
    }

    /**
     * Runs every task queued on the main looper, so that fragment transactions and clicks take
     * effect before the next check.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aBankFoundByItsInitialsOnTheSearchPageIsChosen() {
        // Pay init runs before the fragment is built in each test, since each test starts from a
        // fresh application.
        CtripPayInit.INSTANCE.init(RuntimeEnvironment.getApplication(), "5112");
        CardTableModel cmb = bank("招商银行", "zsyh", "CMB");
        CardTableModel icbc = bank("工商银行", "gsyh", "ICBC");
        CardTableModel ccb = bank("建设银行", "jsyh", "CCB");
        HashMap<String, ArrayList<CardTableModel>> cards = new HashMap<>();
        cards.put("-1", new ArrayList<>(Arrays.asList(cmb)));
        cards.put("G", new ArrayList<>(Arrays.asList(icbc)));
        cards.put("J", new ArrayList<>(Arrays.asList(ccb)));
        PaymentCacheBean cache = new PaymentCacheBean();
        cache.stillNeedToPay.priceValue = 30000L;
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The all-banks list holds the same three objects as the groups, so the bank picked on the
        // search page can be checked by identity against the group's model.
        ListChoiceForBank bankList = new ListChoiceForBank(cards, new ArrayList<>(Arrays.asList(cmb, icbc, ccb)),
                null, false, "pay_bank", false, cache);
        AtomicReference<CardTableModel> chosen = new AtomicReference<>();
        // The listener stores whatever bank the list reports, so chosen stays null if no choice is
        // ever made.
        bankList.setChoiceListener(chosen::set);
        CtripFragmentExchangeController.addFragment(activity.getSupportFragmentManager(), bankList, bankList.getTagName());
        // addFragment only queues the transaction, and the idle lets it commit so that getView is
        // not null.
        idle();

        View page = bankList.getView();
        // the rows: each index letter's label, then its banks
        ListView list = page.findViewById(R.id.pay_list_choice_list);
        // Three groups give three label rows plus three bank rows: 3 + 3 = 6.
        assertEquals(6, list.getAdapter().getCount());
        LinearLayout index = page.findViewById(R.id.pay_list_choice_index);
        // One index entry per key: the hot label for "-1", then G, then J last.
        assertEquals(3, index.getChildCount());
        assertEquals("热门", ((TextView) index.getChildAt(0)).getText().toString());
        assertEquals("J", ((TextView) index.getChildAt(2)).getText().toString());

        // Tapping the search text on the list page opens the search fragment, which is then looked
        // up by its class name as its tag.
        page.findViewById(R.id.pay_credit_card_auto_fix_text).performClick();
        idle();
        ListSearchForBank search = (ListSearchForBank) activity.getSupportFragmentManager()
                .findFragmentByTag(ListSearchForBank.class.getName());
        ((EditText) search.getView().findViewById(R.id.pay_list_search_input)).setText("JS");
        ListView results = search.getView().findViewById(R.id.pay_list_search_list);
        assertEquals(1, results.getAdapter().getCount());
        // Each result row's item is the bank's name string, not the model.
        assertEquals("建设银行", results.getAdapter().getItem(0));
        // Tapping the result gives the choice to the list's listener and closes the search page
        // once the looper is idled.
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        idle();

        assertSame(ccb, chosen.get());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ListSearchForBank.class.getName()));
        // the bank list marks it: the check on its row (the last), none on the others
        View ccbRow = list.getAdapter().getView(5, null, list);
        assertEquals(View.VISIBLE, ccbRow.findViewById(R.id.ivCheck).getVisibility());
        // Row 1 holds the hot bank, which is not the choice, so its check is hidden.
        View cmbRow = list.getAdapter().getView(1, null, list);
        assertEquals(View.GONE, cmbRow.findViewById(R.id.ivCheck).getVisibility());
    }
    @Test
    public void aBankUnderMaintenanceTappedInTheListIsNotChosen() {
        CtripPayInit.INSTANCE.init(RuntimeEnvironment.getApplication(), "5112");
        CardTableModel cmb = bank("招商银行", "zsyh", "CMB");
        CardTableModel icbc = bank("工商银行", "gsyh", "ICBC");
        // The switch flag and its text mark 工商银行 as under maintenance, while 招商银行 stays a normal
        // bank.
        icbc.isCardSwitch = true;
        icbc.cardSwitchTxt = "工商银行维护中";
        HashMap<String, ArrayList<CardTableModel>> cards = new HashMap<>();
        cards.put("-1", new ArrayList<>(Arrays.asList(cmb)));
        cards.put("G", new ArrayList<>(Arrays.asList(icbc)));
        PaymentCacheBean cache = new PaymentCacheBean();
        cache.stillNeedToPay.priceValue = 30000L;
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListChoiceForBank bankList = new ListChoiceForBank(cards, new ArrayList<>(Arrays.asList(cmb, icbc)),
                null, false, "pay_bank", false, cache);
        AtomicReference<CardTableModel> chosen = new AtomicReference<>();
        bankList.setChoiceListener(chosen::set);
        CtripFragmentExchangeController.addFragment(activity.getSupportFragmentManager(), bankList, bankList.getTagName());
        idle();

        // the rows: the hot label, 招商银行, the G label, 工商银行
        ListView list = bankList.getView().findViewById(R.id.pay_list_choice_list);
        // Row 3 is 工商银行, under its G label.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        idle();

        // The maintenance bank's tap never reaches the listener, so nothing was chosen.
        assertNull(chosen.get());
    }
}
