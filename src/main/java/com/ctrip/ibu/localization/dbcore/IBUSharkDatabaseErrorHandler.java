/*
 * Recovers the Shark database after SQLite reports corruption. The handler closes the broken
 * connection, deletes the file and transfers the bundled copy for the latest configured version.
 * All of this runs under a lock passed in from outside.
 */
package com.ctrip.ibu.localization.dbcore;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ctrip.ibu.localization.Shark;
import com.ctrip.ibu.localization.shark.dbtrasfer.DBVersionConfig;
import com.ctrip.ibu.localization.shark.dbtrasfer.I18nDBTransfer;

/**
 * Resets a corrupted Shark database: the file is deleted and the bundled copy transferred again,
 * under the lock that guards opening the session.
 */
public class IBUSharkDatabaseErrorHandler implements DatabaseErrorHandler {
    private final Object lock;

    public IBUSharkDatabaseErrorHandler(Object lock) {
        this.lock = lock;
    }

    @Override
    public void onCorruption(SQLiteDatabase dbObj) {
        handleCorruption(dbObj);
    }

    public void handleCorruption(SQLiteDatabase dbObj) {
        // The lock is shared with the code that opens the session, so nothing reopens the file
        // while it is deleted and rebuilt.
        synchronized (lock) {
            Context context = Shark.getContext();
            // Closed first so the file is not in use while it is deleted.
            if (dbObj != null && dbObj.isOpen()) {
                dbObj.close();
            }
            // The result is only logged; the transfer below runs even when deletion returned
            // false.
            boolean deleted = SQLiteDatabase.deleteDatabase(context.getDatabasePath(Shark.STATIC_SHARK_DB));
            Log.w("SharkDB", "corrupted database deleted: " + deleted);
            I18nDBTransfer.transfer(context, Shark.STATIC_SHARK_DB, DBVersionConfig.getVersionConfig().getLatestVersion());
        }
    }
}
