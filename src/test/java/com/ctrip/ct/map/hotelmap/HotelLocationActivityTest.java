/*
 * Drives the hotel map under Robolectric from start to finish. A bridge call starts
 * HotelLocationActivity from an activity pushed on ActivityStack, and the test builds that screen
 * from the recorded intent. It polls the main looper until the Baidu map holds a route polyline,
 * then checks the route's end point and the back button's placement and text. Last, it clicks the
 * markers at the target and follows the resulting dialog to the navigation intent. setUp sets the
 * shared context holders and location access before each test, and tearDown clears the
 * LocationClient fix and empties ActivityStack so nothing leaks into the next test.
 */
package com.ctrip.ct.map.hotelmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.ctrip.ct.R;
import com.ctrip.ct.Start;
import com.ctrip.ct.config.CorpConfig;
import com.ctrip.ct.corpfoundation.base.ActivityStack;
import com.ctrip.ct.corpfoundation.base.CorpContextHolder;
import com.ctrip.ct.leoma.LeomaInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.map.CtripUnitedMapView;
import ctrip.android.map.baidu.CBaiduMapView;
import ctrip.foundation.FoundationContextHolder;

/**
 * NativeScene.map from the page opens the hotel map: the target marker, the route from the user's
 * position, and the navigation dialog that hands the trip to a navigation app. Its back button shows
 * on the map with its word.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HotelLocationActivityTest {
    private Application app;

    @Before
    public void setUp() {
        // Every context holder gets the same Robolectric application, so code reaching for a
        // global context sees the instance that the permissions below are granted on.
        app = RuntimeEnvironment.getApplication();
        CorpContextHolder.setApplication(app);
        CorpContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        FoundationContextHolder.setContext(app);
        CorpConfig.appContext = app;
        // Granted location permissions and an enabled GPS provider keep the screen's location path
        // from stopping at a permission prompt or a disabled provider.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        // Passing nulls clears the LocationClient fix so a fixed position cannot reach the next
        // test; popAll drops the origin activity pushed during the test.
        LocationClient.setStandInFix(null, null, null);
        ActivityStack.Instance().popAll();
    }

    /**
     * Depth-first search of the view tree for the first CtripUnitedMapView; it returns null while
     * none is attached, which the polling loop treats as not ready yet.
     */
    private static CtripUnitedMapView findMap(View view) {
        if (view instanceof CtripUnitedMapView) {
            return (CtripUnitedMapView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CtripUnitedMapView found = findMap(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Keeps the map's overlays of one class in their original order; an empty list means no
     * overlay of that type exists yet.
     */
    private static <T extends Overlay> List<T> overlays(BaiduMap map, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Overlay overlay : map.getOverlays()) {
            if (type.isInstance(overlay)) {
                found.add(type.cast(overlay));
            }
        }
        return found;
    }

    @Test
    public void mapShowsTheTargetAndRouteAndHandsTheTripToANavigationApp() throws Exception {
        // An installed package with this name is the one navigation app the dialog can offer,
        // checked later as a single list item and as the navigation intent's target package.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(app.getPackageManager()).installPackage(amap);
        // The user's position given to LocationClient; the route is expected to run from here to
        // the target point.
        LocationClient.setStandInFix(31.2304, 121.4737, "China", 20f);
        // The bridge starts its screen from the top of ActivityStack, so a plain activity is
        // pushed there and its shadow records the startActivity call.
        Activity origin = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityStack.Instance().push(origin);

        // Handler NativeScene.map with InterAction 1 asks for the map screen; Data carries the
        // target point, the route type and the name that later appears as dname in the navigation
        // URI.
        new LeomaInterface(null).Invoke("{\"Handler\":\"NativeScene.map\",\"InterAction\":1,\"Data\":{\"latitude\":31.2397,"
                + "\"longitude\":121.4998,\"type\":\"route\",\"locDescription\":\"Bund Hotel\",\"source\":1}}");
        Intent started = shadowOf(origin).getNextStartedActivity();
        assertEquals(HotelLocationActivity.class.getName(), started.getComponent().getClassName());

        // The screen is built from the captured intent, so it reads the same extras the bridge put
        // in.
        HotelLocationActivity screen = Robolectric.buildActivity(HotelLocationActivity.class, started).setup().get();
        BaiduMap map = null;
        // Map loading and route planning finish asynchronously; each round idles the looper and
        // sleeps 20 ms, for at most 150 rounds, and stops once the map exists and holds a
        // polyline.
        for (int i = 0; i < 150 && (map == null || overlays(map, Polyline.class).isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            CtripUnitedMapView mapView = findMap(screen.getWindow().getDecorView());
            // On early rounds the map view may not be in the tree yet, so map stays null until it
            // is.
            map = mapView == null ? null : ((CBaiduMapView) mapView.getMapView()).getBaiduMap();
            Thread.sleep(20);
        }
        assertNotNull(map);
        List<Polyline> routes = overlays(map, Polyline.class);
        assertEquals(1, routes.size());
        // Point index 1 is the route's second point, which must match the target latitude within
        // 1e-4.
        assertEquals(31.2397, routes.get(0).getPoints().get(1).latitude, 1e-4);
        TextView back = screen.findViewById(R.id.location_back);
        // The back button must lie wholly on screen, and Start.contrast with these arguments must
        // return more than 48.
        assertTrue(Start.wholeOnScreen(back) && Start.contrast(back, 0.1f, 0.1f, -0.2f, 0.5f) > 48);
        assertEquals(app.getString(R.string.location_back_text), back.getText().toString());

        // Markers within 1e-4 degrees of the target are collected; several can match, such as the
        // target marker and its bubble, and each is clicked so whichever one handles the click
        // fires.
        List<Marker> atTarget = new ArrayList<>();
        for (Marker marker : overlays(map, Marker.class)) {
            if (Math.abs(marker.getPosition().latitude - 31.2397) < 1e-4 && Math.abs(marker.getPosition().longitude - 121.4998) < 1e-4) {
                atTarget.add(marker);
            }
        }
        assertTrue("target marker and its bubble", atTarget.size() >= 1);
        for (Marker marker : atTarget) {
            map.performMarkerClick(marker);
        }
        // Idling once lets the work posted by the click show the dialog before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("navigation dialog", dialog);
        // One item, matching the single navigation app installed above.
        assertEquals(1, dialog.getListView().getAdapter().getCount());
        shadowOf(dialog).clickOnItem(0);
        // The started intent must target the installed package and carry a route-plan URI whose
        // dname is the URL-encoded hotel name, so its space becomes %20.
        Intent navigation = shadowOf(app).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", navigation.getPackage());
        String uri = navigation.getData().toString();
        assertTrue(uri, uri.startsWith("amapuri://route/plan/") && uri.contains("dname=Bund%20Hotel"));
    }
}
