/*
 * Maps IBULocale entities to the site_locale table for greenDAO, keyed by a nullable Long row id.
 * It stores the topCurrency string list as one TEXT column through ToManyStringConvert, and it
 * adds a unique index on locale. Only host and topCurrency may be NULL, and every other column is
 * NOT NULL. Writes go through the bindValues methods into slots 1 to 9, and reads go through
 * readEntity at cursor offsets +0 to +8. These must stay in the same order as the Properties
 * ordinals and the CREATE TABLE columns.
 */
package com.ctrip.ibu.localization.site.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ctrip.ibu.localization.dbcore.ToManyStringConvert;
import com.ctrip.ibu.localization.site.model.IBULocale;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class IBULocaleDao extends AbstractDao<IBULocale, Long> {

    public static final String TABLENAME = "site_locale";

    /**
     * Column names mix styles: locale, localeName and topCurrency keep the field spelling, the
     * rest are upper-case; createTable and these names must agree exactly.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Host = new Property(1, String.class, "host", false, "HOST");
        public final static Property Locale = new Property(2, String.class, "locale", false, "locale");
        public final static Property LocaleName = new Property(3, String.class, "localeName", false, "localeName");
        public final static Property TopCurrency = new Property(4, String.class, "topCurrency", false, "topCurrency");
        public final static Property FlagUrl = new Property(5, String.class, "flagUrl", false, "FLAG_URL");
        public final static Property Language = new Property(6, String.class, "language", false, "LANGUAGE");
        public final static Property Site = new Property(7, String.class, "site", false, "SITE");
        /**
         * Rank is a primitive int, so it always has a value to bind and is read with getInt.
         */
        public final static Property Rank = new Property(8, int.class, "rank", false, "RANK");
    }

    /**
     * One converter serves both directions, list to string on write and string to list on read, so
     * stored values are only readable through the same conversion.
     */
    private final ToManyStringConvert topCurrencyConverter = new ToManyStringConvert();

    public IBULocaleDao(DaoConfig config) {
        super(config);
    }

    public IBULocaleDao(DaoConfig config, SiteDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only HOST and topCurrency lack NOT NULL, matching the null checks in bindValues and
        // readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"site_locale\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"HOST\" TEXT," + // 1: host
                "\"locale\" TEXT NOT NULL ," + // 2: locale
                "\"localeName\" TEXT NOT NULL ," + // 3: localeName
                "\"topCurrency\" TEXT," + // 4: topCurrency
                "\"FLAG_URL\" TEXT NOT NULL ," + // 5: flagUrl
                "\"LANGUAGE\" TEXT NOT NULL ," + // 6: language
                "\"SITE\" TEXT NOT NULL ," + // 7: site
                "\"RANK\" INTEGER NOT NULL );"); // 8: rank
        // The unique index rejects a second row with the same locale code, so each locale appears
        // at most once; the same constraint prefix adds IF NOT EXISTS to the index as well as the
        // table.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_site_locale_locale ON \"site_locale\" (\"locale\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite removes a table's indexes when the table is dropped, so the locale index needs no
        // separate drop.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"site_locale\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, IBULocale entity) {
        // Clearing first makes the skipped nullable slots (id, host, topCurrency) bind NULL
        // instead of values left from the previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String host = entity.getHost();
        // A null host leaves slot 2 NULL, which the HOST column allows.
        if (host != null) {
            stmt.bindString(2, host);
        }
        stmt.bindString(3, entity.getLocale());
        stmt.bindString(4, entity.getLocaleName());

        // The list is converted only when non-null; a null list is stored as NULL, and readEntity
        // turns NULL back into null without calling the converter.
        List<String> topCurrency = entity.getTopCurrency();
        if (topCurrency != null) {
            stmt.bindString(5, topCurrencyConverter.convertToDatabaseValue(topCurrency));
        }
        stmt.bindString(6, entity.getFlagUrl());
        stmt.bindString(7, entity.getLanguage());
        stmt.bindString(8, entity.getSite());
        // The int rank is widened to long for binding.
        stmt.bindLong(9, entity.getRank());
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, IBULocale entity) {
        // Same binding for Android's own statement type; keep both overloads in step with the
        // column order.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String host = entity.getHost();
        if (host != null) {
            stmt.bindString(2, host);
        }
        stmt.bindString(3, entity.getLocale());
        stmt.bindString(4, entity.getLocaleName());

        List<String> topCurrency = entity.getTopCurrency();
        if (topCurrency != null) {
            stmt.bindString(5, topCurrencyConverter.convertToDatabaseValue(topCurrency));
        }
        stmt.bindString(6, entity.getFlagUrl());
        stmt.bindString(7, entity.getLanguage());
        stmt.bindString(8, entity.getSite());
        stmt.bindLong(9, entity.getRank());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public IBULocale readEntity(Cursor cursor, int offset) {

        // Arguments follow the Properties ordinals at offset+0 to offset+8; only the nullable
        // columns (id, host, topCurrency) are checked with isNull before reading.
        IBULocale entity = new IBULocale( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // host
                cursor.getString(offset + 2), // locale
                cursor.getString(offset + 3), // localeName
                cursor.isNull(offset + 4) ? null : topCurrencyConverter.convertToEntityProperty(cursor.getString(offset + 4)), // topCurrency
                cursor.getString(offset + 5), // flagUrl
                cursor.getString(offset + 6), // language
                cursor.getString(offset + 7), // site
                cursor.getInt(offset + 8) // rank
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, IBULocale entity, int offset) {
        // Fills an existing instance in place, with the same offsets and null checks as the
        // constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHost(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLocale(cursor.getString(offset + 2));
        entity.setLocaleName(cursor.getString(offset + 3));
        // A NULL column stays null; otherwise the converter rebuilds the list from the stored
        // string.
        entity.setTopCurrency(cursor.isNull(offset + 4) ? null : topCurrencyConverter.convertToEntityProperty(cursor.getString(offset + 4)));
        entity.setFlagUrl(cursor.getString(offset + 5));
        entity.setLanguage(cursor.getString(offset + 6));
        entity.setSite(cursor.getString(offset + 7));
        entity.setRank(cursor.getInt(offset + 8));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(IBULocale entity, long rowId) {
        // Writes the generated row id back so the entity can later be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(IBULocale entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(IBULocale entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows greenDAO updates on existing locale rows.
        return true;
    }

}
