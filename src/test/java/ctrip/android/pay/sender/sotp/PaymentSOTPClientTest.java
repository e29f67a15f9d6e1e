/*
 * Calls PaymentSOTPClient and PayRequestSOTPClient against the pay server served by
 * PayTestServer.Running, with WeChat registered as installed for every test. listedPayment first
 * asks the pay list for a WeChat payment, so the VO carries the pay token that later calls need.
 * The tests then ask the pay list again by that token into a hand-built PaymentCacheBean, submit
 * the VO to get a bill, and drive a new card's submit built by PayUtil.getOrderSubmitPaymentModel
 * from the cache. The card test makes three submits in order: a refused card number, a risk answer
 * that sends an SMS code, and a pay with that code.
 */
package ctrip.android.pay.sender.sotp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import androidx.fragment.app.FragmentActivity;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ctrip.android.pay.business.viewmodel.CreditCardViewPageModel;
import ctrip.android.pay.business.viewmodel.OrderSubmitPaymentModel;
import ctrip.android.pay.business.viewmodel.RiskSubtypeInfo;
import ctrip.android.pay.foundation.server.enumModel.BasicPayTypeEnum;
import ctrip.android.pay.foundation.server.enumModel.BasicUseTypeEnum;
import ctrip.android.pay.foundation.server.service.PayListSearchResponse;
import ctrip.android.pay.foundation.server.service.PaymentSubmitSearchResponse;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.thirdpay.viewmodel.ThirdPaymentVO;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.PayTestServer;
import stubs.server.pay.PayServer;

