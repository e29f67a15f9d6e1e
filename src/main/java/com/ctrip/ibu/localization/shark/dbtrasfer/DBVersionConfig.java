/*
 * Supplies the two versions the database copy compares: the bundled version parsed from a JSON
 * asset, and the installed version kept in private shared preferences. The setter also pushes the
 * installed version into the DAO master's static schema version.
 */
package com.ctrip.ibu.localization.shark.dbtrasfer;

import android.content.Context;

import com.ctrip.ibu.localization.Shark;
import com.ctrip.ibu.localization.shark.dao.shark.SharkDaoMaster;
import com.ctrip.ibu.localization.util.LocalizationJsonUtil;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;

public class DBVersionConfig implements Serializable{

    @SerializedName("db_version")
    @Expose
    private int dbVersion;

    public int getLatestVersion() {
        return dbVersion;
    }

    /**
     * Parses the asset with Gson into a new instance. If opening or reading it throws IOException,
     * a default instance is returned whose version is 0.
     */
    public static DBVersionConfig getVersionConfig() {
        DBVersionConfig config;
        try {
            Context context = Shark.getContext();
            try (InputStream open = context.getAssets().open("storage/db_config.json");
                 BufferedReader reader = new BufferedReader(new InputStreamReader(open, "utf-8"))) {
                config = LocalizationJsonUtil.fromJson(reader, DBVersionConfig.class);
            }
        } catch (IOException e) { // e.g. when the asset is not found
            config = new DBVersionConfig();
        }

        return config;
    }

    public static synchronized int getCurrentDBVersion(Context context) {
        return context.getSharedPreferences("ctrip.store.main", Context.MODE_PRIVATE)
                      .getInt("shark_db_version", 0);
    }

    /**
     * apply() writes the preference asynchronously, but the static schema version is set before
     * this method returns.
     */
    public static synchronized void setCurrentDBVersion(Context context, int version) {
        context.getSharedPreferences("ctrip.store.main", Context.MODE_PRIVATE)
               .edit()
               .putInt("shark_db_version", version)
               .apply();
        SharkDaoMaster.SCHEMA_VERSION = version;
    }
}
