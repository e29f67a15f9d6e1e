/*
 * Wires the app's shared libraries at startup in a fixed sequence. First comes the foundation
 * config, whose anonymous provider answers client id, current activity, device id, locale and push
 * token by reading live state on each call. Then it sets the comm config source, the Bus with four
 * objects, the A/B test manager, the CRN host config followed by its core plugins, and finally the
 * payment library. HostConfig is the CRN side of that setup: it serves the current activity, the
 * app, the device info, the channel and the extra native modules (three, including two
 * localization modules), plugins (three, including payment) and view managers. It also routes CRN
 * page-performance reports to a trace. initUBT stands apart and just refreshes the analytics
 * client id.
 */
package com.ctrip.ct.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.ctrip.ct.config.CorpConfig;
import com.ctrip.ct.corpfoundation.base.Config;
import com.ctrip.ct.corpfoundation.base.CorpContextHolder;
import com.ctrip.ct.corpfoundation.ubt.CtripActionLogUtil;
import com.ctrip.ct.model.crn.CRNCommonPlugin;
import com.ctrip.ct.model.crn.CRNURLPlugin;
import com.ctrip.ct.model.crn.CorpMobileRN;
import com.ctrip.ct.model.crn.CustomModalHostManager;
import com.ctrip.ct.model.hybird.HybridBus;
import com.ctrip.ct.model.navigator.CorpActivityNavigator;
import com.ctrip.ct.util.AppUtils;
import com.ctrip.ct.util.DeviceUtils;
import com.ctrip.ibu.localization.plugin.IBURNL10nConfigurationModule;
import com.ctrip.ibu.localization.plugin.IBURNL10nModule;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ctrip.android.bus.BusManager;
import ctrip.android.bus.DefaultBusObjectProvider;
import ctrip.android.webdav.WebDAVBusObject;
import ctrip.android.reactnative.CRNActivityShadow;
import ctrip.android.reactnative.CRNConfig;
import ctrip.android.reactnative.CRNProvider;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.packages.CRNChannelEnv;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.service.abtest.CtripABTestingManager;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.light.LightPayBusObject;
import ctrip.android.pay.view.bus.PaymentBusObject;
import ctrip.android.pay.plugin.CRNPayPlugin;
import ctrip.business.comm.CommConfig;
import ctrip.business.comm.DefaultCommConfigSource;
import ctrip.foundation.FoundationLibConfig;

/**
 * Sets up the framework libraries for the app (MainApplication.initForCRN): the foundation's app
 * info and its provider of device and user data, the comm config, the Bus objects, the A/B test
 * manager, and the CRN host with the app's own native module
 * (CorpMobileRN), plugins (Common, URL) and view manager (CustomModalHost).
 */
public class BaseLibsInit {

    /** The app's source id in the backend's requests. */
    public static final String SOURCEID = "8892";
    /** Test server address chosen in the debug environment screen; empty when none is chosen. */
    public static String SERVER_IP_TEST = "";

    /**
     * Passed both to FoundationLibConfig and to CtripPayInit, so both libraries see the same app
     * id.
     */
    private static final String APP_ID = "5112";

    public static void init(final Context context) {
        // Two of the string arguments are passed as empty strings, and the version code is turned
        // into text.
        FoundationLibConfig.init(context, APP_ID, context.getPackageName(), DeviceUtils.getVersionName(context),
                String.valueOf(DeviceUtils.getVersionCode(context)), "", "", SOURCEID, AppUtils.getCommonUA(),
                new FoundationLibConfig.BaseInfoProvider() {
                    @Override
                    public String getClientID() {
                        // Read on each call, so a client id obtained after init is still returned.
                        return ClientID.getClientID();
                    }

                    @Override
                    public Activity getCurrentActivity() {
                        // Null when the navigator has no current activity.
                        return CorpActivityNavigator.getInstance().currentActivity();
                    }

                    @Override
                    public String getDeviceId() {
                        // Reads the static field at call time, so later updates to it show up.
                        return CorpConfig.GLOBAL_DEVICE_NO;
                    }

                    @Override
                    public String getFcmPushToken() {
                        // No FCM token is provided; always returns empty.
                        return "";
                    }

                    @Override
                    public String getLocale() {
                        return Config.CURRENT_LANGUAGE;
                    }

                    @Override
                    public String getPushToken() {
                        // Like the device id, this is read live from CorpConfig on each call.
                        return CorpConfig.PUSH_TOKEN;
                    }

                    @Override
                    public String getUserId() {
                        // No user id is given to the foundation here; always empty.
                        return "";
                    }
                });
        CommConfig.getInstance().setCommConfigSource(new DefaultCommConfigSource());
        // callers name the host by the first segment of the action ("hybrid/OPEN_WEBVIEW", "webdav/startupserver")
        BusManager.init(new DefaultBusObjectProvider(new HybridBus("hybrid"), new WebDAVBusObject("webdav"), new LightPayBusObject(),
                new PaymentBusObject("payment")));
        // no experiment is decided locally: every code goes to the fetched A/B test results
        CtripABTestingManager.getInstance().init((expCode, conditionMap) -> null);
        // The two trailing options are left null.
        CRNConfig.init(new HostConfig(), null, null);
        // Core plugins are registered only after the host config is set in the line above.
        CRNPluginManager.get().registCorePulgins(CRNProvider.providePlugins());
        // getApplicationContext on Android returns the Application, so this cast holds for any app
        // context.
        CtripPayInit.INSTANCE.init((Application) context.getApplicationContext(), APP_ID);
    }

