package ctrip.android.bundle.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The bundle configs of the app's modules, by module name.
 */
public class BundleConfigFactory {
    private static final Map<String, BundleConfigModel> configs = new ConcurrentHashMap<>();

    public static void putBundleConfigModel(BundleConfigModel model) {
        configs.put(model.moduleName, model);
    }

    /** The config of the module, or null when the app has no bundle of that name. */
    public static BundleConfigModel getBundleConfigModelByModuleName(String moduleName) {
        return moduleName == null ? null : configs.get(moduleName);
    }
}
