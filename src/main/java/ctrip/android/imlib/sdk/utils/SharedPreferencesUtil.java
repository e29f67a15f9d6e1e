/*
 * Stores the IM SDK's settings in one private preferences file, "ctrip_im_config". get and put
 * pick the typed accessor from the runtime type of the default or value. The CP shortcuts use the
 * context from BaseContextUtil.getApplicationContext() and the same file, so a key written one way
 * can be read the other. Every write uses apply, which updates memory at once and writes to disk
 * in the background without reporting failure.
 */
package ctrip.android.imlib.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The IM SDK's preferences: get/put by the default value's type, and the getCP/putCP shortcuts. */
public class SharedPreferencesUtil {
    public static final String FILE_NAME = "ctrip_im_config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A null default, or a type outside String, Integer, Boolean, Float and Long, returns null
     * without reading. The default's type must match the stored value's type, or SharedPreferences
     * throws ClassCastException.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = prefs(context);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return null;
    }

    /**
     * Any other type is stored as its String.valueOf form. For example, null becomes "null" and a
     * Double 1.5 becomes "1.5", so reading either back needs a String default.
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, String.valueOf(object));
        }
        editor.apply();
    }

    /**
     * Needs BaseContextUtil to have an application context, because prefs dereferences it.
     */
    public static boolean getCPBoolean(String key, boolean defaultValue) {
        return prefs(BaseContextUtil.getApplicationContext()).getBoolean(key, defaultValue);
    }

    public static void putCPBoolean(String key, boolean value) {
        prefs(BaseContextUtil.getApplicationContext()).edit().putBoolean(key, value).apply();
    }

    public static String getCPString(String key, String defaultValue) {
        return prefs(BaseContextUtil.getApplicationContext()).getString(key, defaultValue);
    }

    public static void putCPString(String key, String value) {
        prefs(BaseContextUtil.getApplicationContext()).edit().putString(key, value).apply();
    }
}
