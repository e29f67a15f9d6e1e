/*
 * Stores and loads chat messages in the local message table through a greenDAO MessageDao, shared
 * as one lazily created instance. Writes go through insertionRecordForMessage, which turns an
 * IMMessage into a Message row, and insertMessageWithEntity, which upserts by LocalID or
 * MessageID. Reads turn rows back with chatMessageFromEntity, which also looks up the conversation
 * to set its type. Two row flags shape many queries: DelFlag marks a soft delete, and NeedSync
 * marks a sync boundary that newest-first list reads stop after. Conversation IDs are mostly
 * lower-cased before use, and most methods catch exceptions, log them and return null, false, zero
 * or a partial or empty list.
 */
package ctrip.android.imlib.sdk.db.store;

import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;

import ctrip.android.imlib.sdk.constant.ConversationType;
import ctrip.android.imlib.sdk.constant.MessageDirection;
import ctrip.android.imlib.sdk.constant.MessagePlayStatus;
import ctrip.android.imlib.sdk.constant.MessageReceivedStatus;
import ctrip.android.imlib.sdk.constant.MessageSendStatus;
import ctrip.android.imlib.sdk.constant.MessageStatus;
import ctrip.android.imlib.sdk.db.dao.MessageDao;
import ctrip.android.imlib.sdk.db.entity.Message;
import ctrip.android.imlib.sdk.db.util.IMLogger;
import ctrip.android.imlib.sdk.manager.IMLoginManager;
import ctrip.android.imlib.sdk.model.IMAudioMessage;
import ctrip.android.imlib.sdk.model.IMConversation;
import ctrip.android.imlib.sdk.model.IMCustomSysMessage;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMMessageContent;
import ctrip.android.imlib.sdk.model.IMRemindMessage;
import ctrip.android.imlib.sdk.search.IMMsgIndexRecord;
import ctrip.android.imlib.sdk.utils.Constants;
import ctrip.android.imlib.sdk.utils.LogUtils;
import ctrip.android.imlib.sdk.utils.MessageUtil;
import ctrip.android.imlib.sdk.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Relies on the parent for getOpenReadableDb, getOpenWritableDb and getUserId; every database
 * access here goes through those.
 */
public class CTChatMessageDbStore extends CTChatDbStoreTool {
    /**
     * Volatile so that the double-checked locking in instance() publishes a fully constructed
     * object to other threads.
     */
    private static volatile CTChatMessageDbStore messageDbStore = null;
    private IMLogger logger = IMLogger.getLogger(CTChatMessageDbStore.class);

    /**
     * The unsynchronized first check keeps later calls lock-free, and the second check inside the
     * lock stops two threads that both saw null from each creating an instance.
     */
    public static CTChatMessageDbStore instance() {
        if (messageDbStore == null) {
            synchronized (CTChatMessageDbStore.class) {
                if (messageDbStore == null) {
                    messageDbStore = new CTChatMessageDbStore();
                }
            }
        }
        return messageDbStore;
    }

