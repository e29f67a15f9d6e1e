/*
 * Sends location requests into LeomaInterface and reads the page's answers from the JavaScript the
 * bridge would run. RecordingWebView collects every executeJS string into scripts. answer() idles
 * the main looper until a script arrives, requires exactly one, and parses the JSON that follows
 * the callback name. Each test first sets a fix, through LocationClient or the shadow
 * LocationManager, then invokes one handler with callback cb1 and checks the status code and
 * coordinates; tearDown clears the LocationClient fix.
 */
package com.ctrip.ct.map.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;

import com.baidu.location.LocationClient;
import com.ctrip.ct.config.CorpConfig;
import com.ctrip.ct.corpfoundation.base.CorpContextHolder;
import com.ctrip.ct.leoma.LeomaInterface;
import com.ctrip.ct.leoma.WebViewOperationDelegate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ctrip.foundation.FoundationContextHolder;

/**
 * The page asks for its position (DeviceApp.geo_location with the Baidu source, DeviceApp.amap_location
 * on the system location service) and gets it back through window.Leoma.CallBack.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationHandlersTest {
    private Application app;
    /**
     * Every script the bridge runs lands here through RecordingWebView; JUnit makes a new test
     * instance per test, so each test starts with an empty list.
     */
    private final List<String> scripts = new ArrayList<>();
    private LeomaInterface page;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        CorpContextHolder.setApplication(app);
        CorpContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        FoundationContextHolder.setContext(app);
        CorpConfig.appContext = app;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The bridge answers through this delegate, so its executeJS calls are what the tests
        // inspect.
        page = new LeomaInterface(new RecordingWebView());
    }

    @After
    public void tearDown() {
        // Nulls clear the LocationClient fix so a later test does not inherit it.
        LocationClient.setStandInFix(null, null, null);
    }

    /** The data of the one callback the page got. */
    private JSONObject answer() throws Exception {
        // Idles up to 50 times while no script has arrived, since the answer may be posted to the
        // main looper rather than sent at once.
        for (int i = 0; i < 50 && scripts.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one script is required, so a duplicate answer fails here and the message lists
        // the scripts.
        assertEquals(scripts.toString(), 1, scripts.size());
        String js = scripts.get(0);
        assertTrue(js, js.startsWith("window.Leoma.CallBack(\"cb1\","));
        // The JSON is the text between the prefix and the last character, taken as the closing
        // parenthesis: window.Leoma.CallBack("cb1",{...}) yields {...}.
        return new JSONObject(js.substring("window.Leoma.CallBack(\"cb1\",".length(), js.length() - 1));
    }

    @Test
    public void geoLocationAnswersTheBaiduFixLongitudeFirst() throws Exception {
        LocationClient.setStandInFix(31.2304, 121.4737, "China", 35f);
        // InterAction 2 with CallBack cb1 asks for the answer through the page callback; GPSType 1
        // goes in Data.
        page.Invoke("{\"Handler\":\"DeviceApp.geo_location\",\"InterAction\":2,\"CallBack\":\"cb1\",\"Data\":{\"GPSType\":1}}");

        JSONObject answer = answer();
        // Status 0 with a data array ordered longitude, latitude, then 1.0, then the accuracy; for
        // the fix above that is [121.4737, 31.2304, 1.0, 35.0].
        assertEquals(0, answer.getJSONObject("status").getInt("code"));
        JSONArray data = answer.getJSONArray("data");
        assertEquals(121.4737, data.getDouble(0), 1e-6);
        assertEquals(31.2304, data.getDouble(1), 1e-6);
        assertEquals(1.0, data.getDouble(2), 0);
        assertEquals(35.0, data.getDouble(3), 0);
    }

    @Test
    public void amapLocationAnswersTheSystemFixAndFlagsAnInaccurateOne() throws Exception {
        // A GPS fix timed at the current moment, whose accuracy of 150 is what the answer is
        // expected to flag with status 104.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9087);
        fix.setLongitude(116.3975);
        fix.setAccuracy(150f);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        page.Invoke("{\"Handler\":\"DeviceApp.amap_location\",\"InterAction\":2,\"CallBack\":\"cb1\",\"Data\":false}");

        JSONObject answer = answer();
        // Code 104, yet the data still carries the point; data arrives as a JSON string, so it is
        // parsed a second time.
        assertEquals(104, answer.getJSONObject("status").getInt("code"));
        JSONObject data = new JSONObject(answer.getString("data"));
        assertEquals(39.9087, data.getDouble("latitude"), 1e-6);
        assertEquals(116.3975, data.getDouble("longitude"), 1e-6);
    }

    @Test
    public void amapLocationThatFailsIsAnsweredOnlyOnce() throws Exception {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With both the GPS and the network provider disabled, the handler has no source and must
        // fail.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        page.Invoke("{\"Handler\":\"DeviceApp.amap_location\",\"InterAction\":2,\"CallBack\":\"cb1\",\"Data\":false}");

        // The failure is answered with code 101.
        assertEquals(101, answer().getJSONObject("status").getInt("code"));
        // the three-minute timeout must not answer the finished request again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        assertEquals(scripts.toString(), 1, scripts.size());
    }

    /**
     * Only executeJS leaves a trace; every other method does nothing or returns null or false.
     */
    private class RecordingWebView implements WebViewOperationDelegate {
        @Override
        public void executeJS(String js, ValueCallback callback) {
            scripts.add(js);
        }

        @Override
        public void loadMidPage(String html) {
        }

        @Override
        public boolean onBackPressed() {
            return false;
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public String getFrameTitle() {
            return null;
        }

        @Override
        public void setFrameTitle(String title) {
        }

        @Override
        public String getJsBackMethod() {
            return null;
        }

        @Override
        public void setJsBackMethod(String method) {
        }

        @Override
        public View getWebView() {
            return null;
        }

        @Override
        public void setLayerType(int layerType, Paint paint) {
        }
    }
}
