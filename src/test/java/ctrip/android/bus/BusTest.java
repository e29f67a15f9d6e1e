/*
 * Tests Bus routing of job keys of the form "host/job" to registered BusObject hosts. EchoBus
 * answers every call with the key and its first parameter, and setUp initializes BusManager with
 * one provider holding the payment host. Covers synchronous and asynchronous data calls, unknown
 * hosts, and refused duplicate registration.
 */
package ctrip.android.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BusTest {

    /** A host whose data job answers with its key and first parameter. */
    private static class EchoBus extends BusObject {
        EchoBus(String host) {
            super(host);
        }

        public Object doDataJob(Context context, String jobKey, Object... params) {
            // The result is the full job key, a colon, and the first parameter, or nothing after
            // the colon when there are no parameters. For example ("payment/initCtripPay",
            // "order-1") gives "payment/initCtripPay:order-1".
            return jobKey + ":" + (params.length > 0 ? params[0] : "");
        }

        public void doAsyncDataJob(Context context, String jobKey, AsyncCallResultListener listener, Object... params) {
            // The async forms hand the sync result to the listener straight away, with result code
            // "0".
            listener.asyncCallResult("0", doDataJob(context, jobKey, params));
        }

        public Object doURLJob(Context context, String jobKey) {
            return "url:" + jobKey;
        }

        public void doAsyncURLJob(Context context, String jobKey, AsyncCallResultListener listener) {
            listener.asyncCallResult("0", doURLJob(context, jobKey));
        }
    }

    /**
     * The same instance is given to the provider, so findBusObject can be checked with assertSame.
     */
    private final EchoBus payment = new EchoBus("payment");

    @Before
    public void setUp() {
        BusManager.init(new DefaultBusObjectProvider(payment));
    }

    @Test
    public void callDataReachesTheHostOfTheJob() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("payment/initCtripPay:order-1", Bus.callData(context, "payment/initCtripPay", "order-1"));
        assertSame(payment, Bus.findBusObject("payment"));
    }

    @Test
    public void anUnknownHostGivesNullAndASecondRegistrationIsRefused() {
        // No host named hotel is registered yet, so the call gives null.
        assertNull(Bus.callData(RuntimeEnvironment.getApplication(), "hotel/detail"));
        // A second host named payment is refused, while hotel is accepted. The later call has no
        // parameters, which gives "hotel/detail:".
        assertFalse(Bus.register(new EchoBus("payment")));
        assertTrue(Bus.register(new EchoBus("hotel")));
        assertEquals("hotel/detail:", Bus.callData(RuntimeEnvironment.getApplication(), "hotel/detail"));
    }

    @Test
    public void asyncCallDataHandsTheResultToTheListener() {
        final AtomicReference<Object> got = new AtomicReference<Object>();
        Bus.asyncCallData(RuntimeEnvironment.getApplication(), "payment/query", new BusObject.AsyncCallResultListener() {
            public void asyncCallResult(String resultCode, Object... results) {
                got.set(results[0]);
            }
        }, "x");
        // The main looper is idled before the check, so a result delivered through the main thread
        // has arrived.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("payment/query:x", got.get());
    }
}
