/*
 * Drives card payment through the SOTP clients against the server that the PayTestServer.Running
 * rule holds, then checks what the pay cache, the order model and that server record. listedOrder
 * first asks the server for the order's pay list and builds a PaymentCacheBean from the answer.
 * binResult, submit and SmsSendPresenter then read and write that one cache, so a test builds the
 * cache before any lookup or submit. Each request is awaited through a PayTestServer.Answer, whose
 * callback fills either response or error. awaitTrue and lookUp instead pump the main looper in 10
 * ms steps until a flag, a handed-on card, a toast or a dialog appears, or their round limit runs
 * out.
 */
package ctrip.android.pay.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import org.robolectric.shadows.ShadowToast;
import ctrip.android.pay.R;
import ctrip.android.pay.bankcard.util.CardUtil;
import ctrip.android.pay.foundation.server.enumModel.PaymentCardTypeCategoryEnum;
import ctrip.android.pay.view.fragment.CardBinFragment;
import ctrip.android.pay.view.sdk.ordinarypay.PayInfoServiceSucceeed;
import ctrip.business.handle.PriceType;
import static org.junit.Assert.assertNotNull;
import android.content.Context;
import android.os.Looper;
import android.util.Base64;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ctrip.android.pay.business.constant.PayErrorInfo;
import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel;
import ctrip.android.pay.business.server.PayBusinessSOTPClient;
import ctrip.android.pay.business.utils.CardInforUtil;
import ctrip.android.pay.business.viewmodel.BankCardInputItemModel;
import ctrip.android.pay.business.viewmodel.BankCardPageModel;
import ctrip.android.pay.business.viewmodel.CreditCardViewPageModel;
import ctrip.android.pay.business.viewmodel.OrderSubmitPaymentModel;
import ctrip.android.pay.business.viewmodel.PayOrderModel;
import ctrip.android.pay.foundation.server.enumModel.BasicUseTypeEnum;
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.android.pay.foundation.server.service.CustomerTicketVerifyResponse;
import ctrip.android.pay.foundation.server.service.PayListSearchResponse;
import ctrip.android.pay.foundation.server.service.PaymentSubmitSearchResponse;
import ctrip.android.pay.foundation.server.service.QueryCardInfoByCardNoResponse;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.sender.sotp.PayRequestSOTPClient;
import ctrip.android.pay.sender.sotp.PaymentSOTPClient;
import ctrip.android.pay.thirdpay.viewmodel.ThirdPaymentVO;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.viewmodel.CardBinData;
import ctrip.android.pay.PayTestServer;
import stubs.server.pay.PayServer;

