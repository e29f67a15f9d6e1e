/*
 * Calls PayRequestSOTPClient against the pay server that the PayTestServer.Running rule serves,
 * then reads what its answer writes onto a ThirdPaymentVO or a PaymentCacheBean. Each test builds
 * its input, passes the callback of a PayTestServer.Answer, and blocks on await before reading
 * response and error. Which pay ways come back depends on whether installWeChat has registered the
 * WeChat package with Robolectric's package manager: with it, the WeChat way is returned; without
 * it, no way is offered and the payment is marked failed.
 */
package ctrip.android.pay.sender.sotp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import androidx.fragment.app.FragmentActivity;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ctrip.android.pay.foundation.server.service.PayListSearchResponse;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.thirdpay.viewmodel.ThirdPaymentVO;
import ctrip.android.pay.view.sdk.ordinarypay.PayInfoParser;
import ctrip.android.pay.view.sdk.ordinarypay.PayResultModel;
import ctrip.android.pay.PayTestServer;
import stubs.server.pay.PayServer;

/**
 * The pay list of a standalone third-party payment goes through SOTP to the pay stand-in, and the
 * pay way and token it answers come back on the payment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PayRequestSOTPClientTest {
    @Rule
    public final PayTestServer.Running run = new PayTestServer.Running();

    /**
     * The amount is in hundredths (12050L is 120.50); the orderId 88 reappears as the "PT88-"
     * prefix of the token the server issues.
     */
    private static ThirdPaymentVO weChatPayment(long amount) {
        ThirdPaymentVO vo = new ThirdPaymentVO();
        vo.requestID = "req-7";
        vo.orderId = 88L;
        vo.orderDesc = "hotel";
        vo.currency = "CNY";
        vo.orderAmount = amount;
        vo.thirdInfo.paymentWayId = "WechatScanCode";
        return vo;
    }

    /**
     * Registers the package name with Robolectric's shadow package manager, so the pay code's
     * check for the wallet app finds it.
     */
    private static void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void theWhiteListedWayAndTheOrdersTokenComeBack() throws Exception {
        installWeChat();
        ThirdPaymentVO vo = weChatPayment(12050L);
        PayTestServer.Answer<PayListSearchResponse> answer = new PayTestServer.Answer<>();

        // The answer fills the VO itself: resultCode, payToken and thirdInfo are read from vo
        // afterwards, not from the response.
        PayRequestSOTPClient.INSTANCE.requestPaymentInfo(answer.callback, vo);
        answer.await();

        assertNull(answer.error.get());
        assertEquals(0, vo.resultCode);
        assertTrue(vo.payToken, vo.payToken.startsWith("PT88-"));
        // These are the type and channel the server's answer gives for the way asked in
        // thirdInfo.paymentWayId.
        assertEquals(1, vo.thirdInfo.thirdTypeId);
        assertEquals("109", vo.thirdInfo.channelId);
        // The last service the server handled was the pay list, which shows the request went
        // there.
        assertEquals(PayServer.PAY_LIST, run.server.getServed().get(run.server.getServed().size() - 1));
    }

    @Test
    public void withoutTheWalletAppNoWayIsOfferedAndThePaymentIsMarkedFailed() throws Exception {
        ThirdPaymentVO vo = weChatPayment(12050L);
        PayTestServer.Answer<PayListSearchResponse> answer = new PayTestServer.Answer<>();

        PayRequestSOTPClient.INSTANCE.requestPaymentInfo(answer.callback, vo);
        answer.await();

        // The server itself answers with resultCode 0; the -1 on the VO and the empty channelId
        // are set by the client because the WeChat way is not offered without the app.
        assertEquals(0, answer.response.get().resultCode);
        assertEquals(-1, vo.resultCode);
        assertEquals("", vo.thirdInfo.channelId);
    }

    @Test
    public void anOrderWithoutAmountGetsTheServersRefusal() throws Exception {
        installWeChat();
        ThirdPaymentVO vo = weChatPayment(0L);
        PayTestServer.Answer<PayListSearchResponse> answer = new PayTestServer.Answer<>();

        PayRequestSOTPClient.INSTANCE.requestPaymentInfo(answer.callback, vo);
        answer.await();

        // A refused request arrives only as an error (code 2 with the server's message), and the
        // VO takes resultCode 1.
        assertNull(answer.response.get());
        assertEquals(2, answer.error.get().errorCode);
        assertEquals("order amount must be above 0", answer.error.get().errorInfo);
        assertEquals(1, vo.resultCode);
    }

    @Test
    public void anOrdinaryOrdersPayListFillsThePayCache() throws Exception {
        PaymentCacheBean bean = new PaymentCacheBean();
        bean.payResultModel = new PayResultModel();
        // A pay order in the JSON form PayInfoParser reads; its orderAmount "99.90" is stored as
        // 9990 hundredths, as the assert on mainOrderAmount checks.
        String order = "{\"header\":{\"requestId\":\"req-3\"},"
                + "\"order\":{\"orderId\":\"12345\",\"orderAmount\":\"99.90\",\"orderCurrency\":\"CNY\","
                + "\"orderTitle\":\"Flight\",\"displayTitle\":\"{}\"},"
                + "\"paymentType\":{\"payType\":4,\"payee\":1},\"merchant\":{\"busType\":\"101\"}}";
        PayInfoParser.payOrderInfoParser(bean, order);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PayTestServer.Answer<PayListSearchResponse> answer = new PayTestServer.Answer<>();

        // sendGetPayInfo takes a fragment manager and an activity, hence the real FragmentActivity
        // built above.
        PayRequestSOTPClient.INSTANCE.sendGetPayInfo(activity.getSupportFragmentManager(), bean, activity, answer.callback);
        answer.await();

        assertNull(answer.error.get());
        String token = bean.orderInfoModel.payOrderCommModel.getPayToken();
        assertTrue(token, token.startsWith("PT12345-"));
        assertEquals(9990L, bean.orderInfoModel.mainOrderAmount.priceValue);
        // Neither wallet app is on the phone: only the web pay way is offered.
        assertEquals(1, bean.thirdPayViewModels.size());
        // With no app installed, the only way in the list is Alipay's web pay.
        assertEquals("AlipayWap", bean.thirdPayViewModels.get(0).infoModel.paymentWayID);
    }
}
