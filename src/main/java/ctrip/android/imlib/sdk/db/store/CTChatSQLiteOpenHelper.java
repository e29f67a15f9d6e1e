package ctrip.android.imlib.sdk.db.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ctrip.android.imlib.sdk.db.dao.DaoMaster;

import org.greenrobot.greendao.database.StandardDatabase;

/**
 * Opens one user's chat database at schema version 6. A database of another version is rebuilt:
 * its tables are dropped and created again, and the next sync fills them from the server.
 */
public class CTChatSQLiteOpenHelper extends SQLiteOpenHelper {

    public CTChatSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory, DaoMaster.SCHEMA_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DaoMaster.createAllTables(new StandardDatabase(db), false);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DaoMaster.dropAllTables(new StandardDatabase(db), true);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }
}
