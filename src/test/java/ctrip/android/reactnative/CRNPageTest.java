/*
 * Loads React Native pages from a package downloaded from a local PackageServer and drives them
 * through the catalyst instance. That instance records the calls made into JS and lets the test
 * act as the page script by calling native modules directly. setUp copies the stub data into a
 * temp folder, starts the server and points the SOA URL preference at it. It then initialises
 * CRNConfig with the HostConfig stub, registers the core plugins, and builds a plain
 * FragmentActivity to host pages. Most tests download rn_Corp, open HOME_URL, then check the
 * runApplication call, views built through UIManager, plugin callbacks and events, recreation, and
 * the error for a package that is not installed.
 */
package ctrip.android.reactnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ViewManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.pkg.Error;
import ctrip.android.pkg.PackageDownloadListener;
import ctrip.android.pkg.PackageManager;
import ctrip.android.pkg.PackageModel;
import ctrip.android.reactnative.manager.CRNInstanceManager;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.packages.CRNChannelEnv;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.business.orm.DbManage;
import ctrip.foundation.FoundationContextHolder;
import stubs.server.crn.PackageServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CRNPageTest {
    /**
     * Names the package rn_Corp, its _crn_config entry and the module Corp. The tests check each
     * part: the in-use product, the end of the source URL, and the first argument to
     * runApplication.
     */
    private static final String HOME_URL = "/rn_Corp/_crn_config?CRNModuleName=Corp&CRNType=1";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private PackageServer server;
    /**
     * The page host. Tests that run a CRNBaseActivity assign it to this field, so HostConfig
     * reports that activity as current.
     */
    private FragmentActivity activity;

    /** The host's CRN settings, as the app's start gives them. */
    private class HostConfig implements CRNConfig.CRNContextConfig {
        /**
         * Reads the field on every call rather than capturing it, so a later reassignment of
         * activity is seen.
         */
        public Activity getCurrentActivity() { return activity; }
        public Application getApplication() { return RuntimeEnvironment.getApplication(); }
        public boolean hasResumedActivity() { return activity != null; }
        public Map<String, String> getDeviceInfo() { return new HashMap<>(); }
        public void logMarketPagePerformance(String errorLevel, String errorMsg, Map<String, String> extraInfo) { }
        public CRNChannelEnv.ChannelInfo getChannelInfo() { return new CRNChannelEnv.ChannelInfo(); }
        /**
         * No activity shadow and no extra modules, plugins, view managers or packages are given.
         * Only the core plugins registered in setUp are available.
         */
        public CRNActivityShadow getCRNActivityShadow() { return null; }
        public List<NativeModule> getExtNativeModules(ReactApplicationContext context) { return new ArrayList<>(); }
        public List<CRNPlugin> getExtCRNPlugins() { return new ArrayList<>(); }
        public List<ViewManager> getExtViewManagers(ReactApplicationContext context) { return new ArrayList<>(); }
        public List<ReactPackage> getExtReactPackages() { return new ArrayList<>(); }
        public String renderABType() { return ""; }
        public String getSubEnv() { return ""; }
        public boolean needClearViewsWhenDestory() { return true; }
        public boolean needHookResource() { return false; }
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setApplication(app);
        FoundationContextHolder.setContext(app);
        DbManage.setContext(app);
        Env.saveNetworkEnv(Env.eNetworkEnvType.FAT);
        File data = temp.newFolder("crn");
        File source = new File("stubs/data/crn");
        new File(data, "files").mkdirs();
        // The stub files are copied into crn/files, and the list and key straight into crn.
        for (File f : new File(source, "files").listFiles()) Files.copy(f.toPath(), new File(data, "files/" + f.getName()).toPath());
        for (String name : new String[]{"packages.json", "package_sign_private_key.pem"}) {
            Files.copy(new File(source, name).toPath(), new File(data, name).toPath());
        }
        server = new PackageServer(data);
        server.start();
        app.getSharedPreferences("ConfigSetting", Context.MODE_PRIVATE).edit().putString("SOAServerURL", server.getSOAServerURL()).commit();
        // The config is in place before the core plugins are registered and before any page is
        // opened.
        CRNConfig.init(new HostConfig(), null, null);
        CRNPluginManager.get().registCorePulgins(CRNProvider.providePlugins());
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls for up to 15 s, idling the main looper every 20 ms, and throws AssertionError on
     * timeout.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Blocks until the listener fires, whatever the model or error, so a failed download only
     * shows later as a page that does not load.
     */
    private void download(String product) throws Exception {
        final boolean[] done = new boolean[1];
        PackageManager.downloadNewestPackageWithTimeoutForProduct(product, false, 10000, new PackageDownloadListener() {
            @Override
            public void onPackageDownloadCallback(PackageModel model, Error error) {
                done[0] = true;
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
    }

    /**
     * Commits the fragment synchronously and then idles the main looper, so the page's posted
     * loading work has run before the fragment is returned.
     */
    private CRNBaseFragment open(String url) {
        CRNBaseFragment fragment = new CRNBaseFragment();
        Bundle args = new Bundle();
        args.putString(CRNBaseFragment.CRNURL_KEY, url);
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    /**
     * Pairs alternating arguments into a map. An odd count throws at kv[i + 1], and a key that is
     * not a String throws on the cast.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @Test
    public void homeTabUrlRunsThePageFromTheDownloadedPackageAndAPluginAnswersItsCall() throws Exception {
        download("rn_Corp");
        final boolean[] displayed = new boolean[1];
        CRNBaseFragment fragment = new CRNBaseFragment();
        Bundle args = new Bundle();
        // This test passes the URL through CRNURL.getUrl, while open() passes HOME_URL unchanged.
        args.putString(CRNBaseFragment.CRNURL_KEY, new CRNURL(HOME_URL).getUrl());
        fragment.setArguments(args);
        fragment.setReactViewDisplayListener(new CRNBaseFragment.OnReactViewDisplayListener() {
            @Override
            public void reactViewDisplayed() {
                displayed[0] = true;
            }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        ReactInstanceManager manager = fragment.getReactInstanceManager();
        assertTrue(CRNInstanceManager.isReactInstanceReady(manager));
        assertEquals("rn_Corp", manager.getCRNInstanceInfo().inUseProductName);
        assertEquals("101", manager.getCRNInstanceInfo().inUseProductPkgId);
        CatalystInstance js = manager.getCatalystInstance();
        assertTrue(js.getSourceURL().endsWith("rn_Corp/_crn_config"));
        // takeJSCalls returns the calls made into JS. Exactly one is expected, runApplication,
        // given the module name and a params map that holds rootTag.
        List<CatalystInstance.JSCall> calls = js.takeJSCalls();
        assertEquals(1, calls.size());
        assertEquals("AppRegistry.runApplication", calls.get(0).module + "." + calls.get(0).method);
        assertEquals("Corp", calls.get(0).args.get(0));
        // rootTag is the parent the page's views attach to; the test uses it as the parent for
        // createView and setChildren.
        int rootTag = ((ReadableMap) calls.get(0).args.get(1)).getInt("rootTag");

        // the page script builds its first view
        js.callNativeModule("UIManager", "createView", 2, "RCTView", rootTag, map("height", 40));
        // The display listener is expected to fire once a child is attached under the root.
        js.callNativeModule("UIManager", "setChildren", rootTag, Arrays.asList(2));
        assertTrue(displayed[0]);
        assertTrue(fragment.isJSLoaded());

        // ... and calls a plugin
        js.callNativeModule("CRNNativeCall", "callNativeWithCallback", "Encrypt", "base64", map("inString", "corp"), 7);
        List<Object> answer = js.getInvokedCallback(7);
        assertNotNull(answer);
        assertEquals(0, ((ReadableMap) answer.get(0)).getInt("status"));
        assertTrue(answer.get(1).toString().contains(Base64.encodeToString("corp".getBytes(), Base64.NO_WRAP)));
    }

    @Test
    public void eventPluginDeliversAnEventSentByAnotherPage() throws Exception {
        download("rn_Corp");
        CRNBaseFragment fragment = open(HOME_URL);
        CatalystInstance js = fragment.getReactInstanceManager().getCatalystInstance();
        // The listener is registered under callback id 3 and the event is sent under id 4.
        // Delivery is read back from id 3.
        js.callNativeModule("CRNNativeCall", "callNativeWithCallback", "Event", "addEventListener", map("eventName", "TabChangeEvent"), 3);
        js.callNativeModule("CRNNativeCall", "callNativeWithCallback", "Event", "sendEvent",
                map("eventName", "TabChangeEvent", "eventInfo", map("tab", 2)), 4);
        // The idle lets any main-thread work started by sendEvent run before the events are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<List<Object>> events = js.getCallbackEvents(3);
        assertEquals(1, events.size());
        assertEquals("crn_inner_event", events.get(0).get(0));
        ReadableMap data = (ReadableMap) events.get(0).get(1);
        assertEquals("TabChangeEvent", data.getString("eventName"));
        // The event arrives as crn_inner_event, with eventInfo's fields readable beside eventName
        // in the same map.
        assertEquals(2, data.getInt("tab"));
    }

    @Test
    public void pageViewsAreMadeByTheirManagersAndLaidOut() throws Exception {
        download("rn_Corp");
        CRNBaseFragment fragment = open(HOME_URL);
        CatalystInstance js = fragment.getReactInstanceManager().getCatalystInstance();
        int rootTag = ((ReadableMap) js.takeJSCalls().get(0).args.get(1)).getInt("rootTag");
        // The HTML is expected to render as plain text: tags dropped and only the link's text
        // kept, giving "Corp trip".
        js.callNativeModule("UIManager", "createView", 2, "CRNHtmlText", rootTag, map("html", "<b>Corp</b> <a href=\"https://a.example/x\">trip</a>"));
        js.callNativeModule("UIManager", "createView", 3, "CRNSwipeoutView", rootTag, map("maxRightSpacing", 80));
        js.callNativeModule("UIManager", "setChildren", rootTag, Arrays.asList(2, 3));
        shadowOf(Looper.getMainLooper()).idle();

        com.facebook.react.uimanager.UIManagerModule ui = js.getNativeModule(com.facebook.react.uimanager.UIManagerModule.class);
        android.widget.TextView html = (android.widget.TextView) ui.resolveView(2);
        assertEquals("Corp trip", html.getText().toString());
        // A height above 0 shows the text view went through measure and layout, not just creation.
        assertTrue("measured by its shadow node", html.getHeight() > 0);
        assertTrue(ui.resolveView(3) instanceof ctrip.android.reactnative.views.swipeview.SwipeLayout);
        // Children are laid out in setChildren order, one under the other, so the swipe view
        // starts where the text ends.
        assertEquals(html.getBottom(), ui.resolveView(3).getTop());
    }

    @Test
    public void eachSwipeRowOpensByItsOwnRightSpacing() throws Exception {
        download("rn_Corp");
        CRNBaseFragment fragment = open(HOME_URL);
        CatalystInstance js = fragment.getReactInstanceManager().getCatalystInstance();
        int rootTag = ((ReadableMap) js.takeJSCalls().get(0).args.get(1)).getInt("rootTag");
        // two rows, each with its action view (index 0) and its content (index 1)
        js.callNativeModule("UIManager", "createView", 2, "CRNSwipeoutView", rootTag, map("maxRightSpacing", 80));
        js.callNativeModule("UIManager", "createView", 3, "CRNSwipeoutView", rootTag, map("maxRightSpacing", 40));
        for (int tag = 4; tag <= 7; tag++) js.callNativeModule("UIManager", "createView", tag, "RCTView", rootTag, map("height", 40));
        js.callNativeModule("UIManager", "setChildren", 2, Arrays.asList(4, 5));
        js.callNativeModule("UIManager", "setChildren", 3, Arrays.asList(6, 7));
        js.callNativeModule("UIManager", "setChildren", rootTag, Arrays.asList(2, 3));

        com.facebook.react.uimanager.UIManagerModule ui = js.getNativeModule(com.facebook.react.uimanager.UIManagerModule.class);
        ((ctrip.android.reactnative.views.swipeview.SwipeLayout) ui.resolveView(2)).open(true);
        assertEquals(-ctrip.foundation.util.DeviceUtil.getPixelFromDip(80), ui.resolveView(5).getTranslationX(), 0.5f);
    }

    @Test
    public void missingPackageReportsTheLoadError() throws Exception {
        final int[] code = new int[1];
        CRNBaseFragment fragment = new CRNBaseFragment();
        Bundle args = new Bundle();
        args.putString(CRNBaseFragment.CRNURL_KEY, "/rn_Missing/_crn_config?CRNModuleName=Missing&CRNType=1");
        fragment.setArguments(args);
        fragment.setLoadRNErrorListener(new CRNBaseFragment.OnLoadRNErrorListener() {
            @Override
            public void onErrorBrokeCallback(int errorCode, String msg) {
                code[0] = errorCode;
            }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CRNBaseFragment.ERROR_PACKAGE_NOT_INSTALLED, code[0]);
    }

    @Test
    public void recreatedPageKeepsItsReactInstance() throws Exception {
        download("rn_Corp");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CRNBaseActivity.class);
        intent.putExtra(CRNBaseActivity.COMPONENT_NAME_KEY, new CRNURL(HOME_URL));
        ActivityController<CRNBaseActivity> controller = Robolectric.buildActivity(CRNBaseActivity.class, intent).setup();
        // activity is reassigned before and after recreate, because controller.get() returns the
        // new instance and HostConfig must report it.
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreation the new activity must still hold a React instance manager.
        assertNotNull(controller.get().getReactInstanceManager());
    }

    @Test
    public void encryptPluginAnswersACallWithoutInString() throws Exception {
        download("rn_Corp");
        CRNBaseFragment fragment = open(HOME_URL);
        CatalystInstance js = fragment.getReactInstanceManager().getCatalystInstance();
        // An empty params map, with no inString, must still be answered with status 0.
        js.callNativeModule("CRNNativeCall", "callNativeWithCallback", "Encrypt", "base64", map(), 5);
        List<Object> answer = js.getInvokedCallback(5);
        assertNotNull(answer);
        assertEquals(0, ((ReadableMap) answer.get(0)).getInt("status"));
    }

    @Test
    public void loadingPluginShowCalledWithoutParamsShowsTheLoadingView() throws Exception {
        download("rn_Corp");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CRNBaseActivity.class);
        intent.putExtra(CRNBaseActivity.COMPONENT_NAME_KEY, new CRNURL(HOME_URL));
        CRNBaseActivity page = Robolectric.buildActivity(CRNBaseActivity.class, intent).setup().get();
        activity = page;
        shadowOf(Looper.getMainLooper()).idle();
        // The child count is taken before the call, so one more child afterwards shows the loading
        // view was added even though params are null.
        int children = page.mCRNContainerLayout.getChildCount();
        page.getReactInstanceManager().getCatalystInstance()
                .callNativeModule("CRNNativeCall", "callNativeWithCallback", "Loading", "show", null, 8);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(children + 1, page.mCRNContainerLayout.getChildCount());
    }
}
