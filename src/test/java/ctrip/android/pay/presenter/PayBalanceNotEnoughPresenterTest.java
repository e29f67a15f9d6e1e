package ctrip.android.pay.presenter;

import static ctrip.android.pay.PayTestServer.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;


import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ctrip.android.basebusiness.pagedata.CtripPageExchangeModel;
import ctrip.android.pay.foundation.server.model.FinanceExtendPayWayInformationModel;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.PayTypeFragmentUtil;
import ctrip.android.pay.view.commonview.PayBalanceNotEnoughChoiceView;
import ctrip.android.pay.R;
import ctrip.android.pay.view.fragment.PayTypeFragment;
import ctrip.android.pay.view.fragment.WeChatHelpPayFragment;
import ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayActivity;
import ctrip.android.pay.PayTestServer;
import ctrip.foundation.util.CtripTime;

/**
 * When the balances used (gift cards, wallet) leave part of the order to pay, the pay page's
 * balance-not-enough sheet offers the ways on: take-spend only when its credit covers what is
 * left, another pay type, close.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PayBalanceNotEnoughPresenterTest {
    @Rule
    public final PayTestServer.Running run = new PayTestServer.Running();
    private PaymentCacheBean cache;
    private CtripOrdinaryPayActivity payPage;
    private PayTypeFragment payType;

    @Before
    public void setUp() throws Exception {
        // the phone has WeChat: the pay list offers it
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        openPayPage("120.00");
    }

    /** Pays an order: the pay entry loads its pay list from the server, then the pay-type page opens. */
    private void openPayPage(String amount) throws Exception {
        Intent intent = PayTestServer.payPage(PayTestServer.order("7702", amount), new AtomicReference<>());
        cache = (PaymentCacheBean) ((CtripPageExchangeModel) intent.getParcelableExtra("CtripBaseExchangeModel")).getViewData();
        payPage = Robolectric.buildActivity(CtripOrdinaryPayActivity.class, intent).setup().get();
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
        // take-spend with the gift card (1) that pays part
        assertEquals(512 | 1, cache.selectPayType);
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

    @Test
    public void weChatHelpPayIsOfferedWhenThePayListOffersWeChatAndPaysWithIt() throws Exception {
        // flag 8: help-pay may be offered; no gift card used; the order's pay time leaves 30 minutes, 5 are needed
        cache.userInfoSaveFlag |= 8;
        cache.currentTime = CtripTime.getCurrentCalendar().getTimeInMillis();
        cache.effectiveTime = 1800;
        cache.minTime = 300;

        sheet().findRowByTag(PayBalanceNotEnoughChoiceView.wechatHelpTags).performClick();
        idle(2);
        Fragment helpPay = payPage.getSupportFragmentManager().findFragmentByTag(WeChatHelpPayFragment.TAG);
        assertNotNull(helpPay);
        helpPay.getView().findViewById(R.id.pay_wechat_help_request).performClick();
        idle(2);
        // the page pays by WeChat help-pay, made from the pay list's WeChat way
        assertEquals(16384, cache.selectPayType);
        assertEquals("WechatScanCode", cache.selectThirdPayViewModel.infoModel.paymentWayID);
    }
}
