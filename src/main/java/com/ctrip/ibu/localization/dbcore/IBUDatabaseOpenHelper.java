/*
 * Subclasses get their database through getWritableDb as a greenDAO Database. The framework's
 * create and upgrade callbacks are wrapped the same way and passed to the Database overloads,
 * which subclasses override.
 */
package com.ctrip.ibu.localization.dbcore;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.greenrobot.greendao.database.Database;

/**
 * SQLiteOpenHelper that takes an error handler and hands its create and upgrade steps on as
 * greenDAO Database calls.
 */
public abstract class IBUDatabaseOpenHelper extends SQLiteOpenHelper {

    public IBUDatabaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    public Database getWritableDb() {
        return wrap(getWritableDatabase());
    }

    /**
     * Every Database handed out or passed to the callbacks comes from here, so overriding it
     * changes the wrapper everywhere.
     */
    protected Database wrap(SQLiteDatabase sqLiteDatabase) {
        return new IBUStandardDatabase(sqLiteDatabase);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        onCreate(wrap(db));
    }

    /**
     * Empty by default, so a subclass that does not override it creates no tables.
     */
    public void onCreate(Database db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(wrap(db), oldVersion, newVersion);
    }

    /**
     * Empty by default: without an override, a version bump changes no schema.
     */
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
    }
}
