/*
 * On a logged-in start at HomeActivity, selects the second tab so a web page is current. It then
 * fakes connectivity changes through Robolectric's ConnectivityManager shadow and the
 * CONNECTIVITY_ACTION broadcast. After each broadcast, the page's last evaluated JavaScript must
 * be a window.NetWorkChange call with status NONE, then WIFI. The reconnect step runs through
 * Start.run and checks that the same activity stays on top and is not finishing.
 */
package com.ctrip.ct;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.ctrip.ct.ui.activity.HomeActivity;
import com.ctrip.ct.ui.fragment.WebViewComponent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The network goes away, then comes back as Wi-Fi, while a web tab of the home shows: NetWorkReceiver tells the page. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {ManifestProcessShadow.class, PageShadow.class})
public class NetworkChangeTest {

    @Rule
    public final Start app = new Start();

    @Test
    public void aLostNetworkIsToldToTheShownPage() throws Exception {
        CookieManager.getInstance().setCookie(app.backend.homeLocation(), "token=earlier-login-token; path=/");
        Activity top = app.launch(null);
        assertTrue(String.valueOf(top), top instanceof HomeActivity);
        TabLayout tabs = top.findViewById(com.ctrip.ct.fareasthorizon.R.id.tabLayout);
        // Tab index 1 is a web tab. In paused looper mode the selection's work runs only when the
        // main looper idles, so idle comes before getCurrentWebView.
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = (WebView) ((WebViewComponent) ((HomeActivity) top).getCurrentWebView()).getWebView();

        ConnectivityManager connectivity = (ConnectivityManager) top.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection. The broadcast is delivered only once the main
        // looper is idled just below.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        top.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("javascript:window.NetWorkChange({\"status\":\"NONE\"})", shadowOf(page).getLastEvaluatedJavascript());

        // it comes back as Wi-Fi: the page is told, and the app runs on (Picasso's dispatcher takes more threads)
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        top.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Start.run must return the same activity: the reconnect neither finishes the page's
        // activity nor brings up another.
        assertSame(top, Start.run(top));
        assertEquals("javascript:window.NetWorkChange({\"status\":\"WIFI\"})", shadowOf(page).getLastEvaluatedJavascript());
        assertFalse(top.isFinishing());
    }
}
