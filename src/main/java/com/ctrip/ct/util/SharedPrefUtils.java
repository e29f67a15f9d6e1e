package com.ctrip.ct.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ctrip.ct.corpfoundation.base.CorpContextHolder;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The app's SharedPreferences: a default file for single values, and named files for the cached
 * site config, the downloaded site packages, the custom resources and the guide images.
 */
public class SharedPrefUtils {

    public static final String DEFAULT_PREF_NAME = "corp_shared_pref";
    private static final String CACHED_CORPSITES_PREF = "corp_cached_corpsites_pref";
    private static final String COMPLETE_CORPSITES_PREF = "corp_complete_corpsites_pref";
    private static final String CUSTOM_RESOURCE_PREF = "corp_custom_resource_pref";
    private static final String KEY_GUIDE_IMAGES = "PREF_GUIDE_IMAGES";

    public static SharedPreferences getSharedPreferences(String name) {
        return CorpContextHolder.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static SharedPreferences getDefault() {
        return getSharedPreferences(DEFAULT_PREF_NAME);
    }

    /** The version response's CorpSites, under "PREF_CACHED_CORPSITES_INFO". */
    public static SharedPreferences getCachedCorpSitesPref() {
        return getSharedPreferences(CACHED_CORPSITES_PREF);
    }

    /** Downloaded site packages: "<site>_<version>" to the path of the package's index page. */
    public static SharedPreferences getCompleteCorpSitesPref() {
        return getSharedPreferences(COMPLETE_CORPSITES_PREF);
    }

    public static SharedPreferences getCustomResourcePref() {
        return getSharedPreferences(CUSTOM_RESOURCE_PREF);
    }

    public static String getString(String key, String defValue) {
        return getString(getDefault(), key, defValue);
    }

    public static String getString(SharedPreferences prefs, String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        putString(getDefault(), key, value);
    }

    public static void putString(SharedPreferences prefs, String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getBoolean(getDefault(), key, defValue);
    }

    public static boolean getBoolean(SharedPreferences prefs, String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        getDefault().edit().putBoolean(key, value).commit();
    }

    /** The guide page image URLs stored by saveGuideImages (a JSON array), or an empty list. */
    public static ArrayList<String> getGuideImages() {
        ArrayList<String> images = new ArrayList<>();
        String json = getString(KEY_GUIDE_IMAGES, "");
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                images.add(array.getString(i));
            }
        } catch (JSONException e) {
            // nothing stored yet
        }
        return images;
    }

    public static void saveGuideImages(String json) {
        putString(KEY_GUIDE_IMAGES, json);
    }
}