/**
 * Pay services through SOTP to the pay stand-in: the pay list asked by an order's pay token brings
 * the order and its pay ways into the pay cache; a standalone WeChat payment's submit opens a bill
 * and answers what the wallet app is started with; a wrong amount is refused; a new card's submit
 * (the submit model PayUtil builds from the pay cache) is checked field by field and, over the risk
 * limit, pays once the code sent to the card's phone comes back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PaymentSOTPClientTest {
    @Rule
    public final PayTestServer.Running run = new PayTestServer.Running();

    @Before
    public void setUp() throws Exception {
        // The package is registered on the application's package manager before any test runs, so
        // every pay list in this class offers WeChat.
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }

    /** A WeChat payment of an order after its pay list has answered. */
    private static ThirdPaymentVO listedPayment(long orderId) throws Exception {
        // 12050L is 120.50 in hundredths, the amount aPayForAnotherAmount compares against.
        return listedPayment(orderId, 12050L);
    }

    /**
     * Runs the pay list as a standalone payment would, and asserts resultCode 0, so the VO leaving
     * here holds the server's payToken for the order.
     */
    private static ThirdPaymentVO listedPayment(long orderId, long amount) throws Exception {
        ThirdPaymentVO vo = new ThirdPaymentVO();
        vo.requestID = "req-" + orderId;
        vo.orderId = orderId;
        vo.orderDesc = "hotel";
        vo.currency = "CNY";
        vo.orderAmount = amount;
        vo.thirdInfo.paymentWayId = "WechatScanCode";
        PayTestServer.Answer<PayListSearchResponse> list = new PayTestServer.Answer<>();
        PayRequestSOTPClient.INSTANCE.requestPaymentInfo(list.callback, vo);
        list.await();
        assertEquals(0, vo.resultCode);
        return vo;
    }

    @Test
    public void thePayListByTokenBringsTheOrderTheServerHolds() throws Exception {
        ThirdPaymentVO vo = listedPayment(93L);
        PaymentCacheBean cache = new PaymentCacheBean();
        // The request id, order id and token are those of the listed payment, so the server can
        // find the order it holds under that token.
        cache.orderInfoModel.payOrderCommModel.setRequestId("req-93");
        cache.orderInfoModel.payOrderCommModel.setOrderId(93L);
        cache.orderInfoModel.payOrderCommModel.setPayToken(vo.payToken);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PayTestServer.Answer<PayListSearchResponse> list = new PayTestServer.Answer<>();

        // The server's record of the order fills orderID, orderDesc and the 12050 amount on the
        // cache, and the call goes to the unified pay list service, which also sets
        // isUnifiedParams.
        PaymentSOTPClient.INSTANCE.sendGetPayOrderInfo(activity.getSupportFragmentManager(), cache, activity, list.callback);
        list.await();

        assertNull(list.error.get());
        assertEquals(PayServer.UNIFIED_PAY_LIST, run.server.getServed().get(run.server.getServed().size() - 1));
        assertEquals(93L, cache.orderInfoModel.orderID);
        assertEquals("hotel", cache.orderInfoModel.orderDesc);
        assertEquals(12050L, cache.orderInfoModel.mainOrderAmount.priceValue);
        assertTrue(cache.isUnifiedParams);
        // WeChat is on the phone, Alipay is not: WeChat and Alipay's web pay are offered.
        assertEquals(2, cache.thirdPayViewModels.size());
        assertEquals("WechatScanCode", cache.thirdPayViewModels.get(0).infoModel.paymentWayID);
        assertEquals("AlipayWap", cache.thirdPayViewModels.get(1).infoModel.paymentWayID);

        // Reusing the cache with a token the server never issued is refused with error code 3.
        cache.orderInfoModel.payOrderCommModel.setPayToken("PT-forged");
        PayTestServer.Answer<PayListSearchResponse> refused = new PayTestServer.Answer<>();
        PaymentSOTPClient.INSTANCE.sendGetPayOrderInfo(activity.getSupportFragmentManager(), cache, activity, refused.callback);
        refused.await();
        assertEquals(3, refused.error.get().errorCode);
    }

    @Test
    public void theSubmitOpensABillForTheWalletApp() throws Exception {
        ThirdPaymentVO vo = listedPayment(91L);
        PayTestServer.Answer<PaymentSubmitSearchResponse> submit = new PayTestServer.Answer<>();

        // Submitting the listed VO opens a bill whose number carries the order id 91.
        PaymentSOTPClient.requestPaySubmit(vo, submit.callback);
        submit.await();

        assertNull(submit.error.get());
        assertEquals(0, vo.resultCode);
        assertTrue(vo.billNo, vo.billNo.startsWith("B91-"));
        // WeChat's pay parameters of the bill, as WeChatPayInterpolator reads them
        assertTrue(vo.thirdInfo.payUrl, vo.thirdInfo.payUrl.startsWith("<xml><AppId>" + PayServer.WECHAT_APP_ID + "</AppId>"));
        // This 120.50 submit comes back without risk control, unlike the 6000.00 card pay below.
        assertNull(vo.riskControl);
        assertEquals(PayServer.SUBMIT, run.server.getServed().get(run.server.getServed().size() - 1));
    }

    @Test
    public void aSubmitForAnotherAmountIsRefused() throws Exception {
        ThirdPaymentVO vo = listedPayment(92L);
        // Changing the amount after the list has answered makes the submit differ from the 12050
        // the server holds: resultCode 2, the server's message, and no bill number.
        vo.orderAmount = 100L;
        PayTestServer.Answer<PaymentSubmitSearchResponse> submit = new PayTestServer.Answer<>();

        PaymentSOTPClient.requestPaySubmit(vo, submit.callback);
        submit.await();

        assertEquals(2, vo.resultCode);
        assertEquals("amount 100 is not the 12050 due", submit.error.get().errorInfo);
        assertEquals("", vo.billNo);
    }

    @Test
    public void aNewCardPaysAfterTheFieldChecksAndTheRiskCode() throws Exception {
        // Listing the order at 600000 (6000.00) gives the token under which the server knows order
        // 94 and its amount; the cache below is filled with the same id, amount and token.
        ThirdPaymentVO listed = listedPayment(94L, 600000L);
        PaymentCacheBean cache = new PaymentCacheBean();
        cache.orderInfoModel.orderID = 94L;
        cache.orderInfoModel.mainOrderAmount.priceValue = 600000L;
        cache.orderInfoModel.payOrderCommModel.setOrderId(94L);
        cache.orderInfoModel.payOrderCommModel.setPayToken(listed.payToken);
        // The pay type and the card page model are the cache fields
        // PayUtil.getOrderSubmitPaymentModel reads when it builds the card submit.
        cache.selectPayType = 2;
        CreditCardViewItemModel card = new CreditCardViewItemModel();
        card.setCardNum("4111111111111112");
        card.setExpireDate("1299");
        card.phoneNO = "13800001234";
        cache.cardViewPageModel = new CreditCardViewPageModel();
        cache.cardViewPageModel.isNewCard = true;
        cache.cardViewPageModel.selectCreditCard = card;
        cache.cardViewPageModel.cvvNo = "123";
        cache.cardViewPageModel.cardHolderName = "LI LEI";
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        PayTestServer.Answer<PaymentSubmitSearchResponse> refused = new PayTestServer.Answer<>();
        // The submit model is built from the cache at each call, so the card number corrected
        // below is in the next submit.
        PaymentSOTPClient.INSTANCE.sendVerifyPaymentInfo(activity, cache, BasicUseTypeEnum.Pay,
                PayUtil.getOrderSubmitPaymentModel(cache), 0, refused.callback, null, "", 0);
        refused.await();
        // The server refuses this card number, and the client sets errorCode 100 on the cache.
        assertEquals(100, cache.errorCode);
        assertEquals("card number is not valid", refused.error.get().errorInfo);

        card.setCardNum("4111111111111111");
        PayTestServer.Answer<PaymentSubmitSearchResponse> risk = new PayTestServer.Answer<>();
        PaymentSOTPClient.INSTANCE.sendVerifyPaymentInfo(activity, cache, BasicUseTypeEnum.Pay,
                PayUtil.getOrderSubmitPaymentModel(cache), 0, risk.callback, null, "", 0);
        risk.await();
        // Above the risk amount, a valid card is answered with errorCode 16, risk code "SMS", the
        // card phone masked to its first three and last four digits, and a seqId tied to order 94.
        assertEquals(16, cache.errorCode);
        assertEquals("SMS", cache.riskCode);
        assertEquals("138****1234", cache.riskShowPhoneNumber);
        assertTrue(cache.seqId, cache.seqId.startsWith("SEQ94-"));

        // The user enters the code the phone received.
        RiskSubtypeInfo entered = new RiskSubtypeInfo();
        entered.riskCtrlPassed = true;
        entered.verifyCodeFromInput = run.pay.lastCodeSentTo("13800001234");
        entered.selectBankCard = card;
        cache.riskCtrlInfo.riskTypeInfoMap.put(BasicPayTypeEnum.Credit, entered);
        OrderSubmitPaymentModel order = PayUtil.getOrderSubmitPaymentModel(cache);
        PayTestServer.Answer<PaymentSubmitSearchResponse> paid = new PayTestServer.Answer<>();
        PaymentSOTPClient.INSTANCE.sendVerifyPaymentInfo(activity, cache, BasicUseTypeEnum.Pay,
                order, 0, paid.callback, null, "", 0);
        paid.await();
        assertNull(paid.error.get());
        assertEquals(0, cache.errorCode);
        // The paid answer sets payStatusBitMap 1 and a bill number carrying order id 94 on the
        // submit model itself.
        assertEquals(1, order.payResult.payStatusBitMap);
        assertTrue(order.billNO, order.billNO.startsWith("B94-"));
    }
}
