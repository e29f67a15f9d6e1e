/*
 * Maps IBUCurrency entities to the site_currency table for greenDAO, keyed by a nullable Long row
 * id. createTable and dropTable manage the schema. The bindValues methods write entity fields into
 * statement slots 1 to 4, and the readEntity methods read them back from cursor columns offset+0
 * to offset+3. updateKeyAfterInsert copies the row id that SQLite generates back into the entity.
 * The Properties ordinals, the CREATE TABLE column order, the bind slots and the cursor offsets
 * must stay aligned, or fields land in the wrong columns.
 */
package com.ctrip.ibu.localization.site.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ctrip.ibu.localization.site.model.IBUCurrency;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class IBUCurrencyDao extends AbstractDao<IBUCurrency, Long> {

    /**
     * Must match the table name written literally in createTable and dropTable.
     */
    public static final String TABLENAME = "site_currency";

    /**
     * The first constructor argument is the column ordinal, used as the cursor offset; Id is the
     * primary key and maps to _id.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Symbol = new Property(2, String.class, "symbol", false, "SYMBOL");
        public final static Property SharkKey = new Property(3, String.class, "sharkKey", false, "SHARK_KEY");
    }

    public IBUCurrencyDao(DaoConfig config) {
        super(config);
    }

    public IBUCurrencyDao(DaoConfig config, SiteDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the call succeeds on a database that already has the table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Name, symbol and shark key are NOT NULL; only _id may be left unbound so SQLite assigns
        // the row id.
        db.execSQL("CREATE TABLE " + constraint + "\"site_currency\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"NAME\" TEXT NOT NULL ," + // 1: name
                "\"SYMBOL\" TEXT NOT NULL ," + // 2: symbol
                "\"SHARK_KEY\" TEXT NOT NULL );"); // 3: sharkKey
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"site_currency\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, IBUCurrency entity) {
        // Clearing first matters when id is null: slot 1 then stays NULL instead of keeping the
        // previous entity's id, and SQLite generates a new key.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // All three getters must return non-null values to satisfy the NOT NULL columns.
        stmt.bindString(2, entity.getName());
        stmt.bindString(3, entity.getSymbol());
        stmt.bindString(4, entity.getSharkKey());
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, IBUCurrency entity) {
        // Same binding for Android's own statement type; keep both overloads in step when columns
        // change.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Android's SQLiteStatement.bindString rejects a null value, so a currency missing any of
        // these fields cannot be written.
        stmt.bindString(2, entity.getName());
        stmt.bindString(3, entity.getSymbol());
        stmt.bindString(4, entity.getSharkKey());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is where this entity's columns start in the cursor row; a NULL _id yields a
        // null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public IBUCurrency readEntity(Cursor cursor, int offset) {
        // Offsets +0 to +3 follow the Properties ordinals; only the id is checked for NULL, since
        // the other columns are NOT NULL.
        IBUCurrency entity = new IBUCurrency( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // name
                cursor.getString(offset + 2), // symbol
                cursor.getString(offset + 3) // sharkKey
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, IBUCurrency entity, int offset) {
        // Fills an existing instance in place, using the same offsets as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.getString(offset + 1));
        entity.setSymbol(cursor.getString(offset + 2));
        entity.setSharkKey(cursor.getString(offset + 3));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(IBUCurrency entity, long rowId) {
        // Writes the generated row id back so later updates and deletes of this entity find its
        // row.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(IBUCurrency entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(IBUCurrency entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows greenDAO updates on existing currency rows.
        return true;
    }

}
