package com.ctrip.ct.ride.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.ctrip.ct.R;
import com.ctrip.ct.config.CorpConfig;
import com.ctrip.ct.corpfoundation.base.ActivityStack;
import com.ctrip.ct.corpfoundation.base.CorpContextHolder;
import com.ctrip.ct.leoma.LeomaInterface;
import com.ctrip.ct.map.common.CorpMapPresenter;
import com.ctrip.ct.ride.CarServiceActivity;
import com.ctrip.ct.ui.activity.BaseCorpWebActivity;
import com.ctrip.ct.ui.fragment.WebViewComponent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ctrip.foundation.FoundationContextHolder;
import stubs.server.shell.CorpBackend;

/**
 * NativeScene.pickup_location from a page opens the pick-up map: it locates the user, asks the
 * backend's city service and the reverse geocoder about the point, and the confirm button answers
 * the page's callback with the city, address and point.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PickUpLocationFragmentTest {
    private static final List<String> scripts = new ArrayList<>();
    private CorpBackend backend;

    /** The page that asked: its web view takes the answer. */
    public static class PageActivity extends BaseCorpWebActivity {
        private final WebViewComponent page = new WebViewComponent() {
            @Override
            public void executeJS(String javascript, ValueCallback callback) {
                scripts.add(javascript);
            }
        };

        @Override
        public WebViewComponent currentWV() {
            return page;
        }
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CorpContextHolder.setApplication(app);
        CorpContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        FoundationContextHolder.setContext(app);
        CorpConfig.appContext = app;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        backend = CorpBackend.start(new File("stubs/data/shell"));
        CorpMapPresenter.REVERSE_GEOCODE_URL = backend.homeLocation() + "geocoder/reverse_geocoding/v3/";
        scripts.clear();
    }

    @After
    public void tearDown() {
        LocationClient.setStandInFix(null, null, null);
        backend.close();
    }

    @Test
    public void pickUpPointIsLocatedNamedAndAnsweredToThePage() throws Exception {
        LocationClient.setStandInFix(31.2357, 121.4760, "China", 20f);
        PageActivity page = Robolectric.buildActivity(PageActivity.class).setup().get();
        ActivityStack.Instance().push(page);
        String home = backend.homeLocation();
        new LeomaInterface(null).Invoke("{\"Handler\":\"NativeScene.pickup_location\",\"InterAction\":1,\"Data\":{"
                + "\"callbackFunction\":\"onPickup\",\"type\":0,\"site\":1,\"GE\":\"ge1\",\"pu\":\"pu1\","
                + "\"getCityInfoURL\":\"" + home + "CarService/GetCityInfo\","
                + "\"getAllServiceCityURL\":\"" + home + "CarService/GetAllServiceCity\","
                + "\"fuzzySearchURL\":\"" + home + "CarService/FuzzySearch\","
                + "\"getCompanyAddressURL\":\"" + home + "CarService/GetCompanyAddress\"}}");
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(CarServiceActivity.class.getName(), started.getComponent().getClassName());

        CarServiceActivity screen = Robolectric.buildActivity(CarServiceActivity.class, started).setup().get();
        TextView city = null;
        TextView address = null;
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            city = screen.findViewById(R.id.tv_selected_city);
            address = screen.findViewById(R.id.tv_address);
            if (city != null && address != null && "上海".contentEquals(city.getText()) && address.getText().length() > 0
                    && screen.findViewById(R.id.btn_confirm).isShown()) {
                break;
            }
            Thread.sleep(20);
        }
        assertNotNull(city);
        assertEquals("上海", city.getText().toString());
        assertEquals("上海市黄浦区人民大道", address.getText().toString());
        assertTrue(backend.requests().contains("POST /m/CarService/GetCityInfo"));

        screen.findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, scripts.size());
        String js = scripts.get(0);
        assertTrue(js, js.startsWith("onPickup(") && js.endsWith(")"));
        JSONObject answer = new JSONObject(js.substring("onPickup(".length(), js.length() - 1));
        assertEquals("2", answer.getString("cityID"));
        assertEquals("上海市黄浦区人民大道", answer.getString("pickupAddress"));
        assertEquals(1, answer.getInt("mapType"));
        assertEquals(31.24, answer.getDouble("latitude"), 0.01);
        assertTrue(screen.isFinishing());
    }
}
