package com.ctrip.ct;

import android.app.Activity;
import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.TextView;

import com.ctrip.ct.ui.activity.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The start-up advert: a start fetches the advert list and its images (adverts.json), the user logs in,
 * and the next start shows the advert over the launcher for its show time; the looper's clock keeps
 * to the wall clock all along (opening the home does not move it on).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {ManifestProcessShadow.class, PageShadow.class})
public class StartUpAdvertTest {

    @Rule
    public final Start app = new Start();

    @Test
    public void theAdvertFetchedAtOneStartShowsAtTheNextForItsShowTime() throws Exception {
        long wall = System.currentTimeMillis();
        long clock = SystemClock.uptimeMillis();
        Activity first = app.launch(null);
        assertTrue(app.backend.requests().contains("POST /m/Advertisement/GetAdvInfoList"));
        assertNull("nothing cached yet", first.findViewById(R.id.adv_jump));
        Activity home = Start.logIn(first, "traveller", "corp-pass-1");
        assertTrue(String.valueOf(home), home instanceof HomeActivity);
        assertInStep(wall, clock);

        // the user leaves the app (the home; the login ended the first screen) and opens it again
        home.finish();
        Start.destroy(home);
        Activity second = app.launch(null, activity -> activity.findViewById(R.id.adv_jump) != null);
        long shown = System.currentTimeMillis();
        TextView skip = second.findViewById(R.id.adv_jump);
        assertNotNull("advert shown", skip);
        assertNotNull(((ImageView) second.findViewById(R.id.adv_img_view)).getDrawable());

        // the run goes on as time passes (the home opens over it): the advert goes by itself after its 3 s show time
        Start.runUntil(second, () -> second.findViewById(R.id.adv_jump) == null);
        assertNull("advert gone after its show time", second.findViewById(R.id.adv_jump));
        long showed = System.currentTimeMillis() - shown;
        assertTrue("advert showed " + showed + " ms", showed > 2000);
        assertInStep(wall, clock);
    }

    /** The looper's clock has moved as the wall clock has since (wall, clock), within a second. */
    private static void assertInStep(long wall, long clock) {
        long walled = System.currentTimeMillis() - wall;
        long clocked = SystemClock.uptimeMillis() - clock;
        assertTrue("looper clock " + clocked + " ms, wall clock " + walled + " ms", Math.abs(clocked - walled) < 1000);
    }
}
