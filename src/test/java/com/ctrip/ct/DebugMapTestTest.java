/*
 * Opens the map test screen from the debug menu and taps its first two items, checking what each
 * passes to the screen it launches. The first item's navigation bundle carries GPS info for a
 * route to the test point, and the second's intent carries a five-point ride trace. After each
 * tap, run.until builds the launched activity and makes it run.top.
 */
package com.ctrip.ct;

import android.app.Activity;
import android.widget.ListView;

import com.ctrip.ct.debug.CorpDebugActivity;
import com.ctrip.ct.debug.DebugMapTestActivity;
import com.ctrip.ct.map.hotelmap.HotelLocationActivity;
import com.ctrip.ct.model.navigator.CorpActivityNavigator;
import com.ctrip.ct.ride.RideTraceActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Debug menu, "Map test": opens the hotel map with a route to the test point, and the ride trace
 * with the test trace.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {ManifestProcessShadow.class, PageShadow.class})
public class DebugMapTestTest {

    @Rule
    public final DebugMenuRun run = new DebugMenuRun();

    @Test
    public void theMapTestRowOpensTheMapsWithTheTestData() throws Exception {
        CorpDebugActivity menu = run.openDebugMenu();
        run.tapRow(menu, "Map test");
        run.until(() -> run.top instanceof DebugMapTestActivity, 5000);
        // Kept apart from run.top, which moves to each launched map screen while both taps still
        // go to this list.
        Activity tests = run.top;
        ListView list = DebugMenuRun.find(tests.getWindow().getDecorView(), ListView.class, null);

        // Taps row 0 without a row view; the list's item click listener gets position 0 and id 0.
        list.performItemClick(null, 0, 0);
        run.until(() -> run.top instanceof HotelLocationActivity, 5000);
        String gps = run.top.getIntent().getBundleExtra(CorpActivityNavigator.NAVIGATION_DATA).getString("GPSInfo");
        // The GPSInfo JSON string is checked by substrings rather than parsed.
        assertTrue(gps, gps.contains("\"type\":\"route\"") && gps.contains("\"latitude\":31.244") && gps.contains("\"longitude\":121.497"));

        list.performItemClick(null, 1, 1);
        run.until(() -> run.top instanceof RideTraceActivity, 5000);
        List<?> trace = (List<?>) run.top.getIntent().getSerializableExtra(RideTraceActivity.KEY_RIDE_TRACE);
        assertEquals(5, trace.size());
    }
}
