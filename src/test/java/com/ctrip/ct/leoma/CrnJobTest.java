/*
 * Calls the CorpCRN handlers through a CorpMobileRN module built on the app's context, with the
 * home screen of AppRun behind it. It checks the replies and their effects on the tab bar,
 * preferences, started intents and activities. sync wraps a handler name and Data in a ReadableMap
 * with InterAction 1 and returns the string from cropMobileRNInvokeSync; an unknown handler or bad
 * data yields null. The last steps mix the module's async calls with page calls through LeomaCore,
 * to show each reply goes only to its own caller. logout_crn comes last because it opens a fresh
 * activity stack.
 */
package com.ctrip.ct.leoma;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.ctrip.ct.ManifestProcessShadow;
import com.ctrip.ct.debug.CorpCRNBaseActivity;
import com.ctrip.ct.model.crn.CorpMobileRN;
import com.ctrip.ct.ui.activity.HomeActivity;
import com.ctrip.ct.ui.activity.LogoutCRNActivity;
import com.ctrip.ct.util.SharedPrefUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The CorpCRN handlers called by a CRN page through the React Native module
 * CorpMobileRN (the page script's calls stood in for), with the home screen behind it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ManifestProcessShadow.class)
public class CrnJobTest {

    @Rule
    public final AppRun run = new AppRun(false);
    /**
     * Rebuilt in start before each test. JUnit runs the rule first, so run.app is already set.
     */
    private CorpMobileRN module;

    @Before
    public void start() throws Exception {
        module = new CorpMobileRN(new ReactApplicationContext(run.app));
    }

    /**
     * InterAction is fixed at 1. Data may be null, a string, a boolean or a number, and goes into
     * the map as given.
     */
    private static ReadableMap message(String handler, Object data) {
        Map<String, Object> map = new HashMap<>();
        map.put("Handler", handler);
        map.put("InterAction", 1);
        map.put("Data", data);
        return Arguments.makeNativeMap(map);
    }

    private String sync(String handler, Object data) {
        return module.cropMobileRNInvokeSync(message(handler, data));
    }

    @Test
    public void crnPageCallsTheCrnHandlers() throws Exception {
        HomeActivity home = (HomeActivity) run.top;
        String host = run.backend.homeLocation().replace("http://", "").replace("/m/", "");

        // data is a JSON string inside the JSON reply, which is why the escaping is doubled.
        assertEquals("{\"status\":{\"code\":0},\"data\":\"{\\\"host\\\":\\\"" + host + "\\\",\\\"scheme\\\":\\\"http\\\",\\\"dir\\\":\\\"m\\\"}\"}",
                sync("CorpCRN.sync_environment", null));
        assertEquals("{\"status\":{\"code\":0},\"data\":true}", sync("CorpCRN.allow_access_crn", null));
        assertEquals("{\"status\":{\"code\":0},\"data\":true}", sync("CorpCRN.has_launch_home_page", null));
        assertTrue(sync("CorpCRN.get_rights", null).contains("\\\"CRN\\\":true"));
        String cookie = sync("CorpCRN.sync_cookie", null);
        assertEquals("{\"status\":{\"code\":0},\"data\":\"token\\u003dpage-run\"}", cookie);
        String site = sync("CorpCRN.sync_corp_site", "Home/Home/Home");
        assertTrue(site, site.contains("\\\"version\\\":\\\"1.0.0\\\""));
        // an unknown handler, and errors without data, are answered with nothing
        assertNull(sync("Nobody.nothing", null));
        assertNull(sync("CorpCRN.sync_corp_site", "Nowhere"));

        // the tab bar, its red dots and an extra home tab
        String tab = run.backend.homeLocation() + "dy_3_TravelManagement/Management/Management";
        sync("CorpCRN.display_red_dot", tab);
        // run(50) lets the view change reach the tab before its dot is read.
        run.run(50);
        assertEquals(View.VISIBLE, dotOf(home, 1).getVisibility());
        sync("CorpCRN.remove_red_dot", tab);
        run.run(50);
        assertEquals(View.GONE, dotOf(home, 1).getVisibility());
        // A number instead of a url string gets null.
        assertNull(sync("CorpCRN.display_red_dot", 3.0));
        int tabs = tabLayout(home).getTabCount();
        // Adds a page at position 2, so the tab count must grow by exactly one.
        sync("CorpCRN.display_home_page", "{\"isDisplay\":true,\"page\":{\"url\":\"CustomerServer/Home/Home\",\"position\":2}}");
        run.run(100);
        assertEquals(tabs + 1, tabLayout(home).getTabCount());

        // force_open_webview keeps the flag; a string is no flag
        sync("CorpCRN.force_open_webview", true);
        // Boolean true is stored under forceOpen, the same preference AppRun sets.
        assertTrue(SharedPrefUtils.getBoolean("forceOpen", false));
        assertNull(sync("CorpCRN.force_open_webview", "false"));

        // make_call dials; open_crn opens a CRN screen
        sync("CorpCRN.make_call", "10086");
        Intent dial = shadowOf(run.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        sync("CorpCRN.open_crn", "/rn_trip/_crn_config?CRNModuleName=Trip&CRNType=1");
        // The screen is started through the main looper, so the looper is idled before the started
        // intent is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent crn = shadowOf(run.app).getNextStartedActivity();
        assertEquals(CorpCRNBaseActivity.class.getName(), crn.getComponent().getClassName());

        // an async call answers through the page's callback only, not the web page called before
        WebView page = run.homeTab(1);
        // The page's async call comes first, and its reply script is saved so the later module
        // calls can be shown not to answer through it.
        AppRun.invoke(page, "{\"Handler\":\"CorpCRN.sync_cookie\",\"InterAction\":2,\"CallBack\":\"w1\"}");
        String webReply = AppRun.lastScript(page);
        final List<Object> answers = new ArrayList<>();
        Map<String, Object> async = new HashMap<>();
        async.put("Handler", "CorpCRN.allow_access_crn");
        async.put("InterAction", 2);
        // The map has no CallBack, so the reply goes to the recorder.
        module.cropMobileRNInvokeAsync(Arguments.makeNativeMap(async), recorder(answers));
        AppRun.invoke(page, "{\"Handler\":\"CorpCRN.allow_access_crn\",\"InterAction\":2,\"CallBack\":\"w2\"}");
        module.cropMobileRNInvokeAsync(Arguments.makeNativeMap(async), recorder(answers));
        // Two module calls give two recorded answers. The page's w2 call between them still ends
        // with its own script.
        assertEquals(2, answers.size());
        assertEquals("{\"status\":{\"code\":0},\"data\":true}", answers.get(0));
        assertEquals("javascript:window.Leoma.CallBack(\"w2\",{\"status\":{\"code\":0},\"data\":true})", AppRun.lastScript(page));
        assertTrue(webReply.startsWith("javascript:window.Leoma.CallBack(\"w1\""));

        // logout_crn: the login page in a fresh stack
        sync("CorpCRN.logout_crn", run.backend.homeLocation() + "sites/Home/1.0.0/index.html");
        // until launches the login activity that logout_crn starts and moves run.top to it.
        assertTrue(run.until(() -> run.top instanceof LogoutCRNActivity, 2000));
    }

    /** The page script's function handed to the module. */
    private static Callback recorder(final List<Object> answers) {
        return new Callback() {
            @Override
            public void invoke(Object... args) {
                // Only the first argument, the reply string, is kept.
                answers.add(args[0]);
            }

            // Events are ignored; only invoke replies are recorded.
            @Override
            public void invokeEvent(String eventName, WritableNativeMap data) {
            }
        };
    }

    private static android.support.design.widget.TabLayout tabLayout(HomeActivity home) {
        // The tab layout id comes from the com.ctrip.ct.fareasthorizon R class, while dotOf's dot
        // id comes from com.ctrip.ct.R.
        return home.findViewById(com.ctrip.ct.fareasthorizon.R.id.tabLayout);
    }

    private static View dotOf(HomeActivity home, int index) {
        return tabLayout(home).getTabAt(index).getCustomView().findViewById(com.ctrip.ct.R.id.iv_dot);
    }
}
