package ctrip.android.reactnative.manager;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import ctrip.android.reactnative.CRNConfig;
import ctrip.android.reactnative.CRNProvider;
import ctrip.android.reactnative.CRNURL;
import ctrip.android.reactnative.handler.CRNErrorHandler;
import ctrip.android.pkg.util.PackageUtil;

/**
 * Makes the React instance of a CRN page: the page's bundle from its installed package, the
 * provided packages, and the CRN error handlers; and sends device events to a ready instance.
 */
public class CRNInstanceManager {

    /** Builds the instance for the page and starts loading its bundle; the listener hears the outcome. */
    public static ReactInstanceManager createReactInstance(CRNURL url, ReactInstanceManager.ReactInstanceEventListener listener) {
        ReactInstanceManager manager = ReactInstanceManager.builder()
                .setApplication(CRNConfig.getContextConfig().getApplication())
                .setJSBundleFile(url.getAbsoluteFilePath())
                .addPackages(CRNProvider.provideReactPackages())
                .setNativeModuleCallExceptionHandler(CRNErrorHandler.getNativeExceptionHandler())
                .setCRNErrorReportListener(CRNErrorHandler.getErrorReportListener())
                .build();
        manager.getCRNInstanceInfo().inUseProductName = url.getProductName();
        manager.getCRNInstanceInfo().inUseProductPkgId = PackageUtil.inUsePkgIdForProduct(url.getProductName());
        manager.getCRNInstanceInfo().enterViewTime = System.currentTimeMillis();
        if (listener != null) manager.addReactInstanceEventListener(listener);
        manager.createReactContextInBackground();
        return manager;
    }

    public static boolean isReactInstanceReady(ReactInstanceManager manager) {
        if (manager == null || manager.isReactInstanceDestroyed()) return false;
        ReactContext context = manager.getCurrentReactContext();
        return context != null && context.hasActiveCatalystInstance();
    }

    public static void emitDeviceEventMessage(ReactInstanceManager manager, String eventName, WritableMap data) {
        if (isReactInstanceReady(manager)) {
            manager.getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, data);
        }
    }
}
