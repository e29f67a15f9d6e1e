/*
 * Drives a 6000.00 saved-card pay on the pay-type page through the risk step the pay server
 * answers it with, against the server that the PayTestServer.Running rule serves.
 * submitToTheRiskStep saves the card, opens the page and submits; riskPage then idles until the
 * half-screen container shows a RichVerifyHalfFragment. awaitAnswer counts the submits the server
 * receives by comparing run.pay.lastSubmit() with lastSeen, so a test must set lastSeen before
 * typing a code. The last test needs no page: it calls RiskManageHelper.buildHalfRiskData on a
 * PaymentCacheBean built by hand.
 */
package ctrip.android.pay.presenter;

import static ctrip.android.pay.PayTestServer.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ctrip.android.basebusiness.pagedata.CtripPageExchangeModel;
import ctrip.android.pay.PayTestServer;
import ctrip.android.pay.R;
import ctrip.android.pay.business.travelticket.TravelTicketPaymentModel;
import ctrip.android.pay.business.travelticket.TravelTicketTypeEnum;
import ctrip.android.pay.business.viewmodel.OrderSubmitPaymentModel;
import ctrip.android.pay.business.viewmodel.RiskSubtypeInfo;
import ctrip.android.pay.foundation.server.enumModel.BasicPayTypeEnum;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.fragment.RichVerifyHalfFragment;
import ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayActivity;
import ctrip.android.pay.view.utils.RiskManageHelper;

