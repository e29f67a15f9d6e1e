package ctrip.android.view.h5.url;

import android.net.Uri;
import android.text.TextUtils;

import ctrip.android.pkg.util.PackageUtil;

/**
 * Addresses of the hybrid (H5) pages: the installed package folders and the URL parameters the
 * container reads.
 */
public class H5URL {

    /**
     * The URL of a hybrid module's folder, ending with "/" ("file://.../webapp/hotel/"); for an
     * empty module, the package root without the closing "/", to which a local path starting with
     * "/" is appended.
     */
    public static String getHybridModuleURL(String module) {
        String url = PackageUtil.getHybridModuleURL(module);
        if (TextUtils.isEmpty(module) && url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /** The folder of the installed hybrid packages, as PackageUtil names it. */
    public static String getHybridModleFolderPath() {
        return PackageUtil.getHybridModleFolderPath();
    }

    /** The value of a query parameter, the name matched in any case; null when absent. */
    public static String getQueryIgnoreCase(String key, String url) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(url)) return null;
        try {
            Uri uri = Uri.parse(url);
            for (String name : uri.getQueryParameterNames()) {
                if (key.equalsIgnoreCase(name)) return uri.getQueryParameter(name);
            }
        } catch (UnsupportedOperationException ignored) {
            // not a hierarchical URL
        }
        return null;
    }

    /** The page asks for landscape (orientation=landscape). */
    public static boolean needScreenLandscape(String url) {
        return "landscape".equalsIgnoreCase(getQueryIgnoreCase("orientation", url));
    }
}
