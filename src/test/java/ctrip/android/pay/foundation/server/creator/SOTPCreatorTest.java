/*
 * Sends one query-pay-result request through SOTPCreator with both a sub-thread callback and a
 * main-thread callback, then checks what reaches the main thread. The Running rule supplies the
 * server: tests seed its bills through run.pay and read the services it served from run.server.
 * send builds the request and fires it. Answer.await first blocks on the sub-thread latch, then
 * pumps the Robolectric main looper until the main callback has stored a response or an error. A
 * bill put beforehand yields a response, and a bill never put yields a service error.
 */
package ctrip.android.pay.foundation.server.creator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ctrip.android.pay.foundation.server.service.PaymentQueryPayResultResponse;
import ctrip.android.pay.foundation.server.service.UnifiedPaymentQueryPayResultRequest;
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback;
import ctrip.business.comm.SOTPClient;
import ctrip.android.pay.PayTestServer;
import stubs.server.pay.PayServer;

/**
 * A pay request goes from SOTPCreator through the SOTP client to the pay stand-in on loopback,
 * and the answer comes back to the caller on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SOTPCreatorTest {
    /**
     * Wraps each test; run.pay holds the bills the server knows and run.server lists the services
     * it has answered, in order.
     */
    @Rule
    public final PayTestServer.Running run = new PayTestServer.Running();

    /**
     * Only billNo varies between tests; order 88 matches the order the first test registers its
     * bill under.
     */
    private static UnifiedPaymentQueryPayResultRequest query(String billNo) {
        UnifiedPaymentQueryPayResultRequest request = new UnifiedPaymentQueryPayResultRequest();
        request.requestId = "req-1";
        request.orderId = 88L;
        request.billNo = billNo;
        request.payToken = "token-1";
        return request;
    }

    /** Collects the answer on the main thread; the latch opens when the worker thread has it. */
    private static class Answer {
        /**
         * Count of one: whichever sub-thread callback fires opens it, whether the exchange
         * succeeded or failed.
         */
        final CountDownLatch worker = new CountDownLatch(1);
        /**
         * Atomic because the main callbacks write these on the main thread while await polls them;
         * null in both means no answer yet.
         */
        final AtomicReference<PaymentQueryPayResultResponse> response = new AtomicReference<>();
        final AtomicReference<SOTPClient.SOTPError> error = new AtomicReference<>();
        boolean onMainThread;

        /**
         * These only open the latch, so await can tell that the worker has finished before it
         * starts pumping the main looper.
         */
        PaySOTPCallback<PaymentQueryPayResultResponse> sub = new PaySOTPCallback<PaymentQueryPayResultResponse>() {
            @Override
            public void onSucceed(PaymentQueryPayResultResponse r) {
                worker.countDown();
            }

            @Override
            public void onFailed(SOTPClient.SOTPError e) {
                worker.countDown();
            }
        };
        PaySOTPCallback<PaymentQueryPayResultResponse> main = new PaySOTPCallback<PaymentQueryPayResultResponse>() {
            @Override
            public void onSucceed(PaymentQueryPayResultResponse r) {
                // True only when the callback runs on the main looper's thread, which is what the
                // first test asserts.
                onMainThread = Looper.myLooper() == Looper.getMainLooper();
                response.set(r);
            }

            @Override
            public void onFailed(SOTPClient.SOTPError e) {
                onMainThread = Looper.myLooper() == Looper.getMainLooper();
                error.set(e);
            }
        };

        void await() throws InterruptedException {
            // Fails the test instead of hanging if the worker has not answered within 20 seconds.
            assertTrue(worker.await(20, TimeUnit.SECONDS));
            // The worker posts the main-thread answer right after the sub-thread one.
            for (int i = 0; i < 200 && response.get() == null && error.get() == null; i++) {
                // Robolectric's main looper runs posted work only when idled; up to 200 rounds of
                // idle plus a 10 ms sleep bound this wait to a few seconds.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        }
    }

    /**
     * Builder order: request bean, both callbacks, then create(false) and send; callers must await
     * the returned Answer before reading it.
     */
    private static Answer send(UnifiedPaymentQueryPayResultRequest request) {
        Answer answer = new Answer();
        SOTPCreator.Companion.getInstance(PaymentQueryPayResultResponse.class)
                .setRequestBean(request)
                .setSubThreadCallBack(answer.sub)
                .setMainThreadCallBack(answer.main)
                .create(false)
                .send();
        return answer;
    }

    @Test
    public void theResultOfABillComesBackOnTheMainThread() throws Exception {
        // Bill B-1 under order 88 in PROCESSING; the query answer for it carries result 1.
        run.pay.putBill(88L, "B-1", PayServer.BillState.PROCESSING);

        Answer answer = send(query("B-1"));
        answer.await();

        assertEquals(1, answer.response.get().result);
        assertTrue(answer.onMainThread);
        // The last service served must be the query-pay-result one, so the request really reached
        // the server.
        assertEquals(PayServer.QUERY_PAY_RESULT, run.server.getServed().get(run.server.getServed().size() - 1));
    }

    @Test
    public void aServiceRefusalReachesTheCallerAsItsError() throws Exception {
        // B-unknown was never put, so the server refuses it, and that refusal arrives as the
        // SOTPError in onFailed.
        Answer answer = send(query("B-unknown"));
        answer.await();

        assertNull(answer.response.get());
        // Code 10001 and the message text are the server's refusal, passed to the caller
        // unchanged.
        assertEquals(10001, answer.error.get().errorCode);
        assertEquals("unknown bill B-unknown", answer.error.get().errorInfo);
    }
}
