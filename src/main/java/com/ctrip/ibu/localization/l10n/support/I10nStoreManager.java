/*
 * Lazily creates one shared instance that reads and writes the temperature and unit preferences in
 * a private SharedPreferences file.
 */
package com.ctrip.ibu.localization.l10n.support;

import android.content.Context;
import android.content.SharedPreferences;

public class I10nStoreManager {
    private static final String SP_FILE_NAME = "ctrip.store.main";

    private Context mContext;

    private static I10nStoreManager sInstance = null;

    /**
     * The first Context passed is the one kept; contexts given on later calls are ignored.
     */
    public static I10nStoreManager get(Context context) {
        if (sInstance == null) {
            sInstance = new I10nStoreManager(context);
        }
        return sInstance;
    }

    private I10nStoreManager(Context context) {
        mContext = context;
    }

    private SharedPreferences getI10nSP() {
        return mContext.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns CELSIUS when nothing has been stored, just as getUnitPreference returns METRIC.
     */
    public String getTemperaturePreference() {
        return getI10nSP().getString("temperature_preference",
                "CELSIUS");
    }

    public String getUnitPreference() {
        return getI10nSP().getString("unit_preference",
                "METRIC");
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * read right after this call sees the new value.
     */
    public void setTemperaturePreference(String temperatureType) {
        getI10nSP().edit().putString("temperature_preference", temperatureType).apply();
    }

    public void setUnitPreference(String unitType) {
        getI10nSP().edit().putString("unit_preference", unitType).apply();
    }
}
