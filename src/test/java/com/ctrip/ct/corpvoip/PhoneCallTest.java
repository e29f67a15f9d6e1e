/*
 * Drives the phone SDK through its public calls and checks what comes back on two channels: one
 * shared queue that the listener fills with events, connection statuses and call statistics, and
 * per-operation queues that ResultCallBack adapters fill with a code and result pair. Each test
 * first logs in through SDKManager.doLogin, idling the main looper until a login callback fires,
 * then issues operations and blocks on the queues with timeouts. setUp prepares the host and
 * registers the listener on a fresh PhoneClient, and tearDown removes the listener and ends the
 * session through PhoneTestHost.
 */
package com.ctrip.ct.corpvoip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ctrip.basebiz.phoneclient.PhoneClientJNI;
import com.ctrip.basebiz.phonesdk.wrap.callback.ResultCallBack;
import com.ctrip.basebiz.phonesdk.wrap.core.PhoneClient;
import com.ctrip.basebiz.phonesdk.wrap.core.PhoneSdkQueues;
import com.ctrip.basebiz.phonesdk.wrap.event.HangupCallEvent;
import com.ctrip.basebiz.phonesdk.wrap.event.IPhoneEvent;
import com.ctrip.basebiz.phonesdk.wrap.event.IncomingCallEvent;
import com.ctrip.basebiz.phonesdk.wrap.listener.IPhoneEventListener;
import com.ctrip.basebiz.phonesdk.wrap.model.AccountInfo;
import com.ctrip.basebiz.phonesdk.wrap.model.CallQuality;
import com.ctrip.basebiz.phonesdk.wrap.model.CallStatistics;
import com.ctrip.basebiz.phonesdk.wrap.model.ConfigInfo;
import com.ctrip.basebiz.phonesdk.wrap.model.PhoneCallInfo;
import com.ctrip.basebiz.phonesdk.wrap.sdkenum.CallEventType;
import com.ctrip.basebiz.phonesdk.wrap.sdkenum.CallHangupReason;
import com.ctrip.basebiz.phonesdk.wrap.sdkenum.ClientCallState;
import com.ctrip.basebiz.phonesdk.wrap.sdkenum.ClientEnvironment;
import com.ctrip.basebiz.phonesdk.wrap.sdkenum.ClientResultCode;
import com.ctrip.basebiz.phonesdk.wrap.sdkenum.ConnectionStatus;
import com.ctrip.basebiz.phonesdk.wrap.sdkenum.UBTModeType;
import com.ctrip.ct.corpvoip.android.call.manager.SDKManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.phone.PhoneServiceServer;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The phone jobs through SDKManager and PhoneClient, with the SIP stack stand-in behind the SWIG
 * wrapper: login, an outgoing call through its states to hang-up, hold, mute and DTMF, an
 * incoming call answered and one rejected.
 */
@RunWith(RobolectricTestRunner.class)
// a plain Application hosts this, not the manifest's MainApplication
@Config(application = android.app.Application.class)
public class PhoneCallTest {

    /**
     * Default proxy for login; the last test instead has PhoneServiceServer hand out this same
     * address when login is given an empty proxy.
     */
    private static final String PROXY = "127.0.0.1:15076";

