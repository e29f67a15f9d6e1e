package ctrip.android.pay.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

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
import ctrip.android.pay.view.PasswordInputView;
import ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayActivity;
import stubs.server.pay.PayServer;

/**
 * The pay password of a saved card on the pay-type page: a wrong password is refused on the
 * password half-screen (nothing is submitted, the user types again), and after too many wrong
 * ones the password is locked: the lock alert replaces the half-screen and even the right
 * password no longer pays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PasswordPayTest {
    @Rule
    public final PayTestServer.Running run = new PayTestServer.Running();
    private final AtomicReference<String> answer = new AtomicReference<>();
    private CtripOrdinaryPayActivity page;

    @Before
    public void setUp() throws Exception {
        BusManager.init(new DefaultBusObjectProvider());
        run.pay.saveCard("4380880000000007", "BOC", 1, "13912345678", true);
        Intent intent = PayTestServer.payPage(PayTestServer.order("8830", "30.00"), answer);
        page = Robolectric.buildActivity(CtripOrdinaryPayActivity.class, intent).setup().get();
    }

    private static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 2000 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Submits the page and waits for the password half-screen. */
    private EditText openPassword() throws Exception {
        page.findViewById(R.id.pay_type_submit).performClick();
        idleUntil(() -> page.findViewById(R.id.pay_password_input) != null);
        EditText input = page.findViewById(R.id.pay_password_input);
        assertNotNull(input);
        return input;
    }

    /** Types a password and waits until the server's check has answered (the input is enabled again). */
    private void type(EditText input, String password) throws Exception {
        input.setText(password);
        idleUntil(() -> input.isEnabled() || answer.get() != null
                || page.getSupportFragmentManager().findFragmentByTag("TAG_PAY_PASSWORD_LOCKED") != null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aWrongPasswordIsRefusedOnTheHalfScreenAndTheRightOnePays() throws Exception {
        EditText input = openPassword();
        type(input, "111111");

        PasswordInputView passwordView = (PasswordInputView) input.getParent();
        assertEquals("wrong pay password, 4 tries left", passwordView.getErrorView().getText().toString());
        assertNull(run.pay.lastSubmit());
        assertNull(answer.get());

        type(input, PayServer.ACCOUNT_PASSWORD);
        idleUntil(() -> answer.get() != null);
        assertEquals(0, new JSONObject(answer.get()).getInt("resultStatus"));
        assertEquals(8830L, run.pay.lastSubmit().orderInfoModel.orderID);
    }

    @Test
    public void fiveWrongPasswordsLockThePayPasswordAndTheLockHolds() throws Exception {
        EditText input = openPassword();
        for (int i = 0; i < 4; i++) {
            type(input, "11111" + i);
        }
        assertNull(page.getSupportFragmentManager().findFragmentByTag("TAG_PAY_PASSWORD_LOCKED"));
        type(input, "999999");

        // the lock alert, with the half-screen taken away under it
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag("TAG_PAY_PASSWORD_LOCKED"));
        assertNull(page.findViewById(R.id.pay_password_input));

        // locked, the right password is refused too and nothing is paid
        page.getSupportFragmentManager().beginTransaction()
                .remove(page.getSupportFragmentManager().findFragmentByTag("TAG_PAY_PASSWORD_LOCKED")).commitNow();
        input = openPassword();
        type(input, PayServer.ACCOUNT_PASSWORD);
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag("TAG_PAY_PASSWORD_LOCKED"));
        assertNull(run.pay.lastSubmit());
        assertFalse(answer.get() != null && new JSONObject(answer.get()).optInt("resultStatus", -1) == 0);
    }
}
