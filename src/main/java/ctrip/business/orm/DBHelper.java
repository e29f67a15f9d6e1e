/*
 * Hands out one helper per database file in the app's database folder. Each helper opens its
 * SQLiteDatabase on first use and keeps the handle until close.
 */
package ctrip.business.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens one database file of the app's database folder (where the bundled databases are copied),
 * one helper per file.
 */
public class DBHelper {
    private static final Map<String, DBHelper> helpers = new HashMap<>();
    private final File file;
    private SQLiteDatabase database;

    private DBHelper(File file) {
        this.file = file;
    }

    public static synchronized DBHelper getInstant(Context context, String fileName) {
        File file = context.getDatabasePath(fileName);
        // The map is keyed by absolute path, so repeated calls with the same file name share one
        // helper and one handle.
        DBHelper helper = helpers.get(file.getAbsolutePath());
        if (helper == null) {
            helper = new DBHelper(file);
            helpers.put(file.getAbsolutePath(), helper);
        }
        return helper;
    }

    public synchronized SQLiteDatabase getSQLiteDatabase() {
        // A handle that was closed elsewhere is replaced with a fresh one.
        if (database == null || !database.isOpen()) {
            // The database folder is created first, so that the file can be created on the first
            // open.
            file.getParentFile().mkdirs();
            database = SQLiteDatabase.openOrCreateDatabase(file, null);
        }
        return database;
    }

    /**
     * This returns the same handle as getSQLiteDatabase.
     */
    public SQLiteDatabase getReadableDatabase() {
        return getSQLiteDatabase();
    }

    /**
     * close clears the handle, so the next getSQLiteDatabase call opens it again. The helper
     * itself stays in the map.
     */
    public synchronized void close() {
        if (database != null) {
            database.close();
            database = null;
        }
    }
}