    /**
     * Filled by the listener from SDK callbacks; next() drains it looking for one type, so entries
     * of any other type read along the way are discarded.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();
    /**
     * Only three callbacks record anything: phone events, connection status changes and call
     * statistics. Audio stream timeouts and quality reports are dropped, so no test can wait on
     * them.
     */
    private final IPhoneEventListener listener = new IPhoneEventListener() {
        @Override
        public void handleEvent(IPhoneEvent event) {
            events.add(event);
        }

        @Override
        public void onAudioStreamTimeout() {
        }

        @Override
        public void onConnectStatusChanged(ConnectionStatus status) {
            events.add(status);
        }

        @Override
        public void reportCallQuality(CallQuality callQuality) {
        }

        @Override
        public void reportCallStatistics(CallStatistics callStatistics) {
            events.add(callStatistics);
        }
    };
    /**
     * Created per test in setUp; tests read call states straight from it rather than through
     * SDKManager.
     */
    private PhoneClient client;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Runs before PhoneClient.create so the context holder, foreground process, microphone
        // permission and ring media are already in place when the client is built.
        PhoneTestHost.prepare(app);
        client = PhoneClient.create(app);
        client.addEventListener(listener);
    }

    @After
    public void tearDown() throws InterruptedException {
        client.removeEventListener(listener);
        // Logout comes after the listener is removed, so nothing the session end raises reaches
        // this test's queue.
        PhoneTestHost.logOut(RuntimeEnvironment.getApplication());
    }

    private boolean login(String user) throws Exception {
        return login(user, PROXY);
    }

    /**
     * Returns true on onLoginSuccess and false on onLoginFail. It waits in 50 ms steps, up to 100
     * rounds (about 5 s), idling the main looper each round since the callback may be posted
     * there. If neither callback fires, poll returns null after a further second and unboxing it
     * to boolean throws instead of returning false.
     */
    private boolean login(String user, String proxy) throws Exception {
        final BlockingQueue<Boolean> result = new LinkedBlockingQueue<Boolean>();
        SDKManager.getInstance().doLogin(user, "secret", "voip.corp.test", proxy, new SDKManager.ILoginResult() {
            @Override
            public void onLoginSuccess() {
                result.add(true);
            }

            @Override
            public void onLoginFail() {
                result.add(false);
            }
        });
        for (int i = 0; i < 100 && result.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return result.poll(1, TimeUnit.SECONDS);
    }

    /**
     * Waits up to 5 s, polling in 100 ms steps, for the next queued item of the given type, and
     * throws an AssertionError naming the type on timeout. Because other items are dropped, tests
     * must ask in arrival order: next(CallStatistics.class) after hang-up skips any hang-up event
     * queued before the statistics.
     */
    private <T> T next(Class<T> type) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            Object o = events.poll(100, TimeUnit.MILLISECONDS);
            if (type.isInstance(o)) {
                return type.cast(o);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * One 5 s wait; a null result fails with "no result" rather than a later NullPointerException.
     */
    private <T> T await(BlockingQueue<T> queue) throws InterruptedException {
        T value = queue.poll(5, TimeUnit.SECONDS);
        assertNotNull("no result", value);
        return value;
    }

    /**
     * Packs each callback as [code, result], so index 0 is the ClientResultCode and index 1 the
     * typed result; tests reuse one queue and take one entry per operation, which keeps each
     * result paired with the call that caused it.
     */
    private static <T> ResultCallBack<T> into(final BlockingQueue<Object[]> queue) {
        return new ResultCallBack<T>("test") {
            @Override
            public void onResult(Object widget, ClientResultCode code, T result, String reason) {
                queue.add(new Object[] {code, result});
            }
        };
    }

    private PhoneCallInfo callState(String callId) {
        return client.getCallInfo(callId);
    }

    /**
     * Takes one call through ORIGINATED, ANSWERED, HELD and back to ANSWERED, with mute and DTMF
     * in between, then hangs up and checks the statistics the listener receives.
     */
    @Test
    public void outgoingCallRingsConnectsHoldsMutesAndHangsUp() throws Exception {
        assertTrue(login("1000100"));

        BlockingQueue<Object[]> results = new LinkedBlockingQueue<Object[]>();
        SDKManager.getInstance().makeCall("2000200", "", PhoneCallTest.<PhoneCallInfo>into(results));
        Object[] made = await(results);
        assertEquals(ClientResultCode.SUCCESS, made[0]);
        // The call id comes from makeCall's result; right after SUCCESS the call is ORIGINATED,
        // not yet answered.
        String callId = ((PhoneCallInfo) made[1]).getCallId();
        assertEquals(ClientCallState.ORIGINATED, callState(callId).getCallState());

        // The first listener event after dialling must be the remote answer; any other event
        // arriving first fails the type check.
        IPhoneEvent answered = next(IPhoneEvent.class);
        assertEquals(CallEventType.ANSWER_CALL, answered.getEventType());
        assertEquals(ClientCallState.ANSWERED, callState(callId).getCallState());

        assertTrue(SDKManager.getInstance().setMute(true));
        assertEquals(ClientResultCode.SUCCESS, client.sendDTMF(callId, "1#"));

        client.hold(callId, into(results));
        assertEquals(ClientResultCode.SUCCESS, await(results)[0]);
        assertEquals(ClientCallState.HELD, callState(callId).getCallState());
        // a held call takes no second hold
        client.hold(callId, into(results));
        assertEquals(ClientResultCode.ILLEGAL_OPERATION, await(results)[0]);
        client.retrieve(callId, into(results));
        assertEquals(ClientResultCode.SUCCESS, await(results)[0]);
        assertEquals(ClientCallState.ANSWERED, callState(callId).getCallState());

        // the call runs a moment, so its media has packets to count
        Thread.sleep(200);
        SDKManager.getInstance().hangup(callId, into(results));
        assertEquals(ClientResultCode.SUCCESS, await(results)[0]);
        // Statistics arrive after hang-up; the codec is PCMA and the received packet count is
        // positive only because the call ran 200 ms before hanging up.
        CallStatistics statistics = next(CallStatistics.class);
        assertEquals(callId, statistics.getCallId());
        assertEquals("PCMA", statistics.getCode());
        assertTrue(statistics.getRxPackages() > 0);
        List<PhoneCallInfo> left = client.getCallInfos();
        // Either null or an empty list counts as no calls left.
        assertTrue(left == null || left.isEmpty());
    }

    /**
     * Two incoming calls in turn: the first is answered and then hung up, the second is hung up
     * while still ringing, which is how it is rejected; answering with no call then returns
     * ILLEGAL_OPERATION.
     */
    @Test
    public void incomingCallCanBeAnsweredOrRejected() throws Exception {
        assertTrue(login("1000100"));
        BlockingQueue<Object[]> results = new LinkedBlockingQueue<Object[]>();

        // a state listens once its registration has run (BaseCallState.addPhoneEventListener)
        PhoneSdkQueues.settle();
        // incomingCall returns the new call's id, used below to match the event and the call
        // state.
        String callId = PhoneClientJNI.incomingCall("3000300", "Ann", "");
        IncomingCallEvent incoming = next(IncomingCallEvent.class);
        assertEquals(callId, incoming.getPhoneCallInfo().getCallId());
        assertEquals("3000300", incoming.getPhoneCallInfo().getCallingNumber());
        assertEquals(ClientCallState.INCOMING, incoming.getPhoneCallInfo().getCallState());
        // answer takes no call id; it acts on the call currently incoming.
        client.answer(PhoneCallTest.<PhoneCallInfo>into(results));
        Object[] answered = await(results);
        assertEquals(ClientResultCode.SUCCESS, answered[0]);
        assertEquals(ClientCallState.ANSWERED, callState(callId).getCallState());
        client.hangup(callId, into(results));
        assertEquals(ClientResultCode.SUCCESS, await(results)[0]);

        PhoneSdkQueues.settle();
        // This call is never answered; hanging up on its id while INCOMING rejects it.
        String rejected = PhoneClientJNI.incomingCall("3000301", "Bob", "");
        next(IncomingCallEvent.class);
        client.hangup(rejected, into(results));
        assertEquals(ClientResultCode.SUCCESS, await(results)[0]);
        List<PhoneCallInfo> left = client.getCallInfos();
        assertTrue(left == null || left.isEmpty());
        // with no call, there is nothing to answer
        client.answer(PhoneCallTest.<PhoneCallInfo>into(results));
        assertEquals(ClientResultCode.ILLEGAL_OPERATION, await(results)[0]);
    }

    /**
     * login returns its code directly, with no callback. With these licence values and a non-empty
     * password the result is OTHER_FAILED; with an empty password it is PARAM_ERROR.
     */
    @Test
    public void loginIsRefusedWithoutTheAppsOwnLicenceValues() {
        ConfigInfo config = new ConfigInfo(PROXY, "voip.corp.test", null, null, UBTModeType.NOUSEUBT,
                ClientEnvironment.RELEASE, 30);
        assertEquals(ClientResultCode.OTHER_FAILED,
                client.login(new AccountInfo("1000100", "secret"), config, "AAAAAAAAAAA=", "12345678"));
        assertEquals(ClientResultCode.PARAM_ERROR,
                client.login(new AccountInfo("1000100", ""), config, "AAAAAAAAAAA=", "12345678"));
    }

    /**
     * With an empty proxy, login asks PhoneServiceServer for the address and gets PROXY back. The
     * server is closed by try-with-resources right after login, yet the later call still succeeds,
     * so the call depends only on the registration made at login.
     */
    @Test
    public void loginWithoutProxyRegistersThroughTheServerTheServiceNames() throws Exception {
        try (PhoneServiceServer service = PhoneServiceServer.start("api.voip-service.example", PROXY)) {
            assertTrue(login("1000100", ""));
        }
        BlockingQueue<Object[]> results = new LinkedBlockingQueue<Object[]>();
        SDKManager.getInstance().makeCall("2000200", "", PhoneCallTest.<PhoneCallInfo>into(results));
        assertEquals(ClientResultCode.SUCCESS, await(results)[0]);
    }
}
