/*
 * Writes Conversation entities into statements with bindValues, rebuilds them from cursor rows
 * with readEntity, and creates or drops the CONVERSATION table. The _id key is AUTOINCREMENT: an
 * entity inserted with a null id is given one by SQLite, updateKeyAfterInsert stores it back on
 * the entity, and from then on hasKey is true and updates go by key. CONVERSATION_ID and the three
 * primitive fields, chat type, biz type and block flag, are NOT NULL; every other column is
 * nullable text.
 */
package ctrip.android.imlib.sdk.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import ctrip.android.imlib.sdk.db.entity.Conversation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps Conversation to the CONVERSATION table. Property ordinals, column order, bind indexes (ordinal + 1)
 * and cursor offsets (offset + ordinal) follow one sequence.
 */
public class ConversationDao extends AbstractDao<Conversation, Long> {
    public static final String TABLENAME = "CONVERSATION";

    public static class Properties {
        /**
         * Id is the only property flagged as primary key, mapped to _id.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property ConversationID = new Property(1, String.class, "conversationID", false, "CONVERSATION_ID");
        public static final Property Name = new Property(2, String.class, "name", false, "NAME");
        public static final Property Avatar = new Property(3, String.class, "avatar", false, "AVATAR");
        /**
         * chatType, bizType and isBlock are primitives, so they can hold no null and their columns
         * are NOT NULL.
         */
        public static final Property ChatType = new Property(4, int.class, "chatType", false, "CHAT_TYPE");
        public static final Property BizType = new Property(5, int.class, "bizType", false, "BIZ_TYPE");
        /**
         * Stored as INTEGER 1 or 0, since SQLite has no boolean type.
         */
        public static final Property IsBlock = new Property(6, boolean.class, "isBlock", false, "IS_BLOCK");
        /**
         * The times and server ids from here on are stored as TEXT, so SQL comparisons and ORDER
         * BY on them go by text: 9 sorts after 10 unless the values share one width and format.
         */
        public static final Property CreateAt = new Property(7, String.class, "createAt", false, "CREATE_AT");
        public static final Property UpdateAt = new Property(8, String.class, "updateAt", false, "UPDATE_AT");
        public static final Property LastMsgAt = new Property(9, String.class, "lastMsgAt", false, "LAST_MSG_AT");
        public static final Property MsgSyncAt = new Property(10, String.class, "msgSyncAt", false, "MSG_SYNC_AT");
        public static final Property MsgIdSyncAt = new Property(11, String.class, "msgIdSyncAt", false, "MSG_ID_SYNC_AT");
        public static final Property LastServerMsgId = new Property(12, String.class, "lastServerMsgId", false, "LAST_SERVER_MSG_ID");
        public static final Property TopAtTime = new Property(13, String.class, "topAtTime", false, "TOP_AT_TIME");
        public static final Property LastMsg = new Property(14, String.class, "lastMsg", false, "LAST_MSG");
    }

    public ConversationDao(DaoConfig config) {
        super(config);
    }

