/*
 * Maps MultiLanguage objects to rows of the multi_language table for greenDAO. The Properties
 * ordinals fix the column order: bindValues writes an entity into statement slots 1 to 5 in that
 * order, and readEntity and readKey read the same order back from a cursor, starting at an offset.
 * The two bindValues overloads do the same work, one for greenDAO's statement wrapper and one for
 * a raw Android SQLiteStatement. After an insert, updateKeyAfterInsert copies the new row id into
 * the entity, so getKey finds it for later updates and deletes.
 */
package com.ctrip.ibu.localization.shark.dao.shark;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping of MultiLanguage to the multi_language table of the bundled Shark store.
 */
public class MultiLanguageDao extends AbstractDao<MultiLanguage, Long> {

    public static final String TABLENAME = "multi_language";

    public static class Properties {
        /**
         * Ordinals 0 to 4 must match the bind slots minus one and the cursor offsets. The Java
         * field language is stored in the column lang, and appid holds sharkApplicationId.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Key = new Property(1, String.class, "key", false, "key");
        public final static Property Language = new Property(2, String.class, "language", false, "lang");
        public final static Property Value = new Property(3, String.class, "value", false, "value");
        public final static Property SharkApplicationId = new Property(4, long.class, "sharkApplicationId", false, "appid");
    }

    public MultiLanguageDao(DaoConfig config) {
        super(config);
    }

    public MultiLanguageDao(DaoConfig config, SharkDaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so a second call
        // on an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"multi_language\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"key\" TEXT ,\"lang\" TEXT ,\"value\" TEXT ,\"appid\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"multi_language\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MultiLanguage entity) {
        // Cleared first because a reused statement keeps its earlier bindings. A null field
        // skipped below then binds as SQL NULL rather than as a value left from the last entity.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves slot 1 NULL, which lets the AUTOINCREMENT primary key pick the next row
        // id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(3, language);
        }
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(4, value);
        }
        // Always bound, since the column is NOT NULL and the field is a primitive.
        stmt.bindLong(5, entity.getSharkApplicationId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MultiLanguage entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(3, language);
        }
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(4, value);
        }
        stmt.bindLong(5, entity.getSharkApplicationId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the id is at offset
        // and the appid at offset + 4. For example, with offset 3 the id is read from column 3 and
        // the appid from column 7.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MultiLanguage readEntity(Cursor cursor, int offset) {
        return new MultiLanguage(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.getLong(offset + 4)
        );
    }

    @Override
    public void readEntity(Cursor cursor, MultiLanguage entity, int offset) {
        // Fills an existing object in place, using the same column order as the constructing
        // overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLanguage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setValue(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSharkApplicationId(cursor.getLong(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(MultiLanguage entity, long rowId) {
        // Writes the SQLite row id back, so hasKey becomes true and the entity can be updated or
        // deleted afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MultiLanguage entity) {
        // Null for a null entity or for an entity that has not been inserted yet.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(MultiLanguage entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True marks the entity as updatable, so greenDAO's update path may be used for it.
        return true;
    }
}
