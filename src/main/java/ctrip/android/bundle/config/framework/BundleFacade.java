/*
 * Records which remote package names have been marked installed, in a concurrent set; a null name
 * is never reported installed.
 */
package ctrip.android.bundle.config.framework;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The remote (downloaded) module packages installed in the app.
 */
public class BundleFacade {
    private static final Set<String> installed = ConcurrentHashMap.newKeySet();

    public static void markRemotePackageInstalled(String packageName) {
        installed.add(packageName);
    }

    public static boolean isRemotePackageInstall(String packageName) {
        return packageName != null && installed.contains(packageName);
    }
}