    /**
     * Form used when the DAO belongs to a DaoSession, which it then also holds.
     */
    public ConversationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true skips creation if the table exists; false makes SQLite fail on an
        // existing one. AUTOINCREMENT keeps the ids of deleted rows from being reused.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"CONVERSATION\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, \"CONVERSATION_ID\" TEXT NOT NULL, \"NAME\" TEXT, \"AVATAR\" TEXT, \"CHAT_TYPE\" INTEGER NOT NULL, \"BIZ_TYPE\" INTEGER NOT NULL, \"IS_BLOCK\" INTEGER NOT NULL, \"CREATE_AT\" TEXT, \"UPDATE_AT\" TEXT, \"LAST_MSG_AT\" TEXT, \"MSG_SYNC_AT\" TEXT, \"MSG_ID_SYNC_AT\" TEXT, \"LAST_SERVER_MSG_ID\" TEXT, \"TOP_AT_TIME\" TEXT, \"LAST_MSG\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        // ifExists false makes SQLite fail when the table is missing.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONVERSATION\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Conversation entity) {
        // Clears the previous entity's values first, because nullable fields below are left
        // unbound when null and would otherwise keep the old values rather than NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id stays NULL, so an insert lets SQLite choose the id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound without a null check because CONVERSATION_ID is NOT NULL; an entity needs one
        // before insert.
        stmt.bindString(2, entity.getConversationID());
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }
        // Primitive fields are always bound, so these columns never get NULL from here.
        stmt.bindLong(5, entity.getChatType());
        stmt.bindLong(6, entity.getBizType());
        // true becomes 1 and false 0; reading treats any nonzero value as true.
        stmt.bindLong(7, entity.getIsBlock() ? 1L : 0L);
        String createAt = entity.getCreateAt();
        if (createAt != null) {
            stmt.bindString(8, createAt);
        }
        String updateAt = entity.getUpdateAt();
        if (updateAt != null) {
            stmt.bindString(9, updateAt);
        }
        String lastMsgAt = entity.getLastMsgAt();
        if (lastMsgAt != null) {
            stmt.bindString(10, lastMsgAt);
        }
        String msgSyncAt = entity.getMsgSyncAt();
        if (msgSyncAt != null) {
            stmt.bindString(11, msgSyncAt);
        }
        String msgIdSyncAt = entity.getMsgIdSyncAt();
        if (msgIdSyncAt != null) {
            stmt.bindString(12, msgIdSyncAt);
        }
        String lastServerMsgId = entity.getLastServerMsgId();
        if (lastServerMsgId != null) {
            stmt.bindString(13, lastServerMsgId);
        }
        String topAtTime = entity.getTopAtTime();
        if (topAtTime != null) {
            stmt.bindString(14, topAtTime);
        }
        String lastMsg = entity.getLastMsg();
        if (lastMsg != null) {
            stmt.bindString(15, lastMsg);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Conversation entity) {
        // Same bindings as the DatabaseStatement overload, for the plain SQLite statement type;
        // change both together.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getConversationID());
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }
        stmt.bindLong(5, entity.getChatType());
        stmt.bindLong(6, entity.getBizType());
        stmt.bindLong(7, entity.getIsBlock() ? 1L : 0L);
        String createAt = entity.getCreateAt();
        if (createAt != null) {
            stmt.bindString(8, createAt);
        }
        String updateAt = entity.getUpdateAt();
        if (updateAt != null) {
            stmt.bindString(9, updateAt);
        }
        String lastMsgAt = entity.getLastMsgAt();
        if (lastMsgAt != null) {
            stmt.bindString(10, lastMsgAt);
        }
        String msgSyncAt = entity.getMsgSyncAt();
        if (msgSyncAt != null) {
            stmt.bindString(11, msgSyncAt);
        }
        String msgIdSyncAt = entity.getMsgIdSyncAt();
        if (msgIdSyncAt != null) {
            stmt.bindString(12, msgIdSyncAt);
        }
        String lastServerMsgId = entity.getLastServerMsgId();
        if (lastServerMsgId != null) {
            stmt.bindString(13, lastServerMsgId);
        }
        String topAtTime = entity.getTopAtTime();
        if (topAtTime != null) {
            stmt.bindString(14, topAtTime);
        }
        String lastMsg = entity.getLastMsg();
        if (lastMsg != null) {
            stmt.bindString(15, lastMsg);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns start: 0 for a plain query, or
        // e.g. 3 when three other columns come first, so _id is read from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Conversation readEntity(Cursor cursor, int offset) {
        // Arguments follow column order; the NOT NULL columns at ordinals 1, 4, 5 and 6 skip the
        // isNull check, and IS_BLOCK becomes a boolean by comparing with 0, so a stored 2 also
        // reads as true.
        return new Conversation(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), cursor.getString(offset + 1), cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), cursor.getInt(offset + 4), cursor.getInt(offset + 5), cursor.getShort(offset + 6) != 0, cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
    }

    @Override
    public void readEntity(Cursor cursor, Conversation entity, int offset) {
        // Refills an existing entity in place using the same offsets as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setConversationID(cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAvatar(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setChatType(cursor.getInt(offset + 4));
        entity.setBizType(cursor.getInt(offset + 5));
        entity.setIsBlock(cursor.getShort(offset + 6) != 0);
        entity.setCreateAt(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUpdateAt(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLastMsgAt(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMsgSyncAt(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMsgIdSyncAt(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLastServerMsgId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTopAtTime(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setLastMsg(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
    }

    @Override
    protected final Long updateKeyAfterInsert(Conversation entity, long rowId) {
        // Copies the rowid SQLite assigned onto the entity, so hasKey turns true and later updates
        // find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Conversation entity) {
        // A null entity gives a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO update existing rows by key.
        return true;
    }

    @Override
    public boolean hasKey(Conversation conversation) {
        // False until the entity is inserted or given an id.
        return conversation.getId() != null;
    }
}