    /** Once a client id is known, the analytics agent reports under it. */
    public static void initUBT(Context context) {
        // The context argument is not used; only the client id is pushed to the analytics agent.
        CtripActionLogUtil.updateUBTClientID();
    }

    /**
     * Each method is queried by the CRN runtime; every list method builds a new list per call.
     */
    private static class HostConfig implements CRNConfig.CRNContextConfig {

        @Override
        public Activity getCurrentActivity() {
            return CorpActivityNavigator.getInstance().currentActivity();
        }

        @Override
        public Application getApplication() {
            return CorpContextHolder.getApplication();
        }

        @Override
        public boolean hasResumedActivity() {
            // True whenever the navigator reports any current activity, whatever its lifecycle
            // state.
            return getCurrentActivity() != null;
        }

        /**
         * Flattens the device-info JSON into a new string map on every call.
         */
        @Override
        public Map<String, String> getDeviceInfo() {
            Map<String, String> info = new HashMap<>();
            JSONObject json = AppUtils.getDeviceInfo();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns non-string values into their text form, so the map holds only
                // strings.
                info.put(key, json.optString(key));
            }
            return info;
        }

        @Override
        public void logMarketPagePerformance(String errorLevel, String errorMsg, Map<String, String> extraInfo) {
            Map<String, Object> trace = new HashMap<>();
            trace.put("level", errorLevel);
            trace.put("message", errorMsg);
            if (extraInfo != null) {
                // putAll runs after level and message are set, so extraInfo keys with those names
                // replace them.
                trace.putAll(extraInfo);
            }
            // Every report goes to a single trace key, whatever its level.
            CtripActionLogUtil.logTrace("corp.crn.performance", trace);
        }

        @Override
        public CRNChannelEnv.ChannelInfo getChannelInfo() {
            CRNChannelEnv.ChannelInfo channel = new CRNChannelEnv.ChannelInfo();
            channel.channelId = AppUtils.getChannelName();
            // The channel reports the same source id the foundation was given.
            channel.sourceId = SOURCEID;
            return channel;
        }

        @Override
        public CRNActivityShadow getCRNActivityShadow() {
            // No activity shadow is supplied to CRN.
            return null;
        }

        @Override
        public List<NativeModule> getExtNativeModules(ReactApplicationContext reactApplicationContext) {
            List<NativeModule> modules = new ArrayList<>();
            // The app's own module is added first, then the two localization modules, each bound
            // to the given React context.
            modules.add(new CorpMobileRN(reactApplicationContext));
            modules.add(new IBURNL10nModule(reactApplicationContext));
            modules.add(new IBURNL10nConfigurationModule(reactApplicationContext));
            return modules;
        }

        @Override
        public List<CRNPlugin> getExtCRNPlugins() {
            List<CRNPlugin> plugins = new ArrayList<>();
            plugins.add(new CRNCommonPlugin());
            plugins.add(new CRNURLPlugin());
            // The payment plugin is added besides the common and URL plugins.
            plugins.add(new CRNPayPlugin());
            return plugins;
        }

        @Override
        public List<ViewManager> getExtViewManagers(ReactApplicationContext reactApplicationContext) {
            List<ViewManager> managers = new ArrayList<>();
            managers.add(new CustomModalHostManager());
            return managers;
        }

        @Override
        public List<ReactPackage> getExtReactPackages() {
            // No extra React packages beyond the modules and view managers above.
            return Collections.emptyList();
        }

        @Override
        public String renderABType() {
            // An empty render A/B type means no variant is requested.
            return "";
        }

        @Override
        public String getSubEnv() {
            return "";
        }

        @Override
        public boolean needClearViewsWhenDestory() {
            // True asks CRN to clear views on destroy.
            return true;
        }

        @Override
        public boolean needHookResource() {
            // False asks CRN not to hook resources.
            return false;
        }
    }
}
