/*
 * Writes ContactInfo entities into statements with bindValues, rebuilds them from cursor rows with
 * readEntity, and creates or drops the table. The _id key is AUTOINCREMENT: an entity inserted
 * with a null id gets its id from SQLite, updateKeyAfterInsert stores it back on the entity, and
 * from then on hasKey is true and the row can be updated by key. CONTACT_ID is the only required
 * column; the rest are nullable text.
 */
package ctrip.android.imlib.sdk.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import ctrip.android.imlib.sdk.db.entity.ContactInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps ContactInfo to the CONTACT_INFO table. Property ordinals, column order, bind indexes (ordinal + 1)
 * and cursor offsets (offset + ordinal) follow one sequence.
 */
public class ContactInfoDao extends AbstractDao<ContactInfo, Long> {
    public static final String TABLENAME = "CONTACT_INFO";

    public static class Properties {
        /**
         * Id is the only property flagged as primary key and maps to the _id column.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property ContactId = new Property(1, String.class, "contactId", false, "CONTACT_ID");
        public static final Property NickName = new Property(2, String.class, "nickName", false, "NICK_NAME");
        public static final Property Avatar = new Property(3, String.class, "avatar", false, "AVATAR");
        public static final Property MemoName = new Property(4, String.class, "memoName", false, "MEMO_NAME");
        public static final Property MemoNote = new Property(5, String.class, "memoNote", false, "MEMO_NOTE");
        /**
         * Gender is kept as text, not as the int code of GenderType.
         */
        public static final Property Gender = new Property(6, String.class, "gender", false, "GENDER");
        public static final Property Orig = new Property(7, String.class, "orig", false, "ORIG");
        public static final Property Location = new Property(8, String.class, "location", false, "LOCATION");
        public static final Property Tags = new Property(9, String.class, "tags", false, "TAGS");
    }

    public ContactInfoDao(DaoConfig config) {
        super(config);
    }

    /**
     * Form used when the DAO belongs to a DaoSession, giving it the session as well as the config.
     */
    public ContactInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement is skipped if the table exists; with false SQLite
        // fails on an existing table. AUTOINCREMENT keeps SQLite from reusing the id of a deleted
        // row.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"CONTACT_INFO\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, \"CONTACT_ID\" TEXT NOT NULL, \"NICK_NAME\" TEXT, \"AVATAR\" TEXT, \"MEMO_NAME\" TEXT, \"MEMO_NOTE\" TEXT, \"GENDER\" TEXT, \"ORIG\" TEXT, \"LOCATION\" TEXT, \"TAGS\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite fails when the table is missing.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACT_INFO\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ContactInfo entity) {
        // Clears the previous entity's values first: the statement is reused, and a null field
        // below is left unbound, so it would otherwise keep the old value instead of NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id is left unbound, i.e. NULL, so an insert lets SQLite pick the id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound without a null check because CONTACT_ID is NOT NULL; an entity needs a contactId
        // before it is inserted.
        stmt.bindString(2, entity.getContactId());
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(3, nickName);
        }
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }
        String memoName = entity.getMemoName();
        if (memoName != null) {
            stmt.bindString(5, memoName);
        }
        String memoNote = entity.getMemoNote();
        if (memoNote != null) {
            stmt.bindString(6, memoNote);
        }
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(7, gender);
        }
        String orig = entity.getOrig();
        if (orig != null) {
            stmt.bindString(8, orig);
        }
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(9, location);
        }
        String tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(10, tags);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ContactInfo entity) {
        // Same bindings as the DatabaseStatement overload, for the plain SQLite statement type;
        // the two must change together.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getContactId());
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(3, nickName);
        }
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }
        String memoName = entity.getMemoName();
        if (memoName != null) {
            stmt.bindString(5, memoName);
        }
        String memoNote = entity.getMemoNote();
        if (memoNote != null) {
            stmt.bindString(6, memoNote);
        }
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(7, gender);
        }
        String orig = entity.getOrig();
        if (orig != null) {
            stmt.bindString(8, orig);
        }
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(9, location);
        }
        String tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(10, tags);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin: 0 for a plain query, or
        // e.g. 5 if five other columns come first, when _id is read from column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ContactInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow column order; CONTACT_ID skips the isNull check since the column cannot
        // be null.
        return new ContactInfo(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), cursor.getString(offset + 1), cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    @Override
    public void readEntity(Cursor cursor, ContactInfo entity, int offset) {
        // Refills an existing entity in place with the same offsets as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContactId(cursor.getString(offset + 1));
        entity.setNickName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAvatar(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMemoName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMemoNote(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGender(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOrig(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLocation(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTags(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(ContactInfo entity, long rowId) {
        // Copies the rowid SQLite assigned onto the entity so it now carries its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ContactInfo entity) {
        // A null entity gives a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO update existing rows by key.
        return true;
    }

    @Override
    public boolean hasKey(ContactInfo contactInfo) {
        // False until the entity has been inserted or given an id.
        return contactInfo.getId() != null;
    }
}
