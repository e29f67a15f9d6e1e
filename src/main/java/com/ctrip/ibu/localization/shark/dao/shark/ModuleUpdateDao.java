/*
 * Gives greenDAO the hooks to store ModuleUpdate rows: a locale name and its version under a
 * generated id. Property ordinals 0 to 2 line up with the create statement's columns, the
 * statement bind indexes 1 to 3 and the cursor offsets. After an insert, the new rowid is written
 * back into the entity.
 */
package com.ctrip.ibu.localization.shark.dao.shark;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ctrip.ibu.localization.site.model.ModuleUpdate;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping of ModuleUpdate to the module_update table of the bundled Shark store.
 */
public class ModuleUpdateDao extends AbstractDao<ModuleUpdate, Long> {

    public static final String TABLENAME = "module_update";

    /**
     * Each Property pairs an entity field with its column; localeName lives in locale_name and
     * localeVersion in locale_version.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LocaleName = new Property(1, String.class, "localeName", false, "locale_name");
        public final static Property LocaleVersion = new Property(2, String.class, "localeVersion", false, "locale_version");
    }

    public ModuleUpdateDao(DaoConfig config) {
        super(config);
    }

    public ModuleUpdateDao(DaoConfig config, SharkDaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists adds "IF NOT EXISTS ", so creating an existing table does nothing instead of
        // raising an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"module_update\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"locale_name\" TEXT ,\"locale_version\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds "IF EXISTS ", so dropping a missing table is not an error.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"module_update\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ModuleUpdate entity) {
        // Clearing first matters because a statement is reused between entities; a null field left
        // unbound is then stored as NULL, not the previous row's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // Without an id, the column stays NULL and AUTOINCREMENT picks the row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String localeName = entity.getLocaleName();
        if (localeName != null) {
            stmt.bindString(2, localeName);
        }
        String localeVersion = entity.getLocaleVersion();
        if (localeVersion != null) {
            stmt.bindString(3, localeVersion);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ModuleUpdate entity) {
        // Identical binding for the platform SQLiteStatement type; both overloads must change
        // together if a column is added.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String localeName = entity.getLocaleName();
        if (localeName != null) {
            stmt.bindString(2, localeName);
        }
        String localeVersion = entity.getLocaleVersion();
        if (localeVersion != null) {
            stmt.bindString(3, localeVersion);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column 0 relative to the offset holds _id; NULL reads as a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ModuleUpdate readEntity(Cursor cursor, int offset) {
        // Builds a new entity from three columns starting at offset, e.g. offset 3 reads columns
        // 3, 4 and 5 when another table's columns come first.
        return new ModuleUpdate(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2)
        );
    }

    @Override
    public void readEntity(Cursor cursor, ModuleUpdate entity, int offset) {
        // Overwrites all three fields of an existing instance, so columns that are NULL clear any
        // old values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLocaleName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLocaleVersion(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(ModuleUpdate entity, long rowId) {
        // The rowid SQLite assigned becomes the entity's id and is also returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ModuleUpdate entity) {
        // Null-tolerant, so a missing entity has no key rather than throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ModuleUpdate entity) {
        // An entity with no id has never been inserted or given an id by hand.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update and refresh calls on these entities.
        return true;
    }
}
