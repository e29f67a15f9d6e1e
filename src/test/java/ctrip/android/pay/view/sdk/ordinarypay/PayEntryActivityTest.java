/*
 * Starts an ordinary pay through CtripPayTask from a plain activity, takes the PayEntryActivity
 * intent it queues, and runs that entry with runEntry until it finishes. Each test starts its own
 * PayServer. The first test checks that the pay list answer lands in the pay cache the task put in
 * the intent, and that the entry hands that same cache on to CtripOrdinaryPayActivity. The second
 * stops the server so the pay list request fails and the caller's callback gets the failure.
 */
package ctrip.android.pay.view.sdk.ordinarypay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ctrip.android.basebusiness.pagedata.CtripPageExchangeModel;
import ctrip.android.pay.openapi.CtripPayTask;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import stubs.server.framework.SotpServer;
import ctrip.android.pay.PayTestServer;
import stubs.server.pay.PayServer;

/**
 * The pay entry an ordinary pay opens asks the pay server for the order's pay list, brings the
 * answer into the pay cache and hands on to the pay-type page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PayEntryActivityTest {
    private SotpServer server;

    @Before
    public void setUp() throws Exception {
        server = PayTestServer.start(new PayServer());
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * A minimal merchant order (amount "66.50", payType 4, payee 1); the order id also feeds the
     * pay token the server issues.
     */
    private static String order(String orderId) throws Exception {
        return new JSONObject()
                .put("header", new JSONObject().put("requestId", "req-8"))
                .put("order", new JSONObject().put("orderId", orderId).put("orderAmount", "66.50")
                        .put("orderCurrency", "CNY").put("orderTitle", "Hotel").put("displayTitle", "{}"))
                .put("paymentType", new JSONObject().put("payType", 4).put("payee", 1))
                .put("merchant", new JSONObject().put("busType", "301").put("merchantId", "m-8"))
                .toString();
    }

    /** Opens the entry the pay task started and runs it until it closes. */
    private static PayEntryActivity runEntry(Intent entryIntent) throws Exception {
        PayEntryActivity entry = Robolectric.buildActivity(PayEntryActivity.class, entryIntent).setup().get();
        // Up to 2000 rounds of idling and 10 ms sleeps, about twenty seconds, while the pay list
        // request runs on another thread. It returns even if the entry never finishes, leaving the
        // assertion to fail.
        for (int i = 0; i < 2000 && !entry.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return entry;
    }

    @Test
    public void theEntryLoadsThePayListIntoThePayCache() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(new CtripPayTask(page).ordinaryPay(order("4321"), result -> false));
        Intent entryIntent = shadowOf(page).getNextStartedActivity();
        // The cache is taken from the entry intent before the entry runs, so later checks can show
        // that the entry filled this very object.
        PaymentCacheBean cache = (PaymentCacheBean) ((CtripPageExchangeModel)
                entryIntent.getParcelableExtra("CtripBaseExchangeModel")).getViewData();

        PayEntryActivity entry = runEntry(entryIntent);

        // The last request the server handled is the pay list.
        assertEquals(PayServer.PAY_LIST, server.getServed().get(server.getServed().size() - 1));
        String token = cache.orderInfoModel.payOrderCommModel.getPayToken();
        // The token is built from the order id: here it begins "PT4321-".
        assertTrue(token, token.startsWith("PT4321-"));
        // "66.50" yuan arrives as 6650 hundredths.
        assertEquals(6650L, cache.orderInfoModel.mainOrderAmount.priceValue);
        assertEquals("AlipayWap", cache.thirdPayViewModels.get(0).infoModel.paymentWayID);
        // The entry closes and the pay-type page opens on the same pay cache and transaction.
        assertTrue(entry.isFinishing());
        Intent payPage = shadowOf(entry).getNextStartedActivity();
        assertEquals("ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayActivity", payPage.getComponent().getClassName());
        // Identity, not equality: the pay-type page must get the same cache object.
        assertTrue(((CtripPageExchangeModel) payPage.getParcelableExtra("CtripBaseExchangeModel")).getViewData() == cache);
        assertTrue(payPage.getStringExtra("ctripPayTransaction") != null);
    }

    @Test
    public void aPayListThatCantBeHadReachesTheCallerAsAFailure() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<String> answer = new AtomicReference<>();
        Thread.sleep(510);
        // The callback keeps the result string and returns true.
        assertTrue(new CtripPayTask(page).ordinaryPay(order("4322"), result -> {
            answer.set(result);
            return true;
        }));
        // Stopped after the task has queued the entry but before the entry runs, so the entry's
        // pay list request cannot be served.
        server.stop();

        PayEntryActivity entry = runEntry(shadowOf(page).getNextStartedActivity());

        assertTrue(entry.isFinishing());
        // resultStatus -1 is the failure the caller receives.
        assertEquals(-1, new JSONObject(answer.get()).getInt("resultStatus"));
    }
}
