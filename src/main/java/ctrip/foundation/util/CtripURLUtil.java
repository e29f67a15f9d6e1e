package ctrip.foundation.util;

import android.net.Uri;

import java.util.HashMap;
import java.util.Locale;

/**
 * URL checks and query parsing for the H5 and CRN containers.
 */
public class CtripURLUtil {
    public static final String FROM_NATIVE_FLAG = "from_native_page";

    /** A CRN page URL names its module: ".../_crn_config?CRNModuleName=X&CRNType=1". */
    public static boolean isCRNURL(String url) {
        if (StringUtil.emptyOrNull(url)) return false;
        String lower = url.toLowerCase(Locale.US);
        return lower.contains("crnmodulename=") && lower.contains("crntype=1");
    }

    public static boolean isOnlineHTTPURL(String url) {
        if (StringUtil.emptyOrNull(url)) return false;
        String lower = url.trim().toLowerCase(Locale.US);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /** The query parameters, decoded; the last value wins for a repeated name. */
    public static HashMap<String, String> getValueMap(Uri uri) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (uri == null || uri.isOpaque()) return map;
        for (String name : uri.getQueryParameterNames()) {
            map.put(name, uri.getQueryParameter(name));
        }
        return map;
    }

    /** Marks an online page as opened from a native page, once. */
    public static String addFromFlagForURL(String url) {
        if (!isOnlineHTTPURL(url) || url.contains(FROM_NATIVE_FLAG + "=")) return url;
        int hash = url.indexOf('#');
        String base = hash >= 0 ? url.substring(0, hash) : url;
        String fragment = hash >= 0 ? url.substring(hash) : "";
        String sep = base.contains("?") ? (base.endsWith("?") || base.endsWith("&") ? "" : "&") : "?";
        return base + sep + FROM_NATIVE_FLAG + "=1" + fragment;
    }
}