/**
 * Card pay over SOTP to the pay stand-in, from the pay cache as PaymentSOTPClientTest sets it up
 * (NewCardPayStartTest runs a new card's pay from the started app): a new card's BIN lookup, its field checks (CardInforUtil),
 * the SMS code SmsSendPresenter asks for and the submit that carries it; a saved card paid with
 * the pay password checked by PayBusinessSOTPClient; the card-number page's lookup (CardBinPresenter)
 * and the foreign-card fee of the card submit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CardPayTest {
    /**
     * JUnit applies the rule around each test. The tests reach its server as run.pay to save
     * cards, read the SMS codes it sent and look at what it was submitted.
     */
    @Rule
    public final PayTestServer.Running run = new PayTestServer.Running();
    /**
     * Host activity built in setUp. submit passes it as the context of the verify request, and
     * cardNumberPage shows the card-number fragment on its fragment manager.
     */
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        // setup() takes the activity through create, start and resume, so fragments can be added
        // to it straight away.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** The pay cache of an order whose pay list the server has answered (12050 fen due). */
    private static PaymentCacheBean listedOrder(long orderId) throws Exception {
        // The pay-list request takes its order from a ThirdPaymentVO. The requestID and orderId
        // set here tie the cache built below to this listed order.
        ThirdPaymentVO vo = new ThirdPaymentVO();
        vo.requestID = "req-" + orderId;
        vo.orderId = orderId;
        vo.orderDesc = "hotel";
        vo.currency = "CNY";
        vo.orderAmount = 12050L;
        vo.thirdInfo.paymentWayId = "AlipayWap";
        PayTestServer.Answer<PayListSearchResponse> list = new PayTestServer.Answer<>();
        // The request writes its result code and pay token back onto vo. The assert on resultCode
        // stops the test here if the list failed, rather than at a later lookup that would carry
        // an empty token.
        PayRequestSOTPClient.INSTANCE.requestPaymentInfo(list.callback, vo);
        list.await();
        assertEquals(0, vo.resultCode);
        PaymentCacheBean cache = new PaymentCacheBean();
        cache.requestID = vo.requestID;
        cache.orderInfoModel.orderID = orderId;
        cache.orderInfoModel.mainOrderAmount.priceValue = 12050L;
        cache.orderInfoModel.payOrderCommModel.setOrderId(orderId);
        // The token from the pay-list answer goes with every later request of this order.
        // theBinLookupAnswersFromTheCardNumber shows that a lookup under a token the server did
        // not issue is refused with result 1.
        cache.orderInfoModel.payOrderCommModel.setPayToken(vo.payToken);
        cache.selectPayType = 2;
        // A fresh page model. Each test fills in the selected card, CVV, holder name and SMS code
        // on it before it submits.
        cache.cardViewPageModel = new CreditCardViewPageModel();
        // the banks a new card may be of, as the pay page takes them from the pay list
        new PayInfoServiceSucceeed(cache).serviceSucceeed(list.response.get(), null);
        return cache;
    }

    /**
     * Sends the verify-payment request for order as a Pay use and blocks until the callback
     * answers. The returned answer holds either response or error, and the tests also read the
     * error code the request leaves on cache.errorCode.
     */
    private PayTestServer.Answer<PaymentSubmitSearchResponse> submit(PaymentCacheBean cache, OrderSubmitPaymentModel order)
            throws InterruptedException {
        PayTestServer.Answer<PaymentSubmitSearchResponse> answer = new PayTestServer.Answer<>();
        PaymentSOTPClient.INSTANCE.sendVerifyPaymentInfo(activity, cache, BasicUseTypeEnum.Pay,
                order, 0, answer.callback, null, "", 0);
        answer.await();
        return answer;
    }

    /**
     * Looks up the number's BIN under the cache's pay token and returns the code the lookup writes
     * to cache.cardBinResult. The matched cards and any server message stay in cardBinCardInfoList
     * and cardBinMessageList for the caller to check.
     */
    private int binResult(PaymentCacheBean cache, String number) throws InterruptedException {
        PayTestServer.Answer<QueryCardInfoByCardNoResponse> bin = new PayTestServer.Answer<>();
        PaymentSOTPClient.sendGetCardInfo(cache, new CardBinData(number), null, "", bin.callback);
        bin.await();
        return cache.cardBinResult;
    }

    /** The view of the SMS button: it only records that the countdown started. */
    private final class SmsView implements SmsSendPresenter.ViewRole {
        /**
         * Set by startCountdown. awaitTrue polls it to learn that the presenter has handled the
         * server's answer to the send.
         */
        final AtomicBoolean countdown = new AtomicBoolean();
        /**
         * Set by both resetCountdownImmediately and clearSmsCode, so this one flag records either
         * kind of reset.
         */
        final AtomicBoolean reset = new AtomicBoolean();

        @Override
        public void startCountdown() {
            countdown.set(true);
        }

        @Override
        public void resetCountdownImmediately() {
            reset.set(true);
        }

        /**
         * Left empty: the SMS test asserts nothing about discount alerts.
         */
        @Override
        public void showDiscountAlert(CharSequence msg, ArrayList<PDiscountInformationModel> discounts) {
        }

        @Override
        public void clearSmsCode() {
            reset.set(true);
        }

        @Override
        public void requestCardInputFocusIfNeeded() {
        }

        @Override
        public void hideProgressCircle() {
        }

        /**
         * The presenter takes its context from the view, so it runs on the test's activity.
         */
        @Override
        public Context getContext() {
            return activity;
        }
    }

    /**
     * Pumps the main looper and sleeps 10 ms per round until flag is set, for at most 2000 rounds
     * (about 20 s). A timeout returns without failing, so the caller's next assert reports it.
     */
    private void awaitTrue(AtomicBoolean flag) throws InterruptedException {
        for (int i = 0; i < 2000 && !flag.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void aNewCardPaysWithTheSmsCodeSentToItsPhone() throws Exception {
        // Order 301: the server's reference IDs and bill numbers for this order start with REF301-
        // and B301-, as the asserts below expect.
        PaymentCacheBean cache = listedOrder(301L);
        // A successful lookup (0) fills cardBinCardInfoList, which the checks below read.
        assertEquals(0, binResult(cache, "6222020200112233446"));
        assertEquals(10, cache.cardBinCardInfoList.get(0).cardTypeID);
        assertEquals(2, cache.cardBinCardInfoList.get(0).cardType);

        CreditCardViewItemModel card = new CreditCardViewItemModel();
        card.setCardNum("6222020200112233446");
        card.setExpireDate("1299");
        card.phoneNO = "13700001111";
        // Marking the card as new and giving it a CVV and holder name makes the order built from
        // this cache a new-card pay.
        cache.cardViewPageModel.isNewCard = true;
        cache.cardViewPageModel.selectCreditCard = card;
        cache.cardViewPageModel.cvvNo = "321";
        cache.cardViewPageModel.cardHolderName = "HAN MEIMEI";

        // The presenter reads the card and phone number from the same page model that the submit
        // reads later.
        SmsSendPresenter sms = new SmsSendPresenter(null, cache, cache.cardViewPageModel, PayCardOperateEnum.ADD);
        SmsView view = new SmsView();
        sms.attachView(view);
        // The send is answered asynchronously. When the countdown flag is set, the server has also
        // written the reference ID onto the card, which the next assert checks.
        sms.sendSmsCode();
        awaitTrue(view.countdown);
        assertTrue(card.referenceID, card.referenceID.startsWith("REF301-"));
        // The code the server recorded as sent to that phone.
        String code = run.pay.lastCodeSentTo("13700001111");

        // Picks a code certain to differ from the sent one: 111111 if the sent code is 000000,
        // otherwise 000000.
        cache.cardViewPageModel.verifyNo = code.equals("000000") ? "111111" : "000000";
        PayTestServer.Answer<PaymentSubmitSearchResponse> wrong = submit(cache, PayUtil.getOrderSubmitPaymentModel(cache));
        // A wrong code fails the submit: error code 17 on the cache and the server's message in
        // the answer's error.
        assertEquals(17, cache.errorCode);
        assertEquals("the SMS code is not the one sent", wrong.error.get().errorInfo);

        cache.cardViewPageModel.verifyNo = code;
        // The order model is rebuilt after verifyNo changes, so it carries the right code. submit
        // writes the pay result and bill number back onto this same model.
        OrderSubmitPaymentModel order = PayUtil.getOrderSubmitPaymentModel(cache);
        PayTestServer.Answer<PaymentSubmitSearchResponse> paid = submit(cache, order);
        assertNull(paid.error.get());
        assertEquals(1, order.payResult.payStatusBitMap);
        assertTrue(order.billNO, order.billNO.startsWith("B301-"));
    }

    @Test
    public void theBinLookupAnswersFromTheCardNumber() throws Exception {
        PaymentCacheBean cache = listedOrder(302L);
        // Fails the Luhn check / no known BIN / the bank is down / a known credit card.
        assertEquals(1, binResult(cache, "6222020200112233445"));
        // Result 2 also leaves the server's message as the first item of cardBinMessageList.
        assertEquals(2, binResult(cache, "9999990000000006"));
        assertEquals("this card is not supported", cache.cardBinMessageList.get(0).itemValue);
        assertEquals(3, binResult(cache, "6259060000000009"));
        assertEquals(0, binResult(cache, "4380880000000007"));
        assertEquals(1, cache.cardBinCardInfoList.get(0).cardType);

        // Only the token changes from the previous call, so the refusal of the same known card
        // comes from the token alone.
        cache.orderInfoModel.payOrderCommModel.setPayToken("PT-forged");
        assertEquals(1, binResult(cache, "4380880000000007"));
    }

    @Test
    public void theCardFieldsAreCheckedBeforeTheSubmit() {
        // checkCreditCardValue needs no server. It checks the page's values against the fields
        // that the input model requires.
        PayOrderModel order = new PayOrderModel();
        BankCardInputItemModel input = new BankCardInputItemModel();
        // All four fields are required, so each of their checks runs.
        input.isNeedExpireDate = true;
        input.isNeedCvv = true;
        input.isNeedIdCardNumber = true;
        input.isNeedMobilePhone = true;
        BankCardPageModel page = new BankCardPageModel();
        // An expiry that has already passed, and a two-digit CVV.
        page.expireDate = "20200131";
        page.cvv = "12";
        page.idCardChildModel = new IDCardChildModel();
        page.idCardChildModel.iDCardType = 1;
        page.idCardChildModel.iDCardNo = "110101199003071234";
        page.phoneNO = "1380000";

        // Returns one PayErrorInfo per failing field, in the order the assert expects. An empty
        // list, as in the second call, means every required field passed.
        List<PayErrorInfo> errors = CardInforUtil.checkCreditCardValue(order, input, page, false);
        List<Integer> types = new ArrayList<>();
        for (PayErrorInfo e : errors) {
            types.add(e.errorType);
        }
        // Expired date, short CVV, an ID number whose check digit is wrong, a short phone number.
        assertEquals(java.util.Arrays.asList(15, 11, 17, 19), types);

        // Valid values. The ID number differs from the one above only in its last digit, which
        // makes its check digit right.
        page.expireDate = "20991231";
        page.cvv = "123";
        page.idCardChildModel.iDCardNo = "110101199003071233";
        page.phoneNO = "13800001234";
        assertTrue(CardInforUtil.checkCreditCardValue(order, input, page, false).isEmpty());
    }

    @Test
    public void aSavedCardPaysWithThePayPassword() throws Exception {
        // The pay password is first checked on its own: a wrong one gives result false and code 1,
        // and the account's password gives true and code 0.
        PayTestServer.Answer<CustomerTicketVerifyResponse> wrong = new PayTestServer.Answer<>();
        PayBusinessSOTPClient.INSTANCE.sendVerifyTravelTicket("111111", null, wrong.callback, "");
        wrong.await();
        assertFalse(wrong.response.get().result);
        assertEquals(1, wrong.response.get().resultCode);
        PayTestServer.Answer<CustomerTicketVerifyResponse> right = new PayTestServer.Answer<>();
        PayBusinessSOTPClient.INSTANCE.sendVerifyTravelTicket(PayServer.ACCOUNT_PASSWORD, null, right.callback, "");
        right.await();
        assertTrue(right.response.get().result);
        assertEquals(0, right.response.get().resultCode);

        // The same password then pays with a saved card. needPassword together with the CHECK
        // operation makes the submit carry the password.
        PaymentCacheBean cache = listedOrder(303L);
        CreditCardViewItemModel card = new CreditCardViewItemModel();
        // saveCard returns the id the server gave the card, and the submit names the card by this
        // id.
        card.cardInfoId = run.pay.saveCard("4380880000000007", "BOC", 1, "13912345678", true);
        card.setExpireDate("1299");
        card.inputCtrl_Check.needPassword = true;
        cache.cardViewPageModel.selectCreditCard = card;
        cache.cardViewPageModel.operateEnum = PayCardOperateEnum.CHECK;
        // The submit takes the password Base64-encoded from the verify model, not as typed.
        cache.payUserVerifyInfoModel.payUserVerifyModel.passportInformationModel.password =
                Base64.encodeToString(PayServer.ACCOUNT_PASSWORD.getBytes(), Base64.DEFAULT);
        OrderSubmitPaymentModel order = PayUtil.getOrderSubmitPaymentModel(cache);
        PayTestServer.Answer<PaymentSubmitSearchResponse> paid = submit(cache, order);
        assertNull(paid.error.get());
        assertTrue(order.billNO, order.billNO.startsWith("B303-"));
    }

    @Test
    public void wrongPasswordsLockThePayPassword() throws Exception {
        PaymentCacheBean cache = listedOrder(304L);
        CreditCardViewItemModel card = new CreditCardViewItemModel();
        card.cardInfoId = run.pay.saveCard("4380880000000007", "BOC", 1, "13912345678", true);
        card.setExpireDate("1299");
        card.inputCtrl_Check.needPassword = true;
        cache.cardViewPageModel.selectCreditCard = card;
        cache.cardViewPageModel.operateEnum = PayCardOperateEnum.CHECK;
        cache.payUserVerifyInfoModel.payUserVerifyModel.passportInformationModel.password =
                Base64.encodeToString("999999".getBytes(), Base64.DEFAULT);
        // The submit with the wrong password fails with error code 9 and counts as one more wrong
        // try.
        submit(cache, PayUtil.getOrderSubmitPaymentModel(cache));
        assertEquals(9, cache.errorCode);

        String last = "";
        // Only the last answer is kept. After the failed submit and these four checks, it reports
        // code 2 with the lock message.
        for (int i = 0; i < 4; i++) {
            PayTestServer.Answer<CustomerTicketVerifyResponse> check = new PayTestServer.Answer<>();
            PayBusinessSOTPClient.INSTANCE.sendVerifyTravelTicket("999999", null, check.callback, "");
            check.await();
            last = check.response.get().resultCode + " " + check.response.get().resultMessage;
        }
        assertEquals("2 the pay password is locked", last);
        // Locked, the right password no longer pays either.
        cache.payUserVerifyInfoModel.payUserVerifyModel.passportInformationModel.password =
                Base64.encodeToString(PayServer.ACCOUNT_PASSWORD.getBytes(), Base64.DEFAULT);
        submit(cache, PayUtil.getOrderSubmitPaymentModel(cache));
        // Code 23, unlike the 9 of the wrong-password submit above.
        assertEquals(23, cache.errorCode);
    }

    /** The card-number page over the activity (its BIN lookup by CardBinPresenter), the cards it hands on recorded. */
    private CardBinPresenter cardNumberPage(PaymentCacheBean cache, final List<Object[]> handedOn) {
        // The whole order amount is left due, so the page compares each card's limit with 12050
        // fen.
        cache.stillNeedToPay.priceValue = cache.orderInfoModel.mainOrderAmount.priceValue;
        // Records the card, the debit flag and the from value of each card the page hands on. The
        // discount is not kept.
        CardBinFragment.CardBinCallback callback = new CardBinFragment.CardBinCallback() {
            @Override
            public void onResult(CreditCardViewItemModel card, boolean isDebitAli, PDiscountInformationModel discount, int from) {
                handedOn.add(new Object[]{card, isDebitAli, from});
            }
        };
        // Idling after show creates the fragment's view, so the presenter attaches to a laid-out
        // page and lookUp can find the number field.
        CardBinFragment fragment = CardBinFragment.show(activity.getSupportFragmentManager(), cache, callback, null, false);
        shadowOf(Looper.getMainLooper()).idle();
        // A presenter over the same cache and callback is attached to the shown fragment, and the
        // test drives the page through it.
        CardBinPresenter presenter = new CardBinPresenter(cache, callback, null, false);
        presenter.attachView(fragment);
        return presenter;
    }

    /** Types the number on the page and looks it up, until the server's answer is handled (a card handed on, a toast or a dialog). */
    private void lookUp(CardBinPresenter presenter, String number, List<Object[]> handedOn) throws InterruptedException {
        // Counts the cards handed on so far, so the loop below stops once a new one arrives.
        int before = handedOn.size();
        // Clears earlier toasts so that an old toast cannot end the wait at once.
        ShadowToast.reset();
        ((EditText) presenter.getView().getFragment().getView().findViewById(R.id.pay_card_bin_number)).setText(number);
        // submit reads the number from the field that was just set.
        presenter.submit();
        // Waits up to 500 rounds of 10 ms for one of three outcomes: a card handed on, a toast or
        // the limit dialog. A timeout returns without failing.
        for (int i = 0; i < 500 && handedOn.size() == before && ShadowToast.getLatestToast() == null
                && activity.getSupportFragmentManager().findFragmentByTag("DIALOG_CARD_BIN_CARD_AMOUNT_LIMITED") == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void theCardNumberPageHandsOnTheBankItsBinNames() throws Exception {
        // Order 401 with 12050 fen due, which the limit case below depends on.
        PaymentCacheBean cache = listedOrder(401L);
        List<Object[]> handedOn = new ArrayList<>();
        CardBinPresenter presenter = cardNumberPage(cache, handedOn);
        // The number is typed with spaces, as a user would type it. The card handed on carries it
        // without them.
        lookUp(presenter, "4380 8800 0000 0007", handedOn);

        CreditCardViewItemModel card = (CreditCardViewItemModel) handedOn.get(0)[0];
        assertEquals(20, card.cardTypeId);
        assertEquals(PaymentCardTypeCategoryEnum.CCY, card.cardTypeCategory);
        assertEquals("4380880000000007", card.getCardNum());
        // false for the debit flag and 0 as the from value of a plain lookup; the bind-page return
        // in the next test hands on 1.
        assertEquals(false, handedOn.get(0)[1]);
        assertEquals(0, handedOn.get(0)[2]);
        // a copy: the pay list's bank keeps no number; the page is closed
        assertTrue(cache.bankListOfCredit.get(0).getCardNum() == null || cache.bankListOfCredit.get(0).getCardNum().isEmpty());
        assertNull(presenter.getView().getFragment());

        // a number of no bank the server knows: the server's message, nothing handed on
        lookUp(cardNumberPage(cache, handedOn), "9999990000000006", handedOn);
        assertEquals(1, handedOn.size());
        assertEquals("this card is not supported", ShadowToast.getTextOfLatestToast());

        // a card over its limit: the limit dialog, nothing handed on
        for (CreditCardViewItemModel bank : cache.bankListOfCredit) {
            bank.maxPayLimitAmount = new PriceType(10000L);
        }
        lookUp(cardNumberPage(cache, handedOn), "4380880000000007", handedOn);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("DIALOG_CARD_BIN_CARD_AMOUNT_LIMITED"));
        assertEquals(1, handedOn.size());
    }

    @Test
    public void theBindPageReturnSetsTheCardIdOnlyWhenItBringsOne() throws Exception {
        List<Object[]> handedOn = new ArrayList<>();
        // Order 403. The first lookup hands on a card, so the bind-page returns below add the
        // second and third entries.
        CardBinPresenter presenter = cardNumberPage(listedOrder(403L), handedOn);
        lookUp(presenter, "4380880000000007", handedOn);

        // The bind page returns the card id as a string extra. The presenter hands the card on
        // again with from 1 and the id parsed as 7005, and origCardInfoId stays 0.
        presenter.onNewIntent(new Intent().putExtra("point_params_info_id", "7005"));
        CreditCardViewItemModel bound = (CreditCardViewItemModel) handedOn.get(1)[0];
        assertEquals(1, handedOn.get(1)[2]);
        assertEquals(7005, bound.cardInfoId);
        assertEquals(0, bound.origCardInfoId);

        // a return without the extra keeps the card's id
        presenter.onNewIntent(new Intent());
        // The third hand-on still carries 7005 from the previous return.
        assertEquals(7005, ((CreditCardViewItemModel) handedOn.get(2)[0]).cardInfoId);
    }

    /**
     * The amount is in fen and the rate in hundredths of a percent: 123456 × 150 / 10000 = 1851.84
     * fen, taken to whole yuan as 1900 fen.
     */
    @Test
    public void theForeignCardFeeIsTheRateOfTheAmountInWholeYuan() {
        // 1234.56 yuan at 1.5%: 18.51 yuan, charged as 19 yuan
        assertEquals(1900, CardUtil.INSTANCE.calculateForeignCardFree(true, new PriceType(123456L), 150));
        // no fee without the flag or with no rate
        assertEquals(0, CardUtil.INSTANCE.calculateForeignCardFree(false, new PriceType(123456L), 150));
        // A zero rate gives 0 even with the flag set.
        assertEquals(0, CardUtil.INSTANCE.calculateForeignCardFree(true, new PriceType(123456L), 0));
    }
}
