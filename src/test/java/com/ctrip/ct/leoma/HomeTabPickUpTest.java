package com.ctrip.ct.leoma;

import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.ctrip.ct.ManifestProcessShadow;
import com.ctrip.ct.R;
import com.ctrip.ct.Start;
import com.ctrip.ct.map.common.CorpMapPresenter;
import com.ctrip.ct.ride.CarServiceActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * NativeScene.pickup_location from a home tab's page; the point confirmed on the
 * pick-up map is answered to that page's callback. The confirm button shows whichever of the
 * city and reverse geocoding answers comes last, the loading image until then, and the city button its
 * hint while it has no city.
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

        // not located yet, the map asks about its first centre (Beijing); the city answers last
        run.backend.hold("CarService/GetCityInfo");
        AppRun.invoke(page, "{\"Handler\":\"NativeScene.pickup_location\",\"InterAction\":1,\"Data\":{"
                + "\"callbackFunction\":\"onRidePick\",\"type\":0,\"site\":1,"
                + "\"getCityInfoURL\":\"" + home + "CarService/GetCityInfo\","
                + "\"getAllServiceCityURL\":\"" + home + "CarService/GetAllServiceCity\","
                + "\"fuzzySearchURL\":\"" + home + "CarService/FuzzySearch\","
                + "\"getCompanyAddressURL\":\"" + home + "CarService/GetCompanyAddress\"}}");
        assertTrue(run.until(() -> run.top instanceof CarServiceActivity && run.top.findViewById(R.id.tv_address) != null
                && ((TextView) run.top.findViewById(R.id.tv_address)).getText().length() > 0
                && run.backend.requests().contains("POST /m/CarService/GetCityInfo"), 30000));
        View loading = run.top.findViewById(R.id.iv_loading);
        View confirm = run.top.findViewById(R.id.btn_confirm);
        TextView city = run.top.findViewById(R.id.tv_selected_city);
        TextView address = run.top.findViewById(R.id.tv_address);
        assertTrue(loading.isShown() && Start.contrast(loading, 0.5f, 0.5f, 1.5f, 0.5f) > 48);
        assertFalse(confirm.isShown());
        // no city yet: the city button shows its hint
        assertEquals(0, city.getText().length());
        assertEquals(run.app.getString(R.string.ride_pickup_city_hint), city.getHint().toString());
        assertTrue(city.isShown() && city.getWidth() > 0 && run.top.findViewById(R.id.chooseCityBtn).getWidth() > 0);
        run.backend.release("CarService/GetCityInfo");
        assertTrue(run.until(confirm::isShown, 30000));
        assertTrue(Start.wholeOnScreen(confirm));
        assertEquals("北京", city.getText().toString());
        assertFalse(loading.isShown());

        // located by the locate button (Shanghai); the reverse geocoding answers last
        LocationClient.setStandInFix(31.2357, 121.4760, "China", 20f);
        run.backend.hold("geocoder/reverse_geocoding/v3/");
        run.top.findViewById(R.id.btn_locate_position).performClick();
        assertTrue(run.until(() -> "上海".contentEquals(city.getText()), 30000));
        assertTrue(loading.isShown());
        assertFalse(confirm.isShown());
        run.backend.release("geocoder/reverse_geocoding/v3/");
        assertTrue(run.until(() -> confirm.isShown() && "上海市黄浦区人民大道".contentEquals(address.getText()), 30000));

        confirm.performClick();
        String js = AppRun.lastScript(page);
        assertTrue(js, js.startsWith("javascript:onRidePick({") && js.contains("上海市黄浦区人民大道"));
    }
}
