package ctrip.android.bundle.config;

/**
 * The config of one module bundle of the app: its module name, package and how it is loaded.
 */
public class BundleConfigModel {
    public enum BundleLoadType {
        /** Built into the app. */
        Local,
        /** Downloaded and installed when first needed. */
        RemoteLoad
    }

    public String moduleName = "";
    public String packageName = "";
    public BundleLoadType bundleLoadType = BundleLoadType.Local;
}
