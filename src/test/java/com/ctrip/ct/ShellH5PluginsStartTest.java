/*
 * Drives a started, logged-in app to its second home tab and calls three of the shell's
 * script-interface objects on that tab's web view directly from Java, as page script would. Each
 * call's effect is read back through PageShadow: the evaluated callback script for locate, and the
 * recorded page loads for payment. The Start rule runs the servers around the test and moves the
 * main looper along with wall time between steps.
 */
package com.ctrip.ct;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.WebView;

import com.baidu.location.LocationClient;
import com.ctrip.ct.model.event.SwitchHomeTabEvent;
import com.ctrip.ct.model.hybird.H5CommonPlugin;
import com.ctrip.ct.model.hybird.H5MapPlugin;
import com.ctrip.ct.model.hybird.H5PayPlugin;
import com.ctrip.ct.ui.activity.HomeActivity;
import com.ctrip.ct.ui.fragment.WebViewComponent;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;

import ctrip.android.pay.R;
import ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A home tab's page of the started app calls the shell's H5 plugins on its web
 * view: H5CommonPlugin.isWXAppInstalled, H5MapPlugin.locate (answered to the page's callback) and
 * H5PayPlugin.payNative (the pay page for the page's order; paid, the order's success page opens).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {ManifestProcessShadow.class, PageShadow.class})
public class ShellH5PluginsStartTest {

    @Rule
    public final Start app = new Start();

    @After
    public void tearDown() {
        // The location fix is static on LocationClient, so clearing it keeps this test's
        // coordinates out of later tests in the same JVM.
        LocationClient.setStandInFix(null, null, null);
    }

    @Test
    public void homeTabPageCallsTheShellPlugins() throws Exception {
        // The card is saved with the pay service before launch, so the pay page opened by
        // payNative can pay with it.
        app.pay.saveCard("6222020000001234", "ICBC", 1, "13800001234", false);
        Activity top = Start.logIn(app.launch(null), "traveller", "corp-pass-1");
        assertTrue(String.valueOf(top), top instanceof HomeActivity);
        HomeActivity home = (HomeActivity) top;
        // Tab index 1 is the tab whose content is a web view; runUntil polls the condition, for up
        // to 30 s, while the looper runs.
        EventBus.getDefault().post(new SwitchHomeTabEvent(1));
        Start.runUntil(home, () -> home.getCurrentWebView() instanceof WebViewComponent);
        WebView web = (WebView) ((WebViewComponent) home.getCurrentWebView()).getWebView();
        // PageShadow is registered in @Config, so extracting the shadow gives access to the
        // JavaScript interfaces the app added and the scripts it evaluated.
        PageShadow page = (PageShadow) Shadow.extract(web);

        // isWXAppInstalled: as the phone has it
        H5CommonPlugin common = (H5CommonPlugin) page.getJavascriptInterface("H5CommonPlugin");
        assertFalse(common.isWXAppInstalled());
        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        weChat.packageName = WXAPIFactory.WECHAT_PACKAGE;
        weChat.applicationInfo = new android.content.pm.ApplicationInfo();
        weChat.applicationInfo.packageName = WXAPIFactory.WECHAT_PACKAGE;
        // The plugin reads the package manager on each call, so installing the WeChat package
        // afterwards flips the answer without restarting anything.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        assertTrue(common.isWXAppInstalled());

        // locate: the phone's fix answered to the page's callback
        shadowOf((LocationManager) top.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The asserted latitude 31.2357 is this fix's value carried through to the page's
        // callback.
        LocationClient.setStandInFix(31.2357, 121.4760, "China", 20f);
        ((H5MapPlugin) page.getJavascriptInterface("H5MapPlugin")).locate("{\"GPSType\":1,\"callback\":\"trip.located\"}");
        // The callback name comes from the request's "callback" field, so waiting for
        // "trip.located(" waits for the answer to this call.
        top = Start.runUntil(top, () -> String.valueOf(page.getLastEvaluatedJavascript()).contains("trip.located("));
        String located = page.getLastEvaluatedJavascript();
        assertTrue(located, located.contains("\"latitude\":31.2357") && located.contains("\"statusCode\":0"));

        // payNative: the pay page for the page's order; paid with the saved card, the order's success page opens
        String success = app.backend.homeLocation() + "sites/Home/1.0.0/index.html?paid=8801";
        // The merchant's sback is the success URL; after payment the app is expected to load
        // exactly that URL.
        String order = new JSONObject()
                .put("header", new JSONObject().put("requestId", "req-8801"))
                .put("order", new JSONObject().put("orderId", "8801").put("orderAmount", "88.00")
                        .put("orderCurrency", "CNY").put("orderTitle", "Taxi").put("displayTitle", "{}"))
                .put("paymentType", new JSONObject().put("payType", 4).put("payee", 1))
                .put("merchant", new JSONObject().put("busType", "301").put("merchantId", "m-88").put("sback", success))
                .toString();
        Thread.sleep(510);
        ((H5PayPlugin) page.getJavascriptInterface("H5PayPlugin"))
                .payNative(new JSONObject().put("userid", "traveller").put("payJson", order).toString());
        // run lets the looper go for RUN_MILLIS and opens the intents the plugin started, so top
        // becomes the pay activity.
        top = Start.run(top);
        assertTrue(String.valueOf(top), top instanceof CtripOrdinaryPayActivity);
        assertEquals("Taxi", ((android.widget.TextView) top.findViewById(R.id.pay_type_order_desc)).getText().toString());

        top.findViewById(R.id.pay_type_submit).performClick();
        // PageShadow.loads records each URL the app loaded; the success page counts as opened once
        // its exact URL appears there.
        Start.runUntil(top, () -> PageShadow.loads().stream().anyMatch(load -> success.equals(load.url)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PageShadow.loads().stream().anyMatch(load -> success.equals(load.url)));
    }
}
