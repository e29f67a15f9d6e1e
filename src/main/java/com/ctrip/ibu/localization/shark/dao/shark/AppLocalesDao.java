/*
 * greenDAO reads and writes AppLocales rows through these hooks. The Property ordinals 0 to 2 give
 * the column order used by the create statement, the bind indexes 1 to 3 and the cursor offsets.
 * Ids come from SQLite AUTOINCREMENT and are copied back into the entity after insert.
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
 * greenDAO mapping of AppLocales to the app_locales table of the bundled Shark store.
 */
public class AppLocalesDao extends AbstractDao<AppLocales, Long> {

    public static final String TABLENAME = "app_locales";

    /**
     * The ordinal of each Property is its column position; the last argument is the SQL column
     * name, e.g. baseLocale is stored as base_locale.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Locale = new Property(1, String.class, "locale", false, "locale");
        public final static Property BaseLocale = new Property(2, String.class, "baseLocale", false, "base_locale");
    }

    public AppLocalesDao(DaoConfig config) {
        super(config);
    }

    public AppLocalesDao(DaoConfig config, SharkDaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left untouched instead of failing the
        // statement.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"app_locales\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"locale\" TEXT ,\"base_locale\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, a missing table is not an error.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"app_locales\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AppLocales entity) {
        // Bindings are cleared first so a value left from an earlier entity cannot carry over. A
        // null field is then left unbound and is written as SQL NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id stays unbound, so SQLite assigns the next AUTOINCREMENT value on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String locale = entity.getLocale();
        if (locale != null) {
            stmt.bindString(2, locale);
        }
        String baseLocale = entity.getBaseLocale();
        if (baseLocale != null) {
            stmt.bindString(3, baseLocale);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AppLocales entity) {
        // Same binding as above, for the platform SQLiteStatement that greenDAO may use instead.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String locale = entity.getLocale();
        if (locale != null) {
            stmt.bindString(2, locale);
        }
        String baseLocale = entity.getBaseLocale();
        if (baseLocale != null) {
            stmt.bindString(3, baseLocale);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the key be read from a cursor whose columns start after those of another
        // table.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AppLocales readEntity(Cursor cursor, int offset) {
        // Each column is read as null when the cursor holds NULL, e.g. a row with no base_locale
        // gives baseLocale null.
        return new AppLocales(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2)
        );
    }

    @Override
    public void readEntity(Cursor cursor, AppLocales entity, int offset) {
        // Fills an existing entity in place, for refresh and identity-scope reuse.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLocale(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBaseLocale(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(AppLocales entity, long rowId) {
        // Copies the rowid SQLite chose into the entity, so a later update or delete can find the
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AppLocales entity) {
        // A null entity gives a null key instead of an exception.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(AppLocales entity) {
        // True once an id is set, either by the caller or after insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO update and refresh these entities in place.
        return true;
    }
}
