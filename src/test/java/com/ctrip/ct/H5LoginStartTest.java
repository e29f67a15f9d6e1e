/*
 * Checks that when the backend's login config names an H5 login site, a start with no saved token
 * ends on a BusinessActivity. That activity must hold exactly one WebView showing that site's
 * page, and no native account form. The test rewrites two backend entries before launching and
 * walks the window's view tree to gather web views. It then compares the one URL found with the
 * backend's home location plus the login site's path.
 */
package com.ctrip.ct;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ctrip.ct.ui.activity.BusinessActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The login config names an H5 login site: a logged-out start loads that site's page instead of the native form. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {ManifestProcessShadow.class, PageShadow.class})
public class H5LoginStartTest {

    @Rule
    public final Start app = new Start();

    @Test
    public void anH5LoginConfigOpensTheLoginSitePage() throws Exception {
        JsonParser json = new JsonParser();
        // The "h5Login" value "Login" is the key of the site entry set in CorpSites below;
        // "policy" holds a separate site path.
        app.backend.change("LoginConfig", json.parse("{\"h5Login\":\"Login\",\"policy\":\"Policy/Home/Home\"}"));
        // The Login site's "site" path, "Login/Home/Home", is what the last assertion appends to
        // the home location. Home is listed beside it with the same priority 0.
        JsonObject sites = json.parse("{\"Home\":{\"version\":\"1.0.0\",\"remoteSite\":\"Home/Home/Home\",\"site\":\"Home/Home/Home\",\"priority\":0},"
                + "\"Login\":{\"version\":\"1.0.0\",\"remoteSite\":\"Login/Home/Home\",\"site\":\"Login/Home/Home\",\"priority\":0}}").getAsJsonObject();
        app.backend.change("CorpSites", sites);

        Activity top = app.launch(null);

        assertTrue(String.valueOf(top), top instanceof BusinessActivity);
        // The account field is looked up by resource name, so a null result means the native
        // form's field is not in the shown hierarchy.
        assertNull("no native login form", top.findViewById(top.getResources().getIdentifier("et_account", "id", top.getPackageName())));
        List<WebView> pages = new ArrayList<>();
        collect(top.getWindow().getDecorView(), pages);
        // Exactly one web view: the login page alone, with no other page stacked in the same
        // window.
        assertEquals(1, pages.size());
        assertEquals(app.backend.homeLocation() + "Login/Home/Home", pages.get(0).getUrl());
    }

    // WebView is itself a ViewGroup, so it is tested first; otherwise the walk would recurse into
    // its children instead of collecting it.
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
