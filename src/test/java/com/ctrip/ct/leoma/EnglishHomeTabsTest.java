/*
 * Checks, under the en-US qualifier, that the home screen has three tabs. An init_frame message
 * naming the orders site from the second tab's page must select the last tab and load that site
 * there. A red-dot message carrying the same site must then make the dot image on that last tab
 * visible.
 */
package com.ctrip.ct.leoma;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.webkit.WebView;

import com.ctrip.ct.ManifestProcessShadow;
import com.ctrip.ct.ui.activity.HomeActivity;
import com.ctrip.ct.ui.fragment.WebViewComponent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * The home screen in English has no customer service tab: a page opening the last tab's site
 * switches to that tab, and a red dot for it shows on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ManifestProcessShadow.class, qualifiers = "en-rUS")
public class EnglishHomeTabsTest {

    @Rule
    public final AppRun run = new AppRun(false);

    @Test
    public void theLastTabsSiteSwitchesToTheLastTab() throws Exception {
        HomeActivity home = (HomeActivity) run.top;
        TabLayout tabs = home.findViewById(com.ctrip.ct.fareasthorizon.R.id.tabLayout);
        // Three tabs, so index 2 is the last one, which the orders site is expected to land on.
        assertEquals(3, tabs.getTabCount());
        WebView page = run.homeTab(1);
        String orders = run.backend.homeLocation() + "dy_3_MyOrder/Home/Home";

        // now is true and there is no bar, so the frame is expected in the home screen's tab
        // rather than in a new activity.
        AppRun.invoke(page, "{\"Handler\":\"AppNavigator.init_frame\",\"InterAction\":1,\"Data\":"
                + "{\"navi\":0,\"now\":true,\"frame\":{\"site\":\"" + orders + "\"}}}");
        // Lets the app work through the message before the selected tab and loaded url are read.
        run.run(200);
        assertEquals(2, tabs.getSelectedTabPosition());
        assertEquals(orders, ((WebViewComponent) home.getCurrentWebView()).getUrl());

        // Data here is the bare site string, not an object; the dot must appear on the tab that
        // the same site switched to.
        AppRun.invoke(page, "{\"Handler\":\"CorpCRN.display_red_dot\",\"InterAction\":1,\"Data\":\"" + orders + "\"}");
        run.run(50);
        // The dot is read from the tab's custom view, so this fails with a null error if that tab
        // has no custom view.
        assertEquals(View.VISIBLE, tabs.getTabAt(2).getCustomView().findViewById(com.ctrip.ct.R.id.iv_dot).getVisibility());
    }
}
