/*
 * Drives the debug menu's fetch screen end to end: the DebugMenuRun rule starts the app signed in,
 * openDebugMenu reaches the menu through the hotel map's Debug button, and tapRow opens the fetch
 * row. The test types a product name, taps fetch, waits on the result text, and checks that the
 * folder named after " into " exists.
 */
package com.ctrip.ct;

import android.widget.EditText;
import android.widget.TextView;

import com.ctrip.ct.debug.CorpDebugActivity;
import com.ctrip.ct.debug.DebugFetchRNActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.io.File;

import static org.junit.Assert.assertTrue;

/**
 * Debug menu, "Fetch RN package": the newest package of the product typed in comes from the
 * package service and is installed where CRN pages load it from.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {ManifestProcessShadow.class, PageShadow.class})
public class DebugFetchRNTest {

    @Rule
    public final DebugMenuRun run = new DebugMenuRun();

    @Test
    public void theFetchRowInstallsTheNewestPackageOfTheProduct() throws Exception {
        CorpDebugActivity menu = run.openDebugMenu();
        run.tapRow(menu, "Fetch RN package");
        // until returns false instead of throwing when the 5 seconds run out, so the test carries
        // on either way.
        run.until(() -> run.top instanceof DebugFetchRNActivity, 5000);
        ((EditText) run.top.findViewById(R.id.productName)).setText("rn_Corp");
        run.top.findViewById(R.id.fetch).performClick();
        TextView result = run.top.findViewById(R.id.fetchResult);
        // until idles the main looper between checks, so the result text can leave its "Fetching"
        // state while the test waits.
        run.until(() -> !result.getText().toString().startsWith("Fetching"), 20000);
        String shown = result.getText().toString();
        assertTrue(shown, shown.startsWith("Fetched rn_Corp"));
        // The path is everything after the first " into ", e.g. "Fetched rn_Corp into /x/y" gives
        // "/x/y".
        String dir = shown.substring(shown.indexOf(" into ") + " into ".length());
        assertTrue(shown, new File(dir).isDirectory());
    }
}
