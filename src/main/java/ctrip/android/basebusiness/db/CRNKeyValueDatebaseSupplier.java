package ctrip.android.basebusiness.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The key/value database behind CTStorage: table CtripKeyValueStorage (key primary, value).
 * a() opens it (false when it can't be opened), b() is the open database, c() empties the table.
 */
public class CRNKeyValueDatebaseSupplier extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "CtripKeyValueStorage";
    static final String TABLE = "CtripKeyValueStorage";
    private static final int DATABASE_VERSION = 1;
    private static final int SLEEP_TIME_MS = 30;
    private static CRNKeyValueDatebaseSupplier instance;

    private final Context context;
    private SQLiteDatabase db;

    private CRNKeyValueDatebaseSupplier(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    public static synchronized CRNKeyValueDatebaseSupplier getInstance(Context context) {
        if (instance == null) instance = new CRNKeyValueDatebaseSupplier(context.getApplicationContext());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (key TEXT PRIMARY KEY, value TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion != newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }

    /** Opens the database, retrying once after deleting a file that can't be opened. */
    synchronized boolean a() {
        if (db != null && db.isOpen()) return true;
        SQLiteException last = null;
        for (int tries = 0; tries < 2; tries++) {
            try {
                if (tries > 0) {
                    context.deleteDatabase(DATABASE_NAME);
                    Thread.sleep(SLEEP_TIME_MS);
                }
                db = getWritableDatabase();
                return true;
            } catch (SQLiteException e) {
                last = e;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (last != null) ctrip.foundation.util.LogUtil.e("CTStorage", "open key/value db", last);
        return false;
    }

    synchronized SQLiteDatabase b() {
        a();
        return db;
    }

    /** Removes every row. */
    synchronized void c() {
        b().delete(TABLE, null, null);
    }

    /** Closes the database and deletes its file with everything in it. */
    public synchronized void clearAndCloseDatabase() {
        if (db != null && db.isOpen()) db.close();
        db = null;
        close();
        context.deleteDatabase(DATABASE_NAME);
    }
}
