/*
 * Starts the app with a deep-link url after seeding a login cookie, then checks the page loads
 * recorded by PageShadow for the url's path. The cookie is set on the home location before launch
 * so the start finds a login.
 */
package com.ctrip.ct;

import android.app.Activity;
import android.webkit.CookieManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertTrue;

/** A cold deep link (corptravel://open?url=...) through SplashActivity: the app starts and opens the url. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {ManifestProcessShadow.class, PageShadow.class})
public class DeepLinkStartTest {

    @Rule
    public final Start app = new Start();

    @Test
    public void aColdDeepLinkStartsTheAppAndOpensItsUrl() throws Exception {
        CookieManager.getInstance().setCookie(app.backend.homeLocation(), "token=earlier-login-token; path=/");
        String url = app.backend.homeLocation() + "dy_3_Flight/Search/Index";

        Activity top = app.launch(url);

        // Any recorded load containing the path counts; top goes into the failure message.
        boolean opened = false;
        for (PageShadow.Request request : PageShadow.loads()) {
            opened |= request.url.contains("dy_3_Flight/Search/Index");
        }
        assertTrue(String.valueOf(top), opened);
    }
}
