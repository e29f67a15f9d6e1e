package com.ctrip.ibu.localization.dbcore;

import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.StandardDatabase;

/**
 * greenDAO's view of a plain SQLiteDatabase for the localization databases.
 */
public class IBUStandardDatabase extends StandardDatabase {
    public IBUStandardDatabase(SQLiteDatabase db) {
        super(db);
    }
}
