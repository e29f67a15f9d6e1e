/*
 * Maps Message entities to the MESSAGE table for greenDAO's AbstractDao, using twenty-four columns
 * whose positions are fixed by the ordinals in Properties. The base class calls bindValues to fill
 * insert and update statements at ordinal plus one, readEntity to turn cursor rows into new or
 * existing Message objects at offset plus ordinal, and the key hooks to move the _id row id
 * between entity and table. createTable, both binders and both readers list the columns in the
 * same order, so a schema change has to be made in all five places and in the Properties ordinals.
 */
package ctrip.android.imlib.sdk.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import ctrip.android.imlib.sdk.db.entity.Message;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class MessageDao extends AbstractDao<Message, Long> {
    public static final String TABLENAME = "MESSAGE";

    /**
     * Metadata for each column: ordinal, Java type, field name, primary-key flag and column name;
     * queries and orderings refer to these constants, and the ordinal is the cursor position
     * relative to offset.
     */
    public static class Properties {
        public static final Property BizType;
        public static final Property ConversationID;
        public static final Property DelFlag;
        public static final Property Id;
        public static final Property IoType;
        public static final Property IsRead;
        public static final Property LocalID;
        public static final Property MediaOriginPath;
        public static final Property MediaThumbHeight;
        public static final Property MediaThumbPath;
        public static final Property MediaThumbWidth;
        public static final Property MessageID;
        public static final Property MsgBody;
        public static final Property MsgFrom;
        public static final Property MsgTo;
        public static final Property MsgType;
        public static final Property Name;
        public static final Property NeedSync;
        public static final Property ReceiptStatus;
        public static final Property ReceiptTime;
        public static final Property Status;
        public static final Property Subject;
        public static final Property ThreadID;
        public static final Property Timestamp;

        static {
            // Only Id is the primary key; it is a nullable Long so an unsaved message carries no
            // id.
            Id = new Property(0, Long.class, "id", true, "_id");
            Name = new Property(1, String.class, "name", false, "NAME");
            ConversationID = new Property(2, String.class, "conversationID", false, "CONVERSATION_ID");
            LocalID = new Property(3, String.class, "localID", false, "LOCAL_ID");
            MessageID = new Property(4, String.class, "messageID", false, "MESSAGE_ID");
            MsgFrom = new Property(5, String.class, "msgFrom", false, "MSG_FROM");
            MsgTo = new Property(6, String.class, "msgTo", false, "MSG_TO");
            MsgType = new Property(7, String.class, "msgType", false, "MSG_TYPE");
            // Integer.TYPE and Long.TYPE are primitive int and long, so these fields always hold a
            // value and their columns are NOT NULL.
            BizType = new Property(8, Integer.TYPE, "bizType", false, "BIZ_TYPE");
            // timestamp and receiptTime are 64-bit, bound with bindLong and read with getLong, so
            // values beyond the int range survive the round trip.
            Timestamp = new Property(9, Long.TYPE, "timestamp", false, "TIMESTAMP");
            IsRead = new Property(10, Integer.TYPE, "isRead", false, "IS_READ");
            Status = new Property(11, Integer.TYPE, "status", false, "STATUS");
            IoType = new Property(12, Integer.TYPE, "ioType", false, "IO_TYPE");
            MsgBody = new Property(13, String.class, "msgBody", false, "MSG_BODY");
            Subject = new Property(14, String.class, "subject", false, "SUBJECT");
            ThreadID = new Property(15, String.class, "threadID", false, "THREAD_ID");
            MediaOriginPath = new Property(16, String.class, "mediaOriginPath", false, "MEDIA_ORIGIN_PATH");
            MediaThumbPath = new Property(17, String.class, "mediaThumbPath", false, "MEDIA_THUMB_PATH");
            // Thumbnail width and height are String properties stored as TEXT, so they are saved
            // and read back as text, not numbers.
            MediaThumbWidth = new Property(18, String.class, "mediaThumbWidth", false, "MEDIA_THUMB_WIDTH");
            MediaThumbHeight = new Property(19, String.class, "mediaThumbHeight", false, "MEDIA_THUMB_HEIGHT");
            NeedSync = new Property(20, Integer.TYPE, "needSync", false, "NEED_SYNC");
            DelFlag = new Property(21, Integer.TYPE, "delFlag", false, "DEL_FLAG");
            ReceiptStatus = new Property(22, Integer.TYPE, "receiptStatus", false, "RECEIPT_STATUS");
            ReceiptTime = new Property(23, Long.TYPE, "receiptTime", false, "RECEIPT_TIME");
        }
    }

    public MessageDao(DaoConfig daoConfig) {
        super(daoConfig);
    }

    public MessageDao(DaoConfig daoConfig, DaoSession daoSession) {
        super(daoConfig, daoSession);
    }

    public static void createTable(Database database, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing on an existing table. Five text columns
        // (CONVERSATION_ID, LOCAL_ID, MESSAGE_ID, MSG_FROM, MSG_TO) and all nine integer columns
        // are NOT NULL; the other nine text columns accept NULL.
        database.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"MESSAGE\" (\"_id\" INTEGER PRIMARY KEY ,\"NAME\" TEXT,\"CONVERSATION_ID\" TEXT NOT NULL ,\"LOCAL_ID\" TEXT NOT NULL ,\"MESSAGE_ID\" TEXT NOT NULL ,\"MSG_FROM\" TEXT NOT NULL ,\"MSG_TO\" TEXT NOT NULL ,\"MSG_TYPE\" TEXT,\"BIZ_TYPE\" INTEGER NOT NULL ,\"TIMESTAMP\" INTEGER NOT NULL ,\"IS_READ\" INTEGER NOT NULL ,\"STATUS\" INTEGER NOT NULL ,\"IO_TYPE\" INTEGER NOT NULL ,\"MSG_BODY\" TEXT,\"SUBJECT\" TEXT,\"THREAD_ID\" TEXT,\"MEDIA_ORIGIN_PATH\" TEXT,\"MEDIA_THUMB_PATH\" TEXT,\"MEDIA_THUMB_WIDTH\" TEXT,\"MEDIA_THUMB_HEIGHT\" TEXT,\"NEED_SYNC\" INTEGER NOT NULL ,\"DEL_FLAG\" INTEGER NOT NULL ,\"RECEIPT_STATUS\" INTEGER NOT NULL ,\"RECEIPT_TIME\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database database, boolean ifExists) {
        // With ifExists true no error is raised when the table is missing; dropping discards all
        // stored messages.
        database.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE\"");
    }

    @Override // org.greenrobot.greendao.AbstractDao
    protected final void bindValues(SQLiteStatement statement, Message message) {
        // Statements are reused, so every parameter is reset to NULL first; otherwise an optional
        // field skipped below would keep the previous message's value.
        statement.clearBindings();
        Long id = message.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, so SQLite picks the row id for the INTEGER
            // PRIMARY KEY on insert.
            statement.bindLong(1, id.longValue());
        }
        String name = message.getName();
        if (name != null) {
            statement.bindString(2, name);
        }
        // These five are bound without null checks to match their NOT NULL columns; Android's
        // bindString throws IllegalArgumentException on null, so conversationID, localID,
        // messageID, msgFrom and msgTo must all be set before saving.
        statement.bindString(3, message.getConversationID());
        statement.bindString(4, message.getLocalID());
        statement.bindString(5, message.getMessageID());
        statement.bindString(6, message.getMsgFrom());
        statement.bindString(7, message.getMsgTo());
        String msgType = message.getMsgType();
        if (msgType != null) {
            statement.bindString(8, msgType);
        }
        // Primitive fields need no null guard and ints widen to long; the index stays ordinal plus
        // one, so bizType (ordinal 8) binds at 9 and receiptTime (ordinal 23) at 24.
        statement.bindLong(9, message.getBizType());
        statement.bindLong(10, message.getTimestamp());
        statement.bindLong(11, message.getIsRead());
        statement.bindLong(12, message.getStatus());
        statement.bindLong(13, message.getIoType());
        // For optional text columns a null field is simply skipped, leaving the NULL set by
        // clearBindings.
        String msgBody = message.getMsgBody();
        if (msgBody != null) {
            statement.bindString(14, msgBody);
        }
        String subject = message.getSubject();
        if (subject != null) {
            statement.bindString(15, subject);
        }
        String threadID = message.getThreadID();
        if (threadID != null) {
            statement.bindString(16, threadID);
        }
        String mediaOriginPath = message.getMediaOriginPath();
        if (mediaOriginPath != null) {
            statement.bindString(17, mediaOriginPath);
        }
        String mediaThumbPath = message.getMediaThumbPath();
        if (mediaThumbPath != null) {
            statement.bindString(18, mediaThumbPath);
        }
        String mediaThumbWidth = message.getMediaThumbWidth();
        if (mediaThumbWidth != null) {
            statement.bindString(19, mediaThumbWidth);
        }
        String mediaThumbHeight = message.getMediaThumbHeight();
        if (mediaThumbHeight != null) {
            statement.bindString(20, mediaThumbHeight);
        }
        statement.bindLong(21, message.getNeedSync());
        statement.bindLong(22, message.getDelFlag());
        statement.bindLong(23, message.getReceiptStatus());
        statement.bindLong(24, message.getReceiptTime());
    }

    @Override // org.greenrobot.greendao.AbstractDao
    protected final void bindValues(DatabaseStatement databaseStatement, Message message) {
        // Mirrors the SQLiteStatement binder for greenDAO's own statement type; both must keep
        // identical indices.
        databaseStatement.clearBindings();
        Long id = message.getId();
        if (id != null) {
            databaseStatement.bindLong(1, id.longValue());
        }
        String name = message.getName();
        if (name != null) {
            databaseStatement.bindString(2, name);
        }
        databaseStatement.bindString(3, message.getConversationID());
        databaseStatement.bindString(4, message.getLocalID());
        databaseStatement.bindString(5, message.getMessageID());
        databaseStatement.bindString(6, message.getMsgFrom());
        databaseStatement.bindString(7, message.getMsgTo());
        String msgType = message.getMsgType();
        if (msgType != null) {
            databaseStatement.bindString(8, msgType);
        }
        databaseStatement.bindLong(9, message.getBizType());
        databaseStatement.bindLong(10, message.getTimestamp());
        databaseStatement.bindLong(11, message.getIsRead());
        databaseStatement.bindLong(12, message.getStatus());
        databaseStatement.bindLong(13, message.getIoType());
        String msgBody = message.getMsgBody();
        if (msgBody != null) {
            databaseStatement.bindString(14, msgBody);
        }
        String subject = message.getSubject();
        if (subject != null) {
            databaseStatement.bindString(15, subject);
        }
        String threadID = message.getThreadID();
        if (threadID != null) {
            databaseStatement.bindString(16, threadID);
        }
        String mediaOriginPath = message.getMediaOriginPath();
        if (mediaOriginPath != null) {
            databaseStatement.bindString(17, mediaOriginPath);
        }
        String mediaThumbPath = message.getMediaThumbPath();
        if (mediaThumbPath != null) {
            databaseStatement.bindString(18, mediaThumbPath);
        }
        String mediaThumbWidth = message.getMediaThumbWidth();
        if (mediaThumbWidth != null) {
            databaseStatement.bindString(19, mediaThumbWidth);
        }
        String mediaThumbHeight = message.getMediaThumbHeight();
        if (mediaThumbHeight != null) {
            databaseStatement.bindString(20, mediaThumbHeight);
        }
        databaseStatement.bindLong(21, message.getNeedSync());
        databaseStatement.bindLong(22, message.getDelFlag());
        databaseStatement.bindLong(23, message.getReceiptStatus());
        databaseStatement.bindLong(24, message.getReceiptTime());
    }

    @Override // org.greenrobot.greendao.AbstractDao
    public Long getKey(Message message) {
        // Yields null both for a null message and for one not yet given an id.
        return message != null ? message.getId() : null;
    }

    @Override // org.greenrobot.greendao.AbstractDao
    protected final boolean isEntityUpdateable() {
        // Returning true allows the base class to refresh loaded messages in place through the
        // three-argument readEntity.
        return true;
    }

    @Override // org.greenrobot.greendao.AbstractDao
    public Message readEntity(Cursor cursor, int offset) {
        // Reads columns at offset plus ordinal and passes them positionally, so argument order
        // must match both the table layout and the Message constructor; with offset 0 timestamp
        // comes from column 9, with offset 10 from column 19. NOT NULL columns are read without
        // isNull checks.
        return new Message(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), cursor.getString(offset + 2), cursor.getString(offset + 3), cursor.getString(offset + 4), cursor.getString(offset + 5), cursor.getString(offset + 6), cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), cursor.getInt(offset + 8), cursor.getLong(offset + 9), cursor.getInt(offset + 10), cursor.getInt(offset + 11), cursor.getInt(offset + 12), cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), cursor.getInt(offset + 20), cursor.getInt(offset + 21), cursor.getInt(offset + 22), cursor.getLong(offset + 23));
    }

    @Override // org.greenrobot.greendao.AbstractDao
    public void readEntity(Cursor cursor, Message message, int offset) {
        // Same mapping as the constructor call above, but written through setters into a Message
        // that already exists.
        message.setId(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)));
        message.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        message.setConversationID(cursor.getString(offset + 2));
        message.setLocalID(cursor.getString(offset + 3));
        message.setMessageID(cursor.getString(offset + 4));
        message.setMsgFrom(cursor.getString(offset + 5));
        message.setMsgTo(cursor.getString(offset + 6));
        message.setMsgType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        message.setBizType(cursor.getInt(offset + 8));
        message.setTimestamp(cursor.getLong(offset + 9));
        message.setIsRead(cursor.getInt(offset + 10));
        message.setStatus(cursor.getInt(offset + 11));
        message.setIoType(cursor.getInt(offset + 12));
        message.setMsgBody(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        message.setSubject(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        message.setThreadID(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        message.setMediaOriginPath(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        message.setMediaThumbPath(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        message.setMediaThumbWidth(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        message.setMediaThumbHeight(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        message.setNeedSync(cursor.getInt(offset + 20));
        message.setDelFlag(cursor.getInt(offset + 21));
        message.setReceiptStatus(cursor.getInt(offset + 22));
        message.setReceiptTime(cursor.getLong(offset + 23));
    }

    @Override // org.greenrobot.greendao.AbstractDao
    public Long readKey(Cursor cursor, int offset) {
        // Reads only _id; NULL there gives a null key instead of 0.
        return cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
    }

    @Override // org.greenrobot.greendao.AbstractDao
    protected final Long updateKeyAfterInsert(Message message, long rowId) {
        // Stores the row id SQLite assigned, so a message inserted into row 7 reports id 7 and
        // later updates and deletes by key address _id 7.
        message.setId(rowId);
        return Long.valueOf(rowId);
    }

    @Override
    public boolean hasKey(Message message) {
        // The message itself must not be null here, unlike in getKey; a null id counts as having
        // no key.
        return message.getId() != null;
    }
}
