package com.ctrip.ibu.localization.shark.dbtrasfer;

/**
 * Where a bundled database lies in the assets: beside storage/db_config.json, which holds its
 * version.
 */
public class DbAssetHelper {
    private static final String DB_ASSETS_DIR = "storage/";

    public static String getDbAssetsPath(String dbName) {
        return DB_ASSETS_DIR + dbName;
    }
}
