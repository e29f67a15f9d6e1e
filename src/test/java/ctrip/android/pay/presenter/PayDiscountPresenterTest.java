package ctrip.android.pay.presenter;

import static ctrip.android.pay.PayTestServer.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ctrip.android.basebusiness.pagedata.CtripPageExchangeModel;
import ctrip.android.pay.R;
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.commonview.CommonChoiceView;
import ctrip.android.pay.view.fragment.PayTypeFragment;
import ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayActivity;
import ctrip.android.pay.PayTestServer;

/**
 * A discount the pay server refuses for the order comes back with the ones it gives; the pay
 * page's discount prompt offers them, and the one chosen goes with the next submit, which the
 * server charges less by its amount.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PayDiscountPresenterTest {
    @Rule
    public final PayTestServer.Running run = new PayTestServer.Running();
    private PaymentCacheBean cache;
    private CtripOrdinaryPayActivity payPage;
    private PayTypeFragment payType;

    /** Pays an order: the pay entry loads its pay list from the server, then the pay-type page opens. */
    private void openPayPage(String amount) throws Exception {
        Intent intent = PayTestServer.payPage(PayTestServer.order("7701", amount), new AtomicReference<>());
        cache = (PaymentCacheBean) ((CtripPageExchangeModel) intent.getParcelableExtra("CtripBaseExchangeModel")).getViewData();
        payPage = Robolectric.buildActivity(CtripOrdinaryPayActivity.class, intent).setup().get();
        idle(5);
        payType = (PayTypeFragment) payPage.getSupportFragmentManager().findFragmentByTag(PayTypeFragment.TAG);
        assertNotNull(payType);
    }

    /** The discount chosen for the pay list's Alipay web way (as a discount row chooses it), paid through the page's submit. */
    private void submitWithDiscount(String key) throws Exception {
        int way = 0;
        while (!cache.thirdPayViewModels.get(way).infoModel.paymentWayID.startsWith("Alipay")) {
            way++;
        }
        cache.discountCacheModel.updateDiscount(discount(key));
        payType.clickDiscountPayType(4, cache.thirdPayViewModels.get(way), cache.discountCacheModel.getCurrentDiscountModel(), false);
        payPage.findViewById(R.id.pay_type_submit).performClick();
    }

    /** The dialog the page shows under the tag, once it is up. */
    private Dialog shown(String tag) throws Exception {
        for (int i = 0; i < 1000 && payPage.getSupportFragmentManager().findFragmentByTag(tag) == null; i++) {
            idle(1);
        }
        DialogFragment dialog = (DialogFragment) payPage.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("no dialog " + tag, dialog);
        return dialog.getDialog();
    }

    /** Idles until the pay server has answered a submit that goes through. */
    private void awaitPaid() throws Exception {
        for (int i = 0; i < 1000 && TextUtils.isEmpty(cache.orderSubmitPaymentModel.billNO); i++) {
            idle(1);
        }
    }

    private static PDiscountInformationModel discount(String key) {
        PDiscountInformationModel d = new PDiscountInformationModel();
        d.discountKey = key;
        return d;
    }

    @Test
    public void theDiscountChosenInThePromptIsTheOneTheServerTakesOff() throws Exception {
        openPayPage("120.00");
        // "300 less 50" needs 300.00 due; the order is 120.00.
        submitWithDiscount("D-MINUS50");

        // The page's prompt offers the server's discounts, largest first.
        CommonChoiceView prompt = (CommonChoiceView) ((ViewGroup) shown(PayDiscountPresenter.TAG_DIALOG_DISCOUNT)
                .findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, prompt.getItemCount());
        assertEquals("满50减10", ((TextView) prompt.getItemView(0)).getText().toString());
        assertEquals("立减5元", ((TextView) prompt.getItemView(1)).getText().toString());

        prompt.getItemView(1).performClick();
        awaitPaid();
        assertEquals("D-MINUS5", cache.orderSubmitPaymentModel.discount.discountKey);
        assertEquals(500L, cache.discountAmount);
    }

    @Test
    public void withNoOtherDiscountThePromptAsksToPayWithoutIt() throws Exception {
        // 4.00 due: no discount the server gives is left for it.
        openPayPage("4.00");
        submitWithDiscount("D-MINUS5");

        AlertDialog dialog = (AlertDialog) shown("card.bin.dialog.discount");
        assertEquals("discount D-MINUS5 can't be used for the order", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitPaid();
        assertNull(cache.orderSubmitPaymentModel.discount);
        assertEquals(0L, cache.discountAmount);
    }
}
