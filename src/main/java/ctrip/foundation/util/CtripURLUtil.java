package ctrip.foundation.util;

import android.net.Uri;

import java.util.HashMap;

/**
 * URL checks shared by the H5, CRN and package code.
 */
public class CtripURLUtil {

    /** An http(s) page loaded from the network rather than from an installed package. */
    public static boolean isOnlineHTTPURL(String url) {
        if (url == null) return false;
        String lower = url.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /** A CRN page URL: its query asks for the CRN container (CRNType=1). */
    public static boolean isCRNURL(String url) {
        return url != null && url.toLowerCase().contains("crntype=1");
    }

    /** The query parameters of the URI; a repeated name keeps its first value. */
    public static HashMap<String, String> getValueMap(Uri uri) {
        HashMap<String, String> map = new HashMap<>();
        if (uri == null) return map;
        try {
            for (String name : uri.getQueryParameterNames()) {
                map.put(name, uri.getQueryParameter(name));
            }
        } catch (UnsupportedOperationException ignored) {
            // an opaque URI has no query
        }
        return map;
    }
}
