package com.ctrip.ct.leoma;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ctrip.ct.ManifestProcessShadow;
import com.ctrip.ct.R;
import com.ctrip.ct.config.CorpConfig;
import com.ctrip.ct.map.hotelmap.HotelLocationActivity;
import com.ctrip.ct.model.navigator.CorpActivityNavigator;
import com.ctrip.ct.ride.CarServiceActivity;
import com.ctrip.ct.ui.activity.HomeActivity;
import com.ctrip.ct.ui.activity.ImagePickerActivity;
import com.ctrip.ct.ui.activity.WebViewActivity;
import com.ctrip.ct.ui.fragment.LoginFragment;
import com.ctrip.ct.ui.fragment.RemittanceInfoFragment;
import com.ctrip.ct.ui.widget.CorpPicExhibitionView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The NativeScene handlers called from a frame's page, and a native:// frame.
 * NativeScene.remittance_info from a home tab's page first, on a page of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ManifestProcessShadow.class)
public class NativeSceneJobTest {

    @Rule
    public final AppRun run = new AppRun(false);

    private static void call(WebView page, String handler, String data) {
        AppRun.invoke(page, "{\"Handler\":\"" + handler + "\",\"InterAction\":1,\"Data\":" + data + "}");
    }

    @Test
    public void pageOpensTheNativeScenes() throws Exception {
        HomeActivity home = (HomeActivity) run.top;
        WebView homePage = run.homeTab(1);
        // the signed-in user's token as the login keeps it (with the cookie); the page's data request is signed with it
        com.ctrip.ct.model.handler.NativeStorage.setValueToStorage("token", "page-run");

        // remittance_info from the home tab's page: a page of its own, asked for once, shows the bank's data
        call(homePage, "NativeScene.remittance_info", "null");
        assertTrue(run.until(() -> run.top instanceof WebViewActivity && AppRun.navigator().currentView() instanceof RemittanceInfoFragment
                && AppRun.navigator().currentView().getView().findViewById(R.id.tv_bank_name).getWidth() > 0, 5000));
        run.run(300);
        View info = AppRun.navigator().currentView().getView();
        assertEquals("Industrial and Commercial Bank of China", ((TextView) info.findViewById(R.id.tv_bank_name)).getText().toString());
        assertEquals(1, run.backend.requests().stream().filter(r -> r.endsWith("PlatformGathering/Info")).count());
        for (int id : new int[]{R.id.tv_bank_name, R.id.tv_bank_account, R.id.tv_deposit_bank}) {
            View shown = info.findViewById(id);
            assertTrue(shown.isShown() && shown.getWidth() > 0 && shown.getHeight() > 0);
        }
        // Cancel closes that page: the home screen with the asking page is in front again
        Activity opened = run.top;
        info.findViewById(R.id.layout_cancel).performClick();
        run.run(300);
        assertTrue(opened.isFinishing());
        assertEquals(home, CorpActivityNavigator.getInstance().currentActivity());
        assertTrue(homePage.isShown());

        // a frame's page: the home tab's page opens a site in a frame (WebViewActivity)
        call(homePage, "AppNavigator.init_frame", "{\"navi\":0,\"frame\":{\"site\":\""
                + run.backend.homeLocation() + "sites/Home/1.0.0/index.html\"}}");
        assertTrue(run.until(() -> run.top != opened && run.top instanceof WebViewActivity
                && AppRun.frame() != null && AppRun.navigator().currentView() == AppRun.frame(), 5000));
        WebView page = (WebView) AppRun.frame().getWebView();
        ViewGroup content = run.top.findViewById(android.R.id.content);

        // photo_gallery: the pictures over the page; a tap closes them, and the page may open them again
        String pictures = "{\"picUrls\":[\"" + run.backend.homeLocation() + "files/room.jpg\"],\"descriptions\":[\"Room\"],"
                + "\"offset\":{\"left\":0,\"top\":0,\"width\":100,\"height\":80}}";
        call(page, "NativeScene.photo_gallery", pictures);
        CorpPicExhibitionView gallery = find(content);
        assertTrue(gallery != null);
        run.run(50);
        find(gallery, android.widget.ImageView.class).performClick();
        assertNull(find(content));
        call(page, "NativeScene.photo_gallery", pictures);
        assertTrue(find(content) != null);

        // map: the hotel's place on the map screen
        call(page, "NativeScene.map", "{\"longitude\":\"121.47\",\"latitude\":\"31.23\",\"title\":\"Hotel\"}");
        Intent map = shadowOf(run.app).getNextStartedActivity();
        assertEquals(HotelLocationActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("Hotel", map.getBundleExtra("NAVIGATION_DATA").getString("title"));

        // pickup_location: the car-service screen with the page's service urls
        call(page, "NativeScene.pickup_location", "{\"type\":1,\"searchCityURL\":\"" + run.backend.homeLocation() + "CarService/GetCityInfo\"}");
        Intent pickUp = shadowOf(run.app).getNextStartedActivity();
        assertEquals(CarServiceActivity.class.getName(), pickUp.getComponent().getClassName());
        assertEquals(run.backend.homeLocation() + "CarService/GetCityInfo", CorpConfig.SEARCH_CITY_URL);

        // image_picker: the camera/gallery picker
        call(page, "NativeScene.image_picker", "null");
        Intent picker = shadowOf(run.app).getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), picker.getComponent().getClassName());

        // remittance_info, then a native:// frame (native://login): native pages in the page's frames
        call(page, "NativeScene.remittance_info", "null");
        assertTrue(run.until(() -> AppRun.navigator().currentView() instanceof RemittanceInfoFragment, 3000));
        View remittance = AppRun.navigator().currentView().getView();
        assertTrue(run.until(() -> "Industrial and Commercial Bank of China".equals(
                ((TextView) remittance.findViewById(R.id.tv_bank_name)).getText().toString()), 3000));
        assertEquals("ICBC Shanghai Huangpu Branch", ((TextView) remittance.findViewById(R.id.tv_deposit_bank)).getText().toString());
        // Cancel: back to the frame's page, in the same activity
        remittance.findViewById(R.id.layout_cancel).performClick();
        assertTrue(run.until(() -> AppRun.navigator().currentView() == AppRun.frame(), 3000));
        call(page, "AppNavigator.init_frame", "{\"navi\":0,\"frame\":{\"site\":\"native://login\"}}");
        assertTrue(run.until(() -> AppRun.navigator().currentView() instanceof LoginFragment, 3000));
    }

    private static CorpPicExhibitionView find(ViewGroup content) {
        return find(content, CorpPicExhibitionView.class);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
