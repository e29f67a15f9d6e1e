package com.ctrip.ct;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.List;

import ctrip.android.pay.R;
import ctrip.android.pay.foundation.server.service.PaymentSubmitSearchRequest;
import ctrip.android.pay.view.fragment.RichVerifyHalfFragment;
import stubs.server.pay.PayServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The risk step of a pay from the started app: a CRN page pays a large order with the saved card;
 * the pay server answers the submit with its risk step, the risk half-screen opens over the
 * pay-type page, the user asks for a new code and enters the one the phone got, and the pay the
 * server then books comes back to the page's JS callback.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {ManifestProcessShadow.class, PageShadow.class})
public class RiskPayStartTest {
    @Rule
    public final Start app = new Start();

    private static RichVerifyHalfFragment riskPage(Activity top) {
        Fragment page = ((FragmentActivity) top).getSupportFragmentManager().findFragmentById(R.id.pay_halfscreen_content_fl);
        return page instanceof RichVerifyHalfFragment && page.isVisible() ? (RichVerifyHalfFragment) page : null;
    }

    @Test
    public void aLargeCardPayGoesThroughTheRiskStepsSmsCode() throws Exception {
        int cardId = app.pay.saveCard("6222020000005678", "ICBC", 1, "13900006789", false);
        Activity top = Start.logIn(app.launch(null), "traveller", "corp-pass-1");
        CatalystInstance js = CrnStartTest.regularPay2(top, "7801", "6200.00", "Flight PEK-NYC", "{}", 31);
        top = Start.run(top);
        top.getWindow().getDecorView().findViewById(R.id.pay_type_submit).performClick();
        final Activity payPage = top;
        top = Start.runUntil(top, () -> riskPage(payPage) != null);

        // the risk page: the server asked for the step on the saved card's pay and sent a code
        RichVerifyHalfFragment risk = riskPage(top);
        assertNotNull(risk);
        PaymentSubmitSearchRequest first = app.pay.lastSubmit();
        assertEquals(cardId, first.creditCardInfoModel.checkCardInfoModel.cardInfoId);
        assertTrue(app.pay.billsOf(7801L).isEmpty());
        String firstCode = app.pay.lastCodeSentTo("13900006789");
        assertNotNull(firstCode);

        // a new code, asked for once the countdown is over
        risk.getContentView().getFlSmsView().reset();
        risk.getContentView().getFlSmsView().performClick();
        top = Start.runUntil(top, () -> !firstCode.equals(app.pay.lastCodeSentTo("13900006789")));
        String code = app.pay.lastCodeSentTo("13900006789");
        assertNotEquals(firstCode, code);

        risk.getContentView().getInputAgency().setText(code);
        top = Start.runUntil(top, () -> js.getInvokedCallback(31) != null);

        List<Object> answer = js.getInvokedCallback(31);
        assertNotNull(answer);
        assertEquals(0, ((ReadableMap) answer.get(0)).getInt("status"));
        ReadableMap result = (ReadableMap) answer.get(1);
        assertEquals(0, result.getInt("resultStatus"));
        // the second submit carried the code under the sequence the first answer opened
        PaymentSubmitSearchRequest paid = app.pay.lastSubmit();
        assertEquals(code, paid.riskVerifyCode);
        assertTrue(paid.seqID, paid.seqID.startsWith("SEQ7801-"));
        assertEquals(PayServer.BillState.PAID, app.pay.billsOf(7801L).get(result.getString("billNo")));
        assertTrue(top.isFinishing());
    }
}
