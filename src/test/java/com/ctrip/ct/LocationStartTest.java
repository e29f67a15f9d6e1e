package com.ctrip.ct;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.baidu.location.LocationClient;
import com.ctrip.ct.leoma.LeomaInterface;
import com.ctrip.ct.ui.activity.HomeActivity;
import com.ctrip.ct.ui.fragment.WebViewComponent;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A page of the home asks for the phone's position (DeviceApp.geo_location, Baidu, and
 * DeviceApp.amap_location, the phone's location service): with the start's fix (-Dstart.location) it
 * is located; without one the phone cannot locate and the request times out.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {ManifestProcessShadow.class, PageShadow.class})
public class LocationStartTest {

    @Rule
    public final Start app = new Start();

    private static final String AMAP = "{\"Handler\":\"DeviceApp.amap_location\",\"InterAction\":2,\"CallBack\":\"cb2\",\"Data\":true}";

    private static final String GEO = "{\"Handler\":\"DeviceApp.geo_location\",\"InterAction\":2,\"CallBack\":\"cb1\",\"Data\":{\"GPSType\":1}}";

    @After
    public void noFix() {
        System.clearProperty("start.location");
        LocationClient.setStandInFix(null, null, null);
    }

    /** Starts the app logged in and asks for the position from the home's web tab; returns that page. */
    private WebView locateFromHome() throws Exception {
        CookieManager.getInstance().setCookie(app.backend.homeLocation(), "token=earlier-login-token; path=/");
        Activity top = app.launch(null);
        assertTrue(String.valueOf(top), top instanceof HomeActivity);
        ((TabLayout) top.findViewById(com.ctrip.ct.fareasthorizon.R.id.tabLayout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = (WebView) ((WebViewComponent) ((HomeActivity) top).getCurrentWebView()).getWebView();
        ((LeomaInterface) shadowOf(page).getJavascriptInterface("LeomaCore")).Invoke(GEO);
        Start.runUntil(top, () -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("\"cb1\""));
        return page;
    }

    @Test
    public void thePageIsLocatedAtTheStartsFix() throws Exception {
        System.setProperty("start.location", "31.2304,121.4737,35");
        WebView page = locateFromHome();
        String answer = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("\"cb1\",{\"status\":{\"code\":0}") && answer.contains("[121.4737,31.2304,1.0,35.0]"));

        // the page asks the AMap handler too (the phone's own location service, GPS on): the same place
        ((LeomaInterface) shadowOf(page).getJavascriptInterface("LeomaCore")).Invoke(AMAP);
        Start.runUntil(null, () -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("\"cb2\""));
        answer = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("\"cb2\",{\"status\":{\"code\":0}") && answer.contains("31.2304")
                && answer.contains("121.4737") && answer.contains("35.0"));
    }

    @Test
    public void withoutAFixThePageGetsTheTimeOut() throws Exception {
        WebView page = locateFromHome();
        assertTrue(String.valueOf(shadowOf(page).getLastEvaluatedJavascript()), !String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("\"cb1\""));
        // the handler gives up three minutes after it started locating
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        String answer = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("\"cb1\",{\"status\":{\"code\":100}"));
    }
}
