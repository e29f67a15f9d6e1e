/*
 * Empties the backend's Navigate entry and sets the token cookie, then launches and expects a
 * BusinessActivity holding one WebView. That view's URL must be a local file URL under
 * WebResource/Home ending in the 1.0.0 index page, and the file must exist on disk. This shows the
 * entrance site was served from its unpacked package. collect walks the decor view to find web
 * views.
 */
package com.ctrip.ct;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.ctrip.ct.ui.activity.BusinessActivity;
import com.google.gson.JsonArray;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A logged-in start when the version response has no navigation tabs: the web home (the entrance site)
 * in the launcher, no home tabs. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {ManifestProcessShadow.class, PageShadow.class})
public class LoggedInWebHomeTest {

    @Rule
    public final Start app = new Start();

    @Test
    public void aLoggedInStartWithoutNavigationOpensTheWebHome() throws Exception {
        // An empty array of navigation tabs is what this test expects to send a logged-in start to
        // the web home rather than to HomeActivity.
        app.backend.change("Navigate", new JsonArray());
        CookieManager.getInstance().setCookie(app.backend.homeLocation(), "token=earlier-login-token; path=/");

        Activity top = app.launch(null);

        assertTrue(String.valueOf(top), top instanceof BusinessActivity);
        assertNull("no login form", top.findViewById(top.getResources().getIdentifier("et_account", "id", top.getPackageName())));
        List<WebView> pages = new ArrayList<>();
        collect(top.getWindow().getDecorView(), pages);
        assertEquals(1, pages.size());
        // the entrance site's page, from its package downloaded at this start
        String url = pages.get(0).getUrl();
        assertTrue(url, url.startsWith("file://") && url.contains("/WebResource/Home") && url.endsWith("/1.0.0/index.html"));
        assertTrue(new File(Uri.parse(url).getPath()).isFile());
    }

    // WebView is itself a ViewGroup, so it is tested first; otherwise the walk would recurse into
    // it instead of collecting it.
    private static void collect(View view, List<WebView> out) {
        if (view instanceof WebView) {
            out.add((WebView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
