/*
 * Gathers the host app's UI, routing and context settings behind three interfaces and keeps one
 * implementation of each in static fields. init must run before any getter is used, because each
 * field stays null until then. init also sends React Native's FLog output through
 * CRNLoggingDelegate. getPreRenderDelayMS is a separate helper that reads a delay from a page
 * URL's query.
 */
package ctrip.android.reactnative;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ViewManager;

import ctrip.android.reactnative.packages.CRNChannelEnv;
import ctrip.android.reactnative.plugins.CRNLoadingPlugin;
import ctrip.android.reactnative.plugins.CRNPlugin;

import java.util.List;
import java.util.Map;

/**
 * Entry unified configuration.
 */
public class CRNConfig {

    /**
     * Supplies layout ids, user-facing texts, and paired show and hide calls for the mask loading
     * view and the icon loading view.
     */
    public interface CRNUIConfig {

        int getCRNActivityLayoutResId();

        /**
         * When used in fragment
         */
        int getCRNFragmentLayoutResId();

        int getCRNLoadingViewResId();

        String getToastPermissionMsg();

        String getLoadingText();

        String getLoadingFailedText();

        String getRetryText();

        /**
         * Cover view
         * @param activity
         * @param progressParams
         * @param callback
         */
        void showMaskView(Activity activity, CRNLoadingPlugin.ProgressParams progressParams, final Callback callback);

        /**
         * Hide cover view
         */
        void hideMaskView(Activity activity, String url, ReadableMap option, Callback callback);


        /**
         * Show Loading with icon
         */
        void showIconView(Activity activity, String url, ReadableMap option, Callback callback);
        void hideIconView(Activity activity, String url, ReadableMap option, Callback callback);
    }

    public interface CRNRouterConfig {



        IPageManager getPageManager();


        void gotoHome(Activity mResumedActivity);


        boolean openUrl(Context context, String url, String title);

        void logCRNPage(String url);
    }

    /**
     * Insert context information
     */
    public interface CRNContextConfig {


        Activity getCurrentActivity();

        Application getApplication();

        boolean hasResumedActivity();

        Map<String, String> getDeviceInfo();

        void logMarketPagePerformance(String errorLevel, String errorMsg, Map<String, String> extraInfo);

        CRNChannelEnv.ChannelInfo getChannelInfo();

        /**
         * The returned CRNActivityShadow has empty defaults, so an implementation only needs to
         * override the lifecycle callbacks it cares about.
         */
        CRNActivityShadow getCRNActivityShadow();

        /**
         * The getExt methods let the host add its own native modules, plugins, view managers and
         * packages. The module and view-manager lists are built for the given
         * ReactApplicationContext.
         */
        List<NativeModule> getExtNativeModules(ReactApplicationContext reactApplicationContext);

        List<CRNPlugin> getExtCRNPlugins();

        List<ViewManager> getExtViewManagers(ReactApplicationContext reactApplicationContext);

        List<ReactPackage> getExtReactPackages();


        String renderABType();


        String getSubEnv();

        boolean needClearViewsWhenDestory();

        /**
         * 是否需要自定义resource
         */
        boolean needHookResource();

    }

    /**
     * Only init assigns these fields; the getters below return null until it has run.
     */
    static CRNUIConfig uiConfig;

    static CRNRouterConfig routerConfig;

    static CRNContextConfig contextConfig;

    public static CRNUIConfig getUiConfig() {
        return uiConfig;
    }

    public static CRNRouterConfig getRouterConfig() {
        return routerConfig;
    }

    public static CRNContextConfig getContextConfig() {
        return contextConfig;
    }

    /**
     * The three fields are assigned without null checks, so a null argument makes its getter
     * return null. Calling init again replaces the earlier configs and installs a new logging
     * delegate.
     */
    public static void init(final CRNContextConfig contextConfig, CRNUIConfig uiConfig, final CRNRouterConfig routerConfig) {
        CRNConfig.uiConfig = uiConfig;
        CRNConfig.routerConfig = routerConfig;
        CRNConfig.contextConfig = contextConfig;
        // React Native's own log (FLog) goes to the CRN log, and from there to the remote log client.
        com.facebook.common.logging.FLog.setLoggingDelegate(new ctrip.android.reactnative.tools.CRNLoggingDelegate());
    }

    /**
     * How long (ms) a pre-rendering page waits off screen before it slides in: the URL's
     * preRenderDelayMS parameter, 0 when it has none or it is not a number.
     */
    public static long getPreRenderDelayMS(String url) {
        try {
            String value = new CRNURL(url).getQueryValue("preRenderDelayMS");
            // Example: preRenderDelayMS=" 300 " is trimmed to "300" and returns 300; "-50" parses
            // to -50, which Math.max clamps to 0.
            return value == null ? 0 : Math.max(0, Long.parseLong(value.trim()));
        } catch (NumberFormatException e) {
            // Reached when parseLong rejects the value, for example "12ms"; any other exception
            // thrown while reading the URL is not caught here.
            return 0;
        }
    }
}
