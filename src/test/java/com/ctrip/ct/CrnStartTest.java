package com.ctrip.ct;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.ctrip.ct.debug.CorpCRNBaseActivity;
import com.ctrip.ct.leoma.LeomaInterface;
import com.ctrip.ct.ui.activity.HomeActivity;
import com.ctrip.ct.ui.activity.WebViewActivity;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ctrip.android.reactnative.CRNBaseFragment;
import ctrip.android.reactnative.manager.CRNInstanceManager;
import ctrip.android.view.h5.view.H5Container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The CRN container from the app's start: the home tab runs the rn_Corp bundle, its script reaches
 * the app's module, a web page opens a CRN page (CorpCRN.open_crn), and that page opens a page of the start's H5 package.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {ManifestProcessShadow.class, PageShadow.class})
public class CrnStartTest {
    private static final String CORP_CRN = "/rn_Corp/_crn_config?CRNModuleName=Corp&CRNType=1";

    @Rule
    public final Start app = new Start();

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** The CRN home tab of the home screen. */
    static CRNBaseFragment homeTab(Activity home) {
        for (Fragment fragment : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CRNBaseFragment) return (CRNBaseFragment) fragment;
        }
        throw new AssertionError("no CRN tab on " + home);
    }

    /**
     * The home screen's CRN page pays an order in CNY through the plugin "Pay" (regularPay2), as a
     * merchant's page does; the plugin answers to the page's callback. Gives the page's JS side.
     */
    static CatalystInstance regularPay2(Activity home, String orderId, String amount, String title, String displayTitle,
                                        int callback) {
        return regularPay2(home, orderId, amount, title, displayTitle, callback, null);
    }

    /** The same pay with the order's extras (payExtend, e.g. the discounts it takes), when given. */
    static CatalystInstance regularPay2(Activity home, String orderId, String amount, String title, String displayTitle,
                                        int callback, Map<String, Object> payExtend) {
        CatalystInstance js = homeTab(home).getReactInstanceManager().getCatalystInstance();
        Map<String, Object> order = map(
                "header", map("requestId", "req-" + orderId),
                "order", map("orderId", orderId, "orderAmount", amount, "orderCurrency", "CNY",
                        "orderTitle", title, "displayTitle", displayTitle),
                "paymentType", map("payType", 4, "payee", 1),
                "merchant", map("busType", "301", "merchantId", "m-77"));
        if (payExtend != null) order.put("payExtend", payExtend);
        js.callNativeModule("CRNNativeCall", "callNativeWithCallback", "Pay", "regularPay2", order, callback);
        return js;
    }

    @Test
    public void homeTabRunsTheCorpBundleReachesTheAppAndOpensCrnAndH5Pages() throws Exception {
        Activity top = Start.logIn(app.launch(null), "traveller", "corp-pass-1");
        assertTrue(top instanceof HomeActivity);
        ReactInstanceManager home = homeTab(top).getReactInstanceManager();
        assertTrue(CRNInstanceManager.isReactInstanceReady(home));
        assertEquals("rn_Corp", home.getCRNInstanceInfo().inUseProductName);
        CatalystInstance js = home.getCatalystInstance();
        assertEquals("Corp", js.takeJSCalls().get(0).args.get(0));

        // the home script asks the app through CorpMobileRN, answered by the Leoma handler
        js.callNativeModule("CorpMobileRN", "cropMobileRNInvokeAsync",
                map("Handler", "CorpCRN.has_launch_home_page", "InterAction", 2, "Data", ""), 5);
        List<Object> answer = js.getInvokedCallback(5);
        assertNotNull(answer);
        assertTrue(answer.toString(), answer.get(0).toString().contains("true"));

        // the home script preloads two pages: each hidden web view is let go once its page has loaded
        js.callNativeModule("CRNNativeCall", "callNativeWithCallback", "Common", "preloadWebViewInstance",
                map("urls", Arrays.asList("https://m.example.test/p1", "https://m.example.test/p2")), 6);
        top = Start.runUntil(top, () -> js.getInvokedCallback(6) != null);
        for (PageShadow.Request load : PageShadow.loads()) {
            if (load.url.startsWith("https://m.example.test/p")) {
                assertTrue(load.url, ((PageShadow) Shadow.extract(load.view)).wasDestroyCalled());
            }
        }

        // a web page opens a CRN page through the Leoma bridge
        new LeomaInterface(null).Invoke("{\"Handler\":\"CorpCRN.open_crn\",\"InterAction\":1,\"Data\":\"" + CORP_CRN + "\"}");
        top = Start.run(top);
        assertTrue(String.valueOf(top), top instanceof CorpCRNBaseActivity);
        ReactInstanceManager page = ((CorpCRNBaseActivity) top).getReactInstanceManager();
        assertTrue(CRNInstanceManager.isReactInstanceReady(page));

        // ... and that page opens the H5 container with the start's h5_corp package page
        page.getCatalystInstance().callNativeModule("CRNNativeCall", "callNativeWithCallback", "URL", "openURL",
                map("url", "/h5_corp/index.html", "title", "Corp"), 9);
        top = Start.run(top);
        assertTrue(String.valueOf(top), top instanceof H5Container);
        String loaded = ((PageShadow) Shadow.extract(((H5Container) top).h5Fragment.mWebView)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("file://") && loaded.endsWith("/h5_corp/index.html"));

        // a web address from the CRN page opens the app's web frame (Bus host "hybrid", ARouter route)
        page.getCatalystInstance().callNativeModule("CRNNativeCall", "callNativeWithCallback", "URL", "openURL",
                map("url", app.backend.homeLocation() + "Home/Home/Home", "title", "Corp"), 10);
        top = Start.run(top);
        assertTrue(String.valueOf(top), top instanceof WebViewActivity);
    }
}
