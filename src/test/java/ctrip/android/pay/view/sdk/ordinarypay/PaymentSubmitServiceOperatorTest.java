/*
 * Drives PaymentSubmitServiceOperator with hand-built submit answers and checks what
 * handlePaymentSubmitSucceed writes back into the order model and the payment cache. Each test
 * builds a new operator over the same order and cache from setUp, so a second call in a test
 * starts from the state the first call left. One test instead calls makeSubmitPayRequest with a
 * points guarantee but no guarantee info, and only checks that a request comes back.
 */
package ctrip.android.pay.view.sdk.ordinarypay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ctrip.android.pay.business.viewmodel.OrderSubmitPaymentModel;
import ctrip.android.pay.business.viewmodel.PayOrderInfoViewModel;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.server.service.PaymentSubmitSearchResponse;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.foundation.FoundationContextHolder;

/**
 * What the submit's answer leaves in the pay: accepted results (0, and 12 paid at once), a risk
 * step (16) that keeps its sequence for the retry, and a pay deadline (25).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PaymentSubmitServiceOperatorTest {
    private PaymentCacheBean cache;
    private OrderSubmitPaymentModel order;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setApplication(app);
        FoundationContextHolder.setContext(app);
        // The pay init runs after the application is handed to FoundationContextHolder, and before
        // any operator is built.
        CtripPayInit.INSTANCE.init(app, "5112");
        cache = new PaymentCacheBean();
        // Seeded so the tests can tell the sequence apart from its two outcomes: cleared to "" by
        // an accepted answer or a deadline answer, and replaced by a risk step's seqID.
        cache.seqId = "seq-old";
        order = new OrderSubmitPaymentModel();
        order.orderInfoModel = new PayOrderInfoViewModel();
        // 777 is the id that an answered orderIDExtend overwrites; the first test expects 9001
        // afterwards.
        order.orderInfoModel.orderID = 777L;
    }

    /**
     * Sets only the result code and the bill number. Any field the caller leaves unset keeps what
     * the response's constructor gives it, so answer(12) carries no orderIDExtend of its own.
     */
    private PaymentSubmitSearchResponse answer(int result) {
        PaymentSubmitSearchResponse response = new PaymentSubmitSearchResponse();
        response.result = result;
        response.billNo = "B-1";
        return response;
    }

    @Test
    public void acceptedResultsMarkThePayAndTakeTheServersOrder() {
        PaymentSubmitSearchResponse accepted = answer(0);
        accepted.orderIDExtend = 9001L;
        // A result of 0 is expected to set the status bitmap to 1, copy billNo to the order, take
        // 9001 as the order id and clear the sequence.
        new PaymentSubmitServiceOperator(order, cache).handlePaymentSubmitSucceed(accepted, 0L);
        assertEquals(1, order.payResult.payStatusBitMap);
        assertEquals("B-1", order.billNO);
        assertEquals(9001L, order.orderInfoModel.orderID);
        assertEquals("", cache.seqId);

        // Reuses the order changed by the call above, so 9001 is the value checked to survive an
        // answer without an order id.
        new PaymentSubmitServiceOperator(order, cache).handlePaymentSubmitSucceed(answer(12), 0L);
        // 12: the pay is done at once (payStatusBitMap 2); the order id stays when none is answered.
        assertEquals(2, order.payResult.payStatusBitMap);
        assertEquals(9001L, order.orderInfoModel.orderID);
    }

    @Test
    public void aPointsGuaranteeWithoutGuaranteeInfoStillBuildsTheSubmit() {
        order.isUseIntegralGuarantee = true;
        // With guaranteeInfoModel null and the guarantee flag on, building the request must still
        // return an object rather than fail.
        cache.guaranteeInfoModel = null;
        cache.integralGuaranteeAmount = 12L;
        PaymentSubmitServiceOperator operator = new PaymentSubmitServiceOperator(order, cache);
        assertNotNull(operator.makeSubmitPayRequest());
    }

    @Test
    public void refusedResultsKeepWhatTheNextStepNeeds() {
        PaymentSubmitSearchResponse risk = answer(16);
        risk.resultMessage = "verify your phone";
        risk.riskCode = "R7";
        risk.sendPhone = "138****0000";
        risk.seqID = "seq-16";
        // Result 16 copies the code, message, risk code, masked phone and the new sequence into
        // the cache, so the next submit can send them back.
        new PaymentSubmitServiceOperator(order, cache).handlePaymentSubmitSucceed(risk, 0L);
        assertEquals(16, cache.errorCode);
        assertEquals("verify your phone", cache.errorMessage);
        assertEquals("R7", cache.riskCode);
        assertEquals("138****0000", cache.riskShowPhoneNumber);
        assertEquals("seq-16", cache.seqId);
        // A risk step leaves the bitmap at 1, the same as result 0.
        assertEquals(1, order.payResult.payStatusBitMap);

        PaymentSubmitSearchResponse late = answer(25);
        late.orderLeftTime = 300;
        late.thresholdTime = 120;
        // The cache still holds seq-16 from the risk call, so the "" check below shows that result
        // 25 clears it rather than keeping it.
        new PaymentSubmitServiceOperator(order, cache).handlePaymentSubmitSucceed(late, 0L);
        assertEquals(300, cache.effectiveTime);
        assertEquals(120, cache.minTime);
        // Only a risk step carries its sequence to the next submit.
        assertEquals("", cache.seqId);
        // Only the sign of currentTime is checked, since its exact value is not set by the test.
        assertTrue(cache.currentTime > 0);
    }
}
