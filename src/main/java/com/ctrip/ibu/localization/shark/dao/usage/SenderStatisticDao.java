/*
 * Maps SenderStatistic to the two-column SENDER_STATISTIC table for greenDAO. Slot 1 or cursor
 * offset holds the id, and slot 2 or offset + 1 holds the last send time; both bindValues
 * overloads and both readEntity overloads keep that order. Inserting an entity without an id lets
 * SQLite assign one, which updateKeyAfterInsert copies back.
 */
package com.ctrip.ibu.localization.shark.dao.usage;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping of SenderStatistic to the SENDER_STATISTIC table of SharkUsage.db.
 */
public class SenderStatisticDao extends AbstractDao<SenderStatistic, Long> {

    public static final String TABLENAME = "SENDER_STATISTIC";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Ordinal 1 is the cursor offset used in readEntity and one less than the bind slot used
         * in bindValues.
         */
        public final static Property LastSendTimeStamp = new Property(1, long.class, "lastSendTimeStamp", false, "LAST_SEND_TIME_STAMP");
    }

    public SenderStatisticDao(DaoConfig config) {
        super(config);
    }

    public SenderStatisticDao(DaoConfig config, UsageDaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Built by UsageDaoMaster.createAllTables. The time column is NOT NULL and takes the
        // primitive field directly.
        db.execSQL("CREATE TABLE " + constraint + "\"SENDER_STATISTIC\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"LAST_SEND_TIME_STAMP\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SENDER_STATISTIC\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SenderStatistic entity) {
        // Clearing first means a null id binds as NULL, so AUTOINCREMENT assigns the row id
        // instead of reusing one left from a previous entity.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getLastSendTimeStamp());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SenderStatistic entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getLastSendTimeStamp());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SenderStatistic readEntity(Cursor cursor, int offset) {
        // The id may be NULL in the cursor, but the time column is read as a plain long because
        // the schema forbids NULL there.
        return new SenderStatistic(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.getLong(offset + 1)
        );
    }

    @Override
    public void readEntity(Cursor cursor, SenderStatistic entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLastSendTimeStamp(cursor.getLong(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(SenderStatistic entity, long rowId) {
        // Copies the new row id into the entity so later updates target the inserted row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SenderStatistic entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(SenderStatistic entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
