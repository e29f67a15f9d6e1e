/*
 * Opens the ordinary pay activity against a pay test server whose take-spend credit the test
 * expects not to cover the 80.00 order. It then taps the take-spend row and waits for the page to
 * mark it unusable. The test checks that the stage grid is hidden, the empty view is shown, and a
 * submit tap neither reaches the server nor hands an answer back to the caller. The server runs as
 * a JUnit rule around each test. The page's answer would land in the atomic reference passed into
 * the intent.
 */
package ctrip.android.pay.view.sdk.spendpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ctrip.android.bus.BusManager;
import ctrip.android.bus.DefaultBusObjectProvider;
import ctrip.android.pay.PayTestServer;
import ctrip.android.pay.R;
import ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayActivity;

/**
 * Take-spend stages on the pay-type page when they can't be used: the stage query answers that the
 * credit left does not cover the amount (status without bit 1), so the row says take-spend can't be
 * used, no stage is offered and the submit pays nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TakeSpendStageTest {
    /**
     * The rule starts the pay server before each test and stops it after; run.pay is the handle
     * used to set the credit and read the last submit.
     */
    @Rule
    public final PayTestServer.Running run = new PayTestServer.Running();
    /**
     * Stays null unless the page returns a result; the final assertNull relies on that.
     */
    private final AtomicReference<String> answer = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        // The bus is set up before the activity is built, since the page is created inside the
        // test body.
        BusManager.init(new DefaultBusObjectProvider());
    }

    /**
     * Polls at most 2000 times, idling the main looper and sleeping 10 ms each round, so it waits
     * about 20 s at most. It does not fail on a timeout; the assertion that follows does.
     */
    private static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 2000 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void stagesTheCreditDoesNotCoverAreNotOfferedAndNothingIsPaid() throws Exception {
        // The credit is set before the page is built, so the page's stage query is answered from
        // this value.
        run.pay.setTakeSpendCredit(5000L);
        // The pay restriction combines two pay-way bits, 512 | 4 = 516.
        JSONObject order = PayTestServer.order("8851", "80.00").put("payRestrict", new JSONObject().put("payWayTypes", 512 | 4));
        Intent intent = PayTestServer.payPage(order, answer);
        // setup() drives the activity through create, start and resume, so its views can be looked
        // up right away.
        CtripOrdinaryPayActivity page = Robolectric.buildActivity(CtripOrdinaryPayActivity.class, intent).setup().get();

        TextView takeSpend = page.findViewById(R.id.pay_type_take_spend);
        takeSpend.performClick();
        String unusable = page.getString(R.string.pay_type_page_take_spend_unuse);
        // The row text changes only after the stage query answers, so the wait is on the text
        // rather than on a fixed delay.
        idleUntil(() -> unusable.contentEquals(takeSpend.getText()));

        assertEquals(unusable, takeSpend.getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.gv_take_spend_stage).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_empty).getVisibility());
        page.findViewById(R.id.pay_type_submit).performClick();
        // One idle lets any main-thread work posted by the submit click run before the test checks
        // that nothing was sent or returned.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(run.pay.lastSubmit());
        assertNull(answer.get());
    }
}
