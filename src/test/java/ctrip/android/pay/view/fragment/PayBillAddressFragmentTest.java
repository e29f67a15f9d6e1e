/*
 * Shows the bill-address fragment for a card whose bitmap asks for e-mail, country and city only,
 * finds its fields by their hint text, and taps confirm three times. The first confirm lacks the
 * city and the second has a bad e-mail; each shows that field's error toast and takes no address.
 * The third is fully valid: it runs the callback, stores the address on the page model and removes
 * the fragment.
 */
package ctrip.android.pay.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.pay.R;
import ctrip.android.pay.business.viewmodel.CreditCardViewPageModel;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum;
import ctrip.foundation.FoundationContextHolder;

/**
 * The bill-address page asks only for the fields of the card's bill-address bitmap and takes the
 * address once each of them holds (the first fault told, in the check's order).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PayBillAddressFragmentTest {

    @Test
    public void theBitmapsFieldsAreCheckedBeforeTheAddressIsTaken() {
        CtripPayInit.INSTANCE.init(RuntimeEnvironment.getApplication(), "5112");
        // The foundation context is set by hand, next to the pay init.
        FoundationContextHolder.context = RuntimeEnvironment.getApplication();
        CreditCardViewItemModel card = new CreditCardViewItemModel();
        card.inputCtrl_Add.needBillAddress = true;
        // 32 + 64 + 256 = 352, and only these bits' fields are shown.
        card.inputCtrl_Add.billAddressBitmap = 32 | 64 | 256; // e-mail, country, city
        CreditCardViewPageModel page = new CreditCardViewPageModel();
        page.selectCreditCard = card;
        AtomicBoolean taken = new AtomicBoolean();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The callback only records that it ran, so a false value means the address was not taken.
        PayBillAddressFragment bill = PayBillAddressFragment.newInstance(page, PayCardOperateEnum.ADD, () -> taken.set(true));
        CtripFragmentExchangeController.addFragment(activity.getSupportFragmentManager(), bill, "bill");
        idle();
        View view = bill.getView();
        // The holder-name and detail-address fields are absent because their bits are not in 352.
        assertNull(withHint(view, activity.getString(R.string.pay_card_holder_name)));
        assertNull(withHint(view, activity.getString(R.string.pay_bill_detail_address)));

        // Country and e-mail hold values while the city is empty, so the first fault reported is
        // the city's.
        withHint(view, activity.getString(R.string.pay_bill_country)).setText("US");
        withHint(view, activity.getString(R.string.pay_bill_email)).setText("li@example.com");
        view.findViewById(R.id.pay_bill_address_confirm).performClick();
        idle();
        assertEquals(activity.getString(R.string.pay_bill_error_city), ShadowToast.getTextOfLatestToast());
        // A refused confirm leaves the page model without a bill address.
        assertNull(page.billAddress);

        withHint(view, activity.getString(R.string.pay_bill_city)).setText("Boston");
        // With the city filled, the only fault left is an e-mail without an @ sign, so the toast
        // moves on to the e-mail error.
        withHint(view, activity.getString(R.string.pay_bill_email)).setText("li-at-example");
        view.findViewById(R.id.pay_bill_address_confirm).performClick();
        idle();
        assertEquals(activity.getString(R.string.pay_bill_error_email), ShadowToast.getTextOfLatestToast());
        assertFalse(taken.get());

        withHint(view, activity.getString(R.string.pay_bill_email)).setText("li@example.com");
        view.findViewById(R.id.pay_bill_address_confirm).performClick();
        idle();
        // Only the fully valid confirm runs the callback.
        assertTrue(taken.get());
        assertEquals("Boston", page.billAddress.city);
        assertEquals("li@example.com", page.billAddress.email);
        // Once the address is taken, the fragment removes itself from the activity.
        assertFalse(bill.isAdded());
    }

    /**
     * Drains the main looper so the click's work, toasts and fragment removal take effect before
     * the checks.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches the view tree depth first in child order and returns the first EditText whose hint
     * equals the given text, or null when none does. Fields with a null hint are skipped, and
     * since no view is ever made for a field left out of the bitmap, a null result shows the field
     * is not on the page.
     */
    private static EditText withHint(View root, String hint) {
        if (root instanceof EditText && ((EditText) root).getHint() != null && hint.equals(((EditText) root).getHint().toString())) {
            return (EditText) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText found = withHint(((ViewGroup) root).getChildAt(i), hint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
