/*
 * Reads and writes single values in one private preferences file. The file is reached through the
 * context held by FoundationContextHolder, or through a context the caller passes to get. Writes
 * go through apply, so the in-memory value changes at once and the disk write happens later.
 */
package ctrip.foundation.sp;

import android.content.Context;
import android.content.SharedPreferences;

import ctrip.foundation.FoundationContextHolder;

/**
 * Key/value settings in the app's common preferences file.
 */
public class SharedPreferenceUtil {
    public static final String FILE_NAME = "ctrip_common_sp";

    /**
     * Every call that takes no context needs FoundationContextHolder to hold a context first.
     */
    private static SharedPreferences sp() {
        return sp(FoundationContextHolder.getContext());
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public static void remove(String key) {
        sp().edit().remove(key).apply();
    }

    /** Reads a value of the default's type. */
    public static Object get(Context context, String key, Object defValue) {
        SharedPreferences p = sp(context);
        // The default's runtime class picks the getter; a key stored with another type makes that
        // getter throw ClassCastException.
        if (defValue instanceof String) return p.getString(key, (String) defValue);
        if (defValue instanceof Integer) return p.getInt(key, (Integer) defValue);
        if (defValue instanceof Boolean) return p.getBoolean(key, (Boolean) defValue);
        if (defValue instanceof Float) return p.getFloat(key, (Float) defValue);
        if (defValue instanceof Long) return p.getLong(key, (Long) defValue);
        // A null default, or one of another class such as a Double 1.5, is read as a String with
        // the default "1.5".
        return p.getString(key, defValue == null ? null : String.valueOf(defValue));
    }
}
