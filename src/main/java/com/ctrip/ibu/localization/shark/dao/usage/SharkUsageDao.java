/*
 * Maps SharkUsage to the SHARK_USAGE table for greenDAO. The Properties ordinals give the column
 * order: bindValues writes id, app id, locale, key and flag into slots 1 to 5, and readEntity
 * reads them back from cursor columns offset to offset + 4. The flag is stored as an INTEGER and
 * turned back into a boolean when read. Both bindValues overloads run the same steps, one for
 * greenDAO's statement wrapper and one for a raw SQLiteStatement.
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
 * greenDAO mapping of SharkUsage to the SHARK_USAGE table of SharkUsage.db.
 */
public class SharkUsageDao extends AbstractDao<SharkUsage, Long> {

    public static final String TABLENAME = "SHARK_USAGE";

    public static class Properties {
        /**
         * Each ordinal equals the cursor offset used in readEntity and is one less than the bind
         * slot in bindValues. Changing one without the others shifts every column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AppId = new Property(1, String.class, "appId", false, "APP_ID");
        public final static Property Locale = new Property(2, String.class, "locale", false, "LOCALE");
        public final static Property Key = new Property(3, String.class, "key", false, "KEY");
        public final static Property IsRecentlySended = new Property(4, boolean.class, "isRecentlySended", false, "IS_RECENTLY_SENDED");
    }

    public SharkUsageDao(DaoConfig config) {
        super(config);
    }

    public SharkUsageDao(DaoConfig config, UsageDaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The text columns accept NULL, which is what the skipped binds below leave. Only the flag
        // column is NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"SHARK_USAGE\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"APP_ID\" TEXT ,\"LOCALE\" TEXT ,\"KEY\" TEXT ,\"IS_RECENTLY_SENDED\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SHARK_USAGE\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SharkUsage entity) {
        // Clears earlier bindings so that a null appId, locale or key is stored as NULL and not as
        // the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String appId = entity.getAppId();
        if (appId != null) {
            stmt.bindString(2, appId);
        }
        String locale = entity.getLocale();
        if (locale != null) {
            stmt.bindString(3, locale);
        }
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(4, key);
        }
        // SQLite has no boolean type, so true is stored as 1 and false as 0.
        stmt.bindLong(5, entity.getIsRecentlySended() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SharkUsage entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String appId = entity.getAppId();
        if (appId != null) {
            stmt.bindString(2, appId);
        }
        String locale = entity.getLocale();
        if (locale != null) {
            stmt.bindString(3, locale);
        }
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(4, key);
        }
        stmt.bindLong(5, entity.getIsRecentlySended() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SharkUsage readEntity(Cursor cursor, int offset) {
        // Any nonzero flag reads as true; for example, 1 gives true and 0 gives false.
        return new SharkUsage(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.getShort(offset + 4) != 0
        );
    }

    @Override
    public void readEntity(Cursor cursor, SharkUsage entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAppId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLocale(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setKey(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // Applies the same mapping as the constructor path, but to an existing object.
        entity.setIsRecentlySended(cursor.getShort(offset + 4) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(SharkUsage entity, long rowId) {
        // After an insert the row id becomes the entity's id, which makes hasKey true.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SharkUsage entity) {
        // Returns null for a null entity, whereas hasKey below would throw a NullPointerException
        // for one.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(SharkUsage entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
