package ctrip.android.pay.view.sdk.ordinarypay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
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
import ctrip.android.basebusiness.pagedata.CtripPageExchangeModel;
import ctrip.android.pay.R;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.NoPayTypeFragment;
import ctrip.android.pay.PayTestServer;

/**
 * The pay-type page's host after the pay list: an order none of whose pay types can be used gets
 * the no-pay-type notice, and leaving it tells the caller; a card the server refuses reaches the
 * caller as a failure with the server's code and message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CtripOrdinaryPayActivityTest {
    @Rule
    public final PayTestServer.Running run = new PayTestServer.Running();

    @Before
    public void setUp() throws Exception {
        // the app's Bus, as the start sets it up (no host answers here: the user is a member)
        BusManager.init(new DefaultBusObjectProvider());
    }

    private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 2000 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void anOrderWithNoUsablePayTypeGetsTheNoticeAndLeavingItTellsTheCaller() throws Exception {
        AtomicReference<String> answer = new AtomicReference<>();
        // the merchant allows only a way the server doesn't offer
        Intent intent = PayTestServer.payPage(PayTestServer.order("8801", "88.00").put("payRestrict",
                new JSONObject().put("whitePayWays", new JSONArray().put("QQPAY"))), answer);

        CtripOrdinaryPayActivity page = Robolectric.buildActivity(CtripOrdinaryPayActivity.class, intent).setup().get();

        NoPayTypeFragment notice = (NoPayTypeFragment) page.getSupportFragmentManager().findFragmentByTag(NoPayTypeFragment.FRAGMENT_TAG);
        assertNotNull(notice);
        String text = ((TextView) notice.getView().findViewById(R.id.no_pay_type_cover_text)).getText().toString();
        assertTrue(text, text.contains("Flight PEK-SHA"));

        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertEquals(-3, new JSONObject(answer.get()).getInt("resultStatus"));
    }

    @Test
    public void aCardTheServerRefusesReachesTheCallerAsAFailure() throws Exception {
        AtomicReference<String> answer = new AtomicReference<>();
        Intent intent = PayTestServer.payPage(PayTestServer.order("8802", "88.00"), answer);
        // a saved card the server doesn't hold (removed since the pay list)
        PaymentCacheBean cache = (PaymentCacheBean) ((CtripPageExchangeModel)
                intent.getParcelableExtra("CtripBaseExchangeModel")).getViewData();
        CreditCardViewItemModel card = new CreditCardViewItemModel();
        card.cardInfoId = 999;
        card.cardTypeId = 1;
        card.setCardNum("6222********4321");
        cache.bankListOfUsed.add(card);
        cache.supportPayType |= 2;

        CtripOrdinaryPayActivity page = Robolectric.buildActivity(CtripOrdinaryPayActivity.class, intent).setup().get();
        page.findViewById(R.id.pay_type_submit).performClick();
        idleUntil(() -> answer.get() != null);

        JSONObject result = new JSONObject(answer.get());
        assertEquals(-1, result.getInt("resultStatus"));
        assertEquals(100, result.getInt("errorCode"));
        assertEquals("card is not the account's", result.getString("errorMessage"));
    }
}
