package com.ctrip.ct.leoma;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.webkit.JsResult;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.ctrip.ct.ManifestProcessShadow;
import com.ctrip.ct.R;
import com.ctrip.ct.model.navigator.CorpBusinessNavigator;
import com.ctrip.ct.ui.activity.BaseCorpActivity;
import com.ctrip.ct.ui.activity.HomeActivity;
import com.ctrip.ct.ui.activity.WebViewActivity;
import com.ctrip.ct.ui.fragment.WebViewComponent;
import com.ctrip.ct.ui.widget.CorpWebView;

import org.apache.commons.io.IOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A page on the home screen opens a frame (AppNavigator.init_frame pushes
 * WebViewActivity), the frame's page loads with the Leoma scripts put in front of it, and drives
 * its frame through the AppNavigator handlers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ManifestProcessShadow.class)
public class FrameJobTest {

    @Rule
    public final AppRun run = new AppRun(false);

    private static String call(WebView page, String handler, String data) {
        return AppRun.invoke(page, "{\"Handler\":\"" + handler + "\",\"InterAction\":1,\"Data\":" + data + "}");
    }

    @Test
    public void pageOpensAFrameAndDrivesIt() throws Exception {
        assertTrue(String.valueOf(run.top), run.top instanceof HomeActivity);
        HomeActivity home = (HomeActivity) run.top;
        WebView homePage = run.homeTab(1);
        String site = run.backend.homeLocation() + "sites/Home/1.0.0/index.html";

        // init_frame: answered at once; WebViewActivity comes up with a frame loading the site
        String reply = call(homePage, "AppNavigator.init_frame",
                "{\"navi\":0,\"now\":false,\"frame\":{\"site\":\"" + site + "\"},\"bar\":{\"style\":1,\"title\":\"Loading\"}}");
        assertTrue(reply, reply == null || reply.contains("\"code\":0"));
        assertTrue(run.until(() -> run.top instanceof WebViewActivity, 3000));
        CorpBusinessNavigator navigator = CorpBusinessNavigator.getInstance((BaseCorpActivity) run.top);
        WebViewComponent frame = navigator.getLoadingWV();
        WebView page = (WebView) frame.getWebView();
        run.run(300);
        assertEquals(site, shadowOf(page).getLastLoadedUrl());

        // the page document comes with the Leoma scripts in front of it
        WebResourceResponse doc = shadowOf(page).getWebViewClient().shouldInterceptRequest(page, site);
        String html = IOUtils.toString(doc.getData(), StandardCharsets.UTF_8);
        assertTrue(html, html.startsWith("<!DOCTYPE html>\r\n<script>"));
        assertTrue(html, html.contains("window.LeomaCore.Invoke") && html.contains("window.LeomaEnvironment"));
        assertTrue(html, html.contains("Home site package 1.0.0"));

        // frame_ready: the frame is shown after the switch delay (350 ms when the page gives none)
        call(page, "AppNavigator.frame_ready", "null");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        assertTrue(run.until(() -> navigator.currentView() == frame, 2000));

        // init_frame with nothing to show: the page's cancel function runs
        call(page, "AppNavigator.init_frame", "{\"navi\":0,\"cancelFunc\":\"trip.cancel\"}");
        assertEquals("javascript:trip.cancel()", AppRun.lastScript(page));

        // frame_title and display_naviBar
        call(page, "AppNavigator.frame_title", "\"Trip list\"");
        run.run(100);
        View bar = frame.getView().findViewById(R.id.topBar);
        assertEquals("Trip list", ((CorpWebView) page).getFrameTitle());
        assertTrue(texts(bar).contains("Trip list"));
        call(page, "AppNavigator.display_naviBar", "\"{\\\"isDisplay\\\":false}\"");
        run.run(100);
        assertEquals(View.GONE, bar.getVisibility());

        // register_key_event: Back runs the page's own back method
        call(page, "AppNavigator.register_key_event", "\"{\\\"back\\\":\\\"trip.back\\\"}\"");
        run.top.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("javascript:trip.back()", AppRun.lastScript(page));

        // base_handler: index 0 is the home screen's page
        call(page, "AppNavigator.base_handler", "{\"towvindex\":0,\"jsToCall\":\"tab.refresh\"}");
        assertEquals("javascript:tab.refresh()", AppRun.lastScript(homePage));

        // notify_load_webview_result: the home tab's page is marked loaded
        WebViewComponent tab = (WebViewComponent) home.getCurrentWebView();
        assertTrue(tab.shouldReload());
        call(page, "AppNavigator.notify_load_webview_result", "{\"url\":\"" + tab.getUrl() + "\",\"isSuccess\":true}");
        assertFalse(tab.shouldReload());

        // leomacmd://navi from the page prepares the next frame; active_frame shows it
        String next = site + "?page=2";
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "leomacmd://navi?"
                + Uri.encode("{\"navi\":0,\"now\":false,\"frame\":{\"site\":\"" + next + "\"}}")));
        run.run(200);
        WebViewComponent nextFrame = navigator.getLoadingWV();
        assertTrue(nextFrame != frame);
        assertEquals(next, shadowOf((WebView) nextFrame.getWebView()).getLastLoadedUrl());
        call(page, "AppNavigator.active_frame", "50");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(run.until(() -> navigator.currentView() == nextFrame, 2000));

        // leomacmd://open_url hands the url, its hash route included, to a browser
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "leomacmd://open_url?" + Uri.encode("https://www.example.test/trip?id=7#/detail")));
        Intent chooser = shadowOf(run.app).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.example.test/trip?id=7#/detail", view.getDataString());

        // an alert the user leaves with Back still answers the page's script
        JsResult answer = new JsResult(null);
        shadowOf(page).getWebChromeClient().onJsAlert(page, site, "Saved", answer);
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(answer).wasCancelled());
    }

    private static java.util.List<String> texts(View view) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