/**
 * The risk step a large card pay goes through on the pay-type page: a wrong code is refused (and
 * the step opens again for the right one), leaving the step drops it, and the risk check built for
 * the step is the pay type's the pay uses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RiskVerifyPresenterTest {
    /**
     * The phone the saved card is bound to; the server sends risk codes to it, and lastCodeSentTo
     * reads back the code it sent.
     */
    private static final String PHONE = "13700002222";
    @Rule
    public final PayTestServer.Running run = new PayTestServer.Running();
    private PaymentCacheBean cache;
    private CtripOrdinaryPayActivity payPage;

    /** A 6000.00 order paid with the saved card: the submit the server answers with its risk step. */
    private RichVerifyHalfFragment submitToTheRiskStep() throws Exception {
        // Saving the card before the page opens lets the pay list offer it, and makes PHONE the
        // number the risk code is sent to.
        run.pay.saveCard("6222020000002222", "ICBC", 1, PHONE, false);
        Intent intent = PayTestServer.payPage(PayTestServer.order("7901", "6000.00"), new AtomicReference<>());
        cache = (PaymentCacheBean) ((CtripPageExchangeModel) intent.getParcelableExtra("CtripBaseExchangeModel")).getViewData();
        payPage = Robolectric.buildActivity(CtripOrdinaryPayActivity.class, intent).setup().get();
        // Lets the pay list load and the pay-type page settle, so the submit button exists and has
        // a pay type to submit.
        idle(5);
        payPage.findViewById(R.id.pay_type_submit).performClick();
        return riskPage();
    }

    private RichVerifyHalfFragment riskPage() throws Exception {
        // Polls one idle step at a time and stops as soon as the step shows; after 1000 steps
        // without it, the assert below fails with "no risk page".
        for (int i = 0; i < 1000 && shownRiskPage() == null; i++) {
            idle(1);
        }
        RichVerifyHalfFragment page = shownRiskPage();
        assertNotNull("no risk page", page);
        return page;
    }

    private RichVerifyHalfFragment shownRiskPage() {
        Fragment page = payPage.getSupportFragmentManager().findFragmentById(R.id.pay_halfscreen_content_fl);
        // A fragment still in the container while it is being removed, as after a close or a
        // refused code, does not count, so riskPage waits until the step is shown again.
        return page instanceof RichVerifyHalfFragment && page.isVisible() && !page.isRemoving() ? (RichVerifyHalfFragment) page : null;
    }

    private void awaitAnswer(int submits) throws Exception {
        // submitsSeen accumulates over the whole test, so the argument is a running total: the
        // first code waits for 1 submit, the retry for 2. A submit is counted when lastSubmit()
        // returns a different object; two submits landing within one idle step count as one. The
        // trailing idle(20) lets the page handle the answer, for example by showing the refusal
        // dialog.
        for (int i = 0; i < 1000 && submitsSeen < submits; i++) {
            idle(1);
            if (run.pay.lastSubmit() != lastSeen) {
                lastSeen = run.pay.lastSubmit();
                submitsSeen++;
            }
        }
        idle(20);
    }

    /**
     * Both start as null and 0 in each test and carry over between awaitAnswer calls within it.
     */
    private Object lastSeen;
    private int submitsSeen;

    @Test
    public void aWrongCodeIsRefusedAndTheStepOpensAgainForTheRightOne() throws Exception {
        RichVerifyHalfFragment risk = submitToTheRiskStep();
        // Takes the submit that led to the risk step as the reference, so that only the submit
        // triggered by the typed code is counted.
        lastSeen = run.pay.lastSubmit();
        String code = run.pay.lastCodeSentTo(PHONE);
        // Picks a code the server surely rejects: "000000", or "111111" when the code sent happens
        // to be "000000".
        String wrong = code.equals("000000") ? "111111" : "000000";

        // The test only sets the text; the awaitAnswer that follows relies on the input sending
        // the submit by itself.
        risk.getContentView().getInputAgency().setText(wrong);
        awaitAnswer(1);
        assertEquals(wrong, run.pay.lastSubmit().riskVerifyCode);
        // The refusal leaves errorCode 17 on the cache and no bill for order 7901.
        assertEquals(17, cache.errorCode);
        assertTrue(run.pay.billsOf(7901L).isEmpty());
        DialogFragment refused = (DialogFragment) payPage.getSupportFragmentManager().findFragmentByTag("tag_supplement_risk_control_failed");
        assertNotNull(refused);
        AlertDialog dialog = (AlertDialog) refused.getDialog();
        assertEquals("the code is not the one sent", shadowOf(dialog).getMessage().toString());
        // Confirming the refusal brings back the same risk step rather than ending the pay.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // the same step, still waiting for its code
        riskPage().getContentView().getInputAgency().setText(code);
        // 2 because submitsSeen is already 1 from the wrong code.
        awaitAnswer(2);
        assertEquals(code, run.pay.lastSubmit().riskVerifyCode);
        assertEquals(0, cache.errorCode);
        assertFalse(run.pay.billsOf(7901L).isEmpty());
    }

    @Test
    public void leavingTheStepDropsItAndTheNextSubmitAsksAnew() throws Exception {
        RichVerifyHalfFragment risk = submitToTheRiskStep();
        // The step's sequence id carries the order id 7901; it is kept so the test can check that
        // a later submit gets a new one.
        String step = cache.seqId;
        assertTrue(step, step.startsWith("SEQ7901-"));

        risk.getMRootView().getTitleView().getCloseView().performClick();
        idle(5);
        assertNull(shownRiskPage());
        // Closing the step clears seqId to "" while the page stays open and no bill exists, so the
        // next submit has to ask for a new step.
        assertEquals("", cache.seqId);
        assertFalse(payPage.isFinishing());
        assertTrue(run.pay.billsOf(7901L).isEmpty());

        lastSeen = run.pay.lastSubmit();
        payPage.findViewById(R.id.pay_type_submit).performClick();
        riskPage();
        // The resubmit is answered with a fresh risk step whose seqId differs from the one that
        // was dropped.
        assertNotEquals(step, cache.seqId);
    }

    @Test
    public void theRiskCheckIsThePayTypesThePayUses() {
        // Amounts here are in hundredths: 600000L is 6000.00 still to pay, with a card selected on
        // the submit model.
        PaymentCacheBean pay = new PaymentCacheBean();
        pay.orderSubmitPaymentModel = new OrderSubmitPaymentModel();
        CreditCardViewItemModel card = new CreditCardViewItemModel();
        pay.orderSubmitPaymentModel.cardViewPageModel = new ctrip.android.pay.business.viewmodel.CreditCardViewPageModel();
        pay.orderSubmitPaymentModel.cardViewPageModel.selectCreditCard = card;
        pay.stillNeedToPay.priceValue = 600000L;
        // first holds the gift-card side of the risk data (isGiftCardFull) and second the
        // RiskSubtypeInfo of the pay type; by card, the check is Credit and carries the selected
        // card itself.
        RiskSubtypeInfo byCard = RiskManageHelper.buildHalfRiskData(pay).second;
        assertEquals(BasicPayTypeEnum.Credit, byCard.risk_PayType);
        assertSame(card, byCard.selectBankCard);

        // The same cache with isUseThirdPay set switches the check to Third.
        pay.orderSubmitPaymentModel.isUseThirdPay = true;
        assertEquals(BasicPayTypeEnum.Third, RiskManageHelper.buildHalfRiskData(pay).second.risk_PayType);

        // gift cards (the wallet among them) paying it all: the step is the selected cards'
        TravelTicketPaymentModel wallet = new TravelTicketPaymentModel();
        // A selected wallet ticket covering all 600000 with nothing still to pay marks the gift
        // cards as full and makes the check Wallet.
        wallet.mTicketType = TravelTicketTypeEnum.W;
        wallet.mIsSelected = true;
        pay.travelTicketList.add(wallet);
        pay.travelMoneyOfUsedWithoutServiceFee = 600000L;
        pay.stillNeedToPay.priceValue = 0L;
        assertTrue(RiskManageHelper.buildHalfRiskData(pay).first.isGiftCardFull);
        assertEquals(BasicPayTypeEnum.Wallet, RiskManageHelper.buildHalfRiskData(pay).second.risk_PayType);
    }
}
