/*
 * Each test starts with PhoneTestHost.prepare and ends with PhoneTestHost.logOut. dial() lets
 * VoIPDialingActivity.start record its intent on the shadow application, then builds the screen
 * from that same intent. waitFor and waitForFinish poll in 50 ms steps, up to 100 rounds, idling
 * the main looper each round, because SDK work runs off the main thread and reaches the screen
 * through posted messages. The incoming-call test logs in through VoIPCallEngine with no screen
 * open and checks that the engine starts the dialing screen itself.
 */
package com.ctrip.ct.corpvoip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ctrip.basebiz.phoneclient.PhoneClientJNI;
import com.ctrip.basebiz.phonesdk.wrap.callback.ResultCallBack;
import com.ctrip.basebiz.phonesdk.wrap.core.PhoneClient;
import com.ctrip.basebiz.phonesdk.wrap.core.PhoneSdkQueues;
import com.ctrip.basebiz.phonesdk.wrap.sdkenum.ClientResultCode;
import com.ctrip.ct.corpvoip.android.call.manager.SDKManager;
import com.ctrip.ct.corpvoip.android.call.model.Account;
import com.ctrip.ct.corpvoip.android.call.ui.VoIPDialingActivity;
import com.ctrip.ct.corpvoip.android.call.voip.VoIPCallEngine;
import com.ctrip.ct.corpvoip.android.call.voip.VoIPCallStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;


/**
 * The dialing screen as the page's voip_call reaches it: it logs in with the page's account, dials,
 * shows the call connected with its timer, mutes, and hangs up from its button; an incoming call
 * opens it.
 */
@RunWith(RobolectricTestRunner.class)
// a plain Application hosts this, not the manifest's MainApplication
@Config(application = android.app.Application.class)
public class VoIPDialingActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PhoneTestHost.prepare(app);
    }

    @After
    public void tearDown() throws InterruptedException {
        PhoneTestHost.logOut(app);
    }

    /**
     * Polls the engine's status for about 5 s; the final assertEquals reports the expected and the
     * actual status on timeout.
     */
    private void waitFor(VoIPCallStatus.CallStatus status) throws InterruptedException {
        for (int i = 0; i < 100 && VoIPCallEngine.getInstance().getCallStatus() != status; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(status, VoIPCallEngine.getInstance().getCallStatus());
    }

    private ActivityController<VoIPDialingActivity> dial() throws Exception {
        Account account = new Account();
        account.setAccount("1000100");
        account.setPassword("secret");
        account.setDomain("voip.corp.test");
        account.setProxy("127.0.0.1:15076");
        // start only records the intent on the shadow application; the screen is built below from
        // that intent so it gets the number, account and label extras.
        VoIPDialingActivity.start(app, "2000200", account, "Travel desk");
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        ActivityController<VoIPDialingActivity> controller =
                Robolectric.buildActivity(VoIPDialingActivity.class, intent).setup();
        // Advances the main looper by one second so the screen's posted and delayed startup work
        // runs before the tests look at it.
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        return controller;
    }

    /** Waits for the screen to close itself, then lets the host destroy it, as Android would. */
    private void waitForFinish(ActivityController<VoIPDialingActivity> controller) throws InterruptedException {
        for (int i = 0; i < 100 && !controller.get().isFinishing(); i++) {
            Thread.sleep(50);
            // Each round advances looper time by 50 ms, so a close the screen schedules with a
            // delay can come due.
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        assertTrue(controller.get().isFinishing());
        // pause, stop and destroy follow the finish as the host would, running the screen's own
        // teardown.
        controller.pause().stop().destroy();
    }

    @Test
    public void dialingScreenLogsInCallsShowsTheTimerAndHangsUp() throws Exception {
        ActivityController<VoIPDialingActivity> controller = dial();
        VoIPDialingActivity activity = controller.get();
        TextView prompt = activity.findViewById(R.id.voip_prompt);

        waitFor(VoIPCallStatus.CallStatus.CALLING);
        // the screen hears of the new status on the main thread, after the engine
        for (int i = 0; i < 100 && !activity.getString(R.string.calling).equals(prompt.getText().toString()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(activity.getString(R.string.calling), prompt.getText().toString());
        assertEquals("Travel desk", ((TextView) activity.findViewById(R.id.tv_phone_number)).getText().toString());

        waitFor(VoIPCallStatus.CallStatus.TALKING);
        ShadowLooper.idleMainLooper();
        // The message argument shows the actual prompt text when it is not a timer.
        assertTrue(prompt.getText().toString(), prompt.getText().toString().matches("[0-9:]+"));
        activity.findViewById(R.id.turnoff_btn).performClick();
        // turnoff_btn mutes the call; the engine reports the mute.
        assertTrue(VoIPCallEngine.getInstance().isCallMute());

        activity.findViewById(R.id.hungup_btn).performClick();
        waitForFinish(controller);
        // This check is stricter than an empty list: getCallInfos must return null.
        assertTrue(PhoneClient.create(app).getCallInfos() == null);
    }

    @Test
    public void theHeadsetButtonWhileCallingEndsTheCall() throws Exception {
        ActivityController<VoIPDialingActivity> controller = dial();
        VoIPDialingActivity activity = controller.get();
        TextView prompt = activity.findViewById(R.id.voip_prompt);

        waitFor(VoIPCallStatus.CallStatus.CALLING);
        for (int i = 0; i < 100 && !activity.getString(R.string.calling).equals(prompt.getText().toString()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(activity.getString(R.string.calling), prompt.getText().toString());

        // One ACTION_DOWN of the headset hook while CALLING is enough to end the call and close
        // the screen.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
        waitForFinish(controller);
        // the call is not left running once its screen has closed
        assertTrue(PhoneClient.create(app).getCallInfos() == null);
    }

    @Test
    public void anIncomingCallOpensTheCallScreen() throws Exception {
        // Logs in through the engine rather than a screen, so any dialing screen started below was
        // started by the engine for the incoming call.
        final BlockingQueue<Boolean> login = new LinkedBlockingQueue<Boolean>();
        VoIPCallEngine.getInstance().doLogin("1000100", "secret", "voip.corp.test", "127.0.0.1:15076",
                new SDKManager.ILoginResult() {
                    @Override
                    public void onLoginSuccess() {
                        login.add(true);
                    }

                    @Override
                    public void onLoginFail() {
                        login.add(false);
                    }
                });
        for (int i = 0; i < 100 && login.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // poll returns null if no login callback arrived, which fails this check as well as an
        // explicit false does.
        assertEquals(Boolean.TRUE, login.poll());

        // the logged-in state listens once its registration has run
        PhoneSdkQueues.settle();
        PhoneClientJNI.incomingCall("3000300", "Ann", "");
        Intent started = null;
        // Each round also takes the next recorded startActivity; if none appears within 100
        // rounds, started stays null and the next line throws.
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            started = Shadows.shadowOf(app).getNextStartedActivity();
        }
        assertEquals(VoIPDialingActivity.class.getName(), started.getComponent().getClassName());
        final BlockingQueue<ClientResultCode> hungUp = new LinkedBlockingQueue<ClientResultCode>();
        // Hangs up the only call so the test ends with no call left running.
        PhoneClient.create(app).hangup(PhoneClient.create(app).getCallInfos().get(0).getCallId(),
                new ResultCallBack<Object>("test") {
                    @Override
                    public void onResult(Object widget, ClientResultCode code, Object result, String reason) {
                        hungUp.add(code);
                    }
                });
        assertEquals(ClientResultCode.SUCCESS, hungUp.poll(5, java.util.concurrent.TimeUnit.SECONDS));
    }
}
