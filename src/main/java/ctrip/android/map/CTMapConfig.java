package ctrip.android.map;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Map switches: whether Google maps fall back to Baidu (everywhere, or for overseas places by
 * default), the Google map language and keys. No Google key is configured in this app, so the
 * Google map always falls back to Baidu.
 */
public class CTMapConfig {
    private static ArrayList<String> googleKeys;

    public static boolean isGoogle2Baidu() {
        return googleKeys == null || googleKeys.isEmpty();
    }

    public static boolean isOverseaDefaultGoogle2Baidu() {
        return isGoogle2Baidu();
    }

    public static String getLocaleCode() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    public static ArrayList<String> getGoogleKeys() {
        return googleKeys;
    }
}
