/*
 * Translates GroupMember objects to and from rows of a 15-column table. createTable and dropTable
 * manage the table, the two bindValues methods copy an entity into a prepared statement for insert
 * or update, and readEntity and readKey copy a cursor row back. After an insert,
 * updateKeyAfterInsert gives the entity its new row id, which getKey and hasKey then report.
 * Binding and reading depend on one fixed column order given by the ordinals in Properties, so
 * adding or moving a column means changing all of them together.
 */
package ctrip.android.imlib.sdk.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import ctrip.android.imlib.sdk.db.entity.GroupMember;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps GroupMember to the GROUP_MEMBER table. Property ordinals, column order, bind indexes (ordinal + 1)
 * and cursor offsets (offset + ordinal) follow one sequence.
 */
public class GroupMemberDao extends AbstractDao<GroupMember, Long> {
    public static final String TABLENAME = "GROUP_MEMBER";

    /**
     * Column metadata for queries: the first number is the ordinal, the last string is the column
     * name, and only Id is the primary key.
     */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property ConversationID = new Property(1, String.class, "conversationID", false, "CONVERSATION_ID");
        public static final Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public static final Property UserName = new Property(3, String.class, "userName", false, "USER_NAME");
        public static final Property NickName = new Property(4, String.class, "nickName", false, "NICK_NAME");
        public static final Property UserAvatar = new Property(5, String.class, "userAvatar", false, "USER_AVATAR");
        public static final Property UserRole = new Property(6, int.class, "userRole", false, "USER_ROLE");
        public static final Property UserWeight = new Property(7, int.class, "userWeight", false, "USER_WEIGHT");
        public static final Property KickState = new Property(8, int.class, "kickState", false, "KICK_STATE");
        public static final Property Shield = new Property(9, int.class, "shield", false, "SHIELD");
        public static final Property ChatBg = new Property(10, String.class, "chatBg", false, "CHAT_BG");
        public static final Property Extend = new Property(11, String.class, "extend", false, "EXTEND");
        public static final Property UserJoinTime = new Property(12, String.class, "userJoinTime", false, "USER_JOIN_TIME");
        public static final Property IsShowName = new Property(13, int.class, "isShowName", false, "IS_SHOW_NAME");
        public static final Property IsTop = new Property(14, int.class, "isTop", false, "IS_TOP");
    }

    /**
     * Builds a DAO with no session; the second constructor, which DaoSession uses, also links the
     * DAO to its session.
     */
    public GroupMemberDao(DaoConfig config) {
        super(config);
    }

    public GroupMemberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // CONVERSATION_ID, USER_ID and the six int columns are NOT NULL, matching the fields
        // bindValues always binds; the string columns without NOT NULL are exactly the ones bound
        // only when non-null.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"GROUP_MEMBER\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, \"CONVERSATION_ID\" TEXT NOT NULL, \"USER_ID\" TEXT NOT NULL, \"USER_NAME\" TEXT, \"NICK_NAME\" TEXT, \"USER_AVATAR\" TEXT, \"USER_ROLE\" INTEGER NOT NULL, \"USER_WEIGHT\" INTEGER NOT NULL, \"KICK_STATE\" INTEGER NOT NULL, \"SHIELD\" INTEGER NOT NULL, \"CHAT_BG\" TEXT, \"EXTEND\" TEXT, \"USER_JOIN_TIME\" TEXT, \"IS_SHOW_NAME\" INTEGER NOT NULL, \"IS_TOP\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_MEMBER\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupMember entity) {
        // The statement is reused across entities, and null fields below are skipped rather than
        // bound, so clearing first makes each skipped index NULL instead of the value left over
        // from the previous entity.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves index 1 as NULL, and on insert the INTEGER PRIMARY KEY AUTOINCREMENT
        // column then takes the next row id from SQLite.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound without a null check because the column is NOT NULL; callers must set
        // conversationID and userId before saving.
        stmt.bindString(2, entity.getConversationID());
        stmt.bindString(3, entity.getUserId());
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(4, userName);
        }
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(5, nickName);
        }
        String userAvatar = entity.getUserAvatar();
        if (userAvatar != null) {
            stmt.bindString(6, userAvatar);
        }
        // Primitive ints are always bound: indexes 7 to 10 hold role, weight, kick state and
        // shield, which are ordinals 6 to 9.
        stmt.bindLong(7, entity.getUserRole());
        stmt.bindLong(8, entity.getUserWeight());
        stmt.bindLong(9, entity.getKickState());
        stmt.bindLong(10, entity.getShield());
        String chatBg = entity.getChatBg();
        if (chatBg != null) {
            stmt.bindString(11, chatBg);
        }
        String extend = entity.getExtend();
        if (extend != null) {
            stmt.bindString(12, extend);
        }
        String userJoinTime = entity.getUserJoinTime();
        if (userJoinTime != null) {
            stmt.bindString(13, userJoinTime);
        }
        stmt.bindLong(14, entity.getIsShowName());
        stmt.bindLong(15, entity.getIsTop());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupMember entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getConversationID());
        stmt.bindString(3, entity.getUserId());
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(4, userName);
        }
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(5, nickName);
        }
        String userAvatar = entity.getUserAvatar();
        if (userAvatar != null) {
            stmt.bindString(6, userAvatar);
        }
        stmt.bindLong(7, entity.getUserRole());
        stmt.bindLong(8, entity.getUserWeight());
        stmt.bindLong(9, entity.getKickState());
        stmt.bindLong(10, entity.getShield());
        String chatBg = entity.getChatBg();
        if (chatBg != null) {
            stmt.bindString(11, chatBg);
        }
        String extend = entity.getExtend();
        if (extend != null) {
            stmt.bindString(12, extend);
        }
        String userJoinTime = entity.getUserJoinTime();
        if (userJoinTime != null) {
            stmt.bindString(13, userJoinTime);
        }
        stmt.bindLong(14, entity.getIsShowName());
        stmt.bindLong(15, entity.getIsTop());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset + 0 holds _id; a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GroupMember readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so with offset 0 USER_ID is
        // column 2, and with offset 15 it is column 17. Nullable string columns are checked with
        // isNull first, while the NOT NULL string and int columns are read directly.
        return new GroupMember(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), cursor.getString(offset + 1), cursor.getString(offset + 2), cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), cursor.getInt(offset + 6), cursor.getInt(offset + 7), cursor.getInt(offset + 8), cursor.getInt(offset + 9), cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), cursor.getInt(offset + 13), cursor.getInt(offset + 14));
    }

    @Override
    public void readEntity(Cursor cursor, GroupMember entity, int offset) {
        // Overwrites every field of an existing instance from the row, using the same columns and
        // null handling as the constructing overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setConversationID(cursor.getString(offset + 1));
        entity.setUserId(cursor.getString(offset + 2));
        entity.setUserName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNickName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserAvatar(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUserRole(cursor.getInt(offset + 6));
        entity.setUserWeight(cursor.getInt(offset + 7));
        entity.setKickState(cursor.getInt(offset + 8));
        entity.setShield(cursor.getInt(offset + 9));
        entity.setChatBg(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setExtend(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUserJoinTime(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setIsShowName(cursor.getInt(offset + 13));
        entity.setIsTop(cursor.getInt(offset + 14));
    }

    @Override
    protected final Long updateKeyAfterInsert(GroupMember entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GroupMember entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true because every column has a setter, so the three-argument readEntity can
        // refresh an instance that is already loaded.
        return true;
    }

    @Override
    public boolean hasKey(GroupMember groupMember) {
        // True once an id has been set, either by the caller or by updateKeyAfterInsert.
        return groupMember.getId() != null;
    }
}
