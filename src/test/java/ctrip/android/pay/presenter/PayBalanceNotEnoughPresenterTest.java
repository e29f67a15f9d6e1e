package ctrip.android.pay.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;


import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ctrip.android.basebusiness.pagedata.CtripPageExchangeModel;
import ctrip.android.pay.foundation.server.model.FinanceExtendPayWayInformationModel;
import ctrip.android.pay.openapi.CtripPayTask;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.PayTypeFragmentUtil;
import ctrip.android.pay.view.commonview.PayBalanceNotEnoughChoiceView;
import ctrip.android.pay.view.fragment.PayTypeFragment;
import ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayActivity;
import ctrip.android.pay.view.sdk.ordinarypay.PayEntryActivity;
import ctrip.foundation.FoundationContextHolder;
import stubs.server.framework.SotpServer;
import ctrip.android.pay.PayTestServer;
import stubs.server.pay.PayServer;

/**
 * When the balances used (gift cards, wallet) leave part of the order to pay, the pay page's
 * balance-not-enough sheet offers the ways on: take-spend only when its credit covers what is
 * left, another pay type, close.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PayBalanceNotEnoughPresenterTest {
    private SotpServer server;
    private PaymentCacheBean cache;
    private CtripOrdinaryPayActivity payPage;
    private PayTypeFragment payType;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setApplication(app);
        FoundationContextHolder.setContext(app);
        server = PayTestServer.start(new PayServer());
        // The pay task takes one order each half second.
        Thread.sleep(510);
        openPayPage("120.00");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private static void idle(int rounds) throws Exception {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Pays an order: the pay entry loads its pay list from the server, then the pay-type page opens. */
    private void openPayPage(String amount) throws Exception {
        String order = new JSONObject()
                .put("header", new JSONObject().put("requestId", "req-b"))
                .put("order", new JSONObject().put("orderId", "7702").put("orderAmount", amount)
                        .put("orderCurrency", "CNY").put("orderTitle", "Hotel").put("displayTitle", "{}"))
                .put("paymentType", new JSONObject().put("payType", 4).put("payee", 1))
                .put("merchant", new JSONObject().put("busType", "301").put("merchantId", "m-b"))
                .toString();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(new CtripPayTask(caller).ordinaryPay(order, result -> false));
        Intent entryIntent = shadowOf(caller).getNextStartedActivity();
        cache = (PaymentCacheBean) ((CtripPageExchangeModel) entryIntent.getParcelableExtra("CtripBaseExchangeModel")).getViewData();
        PayEntryActivity entry = Robolectric.buildActivity(PayEntryActivity.class, entryIntent).setup().get();
        for (int i = 0; i < 2000 && !entry.isFinishing(); i++) {
            idle(1);
        }
        // The pay types the pay list offers (its third-party ways).
        if (!cache.thirdPayViewModels.isEmpty() && !cache.supportPayList.contains(4)) {
            cache.supportPayType |= 4;
            cache.supportPayList.add(4);
        }
        payPage = Robolectric.buildActivity(CtripOrdinaryPayActivity.class, shadowOf(entry).getNextStartedActivity()).setup().get();
        idle(5);
        payType = (PayTypeFragment) payPage.getSupportFragmentManager().findFragmentByTag(PayTypeFragment.TAG);
        assertNotNull(payType);
    }

    /** The take-spend account of the user as the pay list gives it, and the gift-card money used on the order. */
    private void takeSpendUser(long credit, long giftCardUsed) {
        cache.userInfoSaveFlag |= 16;
        cache.supportPayType |= 512;
        cache.takeSpendViewModel.financeExtendPayWayInformationModel = new FinanceExtendPayWayInformationModel();
        cache.takeSpendViewModel.financeExtendPayWayInformationModel.status = 1;
        cache.takeSpendViewModel.financeExtendPayWayInformationModel.canUsedBalance.priceValue = credit;
        cache.travelMoneyOfUsedWithoutServiceFee = giftCardUsed;
        cache.stillNeedToPay.priceValue = cache.orderInfoModel.mainOrderAmount.priceValue - giftCardUsed;
    }

    /** The page's balance-not-enough sheet, shown under its tag as its presenter shows it. */
    private PayBalanceNotEnoughChoiceView sheet() throws Exception {
        PayTypeFragmentUtil.showCustomerDialogWithDiffTag("balance_notenough", payPage.getSupportFragmentManager(), payType, payPage);
        idle(2);
        DialogFragment dialog = (DialogFragment) payPage.getSupportFragmentManager().findFragmentByTag("balance_notenough");
        return (PayBalanceNotEnoughChoiceView) ((ViewGroup) dialog.getDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void takeSpendThatCoversWhatIsLeftIsOfferedAndChosenOnThePage() throws Exception {
        // 120.00 due, 80.00 paid by gift card, 50.00 take-spend credit.
        takeSpendUser(5000L, 8000L);

        PayBalanceNotEnoughChoiceView sheet = sheet();

        assertNotNull(sheet.findRowByTag(PayBalanceNotEnoughChoiceView.changPaytypeTags));
        View takeSpend = sheet.findRowByTag(PayBalanceNotEnoughChoiceView.takespendTags);
        assertNotNull(takeSpend);
        takeSpend.performClick();
        idle(2);
        assertEquals(512, cache.selectPayType);
        assertTrue(payType.needReloadStage);
        assertNull(payPage.getSupportFragmentManager().findFragmentByTag("balance_notenough"));
    }

    @Test
    public void takeSpendShortOfWhatIsLeftIsNotOffered() throws Exception {
        // 40.00 is left to pay, the credit is 39.99.
        takeSpendUser(3999L, 8000L);

        PayBalanceNotEnoughChoiceView sheet = sheet();

        assertNull(sheet.findRowByTag(PayBalanceNotEnoughChoiceView.takespendTags));
        assertNotNull(sheet.findRowByTag(PayBalanceNotEnoughChoiceView.exitTags));
        // Another pay type: the sheet closes for the page's pay-type choice.
        sheet.findRowByTag(PayBalanceNotEnoughChoiceView.changPaytypeTags).performClick();
        idle(2);
        assertNull(payPage.getSupportFragmentManager().findFragmentByTag("balance_notenough"));
        assertNotNull(payPage.getSupportFragmentManager().findFragmentByTag(PayTypeFragment.TAG_PAY_TYPE_SELECT));
    }
}
