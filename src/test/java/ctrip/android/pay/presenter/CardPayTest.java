package ctrip.android.pay.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.util.Base64;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
import ctrip.foundation.FoundationContextHolder;
import stubs.server.framework.SotpServer;
import ctrip.android.pay.PayTestServer;
import stubs.server.pay.PayServer;

/**
 * Card pay over SOTP to the pay stand-in, from the pay cache as PaymentSOTPClientTest sets it up
 * (the card page, CardBinPresenter and the password sheet wait for the half-screen stack, so the
 * started app can't reach them yet): a new card's BIN lookup, its field checks (CardInforUtil),
 * the SMS code SmsSendPresenter asks for and the submit that carries it; a saved card paid with
 * the pay password checked by PayBusinessSOTPClient.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CardPayTest {
    private SotpServer server;
    private PayServer payServer;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setApplication(app);
        FoundationContextHolder.setContext(app);
        payServer = new PayServer();
        server = PayTestServer.start(payServer);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** The pay cache of an order whose pay list the server has answered (12050 fen due). */
    private static PaymentCacheBean listedOrder(long orderId) throws Exception {
        ThirdPaymentVO vo = new ThirdPaymentVO();
        vo.requestID = "req-" + orderId;
        vo.orderId = orderId;
        vo.orderDesc = "hotel";
        vo.currency = "CNY";
        vo.orderAmount = 12050L;
        vo.thirdInfo.paymentWayId = "AlipayWap";
        PayTestServer.Answer<PayListSearchResponse> list = new PayTestServer.Answer<>();
        PayRequestSOTPClient.INSTANCE.requestPaymentInfo(list.callback, vo);
        list.await();
        assertEquals(0, vo.resultCode);
        PaymentCacheBean cache = new PaymentCacheBean();
        cache.requestID = vo.requestID;
        cache.orderInfoModel.orderID = orderId;
        cache.orderInfoModel.mainOrderAmount.priceValue = 12050L;
        cache.orderInfoModel.payOrderCommModel.setOrderId(orderId);
        cache.orderInfoModel.payOrderCommModel.setPayToken(vo.payToken);
        cache.selectPayType = 2;
        cache.cardViewPageModel = new CreditCardViewPageModel();
        return cache;
    }

    private PayTestServer.Answer<PaymentSubmitSearchResponse> submit(PaymentCacheBean cache, OrderSubmitPaymentModel order)
            throws InterruptedException {
        PayTestServer.Answer<PaymentSubmitSearchResponse> answer = new PayTestServer.Answer<>();
        PaymentSOTPClient.INSTANCE.sendVerifyPaymentInfo(activity, cache, BasicUseTypeEnum.Pay,
                order, 0, answer.callback, null, "", 0);
        answer.await();
        return answer;
    }

    private int binResult(PaymentCacheBean cache, String number) throws InterruptedException {
        PayTestServer.Answer<QueryCardInfoByCardNoResponse> bin = new PayTestServer.Answer<>();
        PaymentSOTPClient.sendGetCardInfo(cache, new CardBinData(number), null, "", bin.callback);
        bin.await();
        return cache.cardBinResult;
    }

    /** The view of the SMS button: it only records that the countdown started. */
    private final class SmsView implements SmsSendPresenter.ViewRole {
        final AtomicBoolean countdown = new AtomicBoolean();
        final AtomicBoolean reset = new AtomicBoolean();

        @Override
        public void startCountdown() {
            countdown.set(true);
        }

        @Override
        public void resetCountdownImmediately() {
            reset.set(true);
        }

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

        @Override
        public Context getContext() {
            return activity;
        }
    }

    private void awaitTrue(AtomicBoolean flag) throws InterruptedException {
        for (int i = 0; i < 2000 && !flag.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void aNewCardPaysWithTheSmsCodeSentToItsPhone() throws Exception {
        PaymentCacheBean cache = listedOrder(301L);
        assertEquals(0, binResult(cache, "6222020200112233446"));
        assertEquals(10, cache.cardBinCardInfoList.get(0).cardTypeID);
        assertEquals(2, cache.cardBinCardInfoList.get(0).cardType);

        CreditCardViewItemModel card = new CreditCardViewItemModel();
        card.setCardNum("6222020200112233446");
        card.setExpireDate("1299");
        card.phoneNO = "13700001111";
        cache.cardViewPageModel.isNewCard = true;
        cache.cardViewPageModel.selectCreditCard = card;
        cache.cardViewPageModel.cvvNo = "321";
        cache.cardViewPageModel.cardHolderName = "HAN MEIMEI";

        SmsSendPresenter sms = new SmsSendPresenter(null, cache, cache.cardViewPageModel, PayCardOperateEnum.ADD);
        SmsView view = new SmsView();
        sms.attachView(view);
        sms.sendSmsCode();
        awaitTrue(view.countdown);
        assertTrue(card.referenceID, card.referenceID.startsWith("REF301-"));
        String code = payServer.lastCodeSentTo("13700001111");

        cache.cardViewPageModel.verifyNo = code.equals("000000") ? "111111" : "000000";
        PayTestServer.Answer<PaymentSubmitSearchResponse> wrong = submit(cache, PayUtil.getOrderSubmitPaymentModel(cache));
        assertEquals(17, cache.errorCode);
        assertEquals("the SMS code is not the one sent", wrong.error.get().errorInfo);

        cache.cardViewPageModel.verifyNo = code;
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
        assertEquals(2, binResult(cache, "9999990000000006"));
        assertEquals("this card is not supported", cache.cardBinMessageList.get(0).itemValue);
        assertEquals(3, binResult(cache, "6259060000000009"));
        assertEquals(0, binResult(cache, "4380880000000007"));
        assertEquals(1, cache.cardBinCardInfoList.get(0).cardType);

        cache.orderInfoModel.payOrderCommModel.setPayToken("PT-forged");
        assertEquals(1, binResult(cache, "4380880000000007"));
    }

    @Test
    public void theCardFieldsAreCheckedBeforeTheSubmit() {
        PayOrderModel order = new PayOrderModel();
        BankCardInputItemModel input = new BankCardInputItemModel();
        input.isNeedExpireDate = true;
        input.isNeedCvv = true;
        input.isNeedIdCardNumber = true;
        input.isNeedMobilePhone = true;
        BankCardPageModel page = new BankCardPageModel();
        page.expireDate = "20200131";
        page.cvv = "12";
        page.idCardChildModel = new IDCardChildModel();
        page.idCardChildModel.iDCardType = 1;
        page.idCardChildModel.iDCardNo = "110101199003071234";
        page.phoneNO = "1380000";

        List<PayErrorInfo> errors = CardInforUtil.checkCreditCardValue(order, input, page, false);
        List<Integer> types = new ArrayList<>();
        for (PayErrorInfo e : errors) {
            types.add(e.errorType);
        }
        // Expired date, short CVV, an ID number whose check digit is wrong, a short phone number.
        assertEquals(java.util.Arrays.asList(15, 11, 17, 19), types);

        page.expireDate = "20991231";
        page.cvv = "123";
        page.idCardChildModel.iDCardNo = "110101199003071233";
        page.phoneNO = "13800001234";
        assertTrue(CardInforUtil.checkCreditCardValue(order, input, page, false).isEmpty());
    }

    @Test
    public void aSavedCardPaysWithThePayPassword() throws Exception {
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

        PaymentCacheBean cache = listedOrder(303L);
        CreditCardViewItemModel card = new CreditCardViewItemModel();
        card.cardInfoId = payServer.saveCard("4380880000000007", "BOC", 1, "13912345678", true);
        card.setExpireDate("1299");
        card.inputCtrl_Check.needPassword = true;
        cache.cardViewPageModel.selectCreditCard = card;
        cache.cardViewPageModel.operateEnum = PayCardOperateEnum.CHECK;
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
        card.cardInfoId = payServer.saveCard("4380880000000007", "BOC", 1, "13912345678", true);
        card.setExpireDate("1299");
        card.inputCtrl_Check.needPassword = true;
        cache.cardViewPageModel.selectCreditCard = card;
        cache.cardViewPageModel.operateEnum = PayCardOperateEnum.CHECK;
        cache.payUserVerifyInfoModel.payUserVerifyModel.passportInformationModel.password =
                Base64.encodeToString("999999".getBytes(), Base64.DEFAULT);
        submit(cache, PayUtil.getOrderSubmitPaymentModel(cache));
        assertEquals(9, cache.errorCode);

        String last = "";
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
        assertEquals(23, cache.errorCode);
    }
}
