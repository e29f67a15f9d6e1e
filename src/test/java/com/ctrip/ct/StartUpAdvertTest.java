package com.ctrip.ct;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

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
 * The start-up advert: a start fetches the advert list and its images (adverts.json), the next start
 * shows the advert over the launcher for its show time.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {ManifestProcessShadow.class, PageShadow.class})
public class StartUpAdvertTest {

    @Rule
    public final Start app = new Start();

    @Test
    public void theAdvertFetchedAtOneStartShowsAtTheNextForItsShowTime() throws Exception {
        Activity first = app.launch(null);
        assertTrue(app.backend.requests().contains("POST /m/Advertisement/GetAdvInfoList"));
        assertNull("nothing cached yet", first.findViewById(R.id.adv_jump));

        // the user leaves the app and opens it again
        first.finish();
        Start.destroy(first);
        Activity second = app.launch(null, activity -> activity.findViewById(R.id.adv_jump) != null);
        TextView skip = second.findViewById(R.id.adv_jump);
        assertNotNull("advert shown", skip);
        assertNotNull(((ImageView) second.findViewById(R.id.adv_img_view)).getDrawable());

        // the run goes on as time passes: the advert goes by itself after its show time
        Start.runUntil(second, () -> second.findViewById(R.id.adv_jump) == null);
        assertNull("advert gone after its show time", second.findViewById(R.id.adv_jump));
    }
}