    /**
     * Returns the converted message for a MessageID, or null for an empty id, no match, a row
     * chatMessageFromEntity rejects, or a query error. It takes the first row of a list, so unlike
     * messageEntiyForId it still answers when several rows share the MessageID.
     */
    public IMMessage messageForId(String messageId) {
        IMMessage imMessage = null;
        if (!TextUtils.isEmpty(messageId)) {
            try {
                List<Message> dbMessages = getOpenReadableDb().getMessageDao().queryBuilder().where(MessageDao.Properties.MessageID.eq(messageId)).list();
                if (!(dbMessages == null || dbMessages.size() == 0)) {
                    imMessage = chatMessageFromEntity(dbMessages.get(0));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return imMessage;
    }

    /**
     * Raw entity lookup by MessageID with no DelFlag filter, so soft-deleted rows are returned
     * too. unique() throws when more than one row matches, and the catch turns that into a null
     * result.
     */
    public Message messageEntiyForId(String messageID) {
        Message message = null;
        try {
            message = getOpenReadableDb().getMessageDao().queryBuilder().where(MessageDao.Properties.MessageID.eq(messageID)).unique();
            if (message == null) {
                message = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Finds, within conversationID, the row with the largest MessageID below messageID that still
     * has NeedSync 1, that is the nearest earlier sync marker; null when there is none.
     */
    public Message messageNeedSyncEntiyForId(String messageID, String conversationID) {
        Message message = null;
        try {
            message = getOpenReadableDb().getMessageDao().queryBuilder().where(MessageDao.Properties.MessageID.lt(messageID), MessageDao.Properties.NeedSync.eq(Integer.valueOf(1)), MessageDao.Properties.ConversationID.eq(conversationID)).orderDesc(MessageDao.Properties.MessageID).limit(1).unique();
            if (message == null) {
                message = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Most recent row by Timestamp in the lower-cased conversation whose ReceiptStatus equals '2'
     * and whose MsgType is outside Constants.unReadMsgType. Returns null for an empty jid, no
     * match or an error, which is both printed and logged.
     */
    public Message latestReadedMessageByPartnerJid(String partnerJid) {
        Message latestReadedMessage = null;
        if (TextUtils.isEmpty(partnerJid)) {
            return null;
        }
        try {
            latestReadedMessage = getOpenReadableDb().getMessageDao().queryBuilder().where(MessageDao.Properties.ConversationID.eq(StringUtil.toLowerCase(partnerJid)), MessageDao.Properties.MsgType.notIn(Constants.unReadMsgType), MessageDao.Properties.ReceiptStatus.eq(Character.valueOf('2'))).orderDesc(MessageDao.Properties.Timestamp).limit(1).unique();
            if (latestReadedMessage == null) {
                latestReadedMessage = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.logger.e(e.toString());
        }
        return latestReadedMessage;
    }

    /**
     * Converted message for a LocalID across all conversations; a LocalID held by several rows
     * makes unique() throw and the method returns null.
     */
    public IMMessage messageForLocalId(String local_id) {
        IMMessage imMessage = null;
        try {
            Message dbMessage = getOpenReadableDb().getMessageDao().queryBuilder().where(MessageDao.Properties.LocalID.eq(local_id)).unique();
            if (dbMessage != null) {
                imMessage = chatMessageFromEntity(dbMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imMessage;
    }

    /**
     * Same LocalID lookup as messageForLocalId but returns the stored row without conversion,
     * soft-deleted rows included.
     */
    public Message messageEntiyForLocalId(String local_id) {
        Message message = null;
        try {
            message = getOpenReadableDb().getMessageDao().queryBuilder().where(MessageDao.Properties.LocalID.eq(local_id)).unique();
            if (message == null) {
                message = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Looks up by exact Timestamp across all conversations; two rows sharing that timestamp make
     * unique() throw, which yields null.
     */
    public Message messageEntiyForTimestamp(long timestamp) {
        Message message = null;
        try {
            message = getOpenReadableDb().getMessageDao().queryBuilder().where(MessageDao.Properties.Timestamp.eq(Long.valueOf(timestamp))).unique();
            if (message == null) {
                message = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Returns the row with the greatest MessageID below messageId whose MsgType is outside
     * Constants.unReadMsgType. Unlike the neighbour lookup in deleteMessageWithMessageId it has no
     * conversation filter, so the row may belong to any conversation.
     */
    public Message getNextMessageByMessageId(String messageId) {
        Message message = null;
        try {
            message = getOpenReadableDb().getMessageDao().queryBuilder().where(MessageDao.Properties.MessageID.lt(messageId), MessageDao.Properties.MsgType.notIn(Constants.unReadMsgType)).orderDesc(MessageDao.Properties.MessageID).limit(1).unique();
            if (message == null) {
                message = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Soft-deletes by setting DelFlag to 1 instead of removing the row, and returns true only
     * after that update ran; an empty id or an id with no row gives false. When the row has
     * NeedSync 1, its mark is also copied to the nearest earlier message of the same conversation,
     * because reads that filter on DelFlag 0 will no longer see the deleted row and would
     * otherwise miss the boundary.
     */
    public boolean deleteMessageWithMessageId(String messageId) {
        boolean ret = false;
        if (!TextUtils.isEmpty(messageId)) {
            try {
                MessageDao dao = getOpenWritableDb().getMessageDao();
                Message dbMsg = messageEntiyForId(messageId);
                if (dbMsg == null) {
                    return ret;
                }
                // Only reached with a found row; rows not marked for sync need nothing beyond the
                // soft-delete flag.
                if (dbMsg == null || dbMsg.getNeedSync() != 1) {
                    dbMsg.setDelFlag(Integer.valueOf(1));
                    dao.update(dbMsg);
                    ret = true;
                } else {
                    // A row still marked for sync is soft-deleted through DelFlag and keeps its
                    // NeedSync.
                    dbMsg.setDelFlag(Integer.valueOf(1));
                    dao.update(dbMsg);
                    // The nearest lower MessageID is searched only in this message's
                    // conversation.
                    Message nextMessage = dao.queryBuilder().where(MessageDao.Properties.MessageID.lt(messageId), MessageDao.Properties.MsgType.notIn(Constants.unReadMsgType), MessageDao.Properties.ConversationID.eq(dbMsg.getConversationID())).orderDesc(MessageDao.Properties.MessageID).limit(1).unique();
                    // the following message takes over the pending sync mark
                    if (!(nextMessage == null || nextMessage.getNeedSync() != 0)) {
                        // Reached when a neighbour exists and its NeedSync is 0; a neighbour
                        // already at 1 needs no change, and without a neighbour only the deleted
                        // row keeps the mark.
                        nextMessage.setNeedSync(Integer.valueOf(1));
                        dao.update(nextMessage);
                    }
                    ret = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                this.logger.e(e.toString());
            }
        }
        return ret;
    }

    /**
     * Physically removes every row whose ConversationID equals the argument as passed. It is not
     * lower-cased here, so callers must pass the stored lower-case form for rows to match. Nothing
     * is returned and failures are only logged.
     */
    public void deleteAllMessagesForConversation(String conversationId) {
        if (!TextUtils.isEmpty(conversationId)) {
            try {
                getOpenWritableDb().getMessageDao().queryBuilder().where(MessageDao.Properties.ConversationID.eq(conversationId)).buildDelete().executeDeleteWithoutDetachingEntities();
            } catch (Exception e) {
                e.printStackTrace();
                this.logger.e(e.toString());
            }
        }
    }

    /**
     * Hard delete by LocalID across all conversations. Returns true whenever the delete statement
     * ran, also when no row matched, and false only for an empty id or an exception.
     */
    public boolean deleteMessageWithLocalId(String localId) {
        boolean ret = false;
        if (!TextUtils.isEmpty(localId)) {
            try {
                getOpenWritableDb().getMessageDao().queryBuilder().where(MessageDao.Properties.LocalID.eq(localId)).buildDelete().executeDeleteWithoutDetachingEntities();
                ret = true;
            } catch (Exception e) {
                e.printStackTrace();
                this.logger.e(e.toString());
            }
        }
        return ret;
    }

    /**
     * Newest visible message of the conversation: rows with a MsgType in Constants.unReadMsgType
     * or with DelFlag 1 are skipped, and Timestamp decides recency. If that single row fails
     * conversion the result is null; older rows are not tried.
     */
    public IMMessage latestMessageForConversation(String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            return null;
        }
        try {
            Message dbMessage = getOpenReadableDb().getMessageDao().queryBuilder().where(MessageDao.Properties.ConversationID.eq(StringUtil.toLowerCase(conversationId)), MessageDao.Properties.MsgType.notIn(Constants.unReadMsgType), MessageDao.Properties.DelFlag.eq(Integer.valueOf(0))).orderDesc(MessageDao.Properties.Timestamp).limit(1).unique();
            if (dbMessage != null) {
                return chatMessageFromEntity(dbMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same selection as latestMessageForConversation without the conversation filter, giving the
     * newest visible message in the whole table.
     */
    public IMMessage latestMsgInDB() {
        try {
            Message dbMessage = getOpenReadableDb().getMessageDao().queryBuilder().where(MessageDao.Properties.MsgType.notIn(Constants.unReadMsgType), MessageDao.Properties.DelFlag.eq(Integer.valueOf(0))).orderDesc(MessageDao.Properties.Timestamp).limit(1).unique();
            if (dbMessage != null) {
                return chatMessageFromEntity(dbMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Loads up to limit visible rows newest-first and passes isConversationList true, so the
     * result is cut after the first NeedSync 1 row. Example: limit 20 with rows at Timestamp 50,
     * 40 and 30 where 40 is marked returns the messages at 50 and 40, newest first.
     */
    public List<IMMessage> latestMessagesForConversationAndLimit(String conversationId, int limit) {
        if (TextUtils.isEmpty(conversationId)) {
            return null;
        }
        try {
            conversationId = StringUtil.toLowerCase(conversationId);
            return assembleIMMessageList(CTChatConversationDbStore.instance().conversationForId(conversationId), getOpenReadableDb().getMessageDao().queryBuilder().where(MessageDao.Properties.ConversationID.eq(conversationId), MessageDao.Properties.MsgType.notIn(Constants.unReadMsgType), MessageDao.Properties.DelFlag.eq(Integer.valueOf(0))).orderDesc(MessageDao.Properties.Timestamp).limit(limit).list(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * All rows of the conversation with exactly this msgType, with no DelFlag filter and no
     * ordering clause, so soft-deleted rows are included and rows come back in whatever order the
     * database picks. isConversationList is false, so no NeedSync cut-off applies.
     */
    public List<IMMessage> messagesForMsgType(String conversationId, String msgType) {
        if (!TextUtils.isEmpty(conversationId)) {
            try {
                conversationId = StringUtil.toLowerCase(conversationId);
                return assembleIMMessageList(CTChatConversationDbStore.instance().conversationForId(conversationId), getOpenReadableDb().getMessageDao().queryBuilder().where(MessageDao.Properties.ConversationID.eq(conversationId), MessageDao.Properties.MsgType.eq(msgType)).list(), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Runs the same query and conversion as the two-argument messagesForMsgType.
     */
    public List<IMMessage> allMessagesForMsgType(String conversationId, String msgType) {
        if (!TextUtils.isEmpty(conversationId)) {
            try {
                conversationId = StringUtil.toLowerCase(conversationId);
                return assembleIMMessageList(CTChatConversationDbStore.instance().conversationForId(conversationId), getOpenReadableDb().getMessageDao().queryBuilder().where(MessageDao.Properties.ConversationID.eq(conversationId), MessageDao.Properties.MsgType.eq(msgType)).list(), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Pages by MessageID relative to msgId: direction -1 selects smaller ids and any other value
     * selects larger ones. No ordering clause is set, so the database chooses which limit rows are
     * returned and in which order; soft-deleted rows are included.
     */
    public List<IMMessage> messagesForMsgType(String conversationId, String msgType, String msgId, int limit, int direction) {
        if (!TextUtils.isEmpty(conversationId)) {
            try {
                conversationId = StringUtil.toLowerCase(conversationId);
                return assembleIMMessageList(CTChatConversationDbStore.instance().conversationForId(conversationId), getOpenReadableDb().getMessageDao().queryBuilder().where(MessageDao.Properties.ConversationID.eq(conversationId), MessageDao.Properties.MsgType.eq(msgType), direction == -1 ? MessageDao.Properties.MessageID.lt(msgId) : MessageDao.Properties.MessageID.gt(msgId)).limit(limit).list(), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Case-insensitive LIKE search of MSG_BODY for the key anywhere in the text, soft-deleted rows
     * included. Without a conversationId it returns one record per conversation carrying that
     * conversation's match count; with one it returns every matching message in that conversation
     * newest first, each with count 0. Cursor columns are copied by hand into a fresh Message so
     * the normal chatMessageFromEntity conversion can be reused. An error ends the loop and
     * returns the records collected so far.
     */
    public List<IMMsgIndexRecord> searchMessages(String searchKey, String conversationId, ConversationType conversationType, int limit) {
        List<IMMsgIndexRecord> msgIndexRecords = new ArrayList();
        Cursor cursor = null;
        try {
            int count;
            String sql;
            String[] selectionArgs;
            // searchKey is concatenated into the pattern, so a % or _ inside it keeps its LIKE
            // meaning, and a null key becomes the text null.
            String likePattern = "%" + searchKey + "%";
            if (TextUtils.isEmpty(conversationId)) {
                // In SQLite a bare column next to max() takes its value from the row holding the
                // maximum, so each group's * columns describe the matching row with the highest
                // MESSAGE_ID, while count gives how many rows of that conversation matched.
                sql = "SELECT max(MESSAGE_ID) as dataID, *, count(MESSAGE_ID) as count FROM MESSAGE WHERE MSG_BODY like ? COLLATE NOCASE group by CONVERSATION_ID ";
                selectionArgs = new String[]{likePattern};
            } else {
                sql = "select MESSAGE_ID as dataID, * FROM MESSAGE WHERE MSG_BODY like ? COLLATE NOCASE and CONVERSATION_ID = ? ORDER BY TIMESTAMP DESC";
                selectionArgs = new String[]{likePattern, conversationId};
            }
            // The pattern and conversation id are bound through selectionArgs rather than written
            // into the SQL text.
            cursor = getOpenReadableDb().getDatabase().rawQuery(sql, selectionArgs);
            while (cursor.moveToNext()) {
                count = 0;
                // the count column only exists in the grouped query over all conversations
                if (TextUtils.isEmpty(conversationId)) {
                    count = cursor.getInt(cursor.getColumnIndex("count"));
                }
                // Columns are located by the DAO's own column names, so the SELECT * above must
                // keep producing these names for the copy to work.
                long id = cursor.getLong(cursor.getColumnIndex(MessageDao.Properties.Id.columnName));
                String name = cursor.getString(cursor.getColumnIndex(MessageDao.Properties.Name.columnName));
                String conversationID = cursor.getString(cursor.getColumnIndex(MessageDao.Properties.ConversationID.columnName));
                String localID = cursor.getString(cursor.getColumnIndex(MessageDao.Properties.LocalID.columnName));
                String messageID = cursor.getString(cursor.getColumnIndex(MessageDao.Properties.MessageID.columnName));
                String msgFrom = cursor.getString(cursor.getColumnIndex(MessageDao.Properties.MsgFrom.columnName));
                String msgTo = cursor.getString(cursor.getColumnIndex(MessageDao.Properties.MsgTo.columnName));
                String msgType = cursor.getString(cursor.getColumnIndex(MessageDao.Properties.MsgType.columnName));
                int bizType = cursor.getInt(cursor.getColumnIndex(MessageDao.Properties.BizType.columnName));
                long timestamp = cursor.getLong(cursor.getColumnIndex(MessageDao.Properties.Timestamp.columnName));
                int isRead = cursor.getInt(cursor.getColumnIndex(MessageDao.Properties.IsRead.columnName));
                int status = cursor.getInt(cursor.getColumnIndex(MessageDao.Properties.Status.columnName));
                int ioType = cursor.getInt(cursor.getColumnIndex(MessageDao.Properties.IoType.columnName));
                String msgBody = cursor.getString(cursor.getColumnIndex(MessageDao.Properties.MsgBody.columnName));
                String subject = cursor.getString(cursor.getColumnIndex(MessageDao.Properties.Subject.columnName));
                String threadID = cursor.getString(cursor.getColumnIndex(MessageDao.Properties.ThreadID.columnName));
                String mediaOriginPath = cursor.getString(cursor.getColumnIndex(MessageDao.Properties.MediaOriginPath.columnName));
                String mediaThumbPath = cursor.getString(cursor.getColumnIndex(MessageDao.Properties.MediaThumbPath.columnName));
                String mediaThumbWidth = cursor.getString(cursor.getColumnIndex(MessageDao.Properties.MediaThumbWidth.columnName));
                String mediaThumbHeight = cursor.getString(cursor.getColumnIndex(MessageDao.Properties.MediaThumbHeight.columnName));
                int needSync = cursor.getInt(cursor.getColumnIndex(MessageDao.Properties.NeedSync.columnName));
                int delFlag = cursor.getInt(cursor.getColumnIndex(MessageDao.Properties.DelFlag.columnName));
                int receiptStatus = cursor.getInt(cursor.getColumnIndex(MessageDao.Properties.ReceiptStatus.columnName));
                long receiptTime = cursor.getLong(cursor.getColumnIndex(MessageDao.Properties.ReceiptTime.columnName));
                Message dbMsg = new Message();
                dbMsg.setId(Long.valueOf(id));
                dbMsg.setName(name);
                dbMsg.setConversationID(conversationID);
                dbMsg.setLocalID(localID);
                dbMsg.setMessageID(messageID);
                dbMsg.setMsgFrom(msgFrom);
                dbMsg.setMsgTo(msgTo);
                dbMsg.setMsgType(msgType);
                dbMsg.setBizType(Integer.valueOf(bizType));
                dbMsg.setTimestamp(Long.valueOf(timestamp));
                dbMsg.setIsRead(Integer.valueOf(isRead));
                dbMsg.setStatus(Integer.valueOf(status));
                dbMsg.setIoType(Integer.valueOf(ioType));
                dbMsg.setMsgBody(msgBody);
                dbMsg.setMsgType(msgType);
                dbMsg.setSubject(subject);
                dbMsg.setThreadID(threadID);
                dbMsg.setMediaOriginPath(mediaOriginPath);
                dbMsg.setMediaThumbPath(mediaThumbPath);
                dbMsg.setMediaThumbWidth(mediaThumbWidth);
                dbMsg.setMediaThumbHeight(mediaThumbHeight);
                dbMsg.setNeedSync(Integer.valueOf(needSync));
                dbMsg.setDelFlag(Integer.valueOf(delFlag));
                dbMsg.setReceiptStatus(Integer.valueOf(receiptStatus));
                dbMsg.setReceiptTime(Long.valueOf(receiptTime));
                // chatMessageFromEntity may return null for an empty or unparsable body; that null
                // is still wrapped in an IMMsgIndexRecord and added.
                IMMessage message = chatMessageFromEntity(dbMsg);
                IMMsgIndexRecord indexRecord = new IMMsgIndexRecord(message, searchKey);
                indexRecord.setCount(count);
                msgIndexRecords.add(indexRecord);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return msgIndexRecords;
    }

    /**
     * Converts and upserts each message in list order and ignores the per-message results. A
     * message without a partner jid converts to null, which insertMessageWithEntity skips; a null
     * or empty list does nothing.
     */
    public void insertMessages(List<IMMessage> msgs) {
        if (msgs != null && msgs.size() != 0) {
            int msgCount = msgs.size();
            for (int i = 0; i < msgCount; i++) {
                insertMessageWithEntity(insertionRecordForMessage(msgs.get(i)));
            }
        }
    }

    /**
     * Upserts one message and reports insertMessageWithEntity's result; a null message or empty
     * partner jid returns false without touching the database.
     */
    public boolean insertMessage(IMMessage message) {
        boolean ret = false;
        if (message != null && !TextUtils.isEmpty(message.getPartnerJId())) {
            ret = insertMessageWithEntity(insertionRecordForMessage(message));
        }
        return ret;
    }

    /**
     * hasDeleted only takes effect for a new row: when a row with the same key exists,
     * insertMessageWithEntity overwrites DelFlag with the stored value. Example: a message with
     * hasDeleted true whose LocalID is already stored with DelFlag 0 stays at DelFlag 0.
     */
    public boolean insertMessage(IMMessage message, boolean hasDeleted) {
        boolean ret = false;
        if (message != null && !TextUtils.isEmpty(message.getPartnerJId())) {
            Message entity = insertionRecordForMessage(message);
            if (hasDeleted) {
                entity.setDelFlag(Integer.valueOf(1));
            }
            ret = insertMessageWithEntity(entity);
        }
        return ret;
    }

    /**
     * True only when exactly one row has this MessageID and DelFlag 1. Several such rows make
     * unique() throw, and the catch answers false; an empty id is false without a query.
     */
    public boolean isMessageHasRemoved(String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            return false;
        }
        try {
            Message entity = getOpenReadableDb().getMessageDao().queryBuilder().where(MessageDao.Properties.MessageID.eq(messageId), MessageDao.Properties.DelFlag.eq(Integer.valueOf(1))).unique();
            if (entity == null || entity.getDelFlag() != 1) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Upserts keyed by LocalID when it is set and not "-1", otherwise by MessageID. If both keys
     * are empty or "-1" nothing is written and false is returned, as for a null message. On
     * update, the stored Id, DelFlag and NeedSync are copied into the incoming row, so a soft
     * delete and a sync mark survive the overwrite while every other column takes the incoming
     * value.
     */
    public boolean insertMessageWithEntity(Message message) {
        boolean ret = false;
        try {
            if (message != null) {
                MessageDao messageDao = getOpenWritableDb().getMessageDao();
                // The existence check reads through the readable DAO and the write goes through
                // the writable one; both come from the parent class.
                MessageDao readableDbMessageDao = getOpenReadableDb().getMessageDao();
                String msgID = message.getMessageID();
                String local_id = message.getLocalID();
                Message entity;
                // An id of "-1", in any case, is treated the same as an empty id.
                if (TextUtils.isEmpty(local_id) || "-1".equalsIgnoreCase(local_id)) {
                    if (!(TextUtils.isEmpty(msgID) || "-1".equalsIgnoreCase(msgID))) {
                        entity = readableDbMessageDao.queryBuilder().where(MessageDao.Properties.MessageID.eq(message.getMessageID())).unique();
                        if (entity != null) {
                            // update() writes by primary key, so the found row's Id is copied
                            // first to make the update replace that row.
                            message.setId(entity.getId());
                            message.setDelFlag(entity.getDelFlag());
                            message.setNeedSync(entity.getNeedSync());
                            messageDao.update(message);
                        } else {
                            messageDao.insert(message);
                        }
                        ret = true;
                    }
                } else {
                    entity = readableDbMessageDao.queryBuilder().where(MessageDao.Properties.LocalID.eq(message.getLocalID())).unique();
                    if (entity != null) {
                        message.setId(entity.getId());
                        message.setDelFlag(entity.getDelFlag());
                        message.setNeedSync(entity.getNeedSync());
                        messageDao.update(message);
                    } else {
                        messageDao.insert(message);
                    }
                    ret = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.logger.e(e.toString());
        }
        return ret;
    }

    /**
     * Sets Status on the row matching both conversation and MessageID. Returns true when the query
     * ran, also when no row matched; false for an empty conversation id or an error. Several
     * matching rows make unique() throw, giving false.
     */
    public boolean updateMesssageExtendStatusForConversationAndMsgId(String conversationId, String msg_id, int status) {
        boolean ret = false;
        if (!TextUtils.isEmpty(conversationId)) {
            try {
                conversationId = StringUtil.toLowerCase(conversationId);
                MessageDao messageDao = getOpenWritableDb().getMessageDao();
                Message message = messageDao.queryBuilder().where(MessageDao.Properties.ConversationID.eq(conversationId), MessageDao.Properties.MessageID.eq(msg_id)).unique();
                if (message != null) {
                    message.setStatus(Integer.valueOf(status));
                    messageDao.update(message);
                }
                ret = true;
            } catch (Exception e) {
                e.printStackTrace();
                this.logger.e(e.toString());
            }
        }
        return ret;
    }

    /**
     * Re-derives the whole row from the message and upserts it. Returns true even when nothing was
     * written, because insertMessageWithEntity reports failure by return value instead of
     * throwing; example: a message with an empty partner jid converts to null, nothing is stored,
     * and the result is still true.
     */
    public boolean updateMsgExtendForConversationAndMsgId(IMMessage message) {
        boolean ret = false;
        if (message != null) {
            try {
                insertMessageWithEntity(insertionRecordForMessage(message));
                ret = true;
            } catch (Exception e) {
                e.printStackTrace();
                this.logger.e(e.toString());
            }
        }
        return ret;
    }

    /**
     * Overwrites MediaOriginPath on the matching row. No match, an empty conversation id or an
     * error leaves the table unchanged, and the caller gets no signal.
     */
    public void updateMediaLocalPathForConversationAndMsgId(String conversationId, String localPath, String msg_id) {
        if (!TextUtils.isEmpty(conversationId)) {
            try {
                conversationId = StringUtil.toLowerCase(conversationId);
                MessageDao messageDao = getOpenWritableDb().getMessageDao();
                Message message = messageDao.queryBuilder().where(MessageDao.Properties.ConversationID.eq(conversationId), MessageDao.Properties.MessageID.eq(msg_id)).unique();
                if (message != null) {
                    message.setMediaOriginPath(localPath);
                    messageDao.update(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                this.logger.e(e.toString());
            }
        }
    }

    /**
     * Rebuilds the stored body from imAudioMessage with MessageUtil.assembleXmppAudioMessageBody,
     * replacing the whole MsgBody, not just a path. The conversation id is lower-cased with the
     * default locale here. Returns true when the query ran even if no row matched, and false for
     * an empty id or an error, which is only printed.
     */
    public boolean updateAudioLocalPathForConversationAndMsgId(String conversationId, String msg_id, IMAudioMessage imAudioMessage) {
        boolean ret = false;
        if (TextUtils.isEmpty(conversationId) || TextUtils.isEmpty(msg_id)) {
            return false;
        }
        try {
            MessageDao messageDao = getOpenWritableDb().getMessageDao();
            Message message = messageDao.queryBuilder().where(MessageDao.Properties.ConversationID.eq(conversationId.toLowerCase(Locale.getDefault())), MessageDao.Properties.MessageID.eq(msg_id)).unique();
            if (message != null) {
                message.setMsgBody(MessageUtil.assembleXmppAudioMessageBody(imAudioMessage, false));
                messageDao.update(message);
            }
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Applies a send result to every row of the conversation with this LocalID. sendResult needs
     * at least three entries: index 0 the new MessageID, 1 the Timestamp as decimal long text, 2
     * the Status as decimal int text; example ["m5", "1000", "1"] sets MessageID m5, Timestamp
     * 1000, Status 1. A shorter list or unparsable number throws on the first row, leaving it
     * unchanged, and the error is only logged.
     */
    public void updateRecordForConversationId(String conversationId, String localId, List<String> sendResult) {
        if (!TextUtils.isEmpty(conversationId)) {
            try {
                MessageDao messageDao = getOpenWritableDb().getMessageDao();
                conversationId = StringUtil.toLowerCase(conversationId);
                for (Message message : messageDao.queryBuilder().where(MessageDao.Properties.ConversationID.eq(conversationId), MessageDao.Properties.LocalID.eq(localId)).list()) {
                    message.setMessageID(sendResult.get(0));
                    message.setTimestamp(Long.parseLong(sendResult.get(1)));
                    message.setStatus(Integer.parseInt(sendResult.get(2)));
                    // Each row is written in its own insertOrReplaceInTx call, so rows already
                    // processed stay changed if a later one fails.
                    messageDao.insertOrReplaceInTx(new Message[]{message});
                }
            } catch (Exception e) {
                e.printStackTrace();
                this.logger.e(e.toString());
            }
        }
    }

    /**
     * Sets Status on the row identified by conversation and LocalID and does nothing when none
     * matches. Several matches make unique() throw, which is only logged.
     */
    public void updateLocalMesssageExtendStatusForConversationAndLocalID(String conversationId, String localID, int status) {
        if (!TextUtils.isEmpty(conversationId)) {
            try {
                String conversationID = StringUtil.toLowerCase(conversationId);
                MessageDao messageDao = getOpenWritableDb().getMessageDao();
                Message message = messageDao.queryBuilder().where(MessageDao.Properties.ConversationID.eq(conversationID), MessageDao.Properties.LocalID.eq(localID)).unique();
                if (message != null) {
                    message.setStatus(Integer.valueOf(status));
                    messageDao.update(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                this.logger.e(e.toString());
            }
        }
    }

    /**
     * Same as the LocalID variant, but the row is identified by MessageID.
     */
    public void updateLocalMesssageExtendStatusForConversationAndMsgId(String conversationId, String message_id, int status) {
        if (!TextUtils.isEmpty(conversationId)) {
            try {
                String conversationID = StringUtil.toLowerCase(conversationId);
                MessageDao messageDao = getOpenWritableDb().getMessageDao();
                Message message = messageDao.queryBuilder().where(MessageDao.Properties.ConversationID.eq(conversationID), MessageDao.Properties.MessageID.eq(message_id)).unique();
                if (message != null) {
                    message.setStatus(Integer.valueOf(status));
                    messageDao.update(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                this.logger.e(e.toString());
            }
        }
    }

    /**
     * Sets IsRead to 1 on every row of the conversation whose MessageID is below msg_id; the row
     * with msg_id itself is left alone. There is no try block, so database errors reach the
     * caller, and a null conversationId throws before any query.
     */
    public void markReadFlag(String conversationId, String msg_id, int flag) {
        if (!conversationId.isEmpty()) {
            conversationId = StringUtil.toLowerCase(conversationId);
            MessageDao messageDao = getOpenWritableDb().getMessageDao();
            for (Message message : messageDao.queryBuilder().where(MessageDao.Properties.ConversationID.eq(conversationId), MessageDao.Properties.MessageID.lt(msg_id)).list()) {
                message.setIsRead(Integer.valueOf(1));
                messageDao.update(message);
            }
        }
    }

    /**
     * Counts unread rows outside Constants.unReadMsgType by loading them all and taking the list
     * size. There is no DelFlag filter, so soft-deleted unread rows are counted too.
     */
    public int unReadCountMessageForConversation(String conversationId) {
        int unreadCount = 0;
        if (!TextUtils.isEmpty(conversationId)) {
            try {
                MessageDao messageDao = getOpenReadableDb().getMessageDao();
                conversationId = StringUtil.toLowerCase(conversationId);
                List<Message> messages = messageDao.queryBuilder().where(MessageDao.Properties.ConversationID.eq(conversationId), MessageDao.Properties.MsgType.notIn(Constants.unReadMsgType), MessageDao.Properties.IsRead.eq(Integer.valueOf(0))).list();
                if (messages != null) {
                    unreadCount = messages.size();
                }
            } catch (Exception e) {
                e.printStackTrace();
                this.logger.e(e.toString());
            }
        }
        return unreadCount;
    }

    /**
     * Counts visible rows newer than timestamp; the comparison is strict, so a row exactly at
     * timestamp is not counted.
     */
    public int messageCountAfterTimestampForConversation(String conversationId, long timestamp) {
        int count = 0;
        if (!TextUtils.isEmpty(conversationId)) {
            try {
                conversationId = StringUtil.toLowerCase(conversationId);
                List<Message> dbMessages = getOpenReadableDb().getMessageDao().queryBuilder().where(MessageDao.Properties.ConversationID.eq(conversationId), MessageDao.Properties.MsgType.notIn(Constants.unReadMsgType), MessageDao.Properties.DelFlag.eq(Integer.valueOf(0)), MessageDao.Properties.Timestamp.gt(Long.valueOf(timestamp))).list();
                if (dbMessages != null) {
                    count = dbMessages.size();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    /**
     * Returns null for an empty id, or when an error happens before the list is created; otherwise
     * the unread rows outside Constants.unReadMsgType that convert, in database order, possibly
     * empty.
     */
    public List<IMMessage> unReadMessagesForConversation(String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            return null;
        }
        List<IMMessage> imMessages = null;
        try {
            conversationId = StringUtil.toLowerCase(conversationId);
            CTChatConversationDbStore.instance().conversationForId(conversationId);
            List<Message> dbMessages = getOpenReadableDb().getMessageDao().queryBuilder().where(MessageDao.Properties.ConversationID.eq(conversationId), MessageDao.Properties.MsgType.notIn(Constants.unReadMsgType), MessageDao.Properties.IsRead.eq(Integer.valueOf(0))).list();
            if (dbMessages != null) {
                imMessages = new ArrayList();
                int unreadCount = dbMessages.size();
                for (int i = 0; i < unreadCount; i++) {
                    IMMessage msg = chatMessageFromEntity(dbMessages.get(i));
                    if (msg != null) {
                        imMessages.add(msg);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.logger.e(e.toString());
        }
        return imMessages;
    }

    /**
     * An empty bizType falls back to the unread count over all conversations. Otherwise it joins
     * messages with CONVERSATION on the conversation id and counts unread messages whose
     * conversation has this BIZ_TYPE, without MsgType or DelFlag filters. The System.out lines
     * trace each step.
     */
    public int unReadCountMessageWithBizType(String bizType) {
        System.out.println("unReadCountMessageWithBizType start");
        if (TextUtils.isEmpty(bizType)) {
            System.out.println("unReadCountMessageWithBizType step 1 start");
            return unReadCountForAllConversation();
        }
        System.out.println("unReadCountMessageWithBizType step 2 start");
        int unReadCount = 0;
        try {
            // greenDAO's queryRaw puts its own SELECT of MESSAGE aliased T in front of this text,
            // so the clause starts with a comma that adds CONVERSATION b to the FROM list.
            List<Message> messages = getOpenReadableDb().getMessageDao().queryRaw(", CONVERSATION b where T.CONVERSATION_ID = b.CONVERSATION_ID and T.IS_READ = 0 and b.BIZ_TYPE = ?", bizType);
            unReadCount = messages.size();
            System.out.println("unReadCountMessageWithBizType step 2 end & count = " + messages.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("unReadCountMessageWithBizType end");
        return unReadCount;
    }

    /**
     * Counts unread messages in conversations whose IS_BLOCK is 0. unReadNumber -1 means no cap;
     * any other value appends a LIMIT, so the count cannot exceed it, for example 99 gives at most
     * 99 even with 150 unread rows. A non-empty conversationId is lower-cased and that
     * conversation is left out of the count.
     */
    public int unReadCountForUnBlockConversation(String conversationId, int unReadNumber) {
        System.out.println("unReadCountForUnBlockConversation start");
        int unReadCount = 0;
        try {
            System.out.println("unReadCountForUnBlockConversation step 1 start");
            MessageDao messageDao = getOpenReadableDb().getMessageDao();
            String IS_BLOCK_CONDITION = "";
            if (unReadNumber != -1) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("limit ");
                stringBuilder.append(unReadNumber);
                IS_BLOCK_CONDITION = stringBuilder.toString();
            }
            // The leading comma matters because this text follows greenDAO's FROM MESSAGE T,
            // joining the CONVERSATION table in as b.
            IS_BLOCK_CONDITION = ", CONVERSATION b where T.CONVERSATION_ID=b.CONVERSATION_ID and T.IS_READ = 0 and b.IS_BLOCK = 0 ".concat(IS_BLOCK_CONDITION);
            String[] selectionArgs = new String[0];
            String currentConversationId = "";
            if (!TextUtils.isEmpty(conversationId)) {
                currentConversationId = StringUtil.toLowerCase(conversationId);
                String limitClause;
                if (unReadNumber == -1) {
                    limitClause = "";
                } else {
                    limitClause = " limit " + unReadNumber;
                }
                // For a given conversation the whole clause is rebuilt rather than extended,
                // adding the exclusion with the id bound as an argument and the same LIMIT rule.
                IS_BLOCK_CONDITION = ", CONVERSATION b where T.CONVERSATION_ID = b.CONVERSATION_ID and T.IS_READ = 0 and b.IS_BLOCK = 0 and T.CONVERSATION_ID <> ?" + limitClause;
                selectionArgs = new String[]{currentConversationId};
            }
            List<Message> dbMessages = messageDao.queryRaw(IS_BLOCK_CONDITION, selectionArgs);
            unReadCount = dbMessages.size();
            System.out.println("unReadCountForUnBlockConversation step 1 end & count = " + dbMessages.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("unReadCountForUnBlockConversation end");
        return unReadCount;
    }

    /**
     * Counts every row with IsRead 0 in the table, with none of the MsgType, DelFlag or block
     * filters that the other unread counts apply.
     */
    public int unReadCountForAllConversation() {
        int unReadCount = 0;
        try {
            List<Message> messages = getOpenReadableDb().getMessageDao().queryBuilder().where(MessageDao.Properties.IsRead.eq(Integer.valueOf(0))).list();
            if (messages != null) {
                unReadCount = messages.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return unReadCount;
    }

    /**
     * Counts conversation rows outside Constants.unReadMsgType, soft-deleted ones included, by
     * loading them and taking the list size.
     */
    public int allMessageCountForConversation(String conversationId) {
        int msgCount = 0;
        if (!TextUtils.isEmpty(conversationId)) {
            try {
                conversationId = StringUtil.toLowerCase(conversationId);
                List<Message> messages = getOpenReadableDb().getMessageDao().queryBuilder().where(MessageDao.Properties.ConversationID.eq(conversationId), MessageDao.Properties.MsgType.notIn(Constants.unReadMsgType)).list();
                if (messages != null) {
                    msgCount = messages.size();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return msgCount;
    }

    /**
     * Pages one sender's messages by MessageID. limit below 1 means Integer.MAX_VALUE, and an
     * empty msgId starts from the far end: with direction -1 it becomes the decimal text of
     * Long.MAX_VALUE so smaller ids qualify, otherwise "0" so larger ones do. Only uid is
     * lower-cased; conversationdId is compared as given.
     */
    public List<IMMessage> allMessageForUid(String conversationdId, String uid, String msgId, int limit, int direction) {
        if (TextUtils.isEmpty(conversationdId)) {
            return null;
        }
        List<IMMessage> imMessages = null;
        if (limit < 1) {
            limit = Integer.MAX_VALUE;
        }
        if (TextUtils.isEmpty(msgId)) {
            msgId = direction == -1 ? "9223372036854775807" : "0";
        }
        try {
            uid = StringUtil.toLowerCase(uid);
            IMConversation conversation = CTChatConversationDbStore.instance().conversationForId(conversationdId);
            // MsgFrom.in with the same value twice matches exactly the rows whose MsgFrom equals
            // uid; soft-deleted rows are not filtered out.
            imMessages = assembleIMMessageList(conversation, getOpenReadableDb().getMessageDao().queryBuilder().where(MessageDao.Properties.ConversationID.eq(conversationdId), MessageDao.Properties.MsgType.notIn(Constants.unReadMsgType), MessageDao.Properties.MsgFrom.in(uid, uid), direction == -1 ? MessageDao.Properties.MessageID.lt(msgId) : MessageDao.Properties.MessageID.gt(msgId)).limit(limit).list(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imMessages;
    }

    /**
     * Lower-cases the id and delegates; the two-argument form lower-cases again, which leaves the
     * value unchanged.
     */
    public boolean updateAllMessageReadedForConversation(String conversationId) {
        return updateAllMessageReadedForConversation(StringUtil.toLowerCase(conversationId), true);
    }

    /**
     * Loads the conversation's unread rows and updates them one at a time. An error partway leaves
     * the earlier rows already marked read and returns false.
     */
    public boolean updateAllMessageReadedForConversation(String conversationId, boolean readFlag) {
        if (TextUtils.isEmpty(conversationId)) {
            return false;
        }
        try {
            this.logger.d("updateAllMessageReadedForConversation step 1 in ..");
            conversationId = StringUtil.toLowerCase(conversationId);
            MessageDao messageDao = getOpenWritableDb().getMessageDao();
            for (Message message : messageDao.queryBuilder().where(MessageDao.Properties.ConversationID.eq(conversationId), MessageDao.Properties.IsRead.eq(Integer.valueOf(0))).list()) {
                message.setIsRead(Integer.valueOf(1));
                messageDao.update(message);
            }
            this.logger.d("updateAllMessageReadedForConversation step 1 out ..");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            this.logger.e(e.toString());
            return false;
        }
    }

    /**
     * Every conversation row outside Constants.unReadMsgType, soft-deleted ones included,
     * converted without a NeedSync cut-off; rows that fail conversion are dropped.
     */
    public List<IMMessage> allMessagesForConversation(String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            return null;
        }
        List<IMMessage> imMessages = null;
        try {
            conversationId = StringUtil.toLowerCase(conversationId);
            imMessages = assembleIMMessageList(CTChatConversationDbStore.instance().conversationForId(conversationId), getOpenReadableDb().getMessageDao().queryBuilder().where(MessageDao.Properties.ConversationID.eq(conversationId), MessageDao.Properties.MsgType.notIn(Constants.unReadMsgType)).list(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imMessages;
    }

    /**
     * Counts every row in the table, deleted or not, by loading them all into memory.
     */
    public int allMessagsCountForAllConversation() {
        int totalCount = 0;
        try {
            List<Message> messages = getOpenReadableDb().getMessageDao().queryBuilder().list();
            if (messages != null) {
                totalCount = messages.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.logger.e(e.toString());
        }
        return totalCount;
    }

    /**
     * Reads up to limit visible rows older than timestamp newest-first, then prepends each so the
     * returned list runs oldest to newest, and stops after including the first NeedSync 1 row.
     * Example: rows at 90, 80 and 70 with 80 marked and limit 10 return [80, 90]. Returns null for
     * an empty id or an error.
     */
    public List<Message> messageEntitiesBeforeTimestampForConversationAndLimit(String conversationId, int limit, long timestamp) {
        if (TextUtils.isEmpty(conversationId)) {
            return null;
        }
        try {
            conversationId = StringUtil.toLowerCase(conversationId);
            List<Message> messageLists = new ArrayList();
            List<Message> entities = getOpenReadableDb().getMessageDao().queryBuilder().where(MessageDao.Properties.ConversationID.eq(conversationId), MessageDao.Properties.MsgType.notIn(Constants.unReadMsgType), MessageDao.Properties.DelFlag.eq(Integer.valueOf(0)), MessageDao.Properties.Timestamp.lt(Long.valueOf(timestamp))).orderDesc(MessageDao.Properties.Timestamp).limit(limit).list();
            int entityCount = entities.size();
            for (int i = 0; i < entityCount; i++) {
                Message entity = entities.get(i);
                messageLists.add(0, entity);
                if (entity.getNeedSync() == 1) {
                    break;
                }
            }
            return messageLists;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same selection and cut-off as messageEntitiesBeforeTimestampForConversationAndLimit,
     * returning converted messages oldest first. A row that fails conversion is left out, but its
     * NeedSync mark still ends the walk.
     */
    public List<IMMessage> messagesBeforeTimestampForConversationAndLimit(String conversationId, int limit, long timestamp) {
        if (TextUtils.isEmpty(conversationId)) {
            return null;
        }
        try {
            conversationId = StringUtil.toLowerCase(conversationId);
            List<IMMessage> imMessages = new ArrayList();
            List<Message> entities = getOpenReadableDb().getMessageDao().queryBuilder().where(MessageDao.Properties.ConversationID.eq(conversationId), MessageDao.Properties.MsgType.notIn(Constants.unReadMsgType), MessageDao.Properties.DelFlag.eq(Integer.valueOf(0)), MessageDao.Properties.Timestamp.lt(Long.valueOf(timestamp))).orderDesc(MessageDao.Properties.Timestamp).limit(limit).list();
            int msgCount = entities.size();
            for (int i = 0; i < msgCount; i++) {
                Message entity = entities.get(i);
                IMMessage msg = chatMessageFromEntity(entity);
                if (msg != null) {
                    imMessages.add(0, msg);
                }
                if (entity.getNeedSync() == 1) {
                    break;
                }
            }
            return imMessages;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * True when the conversation has a row sent by the current user, from the parent's getUserId,
     * whose Status equals MessageSendStatus.ERROR's value, passed as text. An empty id or an error
     * gives false.
     */
    public boolean containMessageWaitToSendForConversation(String conversationId) {
        boolean ret = false;
        if (!TextUtils.isEmpty(conversationId)) {
            try {
                conversationId = StringUtil.toLowerCase(conversationId);
                // limit(1) keeps unique() from throwing when several such rows exist.
                if (getOpenReadableDb().getMessageDao().queryBuilder().where(MessageDao.Properties.ConversationID.eq(conversationId), MessageDao.Properties.MsgFrom.eq(getUserId()), MessageDao.Properties.Status.eq("" + MessageSendStatus.ERROR.getValue())).limit(1).unique() != null) {
                    ret = true;
                } else {
                    ret = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Checks for a row in the message's lower-cased conversation, by LocalID when the MessageID is
     * empty or "-1" and by MessageID otherwise. Several matches make unique() throw, and the
     * answer is false.
     */
    public boolean containMessage(IMMessage message) {
        boolean containMsg = false;
        if (message == null || TextUtils.isEmpty(message.getPartnerJId())) {
            return false;
        }
        try {
            MessageDao messageDao = getOpenReadableDb().getMessageDao();
            String msgId = message.getMessageId();
            String partnerJid = StringUtil.toLowerCase(message.getPartnerJId());
            Message entity = (TextUtils.isEmpty(msgId) || "-1".equalsIgnoreCase(message.getMessageId())) ? messageDao.queryBuilder().where(MessageDao.Properties.ConversationID.eq(partnerJid), MessageDao.Properties.LocalID.eq(message.getLocalId())).unique() : messageDao.queryBuilder().where(MessageDao.Properties.ConversationID.eq(partnerJid), MessageDao.Properties.MessageID.eq(message.getMessageId())).unique();
            if (entity != null) {
                containMsg = true;
            } else {
                containMsg = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return containMsg;
    }

    /**
     * Scans unread rows of MsgType 9 in the conversation, reads each one's remind user list as a
     * JSON array, and reports true if any entry equals the current account ignoring case. A row
     * whose content is not an IMRemindMessage, or whose list is missing or malformed, is logged
     * and skipped.
     */
    public boolean containUnreadAtMessageToMeForConversation(String conversationId) {
        boolean isContained = false;
        if (TextUtils.isEmpty(conversationId)) {
            return false;
        }
        try {
            conversationId = StringUtil.toLowerCase(conversationId);
            IMMessage message = null;
            List<Message> messages = getOpenReadableDb().getMessageDao().queryBuilder().where(MessageDao.Properties.ConversationID.eq(conversationId), MessageDao.Properties.MsgType.eq(Integer.valueOf(9)), MessageDao.Properties.IsRead.eq(Integer.valueOf(0))).list();
            for (int i = 0; i < messages.size(); i++) {
                message = chatMessageFromEntity(messages.get(i));
                try {
                    JSONArray array = JSONArray.parseArray(((IMRemindMessage) message.getContent()).getRemindUserList());
                    String currentUid = IMLoginManager.instance().currentAccount();
                    for (int index = 0; index < array.size(); index++) {
                        if (!TextUtils.isEmpty(array.get(index).toString()) && array.get(index).toString().equalsIgnoreCase(currentUid)) {
                            isContained = true;
                            // This break leaves only the inner loop; the outer loop keeps
                            // converting the remaining rows, but isContained can no longer return
                            // to false.
                            break;
                        }
                    }
                } catch (Exception e) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("containUnreadAtMessageToMeForConversation remind throw exception; message = ");
                    stringBuilder.append(e.getMessage());
                    LogUtils.e(stringBuilder.toString());
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return isContained;
    }

    /**
     * Converts rows in the given order and drops those chatMessageFromEntity rejects. With
     * isConversationList true, the walk ends right after the first NeedSync 1 row, which is still
     * added when it converts.
     */
    private List<IMMessage> assembleIMMessageList(IMConversation conversation, List<Message> dbMessages, boolean isConversationList) {
        List<IMMessage> messages = new ArrayList();
        for (Message dbMessage : dbMessages) {
            IMMessage message = chatMessageFromEntity(dbMessage);
            if (message != null) {
                messages.add(message);
            }
            // stop at the first message that still awaits syncing
            if (dbMessage.getNeedSync() == 1 && isConversationList) {
                break;
            }
        }
        return messages;
    }

    /**
     * Builds a fresh row from an IMMessage, or null for a null message or empty partner jid.
     * Received messages store receivedTime and a status from the revoke or play state; sent ones
     * store sentTime and a status from the send state, staying 0 for any send state outside the
     * four handled. Id is left unset and DelFlag and NeedSync start at 0, so
     * insertMessageWithEntity fills them from an existing row on update.
     */
    private Message insertionRecordForMessage(IMMessage message) {
        if (message == null || TextUtils.isEmpty(message.getPartnerJId())) {
            return null;
        }
        Message msg = new Message();
        int status = 0;
        msg.setLocalID(message.getLocalId());
        if (message.getMessageDirection() == MessageDirection.RECEIVE) {
            if (message.getReceivedStatus() == MessageReceivedStatus.OTHER_REVOKE) {
                status = MessageStatus.OTHERREVOKE.getValue();
            } else if (message.getPlayStatus() == MessagePlayStatus.PLAY) {
                status = MessageStatus.PLAYED.getValue();
            } else {
                status = MessageStatus.NORMAL.getValue();
            }
            msg.setStatus(Integer.valueOf(status));
            msg.setTimestamp(Long.valueOf(message.getReceivedTime()));
        } else {
            if (message.getSendStatus() == MessageSendStatus.ERROR) {
                status = MessageStatus.ERROR.getValue();
            } else if (message.getSendStatus() == MessageSendStatus.SENDING) {
                status = MessageStatus.SENDING.getValue();
            } else if (message.getSendStatus() == MessageSendStatus.SENT) {
                status = MessageStatus.SENT.getValue();
            } else if (message.getSendStatus() == MessageSendStatus.SELF_REVOKE) {
                status = MessageStatus.MINEREVOKE.getValue();
            }
            msg.setStatus(Integer.valueOf(status));
            msg.setTimestamp(Long.valueOf(message.getSentTime()));
        }
        // Revoke handling overrides the status chosen above. A self-revoked message of type "0"
        // keeps its real body, any other type stores a fixed notice text, and another party's
        // revoke stores the sender jid followed by a fixed notice suffix.
        String msgType = MessageUtil.stringVaueOfMsgType(message);
        if (MessageUtil.isSelfRevokeMessage(message)) {
            if (msgType.equalsIgnoreCase("0")) {
                msg.setMsgBody(MessageUtil.getXmppMessageBody(message, false));
            } else {
                msg.setMsgBody("你撤回一条消息.");
            }
            msg.setStatus(Integer.valueOf(MessageStatus.MINEREVOKE.getValue()));
        } else if (MessageUtil.isOtherRevokeMessage(message)) {
            Object[] formatArgs = new Object[2];
            formatArgs[0] = message.getSenderJId();
            formatArgs[1] = "撤回一条消息.";
            msg.setMsgBody(String.format("%s%s", formatArgs));
            msg.setStatus(Integer.valueOf(MessageStatus.OTHERREVOKE.getValue()));
        } else {
            msg.setMsgBody(MessageUtil.getXmppMessageBody(message, false));
        }
        msg.setMessageID(message.getMessageId());
        // Only ConversationID is lower-cased, matching the form the lookups here compare against;
        // MsgTo keeps the original case.
        msg.setConversationID(StringUtil.toLowerCase(message.getPartnerJId()));
        msg.setIoType(Integer.valueOf(message.getMessageDirection().getValue()));
        // IsRead holds the received status value, which chatMessageFromEntity maps back with
        // MessageReceivedStatus.statusOfValue.
        msg.setIsRead(Integer.valueOf(message.getReceivedStatus().getValue()));
        msg.setMsgFrom(message.getSenderJId());
        msg.setMsgTo(message.getPartnerJId());
        msg.setThreadID(message.getThreadId());
        msg.setMsgType(MessageUtil.stringVaueOfMsgType(message));
        msg.setDelFlag(Integer.valueOf(0));
        msg.setNeedSync(Integer.valueOf(0));
        return msg;
    }

    /**
     * Rebuilds an IMMessage from a row, reversing insertionRecordForMessage's status mapping by
     * IoType. Returns null for a null row, an empty body, or a body MessageUtil cannot turn into
     * content. Sent and received times both come from the single Timestamp column. The
     * conversation type is set to GROUP_CHAT when the stored conversation's type is "groupchat"
     * ignoring case and to CHAT otherwise, and left unset when no conversation is found.
     */
    public IMMessage chatMessageFromEntity(Message message) {
        if (message == null) {
            return null;
        }
        IMMessage msg = new IMMessage();
        msg.setLocalId(message.getLocalID());
        // For received rows, PLAYED maps to PLAY and OTHERREVOKE to the OTHER_REVOKE received
        // status without a play status; any other value maps to UNPLAY, with the received status
        // taken from IsRead.
        if (message.getIoType() == MessageDirection.RECEIVE.getValue()) {
            int status = message.getStatus();
            if (status == MessageStatus.PLAYED.getValue()) {
                msg.setPlayStatus(MessagePlayStatus.PLAY);
                msg.setReceivedStatus(MessageReceivedStatus.statusOfValue(message.getIsRead()));
            } else if (status == MessageStatus.OTHERREVOKE.getValue()) {
                msg.setReceivedStatus(MessageReceivedStatus.OTHER_REVOKE);
            } else {
                msg.setPlayStatus(MessagePlayStatus.UNPLAY);
                msg.setReceivedStatus(MessageReceivedStatus.statusOfValue(message.getIsRead()));
            }
        } else {
            // Any outgoing status value other than ERROR, SENDING or MINEREVOKE reads back as
            // SENT.
            int status2 = message.getStatus();
            if (status2 == MessageStatus.ERROR.getValue()) {
                msg.setSendStatus(MessageSendStatus.ERROR);
            } else if (status2 == MessageStatus.SENDING.getValue()) {
                msg.setSendStatus(MessageSendStatus.SENDING);
            } else if (status2 == MessageStatus.MINEREVOKE.getValue()) {
                msg.setSendStatus(MessageSendStatus.SELF_REVOKE);
            } else {
                msg.setSendStatus(MessageSendStatus.SENT);
            }
            msg.setReceivedStatus(MessageReceivedStatus.statusOfValue(message.getIsRead()));
        }
        msg.setSentTime(message.getTimestamp());
        msg.setReceivedTime(message.getTimestamp());
        msg.setMessageId(message.getMessageID());
        msg.setPartnerJId(message.getConversationID());
        msg.setMessageDirection(MessageDirection.directionOfValue(message.getIoType()));
        msg.setBizType("" + message.getBizType());
        String messageBodyString = message.getMsgBody();
        if (TextUtils.isEmpty(messageBodyString)) {
            return null;
        }
        IMMessageContent content;
        // Revoke detection reads the statuses just set on msg, so it must come after them. Revoked
        // rows of type "0" are parsed like normal messages; other revoked rows get a system-style
        // content built from a fixed notice, with the sender jid in front for another party's
        // revoke.
        if (!MessageUtil.isRevokeMessage(msg)) {
            content = MessageUtil.getIMMessageContent(messageBodyString, message.getMsgType());
        } else if (message.getMsgType().equalsIgnoreCase("0")) {
            content = MessageUtil.getIMMessageContent(messageBodyString, message.getMsgType());
        } else {
            Object[] formatArgs;
            if (MessageUtil.isSelfRevokeMessage(msg)) {
                messageBodyString = "你撤回一条消息.";
            } else {
                formatArgs = new Object[2];
                formatArgs[0] = message.getMsgFrom();
                formatArgs[1] = "撤回一条消息.";
                messageBodyString = String.format("%s%s", formatArgs);
            }
            msg.setContent(IMCustomSysMessage.obtain(messageBodyString, messageBodyString, messageBodyString, false));
            content = msg.getContent();
        }
        this.logger.d("messageContent: " + content + ":message.getMsgType()=" + message.getMsgType());
        if (content == null) {
            return null;
        }
        msg.setContent(content);
        msg.setSenderJId(message.getMsgFrom());
        msg.setThreadId(message.getThreadID());
        // The partner jid is lower-cased with the default locale before the conversation lookup.
        IMConversation imConversation = CTChatConversationDbStore.instance().conversationInfo(msg.getPartnerJId().toLowerCase(), false);
        if (imConversation != null) {
            ConversationType conversationType = ConversationType.CHAT;
            if ("groupchat".equalsIgnoreCase(imConversation.getType())) {
                conversationType = ConversationType.GROUP_CHAT;
            }
            msg.setConversationType(conversationType);
        }
        return msg;
    }
}
