package com.ctrip.ct.leoma;

import android.content.Context;
import android.location.LocationManager;
import android.webkit.WebView;

import com.baidu.location.LocationClient;
import com.ctrip.ct.ManifestProcessShadow;
import com.ctrip.ct.R;
import com.ctrip.ct.map.common.CorpMapPresenter;
import com.ctrip.ct.ride.CarServiceActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 21, point 3: NativeScene.pickup_location from a home tab's page; the point confirmed on the
 * pick-up map is answered to that page's callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ManifestProcessShadow.class)
public class HomeTabPickUpTest {

    @Rule
    public final AppRun run = new AppRun(false);

    @After
    public void tearDown() {
        LocationClient.setStandInFix(null, null, null);
    }

    @Test
    public void homeTabPageGetsThePickUpPoint() throws Exception {
        WebView page = run.homeTab(1);
        String home = run.backend.homeLocation();
        CorpMapPresenter.REVERSE_GEOCODE_URL = home + "geocoder/reverse_geocoding/v3/";
        shadowOf((LocationManager) run.app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LocationClient.setStandInFix(31.2357, 121.4760, "China", 20f);

        AppRun.invoke(page, "{\"Handler\":\"NativeScene.pickup_location\",\"InterAction\":1,\"Data\":{"
                + "\"callbackFunction\":\"onRidePick\",\"type\":0,\"site\":1,"
                + "\"getCityInfoURL\":\"" + home + "CarService/GetCityInfo\","
                + "\"getAllServiceCityURL\":\"" + home + "CarService/GetAllServiceCity\","
                + "\"fuzzySearchURL\":\"" + home + "CarService/FuzzySearch\","
                + "\"getCompanyAddressURL\":\"" + home + "CarService/GetCompanyAddress\"}}");
        assertTrue(run.until(() -> run.top instanceof CarServiceActivity
                && run.top.findViewById(R.id.btn_confirm) != null && run.top.findViewById(R.id.btn_confirm).isShown(), 30000));

        run.top.findViewById(R.id.btn_confirm).performClick();
        String js = AppRun.lastScript(page);
        assertTrue(js, js.startsWith("javascript:onRidePick({") && js.contains("上海市黄浦区人民大道"));
    }
}
