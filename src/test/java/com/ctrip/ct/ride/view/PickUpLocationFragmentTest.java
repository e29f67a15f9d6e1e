/*
 * Runs the pick-up flow against a CorpBackend started from stubs/data/shell, with the
 * reverse-geocode URL pointed at that same backend. openPickUp pushes a PageActivity on
 * ActivityStack, sends NativeScene.pickup_location with the backend's CarService URLs plus any
 * extra data, and builds CarServiceActivity from the started intent. PageActivity's web view
 * records into the static scripts list, where the tests look for the single onPickup(...) answer.
 * Map, location and network work is asynchronous, so each test polls the main looper with short
 * sleeps. setUp and tearDown reset the location fix, the cached coordinate, the activity stack and
 * the backend around each test.
 */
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
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.EditText;
import android.widget.ListView;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ctrip.android.location.CTLocationUtil;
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
    /**
     * Static because PageActivity is a static nested class built by Robolectric and cannot reach
     * the test instance; setUp clears it so scripts from an earlier test are not counted.
     */
    private static final List<String> scripts = new ArrayList<>();
    private CorpBackend backend;

    /** The page that asked: its web view takes the answer. */
    public static class PageActivity extends BaseCorpWebActivity {
        /**
         * Each script run on this page is added to scripts instead of reaching a real web view.
         */
        private final WebViewComponent page = new WebViewComponent() {
            @Override
            public void executeJS(String javascript, ValueCallback callback) {
                scripts.add(javascript);
            }
        };

        /**
         * Returning the recording component here is what lets the test see the page's answer.
         */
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
        // The backend answers the CarService calls and records each request, which the tests check
        // through requests(); tearDown closes it.
        backend = CorpBackend.start(new File("stubs/data/shell"));
        // REVERSE_GEOCODE_URL is static, so this address holds for every presenter in the process
        // until it is set again.
        CorpMapPresenter.REVERSE_GEOCODE_URL = backend.homeLocation() + "geocoder/reverse_geocoding/v3/";
        scripts.clear();
    }

    @After
    public void tearDown() {
        // Clears both the LocationClient fix and CTLocationUtil's cached coordinate so a later
        // test locates from scratch, then empties the stack and closes the backend.
        LocationClient.setStandInFix(null, null, null);
        CTLocationUtil.setCachedCoordinate(null);
        ActivityStack.Instance().popAll();
        backend.close();
    }

    /** The pick-up screen opened by the page with its data (the backend's services added). */
    private ActivityController<CarServiceActivity> openPickUp(String data) {
        // The asking page must be on top of ActivityStack: the bridge starts CarServiceActivity
        // from it, and its shadow records the intent.
        PageActivity page = Robolectric.buildActivity(PageActivity.class).setup().get();
        ActivityStack.Instance().push(page);
        String home = backend.homeLocation();
        // The fields are joined into one JSON string; data must be empty or begin with a comma,
        // because it is appended after the last field and before the closing braces.
        new LeomaInterface(null).Invoke("{\"Handler\":\"NativeScene.pickup_location\",\"InterAction\":1,\"Data\":{"
                + "\"callbackFunction\":\"onPickup\",\"type\":0,\"site\":1,\"GE\":\"ge1\",\"pu\":\"pu1\","
                + "\"getCityInfoURL\":\"" + home + "CarService/GetCityInfo\","
                + "\"getAllServiceCityURL\":\"" + home + "CarService/GetAllServiceCity\","
                + "\"fuzzySearchURL\":\"" + home + "CarService/FuzzySearch\","
                + "\"getCompanyAddressURL\":\"" + home + "CarService/GetCompanyAddress\"" + data + "}}");
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(CarServiceActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(CarServiceActivity.class, started).setup();
    }

    /** Runs the main looper until the list shows that many rows. */
    private static void idleUntilRows(ListView list, int rows) throws InterruptedException {
        // Up to 250 rounds of idling plus a 20 ms sleep let background fetches post their results;
        // the assert then reports the actual count if the list never reaches the expected number
        // of rows.
        for (int i = 0; i < 250 && list.getAdapter().getCount() != rows; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(rows, list.getAdapter().getCount());
    }

    @Test
    public void pickUpPointIsLocatedNamedAndAnsweredToThePage() throws Exception {
        LocationClient.setStandInFix(31.2357, 121.4760, "China", 20f);
        ActivityController<CarServiceActivity> controller = openPickUp("");
        CarServiceActivity screen = controller.get();
        TextView city = null;
        TextView address = null;
        // Waits up to 300 rounds for the city service and the reverse geocoder to fill both views
        // and for the confirm button to show; the null checks cover the views not yet being in the
        // layout.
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
        // The city came from a POST to GetCityInfo under the backend's /m/ prefix.
        assertTrue(backend.requests().contains("POST /m/CarService/GetCityInfo"));

        // Confirming must answer the page with exactly one onPickup(...) script whose JSON carries
        // the city id, the address, mapType 1 and the latitude.
        screen.findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, scripts.size());
        String js = scripts.get(0);
        assertTrue(js, js.startsWith("onPickup(") && js.endsWith(")"));
        JSONObject answer = new JSONObject(js.substring("onPickup(".length(), js.length() - 1));
        assertEquals("2", answer.getString("cityID"));
        assertEquals("上海市黄浦区人民大道", answer.getString("pickupAddress"));
        assertEquals(1, answer.getInt("mapType"));
        // Latitude only has to be within 0.01 of 31.24; the fix's 31.2357 lies inside that range.
        assertEquals(31.24, answer.getDouble("latitude"), 0.01);
        assertTrue(screen.isFinishing());
        // closed, the screen lets the page ask for a pick-up point again
        controller.pause().stop().destroy();
    }

    @Test
    public void aPointWithNoServiceCityStillLetsTheUserConfirm() throws Exception {
        ActivityController<CarServiceActivity> controller = openPickUp("");
        CarServiceActivity screen = controller.get();
        View confirm = screen.findViewById(R.id.btn_confirm);
        // First waits for the initial load to show the confirm button, so the locate click below
        // starts from a settled screen.
        for (int i = 0; i < 300 && !confirm.isShown(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // located by the locate button in Hangzhou, which has no car service; the city service answers last
        LocationClient.setStandInFix(30.2741, 120.1551, "China", 20f);
        // hold keeps GetCityInfo unanswered until the release below, so the address is asserted
        // while the city request is still pending.
        backend.hold("CarService/GetCityInfo");
        screen.findViewById(R.id.btn_locate_position).performClick();
        TextView address = screen.findViewById(R.id.tv_address);
        // The expected address is what the backend's reverse-geocode data returns for the new
        // point.
        for (int i = 0; i < 300 && !"上海市闵行区申贵路1500号".contentEquals(address.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("上海市闵行区申贵路1500号", address.getText().toString());
        backend.release("CarService/GetCityInfo");
        // After the release, the confirm button must still show although no service city was
        // found, and the city field must stay empty.
        for (int i = 0; i < 300 && !confirm.isShown(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(confirm.isShown());
        assertEquals(0, ((TextView) screen.findViewById(R.id.tv_selected_city)).getText().length());
        controller.pause().stop().destroy();
    }

    @Test
    public void cityAndAddressChosenOnTheSearchPagesAreAnsweredToThePage() throws Exception {
        // Extra data with a city id, name, point and mapType 1 opens the screen on a known city;
        // openPickUp appends these fields after the service URLs.
        ActivityController<CarServiceActivity> controller = openPickUp(",\"cityID\":\"2\",\"cityName\":\"上海\",\"latitude\":\"31.2376\","
                + "\"longitude\":\"121.4807\",\"mapType\":1");
        CarServiceActivity screen = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        screen.findViewById(R.id.chooseCityBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView cities = screen.findViewById(R.id.ride_city_list);
        // The city list must first fill with 3 rows from the backend and then narrow to 1 once the
        // keyword bei is typed.
        idleUntilRows(cities, 3);
        ((EditText) screen.findViewById(R.id.ride_city_keyword)).setText("bei");
        idleUntilRows(cities, 1);
        // Picking the only row sets the selected city, which must now read 北京 rather than the 上海
        // the screen opened with.
        shadowOf(cities).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("北京", ((TextView) screen.findViewById(R.id.tv_selected_city)).getText().toString());

        // The address search shows 1 row, still 1 after filtering with 长安, and clicking that row
        // answers the page without the confirm button.
        screen.findViewById(R.id.btn_selected_address).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView addresses = screen.findViewById(R.id.ride_select_list);
        idleUntilRows(addresses, 1);
        ((EditText) screen.findViewById(R.id.ride_select_keyword)).setText("长安");
        idleUntilRows(addresses, 1);
        shadowOf(addresses).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();

        // The answer carries the chosen city's id 1 in place of the 2 given at open, and the
        // latitude comes back as a string.
        assertEquals(1, scripts.size());
        String js = scripts.get(0);
        JSONObject answer = new JSONObject(js.substring("onPickup(".length(), js.length() - 1));
        assertEquals("1", answer.getString("cityID"));
        assertEquals("天安门", answer.getString("pickupAddress"));
        assertEquals("39.9151", answer.getString("latitude"));
        // The address rows came from a POST to FuzzySearch.
        assertTrue(backend.requests().contains("POST /m/CarService/FuzzySearch"));
        assertTrue(screen.isFinishing());
        // closed, the screen lets the page ask for a pick-up point again
        controller.pause().stop().destroy();
    }
}
