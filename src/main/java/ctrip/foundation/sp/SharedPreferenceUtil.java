package ctrip.foundation.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the app's default key-value settings.
 */
public class SharedPreferenceUtil {
    private static final String SP_NAME = "ctrip_shared_preference";

    private static SharedPreferences defaultPreferences() {
        return ctrip.foundation.FoundationContextHolder.context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defaultValue) {
        return defaultPreferences().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        defaultPreferences().edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        defaultPreferences().edit().remove(key).apply();
    }

    /** The stored value under key, of the default's type, or the default when none is stored. */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        if (defaultValue instanceof Boolean) return sp.getBoolean(key, (Boolean) defaultValue);
        if (defaultValue instanceof Integer) return sp.getInt(key, (Integer) defaultValue);
        if (defaultValue instanceof Long) return sp.getLong(key, (Long) defaultValue);
        if (defaultValue instanceof Float) return sp.getFloat(key, (Float) defaultValue);
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

}
