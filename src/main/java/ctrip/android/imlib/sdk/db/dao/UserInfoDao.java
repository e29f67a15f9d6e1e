/*
 * Translates UserInfo objects to and from rows of the twelve-column USER_INFO table. bindValues
 * copies the entity into a statement by ordinal, readEntity and readKey read a cursor row back,
 * and updateKeyAfterInsert stores the row id SQLite assigns. The columns fall into three kinds
 * that every method must treat alike: USER_ID and the ints GENDER, AGE and BIZ_TYPE are NOT NULL;
 * BIZ_ID and USER_TYPE are nullable Integer columns; and the remaining strings are nullable.
 */
package ctrip.android.imlib.sdk.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import ctrip.android.imlib.sdk.db.entity.UserInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps UserInfo to the USER_INFO table. Property ordinals, column order, bind indexes (ordinal + 1)
 * and cursor offsets (offset + ordinal) follow one sequence.
 */
public class UserInfoDao extends AbstractDao<UserInfo, Long> {
    public static final String TABLENAME = "USER_INFO";

    /**
     * BizID and UserType use Integer.class rather than int.class, which is why they can hold NULL
     * while Gender, Age and BizType cannot.
     */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property UserID = new Property(1, String.class, "userID", false, "USER_ID");
        public static final Property NickName = new Property(2, String.class, "nickName", false, "NICK_NAME");
        public static final Property Avatar = new Property(3, String.class, "avatar", false, "AVATAR");
        public static final Property Gender = new Property(4, int.class, "gender", false, "GENDER");
        public static final Property Age = new Property(5, int.class, "age", false, "AGE");
        public static final Property BizType = new Property(6, int.class, "bizType", false, "BIZ_TYPE");
        public static final Property BizID = new Property(7, Integer.class, "bizID", false, "BIZ_ID");
        public static final Property Lcoation = new Property(8, String.class, "lcoation", false, "LCOATION");
        public static final Property UserType = new Property(9, Integer.class, "userType", false, "USER_TYPE");
        public static final Property Home = new Property(10, String.class, "home", false, "HOME");
        public static final Property Extend = new Property(11, String.class, "extend", false, "EXTEND");
    }

    public UserInfoDao(DaoConfig config) {
        super(config);
    }

    public UserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * NOT NULL appears on USER_ID and the three int columns, matching the fields bindValues binds
     * unconditionally.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"USER_INFO\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, \"USER_ID\" TEXT NOT NULL, \"NICK_NAME\" TEXT, \"AVATAR\" TEXT, \"GENDER\" INTEGER NOT NULL, \"AGE\" INTEGER NOT NULL, \"BIZ_TYPE\" INTEGER NOT NULL, \"BIZ_ID\" INTEGER, \"LCOATION\" TEXT, \"USER_TYPE\" INTEGER, \"HOME\" TEXT, \"EXTEND\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_INFO\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserInfo entity) {
        // Needed because nullable fields are skipped when null; clearing makes them NULL on this
        // reused statement instead of keeping the previous entity's bound value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // userID is bound without a check because the column is NOT NULL, so it must be set before
        // saving.
        stmt.bindString(2, entity.getUserID());
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(3, nickName);
        }
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }
        // Bound unconditionally because these three columns are NOT NULL.
        stmt.bindLong(5, entity.getGender());
        stmt.bindLong(6, entity.getAge());
        stmt.bindLong(7, entity.getBizType());
        // Integer fields are bound only when non-null: a bizID of 12 binds 12 at index 8, while a
        // null one leaves index 8 NULL.
        Integer bizID = entity.getBizID();
        if (bizID != null) {
            stmt.bindLong(8, bizID);
        }
        String lcoation = entity.getLcoation();
        if (lcoation != null) {
            stmt.bindString(9, lcoation);
        }
        Integer userType = entity.getUserType();
        if (userType != null) {
            stmt.bindLong(10, userType);
        }
        String home = entity.getHome();
        if (home != null) {
            stmt.bindString(11, home);
        }
        String extend = entity.getExtend();
        if (extend != null) {
            stmt.bindString(12, extend);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserInfo entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getUserID());
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(3, nickName);
        }
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }
        stmt.bindLong(5, entity.getGender());
        stmt.bindLong(6, entity.getAge());
        stmt.bindLong(7, entity.getBizType());
        Integer bizID = entity.getBizID();
        if (bizID != null) {
            stmt.bindLong(8, bizID);
        }
        String lcoation = entity.getLcoation();
        if (lcoation != null) {
            stmt.bindString(9, lcoation);
        }
        Integer userType = entity.getUserType();
        if (userType != null) {
            stmt.bindLong(10, userType);
        }
        String home = entity.getHome();
        if (home != null) {
            stmt.bindString(11, home);
        }
        String extend = entity.getExtend();
        if (extend != null) {
            stmt.bindString(12, extend);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset + 0 holds _id; a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserInfo readEntity(Cursor cursor, int offset) {
        // offset is this entity's first column in the cursor, so with offset 0 BIZ_ID is column 7.
        // The nullable Integer columns 7 and 9 are checked with isNull so that NULL becomes null
        // rather than a number, while the NOT NULL int columns 4 to 6 are read directly.
        return new UserInfo(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), cursor.getString(offset + 1), cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), cursor.getInt(offset + 4), cursor.getInt(offset + 5), cursor.getInt(offset + 6), cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
    }

    @Override
    public void readEntity(Cursor cursor, UserInfo entity, int offset) {
        // Overwrites an existing instance from the same columns, with the same null handling.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserID(cursor.getString(offset + 1));
        entity.setNickName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAvatar(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGender(cursor.getInt(offset + 4));
        entity.setAge(cursor.getInt(offset + 5));
        entity.setBizType(cursor.getInt(offset + 6));
        entity.setBizID(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setLcoation(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUserType(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setHome(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setExtend(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
    }

    @Override
    protected final Long updateKeyAfterInsert(UserInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserInfo entity) {
        // A null entity gives a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true because every column has a setter, so a loaded instance can be refreshed in
        // place.
        return true;
    }

    @Override
    public boolean hasKey(UserInfo userInfo) {
        // True once the id is set, either by the caller or by updateKeyAfterInsert.
        return userInfo.getId() != null;
    }
}
