package ctrip.android.pkg;

import java.io.InputStream;

/**
 * What the host app supplies for installing plugin bundles and hot-fix patches. This app loads
 * neither: it has no plugin bundle and no patch loader, so the default provider finds no bundle
 * and cannot obtain a patch.
 */
public class PackageConfig {

    public interface InstallProvider {
        /** Installs the merged bundle file; "to_be_reset_rst" restores the bundle shipped in the app. */
        boolean installBundle(String productCode, String bundlePath);

        /** The path of the bundle's original APK, or null when no such bundle is installed. */
        String getBundleOriginalApkPath(String productCode);

        /** Installs a hot-fix patch; 0 on success, else the loader's error code. */
        int installHotfix(String productCode, InputStream patch);
    }

    public static InstallProvider installProvider = new InstallProvider() {
        @Override
        public boolean installBundle(String productCode, String bundlePath) {
            return false;
        }

        @Override
        public String getBundleOriginalApkPath(String productCode) {
            return null;
        }

        @Override
        public int installHotfix(String productCode, InputStream patch) {
            return 2;
        }
    };
}
