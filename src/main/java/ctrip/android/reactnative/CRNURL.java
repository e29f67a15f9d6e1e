package ctrip.android.reactnative;

import android.net.Uri;

import java.io.File;
import java.io.Serializable;

import ctrip.android.pkg.util.PackageUtil;
import ctrip.foundation.util.StringUtil;

/**
 * A CRN page address such as "/rn_Corp/_crn_config?CRNModuleName=Corp&CRNType=1": the path names
 * the bundle file inside the installed package (its first segment is the package, the product),
 * CRNModuleName the page component the bundle registers.
 */
public class CRNURL implements Serializable {
    public static final String MODULE_NAME_KEY = "CRNModuleName";

    public String urlStr;
    private final String moduleName;
    private final String productName;
    private final String path;

    public CRNURL(String url) {
        urlStr = url;
        Uri uri = Uri.parse(url == null ? "" : url);
        String name = null;
        try {
            name = uri.getQueryParameter(MODULE_NAME_KEY);
        } catch (UnsupportedOperationException ignored) {
            // an opaque URI has no query
        }
        moduleName = name;
        path = uri.getPath() == null ? "" : uri.getPath();
        productName = getProductName(path);
    }

    public String getUrl() {
        return urlStr;
    }

    public String getModuleName() {
        return moduleName;
    }

    /** The page slides in from the bottom (query flag slidingFromBottom=YES). */
    public boolean isSlidingFromBottom() {
        return isFlagSet("slidingFromBottom");
    }

    /** The page keeps the screen below visible (query flag needTransparentBackground=YES). */
    public boolean needTransparentBackground() {
        return isFlagSet("needTransparentBackground");
    }

    private boolean isFlagSet(String key) {
        String value = getQueryValue(key);
        return "YES".equalsIgnoreCase(value) || "true".equalsIgnoreCase(value);
    }

    /** A query parameter of the page URL, null when absent. */
    public String getQueryValue(String key) {
        try {
            return Uri.parse(urlStr == null ? "" : urlStr).getQueryParameter(key);
        } catch (UnsupportedOperationException e) {
            return null;
        }
    }

    public String getProductName() {
        return productName;
    }

    /** The bundle file this page loads from the installed package. */
    public String getAbsoluteFilePath() {
        return getRNBundleWorkPath() + path;
    }

    /** The folder the CRN packages are installed in. */
    public static String getRNBundleWorkPath() {
        String folder = PackageUtil.getHybridModleFolderPath();
        if (folder.startsWith("file://")) folder = folder.substring("file://".length());
        return folder.endsWith(File.separator) ? folder.substring(0, folder.length() - 1) : folder;
    }

    /**
     * The product a page URL or a bundle file belongs to: the first path segment after the
     * package work folder (for a file) or of the path (for a URL).
     */
    public static String getProductName(String urlOrFile) {
        if (StringUtil.emptyOrNull(urlOrFile)) return null;
        String path = urlOrFile;
        int query = path.indexOf('?');
        if (query >= 0) path = path.substring(0, query);
        if (path.startsWith("file://")) path = path.substring("file://".length());
        String work = getRNBundleWorkPath();
        if (path.startsWith(work + "/")) path = path.substring(work.length());
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) return segment;
        }
        return null;
    }

    @Override
    public String toString() {
        return urlStr;
    }
}
