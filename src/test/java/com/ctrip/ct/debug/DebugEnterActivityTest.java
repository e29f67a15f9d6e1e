/*
 * DebugMenuRun opens the started app's debug menu and tracks the top activity in run.top. The test
 * taps a row, waits up to 5000 ms for the expected screen to become top, and checks that the
 * previous screen is finishing, for each of the three screens. Tapping fat changes Env's network
 * type at once, before save is pressed.
 */
package com.ctrip.ct.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ctrip.ct.DebugMenuRun;
import com.ctrip.ct.ManifestProcessShadow;
import com.ctrip.ct.PageShadow;
import com.ctrip.ct.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import ctrip.android.basebusiness.env.Env;

/**
 * From the started app's debug menu: its settings row opens the older debug screen, whose
 * environment row opens the environment switch, which shows the current environment and saves the
 * one chosen.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {ManifestProcessShadow.class, PageShadow.class})
public class DebugEnterActivityTest {

    @Rule
    public final DebugMenuRun run = new DebugMenuRun();

    @Test
    public void theEnvironmentRowOpensTheSwitchThatSavesTheChosenEnvironment() throws Exception {
        CorpDebugActivity menu = run.openDebugMenu();
        run.tapRow(menu, "Debug settings (environment, CRN, app info)");
        run.until(() -> run.top instanceof DebugEnterActivity, 5000);
        DebugEnterActivity settings = (DebugEnterActivity) run.top;
        assertTrue(menu.isFinishing());

        // The row is found by its label text within the settings screen's decor view.
        DebugMenuRun.find(settings.getWindow().getDecorView(), TextView.class, "环境切换").performClick();
        run.until(() -> run.top instanceof DebugEnvActivity, 5000);
        assertTrue(settings.isFinishing());

        DebugEnvActivity env = (DebugEnvActivity) run.top;
        // prod selected at start is the current environment the switch shows.
        assertTrue(env.findViewById(R.id.prod).isSelected());
        env.findViewById(R.id.fat).performClick();
        assertEquals(Env.eNetworkEnvType.FAT, Env.getNetworkEnvType());
        assertTrue(env.findViewById(R.id.fat).isSelected());
        assertFalse(env.findViewById(R.id.prod).isSelected());
        // save closes the environment switch.
        env.findViewById(R.id.save).performClick();
        assertTrue(env.isFinishing());
    }
}
