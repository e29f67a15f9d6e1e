package com.ctrip.ibu.localization.dbcore;

import android.content.Context;

import java.io.File;

public class DBHelper {

    /**
     * Makes the folder that getDatabasePath(dbName) lies in; false when it is missing and can not
     * be made.
     */
    public static boolean ensureDatabaseDir(Context context, String dbName) {
        File dir = context.getDatabasePath(dbName).getParentFile();
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }
}
