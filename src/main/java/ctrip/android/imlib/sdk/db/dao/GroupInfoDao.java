/*
 * Maps GroupInfo entities to the GROUP_INFO SQLite table for greenDAO's AbstractDao, which runs
 * the insert, load and update flows and calls back into these hooks. Properties fixes each field's
 * ordinal and column name, and createTable lays out the columns in that same order. The two
 * bindValues methods write an entity into statement parameters at ordinal plus one, and the two
 * readEntity methods read cursor columns at offset plus ordinal. Keys pass through getKey, readKey
 * and updateKeyAfterInsert, with the SQLite row id serving as the entity id, so adding or
 * reordering a column means changing the table, both binders and both readers together.
 */
package ctrip.android.imlib.sdk.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import ctrip.android.imlib.sdk.db.entity.GroupInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class GroupInfoDao extends AbstractDao<GroupInfo, Long> {
    public static final String TABLENAME = "GROUP_INFO";

    /**
     * Column metadata used when building queries; each Property takes an ordinal, a Java type, a
     * field name, a primary-key flag and a column name, and the ordinal is the position the
     * binders use (plus one) and the readers use (relative to offset).
     */
    public static class Properties {
        public static final Property Bulletin;
        public static final Property BulletinTitle;
        public static final Property ConversationID;
        public static final Property Extend;
        public static final Property GroupAvatar;
        public static final Property GroupName;
        public static final Property GroupType;
        public static final Property Id;
        public static final Property IsPush;
        public static final Property MemberCount;
        public static final Property Summary;

        static {
            // Only Id is flagged as primary key; it maps to _id and is a nullable Long so a new
            // entity can be inserted before it has an id.
            Id = new Property(0, Long.class, "id", true, "_id");
            ConversationID = new Property(1, String.class, "conversationID", false, "CONVERSATION_ID");
            GroupName = new Property(2, String.class, "groupName", false, "GROUP_NAME");
            GroupType = new Property(3, String.class, "groupType", false, "GROUP_TYPE");
            // Integer.TYPE is primitive int, so memberCount and isPush have no null state,
            // matching their NOT NULL columns.
            MemberCount = new Property(4, Integer.TYPE, "memberCount", false, "MEMBER_COUNT");
            GroupAvatar = new Property(5, String.class, "groupAvatar", false, "GROUP_AVATAR");
            Bulletin = new Property(6, String.class, "bulletin", false, "BULLETIN");
            BulletinTitle = new Property(7, String.class, "bulletinTitle", false, "BULLETIN_TITLE");
            Summary = new Property(8, String.class, "summary", false, "SUMMARY");
            IsPush = new Property(9, Integer.TYPE, "isPush", false, "IS_PUSH");
            Extend = new Property(10, String.class, "extend", false, "EXTEND");
        }
    }

    public GroupInfoDao(DaoConfig daoConfig) {
        super(daoConfig);
    }

    public GroupInfoDao(DaoConfig daoConfig, DaoSession daoSession) {
        super(daoConfig, daoSession);
    }

    /**
     * With ifNotExists true the statement does nothing on an existing table instead of failing.
     * CONVERSATION_ID, MEMBER_COUNT and IS_PUSH are NOT NULL; the other text columns accept NULL.
     */
    public static void createTable(Database database, boolean ifNotExists) {
        database.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"GROUP_INFO\" (\"_id\" INTEGER PRIMARY KEY ,\"CONVERSATION_ID\" TEXT NOT NULL ,\"GROUP_NAME\" TEXT,\"GROUP_TYPE\" TEXT,\"MEMBER_COUNT\" INTEGER NOT NULL ,\"GROUP_AVATAR\" TEXT,\"BULLETIN\" TEXT,\"BULLETIN_TITLE\" TEXT,\"SUMMARY\" TEXT,\"IS_PUSH\" INTEGER NOT NULL ,\"EXTEND\" TEXT);");
    }

    /**
     * With ifExists true no error is raised when the table is absent; dropping discards every
     * stored group row.
     */
    public static void dropTable(Database database, boolean ifExists) {
        database.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_INFO\"");
    }

    @Override // org.greenrobot.greendao.AbstractDao
    protected final void bindValues(SQLiteStatement statement, GroupInfo groupInfo) {
        // Statements are compiled once and reused, so clearing first resets every parameter to
        // NULL; without it a null field skipped below would keep the value bound for the previous
        // entity.
        statement.clearBindings();
        Long id = groupInfo.getId();
        // A null id leaves parameter 1 NULL, and because _id is INTEGER PRIMARY KEY, SQLite
        // assigns a new row id on insert.
        if (id != null) {
            statement.bindLong(1, id.longValue());
        }
        // Bound without a null check to match the NOT NULL column; Android's bindString throws
        // IllegalArgumentException on null, so conversationID must be set before saving.
        statement.bindString(2, groupInfo.getConversationID());
        String groupName = groupInfo.getGroupName();
        if (groupName != null) {
            statement.bindString(3, groupName);
        }
        String groupType = groupInfo.getGroupType();
        if (groupType != null) {
            statement.bindString(4, groupType);
        }
        // Parameter index is ordinal plus one: MEMBER_COUNT has ordinal 4 and binds at 5, IS_PUSH
        // has ordinal 9 and binds at 10.
        statement.bindLong(5, groupInfo.getMemberCount());
        String groupAvatar = groupInfo.getGroupAvatar();
        if (groupAvatar != null) {
            statement.bindString(6, groupAvatar);
        }
        String bulletin = groupInfo.getBulletin();
        if (bulletin != null) {
            statement.bindString(7, bulletin);
        }
        String bulletinTitle = groupInfo.getBulletinTitle();
        if (bulletinTitle != null) {
            statement.bindString(8, bulletinTitle);
        }
        String summary = groupInfo.getSummary();
        if (summary != null) {
            statement.bindString(9, summary);
        }
        statement.bindLong(10, groupInfo.getIsPush());
        String extend = groupInfo.getExtend();
        if (extend != null) {
            statement.bindString(11, extend);
        }
    }

    @Override // org.greenrobot.greendao.AbstractDao
    protected final void bindValues(DatabaseStatement databaseStatement, GroupInfo groupInfo) {
        // Same binding as the SQLiteStatement overload, against greenDAO's database-independent
        // statement type; both overloads must keep the same order.
        databaseStatement.clearBindings();
        Long id = groupInfo.getId();
        if (id != null) {
            databaseStatement.bindLong(1, id.longValue());
        }
        databaseStatement.bindString(2, groupInfo.getConversationID());
        String groupName = groupInfo.getGroupName();
        if (groupName != null) {
            databaseStatement.bindString(3, groupName);
        }
        String groupType = groupInfo.getGroupType();
        if (groupType != null) {
            databaseStatement.bindString(4, groupType);
        }
        databaseStatement.bindLong(5, groupInfo.getMemberCount());
        String groupAvatar = groupInfo.getGroupAvatar();
        if (groupAvatar != null) {
            databaseStatement.bindString(6, groupAvatar);
        }
        String bulletin = groupInfo.getBulletin();
        if (bulletin != null) {
            databaseStatement.bindString(7, bulletin);
        }
        String bulletinTitle = groupInfo.getBulletinTitle();
        if (bulletinTitle != null) {
            databaseStatement.bindString(8, bulletinTitle);
        }
        String summary = groupInfo.getSummary();
        if (summary != null) {
            databaseStatement.bindString(9, summary);
        }
        databaseStatement.bindLong(10, groupInfo.getIsPush());
        String extend = groupInfo.getExtend();
        if (extend != null) {
            databaseStatement.bindString(11, extend);
        }
    }

    @Override // org.greenrobot.greendao.AbstractDao
    public Long getKey(GroupInfo groupInfo) {
        // Yields null both for a null entity and for one whose id has not been assigned yet.
        return groupInfo != null ? groupInfo.getId() : null;
    }

    @Override // org.greenrobot.greendao.AbstractDao
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class refresh an already loaded entity in place through the
        // three-argument readEntity.
        return true;
    }

    @Override // org.greenrobot.greendao.AbstractDao
    public GroupInfo readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus ordinal, so with offset 5 the group name comes from
        // column 7. Nullable text columns go through isNull to give null, while CONVERSATION_ID
        // and the two int columns are read directly because their columns are NOT NULL.
        return new GroupInfo(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), cursor.getString(offset + 1), cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), cursor.getInt(offset + 4), cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), cursor.getInt(offset + 9), cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    @Override // org.greenrobot.greendao.AbstractDao
    public void readEntity(Cursor cursor, GroupInfo groupInfo, int offset) {
        // Same column mapping as the constructor call above, but written into an existing instance
        // through setters so holders of that object see the stored values.
        groupInfo.setId(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)));
        groupInfo.setConversationID(cursor.getString(offset + 1));
        groupInfo.setGroupName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        groupInfo.setGroupType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        groupInfo.setMemberCount(cursor.getInt(offset + 4));
        groupInfo.setGroupAvatar(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        groupInfo.setBulletin(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        groupInfo.setBulletinTitle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        groupInfo.setSummary(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        groupInfo.setIsPush(cursor.getInt(offset + 9));
        groupInfo.setExtend(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    @Override // org.greenrobot.greendao.AbstractDao
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column; NULL there gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
    }

    @Override // org.greenrobot.greendao.AbstractDao
    protected final Long updateKeyAfterInsert(GroupInfo groupInfo, long rowId) {
        // Writes the row id SQLite assigned back into the entity; for example an entity inserted
        // with a null id that lands in row 42 then returns 42 from getId.
        groupInfo.setId(rowId);
        return Long.valueOf(rowId);
    }

    @Override
    public boolean hasKey(GroupInfo groupInfo) {
        // Unlike getKey this dereferences the entity, so it must not be null; a null id counts as
        // having no key.
        return groupInfo.getId() != null;
    }
}
