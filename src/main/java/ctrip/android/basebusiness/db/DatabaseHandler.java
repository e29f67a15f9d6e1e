/*
 * Base for handlers of one or more database files. The constructors register each type with its
 * file name through DbManage.configDB, and isDbFileExist checks the files on disk. It uses the
 * app's database path on API 16 and above and DBToolsUtil.DB_PATH below that. Here upgradeDatabase
 * and cleanDatabaseCache just return true; subclasses such as CommonDataBaseHandler override them.
 */
package ctrip.android.basebusiness.db;

import android.content.Context;

import ctrip.business.orm.DB;
import ctrip.business.orm.DbManage;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;

import java.io.File;

public abstract class DatabaseHandler {
    public static File fileUserinfoDb = null;
    private String dbFileName;
    private DbManage.DBType dbType;

    public DatabaseHandler(DbManage.DBType typeName, String dbName) {
        this.dbFileName = dbName;
        this.dbType = typeName;
        DbManage.configDB(typeName, dbName);
    }

    /**
     * Registers the pairs by index only when both arrays have the same length, otherwise none. It
     * never sets dbFileName or dbType, so their getters return null for such a handler.
     */
    public DatabaseHandler(DbManage.DBType[] typeName, String[] dbName) {
        if (typeName.length == dbName.length) {
            for (int i = 0; i < dbName.length; i++) {
                DbManage.configDB(typeName[i], dbName[i]);
            }
        }
    }

    /**
     * Always returns null here.
     */
    public static DB getUserInfoDB(Context context) {
        return null;
    }

    public boolean cleanDatabaseCache(Context context) {
        return true;
    }

    public String getDbFileName() {
        return this.dbFileName;
    }

    public DbManage.DBType getDbType() {
        return this.dbType;
    }

    public boolean isDbFileExist() {
        boolean result = false;
        File db_file;
        if (DeviceUtil.getSDKVersionInt() >= 16) {
            db_file = FoundationContextHolder.getApplication().getDatabasePath(this.dbFileName);
        } else {
            db_file = new File(new StringBuilder(String.valueOf(DBToolsUtil.DB_PATH)).append(File.separator).append(this.dbFileName).toString());
        }
        if (db_file != null && db_file.exists()) {
            result = true;
        }
        return result;
    }

    public boolean isDbFileExist(String dbName) {
        boolean result = false;
        File db_file;
        if (DeviceUtil.getSDKVersionInt() >= 16) {
            db_file = FoundationContextHolder.getApplication().getDatabasePath(dbName);
        } else {
            db_file = new File(new StringBuilder(String.valueOf(DBToolsUtil.DB_PATH)).append(File.separator).append(dbName).toString());
        }
        if (db_file != null && db_file.exists()) {
            result = true;
        }
        return result;
    }

    /**
     * True only if every named file exists; an empty array gives true.
     */
    public boolean isDbFileExist(String[] dbNames) {
        boolean result = false;
        for (int i = 0; i < dbNames.length; i++) {
            File db_file;
            if (DeviceUtil.getSDKVersionInt() >= 16) {
                db_file = FoundationContextHolder.getApplication().getDatabasePath(dbNames[i]);
            } else {
                db_file = new File(new StringBuilder(String.valueOf(DBToolsUtil.DB_PATH)).append(File.separator).append(dbNames[i]).toString());
            }
            if (db_file == null || !db_file.exists()) {
                return false;
            }
        }
        result = true;
        return result;
    }

    public boolean upgradeDatabase(Context context) {
        return true;
    }
}
