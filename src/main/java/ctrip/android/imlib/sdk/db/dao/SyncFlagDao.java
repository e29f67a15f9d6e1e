/*
 * Maps SyncFlag entities, each a required name with an optional text value and a row id, to the
 * SYNC_FLAG table for greenDAO's AbstractDao. The base class uses bindValues to write an entity
 * into statement parameters 1 to 3, readEntity to build or refresh entities from cursor columns at
 * offset, offset+1 and offset+2, and the key hooks to carry the _id row id between table and
 * entity. Column order in Properties, createTable, the binders and the readers must match.
 */
package ctrip.android.imlib.sdk.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import ctrip.android.imlib.sdk.db.entity.SyncFlag;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class SyncFlagDao extends AbstractDao<SyncFlag, Long> {
    public static final String TABLENAME = "SYNC_FLAG";

    public static class Properties {
        public static final Property Id;
        public static final Property SyncFlagName;
        public static final Property SyncFlagValue;

        static {
            // Only Id is the primary key, a nullable Long so an unsaved flag has no id.
            Id = new Property(0, Long.class, "id", true, "_id");
            SyncFlagName = new Property(1, String.class, "syncFlagName", false, "SYNC_FLAG_NAME");
            SyncFlagValue = new Property(2, String.class, "syncFlagValue", false, "SYNC_FLAG_VALUE");
        }
    }

    public SyncFlagDao(DaoConfig daoConfig) {
        super(daoConfig);
    }

    public SyncFlagDao(DaoConfig daoConfig, DaoSession daoSession) {
        super(daoConfig, daoSession);
    }

    public static void createTable(Database database, boolean ifNotExists) {
        // SYNC_FLAG_NAME is NOT NULL while SYNC_FLAG_VALUE may be NULL; the table has no UNIQUE
        // constraint, so two rows can share a name.
        database.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"SYNC_FLAG\" (\"_id\" INTEGER PRIMARY KEY ,\"SYNC_FLAG_NAME\" TEXT NOT NULL ,\"SYNC_FLAG_VALUE\" TEXT);");
    }

    public static void dropTable(Database database, boolean ifExists) {
        database.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SYNC_FLAG\"");
    }

    @Override // org.greenrobot.greendao.AbstractDao
    protected final void bindValues(SQLiteStatement statement, SyncFlag syncFlag) {
        // Reused statements keep old bindings, so clearing resets the value parameter to NULL when
        // this flag's value is null.
        statement.clearBindings();
        Long id = syncFlag.getId();
        if (id != null) {
            statement.bindLong(1, id.longValue());
        }
        // Bound unguarded to match NOT NULL; Android's bindString throws on null, so the name must
        // be set before saving.
        statement.bindString(2, syncFlag.getSyncFlagName());
        String syncFlagValue = syncFlag.getSyncFlagValue();
        if (syncFlagValue != null) {
            statement.bindString(3, syncFlagValue);
        }
    }

    @Override // org.greenrobot.greendao.AbstractDao
    protected final void bindValues(DatabaseStatement databaseStatement, SyncFlag syncFlag) {
        // Same binding as the SQLiteStatement overload for greenDAO's statement type.
        databaseStatement.clearBindings();
        Long id = syncFlag.getId();
        if (id != null) {
            databaseStatement.bindLong(1, id.longValue());
        }
        databaseStatement.bindString(2, syncFlag.getSyncFlagName());
        String syncFlagValue = syncFlag.getSyncFlagValue();
        if (syncFlagValue != null) {
            databaseStatement.bindString(3, syncFlagValue);
        }
    }

    @Override // org.greenrobot.greendao.AbstractDao
    public Long getKey(SyncFlag syncFlag) {
        return syncFlag != null ? syncFlag.getId() : null;
    }

    @Override // org.greenrobot.greendao.AbstractDao
    protected final boolean isEntityUpdateable() {
        // Returning true permits refreshing a loaded flag in place through the three-argument
        // readEntity.
        return true;
    }

    @Override // org.greenrobot.greendao.AbstractDao
    public SyncFlag readEntity(Cursor cursor, int offset) {
        // A NULL value column becomes a null value; the name is read directly because its column
        // is NOT NULL.
        return new SyncFlag(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), cursor.getString(offset + 1), cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override // org.greenrobot.greendao.AbstractDao
    public void readEntity(Cursor cursor, SyncFlag syncFlag, int offset) {
        syncFlag.setId(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)));
        syncFlag.setSyncFlagName(cursor.getString(offset + 1));
        syncFlag.setSyncFlagValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override // org.greenrobot.greendao.AbstractDao
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
    }

    @Override // org.greenrobot.greendao.AbstractDao
    protected final Long updateKeyAfterInsert(SyncFlag syncFlag, long rowId) {
        // Copies the row id assigned on insert into the entity so later updates find the row.
        syncFlag.setId(rowId);
        return Long.valueOf(rowId);
    }

    @Override
    public boolean hasKey(SyncFlag syncFlag) {
        // The flag itself must not be null here; a null id counts as having no key.
        return syncFlag.getId() != null;
    }
}
