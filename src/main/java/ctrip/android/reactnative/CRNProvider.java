/*
 * Static factories that build the lists of React Native native modules, CRN plugins, React
 * packages and view managers, plus a map from resource module keys to package names. Each list
 * method creates a fresh ArrayList and fills it with a fixed built-in set first. It then appends
 * whatever the context config from CRNConfig.getContextConfig() adds, so built-ins always come
 * before extensions. The context config must be non-null when any list method runs, since its
 * result is dereferenced directly. The resource map is different: it is built on first use and
 * then cached in a static field.
 */
package ctrip.android.reactnative;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.uimanager.ViewManager;

import ctrip.android.reactnative.packages.CRNApplicationEnv;
import ctrip.android.reactnative.packages.CRNBaseReactPackage;
import ctrip.android.reactnative.packages.CRNChannelEnv;
import ctrip.android.reactnative.packages.CRNDeviceEnv;
import ctrip.android.reactnative.packages.CRNHTTPClient;
import ctrip.android.reactnative.packages.CRNNativeCall;
import ctrip.android.reactnative.packages.CRNNativeResource;
import ctrip.android.reactnative.packages.CRNSOTPClient;
import ctrip.android.reactnative.plugins.CRNABTestPlugin;
import ctrip.android.reactnative.plugins.CRNDevPlugin;
import ctrip.android.reactnative.plugins.CRNEncryptPlugin;
import ctrip.android.reactnative.plugins.CRNEnvPlugin;
import ctrip.android.reactnative.plugins.CRNEventPlugin;
import ctrip.android.reactnative.plugins.CRNLoadingPlugin;
import ctrip.android.reactnative.plugins.CRNLogPlugin;
import ctrip.android.reactnative.plugins.CRNMobileConfigPlugin;
import ctrip.android.reactnative.plugins.CRNNotificationPlugin;
import ctrip.android.reactnative.plugins.CRNPackageInfoPlugin;
import ctrip.android.reactnative.plugins.CRNPagePlugin;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNScreenPlugin;
import ctrip.android.reactnative.plugins.CRNScreenShotPlugin;
import ctrip.android.reactnative.plugins.CRNSotpCookiePlugin;
import ctrip.android.reactnative.plugins.CRNStoragePlugin;
import ctrip.android.reactnative.plugins.CRNToastPlugin;
import ctrip.android.reactnative.plugins.CRNUBTPlugin;
import ctrip.android.reactnative.plugins.CRNZipPlugin;
import ctrip.android.reactnative.views.LoadingViewManager;
import ctrip.android.reactnative.views.LottieAnimationManager;
import ctrip.android.reactnative.views.autoHeightWebview.AutoHeightWebViewManager;
import ctrip.android.reactnative.views.blur.BlurViewManager;
import ctrip.android.reactnative.views.gradient.LinearGradientManager;
import ctrip.android.reactnative.views.htmltext.HtmlTextManager;
import ctrip.android.reactnative.views.picker.PickerViewModule;
import ctrip.android.reactnative.views.recyclerview.RecyclerHeaderViewManager;
import ctrip.android.reactnative.views.recyclerview.RecyclerViewManager;
import ctrip.android.reactnative.views.scroll.QReactScrollableViewManager;
import ctrip.android.reactnative.views.scrollview.CustomScrollViewManager;
import ctrip.android.reactnative.views.scrollview.ScrollFooterManager;
import ctrip.android.reactnative.views.scrollview.ScrollHeaderManager;
import ctrip.android.reactnative.views.swipeview.SwipeViewManager;
import ctrip.android.reactnative.views.video.ReactVideoViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class CRNProvider {

    /**
     * Every call creates new module instances bound to the given context, so modules from one call
     * are never shared with another context.
     */
    public static List<NativeModule> provideNativeModules(ReactApplicationContext context) {
        List<NativeModule> modules = new ArrayList<>();
        // Arrays.asList returns a fixed-size list, so its items are copied into the ArrayList to
        // allow the extension modules to be appended afterwards.
        modules.addAll(Arrays.<NativeModule>asList(
                new CRNNativeCall(context),
                new CRNHTTPClient(context),
                new CRNSOTPClient(context),
                new CRNApplicationEnv(context),
                new CRNDeviceEnv(context),
                new CRNChannelEnv(context),
                new CRNNativeResource(context),
                new PickerViewModule(context)
        ));
        // Extension modules are added after the eight built-ins with no de-duplication, so the
        // returned order is built-ins then extensions.
        modules.addAll(CRNConfig.getContextConfig().getExtNativeModules(context));
        return modules;
    }

    /**
     * Unlike the module and view manager factories, plugins take no context; the eighteen built-in
     * plugins are created fresh on each call and the config's extra plugins follow them.
     */
    public static List<CRNPlugin> providePlugins() {
        List<CRNPlugin> plugins = new ArrayList<>();
        plugins.addAll(Arrays.<CRNPlugin>asList(
                new CRNPagePlugin(),
                new CRNABTestPlugin(),
                new CRNToastPlugin(),
                new CRNEncryptPlugin(),
                new CRNEnvPlugin(),
                new CRNLogPlugin(),
                new CRNNotificationPlugin(),
                new CRNMobileConfigPlugin(),
                new CRNDevPlugin(),
                new CRNScreenShotPlugin(),
                new CRNEventPlugin(),
                new CRNZipPlugin(),
                new CRNPackageInfoPlugin(),
                new CRNLoadingPlugin(),
                new CRNUBTPlugin(),
                new CRNSotpCookiePlugin(),
                new CRNStoragePlugin(),
                new CRNScreenPlugin()
        ));
        plugins.addAll(CRNConfig.getContextConfig().getExtCRNPlugins());
        return plugins;
    }

    /**
     * The order is fixed: MainReactPackage first, then CRNBaseReactPackage, then any packages the
     * context config supplies.
     */
    public static List<ReactPackage> provideReactPackages() {
        List<ReactPackage> reactPackages = new ArrayList<>();
        reactPackages.addAll(Arrays.<ReactPackage>asList(
                new MainReactPackage(),
                new CRNBaseReactPackage()
        ));
        reactPackages.addAll(CRNConfig.getContextConfig().getExtReactPackages());
        return reactPackages;
    }

    /**
     * Null means the map has not been built yet; after the first call it holds the shared, cached
     * map.
     */
    private static HashMap<String, String> mResourceModuleConfigMap = null;

    /**
     * The first call fills the map and later calls return that same instance, so any change a
     * caller makes to it is seen by every later caller. Keys are short module names and values are
     * dotted package names; for example, a lookup of "hotelmap" yields "ctrip.android.hotel.map".
     * An unknown key yields null from HashMap.get.
     */
    public static HashMap<String, String> provideResourceModuleConfig() {
        if (mResourceModuleConfigMap != null) return mResourceModuleConfigMap;
        mResourceModuleConfigMap = new HashMap<String, String>();
        mResourceModuleConfigMap.put("main", "ctrip.android.view");
        mResourceModuleConfigMap.put("publicproduct", "ctrip.android.publicproduct");
        mResourceModuleConfigMap.put("flight", "ctrip.android.flight");
        mResourceModuleConfigMap.put("flightdispatch", "ctrip.android.flight.dispatch");
        mResourceModuleConfigMap.put("flightusecar", "ctrip.android.flight.usecar");
        mResourceModuleConfigMap.put("flightpassenger", "ctrip.android.flight.passenger");
        mResourceModuleConfigMap.put("hotel", "ctrip.android.hotel");
        mResourceModuleConfigMap.put("hotelmap", "ctrip.android.hotel.map");
        mResourceModuleConfigMap.put("hotelorder", "ctrip.android.hotel.order");
        mResourceModuleConfigMap.put("hoteldetail", "ctrip.android.hotel.detail");
        mResourceModuleConfigMap.put("hoteltool", "ctrip.android.hotel.tool");
        mResourceModuleConfigMap.put("destination", "ctrip.android.destination");
        mResourceModuleConfigMap.put("destinationschedule", "ctrip.android.destination.schedule");
        mResourceModuleConfigMap.put("destinationstrategy", "ctrip.android.destination.strategy");
        mResourceModuleConfigMap.put("qrcode", "ctrip.android.qrcode");
        mResourceModuleConfigMap.put("myctrip", "ctrip.android.myctrip");
        mResourceModuleConfigMap.put("login", "ctrip.android.login");
        mResourceModuleConfigMap.put("schedule", "ctrip.android.schedule");
        mResourceModuleConfigMap.put("schedulejan", "ctrip.android.schedule.jan");
        mResourceModuleConfigMap.put("train", "ctrip.android.train");
        mResourceModuleConfigMap.put("trainpart", "ctrip.android.train.part");
        mResourceModuleConfigMap.put("search", "ctrip.android.search");
        mResourceModuleConfigMap.put("voice", "ctrip.android.voice");
        mResourceModuleConfigMap.put("call", "ctrip.android.call");
        mResourceModuleConfigMap.put("chat", "ctrip.android.chat");
        mResourceModuleConfigMap.put("pay", "ctrip.android.pay");
        mResourceModuleConfigMap.put("translator", "ctrip.android.translator");
        mResourceModuleConfigMap.put("webdav", "ctrip.android.webdav");
        mResourceModuleConfigMap.put("customerservice", "ctrip.android.customerservice");
        mResourceModuleConfigMap.put("tour", "ctrip.android.tour");
        mResourceModuleConfigMap.put("debug", "ctrip.android.debug");
        // This key maps to this class's own package, the one that holds the CRN bundle resources.
        mResourceModuleConfigMap.put("crn", "ctrip.android.reactnative");//crn bundle
        return mResourceModuleConfigMap;
    }

    /**
     * The context is used only for the config's extension view managers; the fourteen built-in
     * managers are created without it.
     */
    public static List<ViewManager> provideViewManagers(ReactApplicationContext context) {
        List<ViewManager> viewManagers = new ArrayList<>();
        viewManagers.addAll(Arrays.<ViewManager>asList(
                new HtmlTextManager(),
                new SwipeViewManager(),
                new LoadingViewManager(),
                new RecyclerHeaderViewManager(),
                new RecyclerViewManager(),
                new BlurViewManager(),
                new QReactScrollableViewManager(),
                new LinearGradientManager(),
                new ReactVideoViewManager(),
                new CustomScrollViewManager(),
                new ScrollHeaderManager(),
                new ScrollFooterManager(),
                new LottieAnimationManager(),
                new AutoHeightWebViewManager()
        ));
        viewManagers.addAll(CRNConfig.getContextConfig().getExtViewManagers(context));
        return viewManagers;
    }
}
