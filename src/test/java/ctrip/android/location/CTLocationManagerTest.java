/*
 * Checks both outcomes of a CTLocationManager request, with a listener that records each callback
 * in order. When a fix is set on LocationClient, the request is answered with that coordinate as
 * GCJ02, and the coordinate is cached. With no fix, the request ends in one coordinate failure
 * after the looper clock is moved ahead. setUp hands the foundation the app before any request is
 * made, and tearDown clears the fix so it cannot carry over into another test.
 */
package ctrip.android.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.baidu.location.LocationClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ctrip.foundation.FoundationContextHolder;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CTLocationManagerTest {
    /**
     * Callback names in arrival order, so a test can check which outcome came first and that no
     * other outcome followed.
     */
    private final List<String> events = new ArrayList<>();
    private CTCoordinate2D coordinate;
    private CTLocation.CTLocationFailType failType;

    private final CTLocationListener listener = new CTLocationListener() {
        @Override
        public void onCoordinateSuccess(CTCoordinate2D c) {
            events.add("coordinate");
            coordinate = c;
        }

        @Override
        public void onLocationFail(CTLocation.CTLocationFailType type) {
            events.add("fail");
            failType = type;
        }
    };

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setApplication(app);
        FoundationContextHolder.setContext(app);
    }

    @After
    public void tearDown() {
        LocationClient.setStandInFix(null, null, null);
    }

    /**
     * Returns after count events or 5 s, whichever comes first, without failing; a timeout shows
     * up in the asserts that follow, for example events.get(0) throwing on an empty list.
     */
    private void idleUntil(int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (events.size() < count && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void locationRequestIsAnsweredWithTheSetPosition() throws Exception {
        LocationClient.setStandInFix(31.2304, 121.4737, "China");
        // The handle that startLocating returns is what cancelLocating takes at the end.
        Object handle = CTLocationManager.getInstance(RuntimeEnvironment.getApplication()).startLocating(DEFAULT_TIMEOUT_MS, false, listener, false);
        idleUntil(1);

        assertEquals("coordinate", events.get(0));
        assertEquals(31.2304, coordinate.latitude, 1e-9);
        assertEquals(121.4737, coordinate.longitude, 1e-9);
        assertEquals(CTCoordinateType.GCJ02, coordinate.coordinateType);
        // The fix is kept for the payment requests that read the last coordinate.
        assertEquals(31.2304, CTLocationUtil.getCachedCoordinate().latitude, 1e-9);
        CTLocationManager.getInstance().cancelLocating(handle);
    }

    @Test
    public void noFixEndsWithTheCoordinateTimeout() throws Exception {
        CTLocationManager.getInstance(RuntimeEnvironment.getApplication()).startLocating(DEFAULT_TIMEOUT_MS, false, listener, false);
        // Moves the looper clock ahead by 12 s; the test relies on this being longer than
        // DEFAULT_TIMEOUT_MS, so the coordinate timeout fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        idleUntil(1);

        // The list must hold only the failure: one event, with no coordinate before or after it.
        assertEquals(Collections.singletonList("fail"), events);
        assertEquals(CTLocation.CTLocationFailType.CTLocationFailTypeCoordinate, failType);
    }

    /**
     * A static constant, set when the class is initialised, so the tests above can use it even
     * though it is declared last.
     */
    private static final int DEFAULT_TIMEOUT_MS = CTLocationManager.DEFAULT_TIMEOUT;
}
