/*
 * Sets a token cookie on the backend's home location before launching. It then checks that the
 * start lands on HomeActivity, that no account field is present, and that the backend's request
 * log holds no login POST.
 */
package com.ctrip.ct;

import android.app.Activity;
import android.webkit.CookieManager;

import com.ctrip.ct.ui.activity.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A start with the token cookie an earlier login left on the home location: straight to the home, no login form. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {ManifestProcessShadow.class, PageShadow.class})
public class LoggedInStartTest {

    @Rule
    public final Start app = new Start();

    @Test
    public void aStartWithTheTokenCookieOpensTheHomeWithoutTheLoginForm() throws Exception {
        CookieManager.getInstance().setCookie(app.backend.homeLocation(), "token=earlier-login-token; path=/");

        Activity top = app.launch(null);

        assertTrue(String.valueOf(top), top instanceof HomeActivity);
        assertNull("no login form", top.findViewById(top.getResources().getIdentifier("et_account", "id", top.getPackageName())));
        // The request log is matched on the exact entry "POST /m/AccountInfo/Login"; its absence
        // shows the start did not log in again.
        assertFalse(app.backend.requests().contains("POST /m/AccountInfo/Login"));
    }
}
