package ctrip.android.imlib.sdk.db.store;

import android.text.TextUtils;

import ctrip.android.imlib.sdk.constant.ConversationType;
import ctrip.android.imlib.sdk.db.dao.ConversationDao;
import ctrip.android.imlib.sdk.db.dao.DaoSession;
import ctrip.android.imlib.sdk.db.dao.MessageDao;
import ctrip.android.imlib.sdk.db.entity.Conversation;
import ctrip.android.imlib.sdk.model.IMConversation;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMMessageContent;
import ctrip.android.imlib.sdk.model.IMTextMessage;
import ctrip.android.imlib.sdk.model.IMThreadInfo;
import ctrip.android.imlib.sdk.utils.IMLibUtil;
import ctrip.android.imlib.sdk.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores conversation rows through sessions taken from CTChatDbStore. Conversation IDs are
 * lowercased before every lookup, delete and build, so callers may pass any case. Most methods
 * catch and print exceptions, then return null, false or 0.
 */
public class CTChatConversationDbStore extends CTChatDbStoreTool {

    private static CTChatConversationDbStore conversationDbStore = null;

    /**
     * Maps a stored row to an IMConversation. ChatType 1 becomes "chat", 2 becomes "groupchat",
     * and any other value becomes "normal", the inverse of insertionRecordForConversation. The
     * owner ID comes from the logged-in user, not from the row. The unread count is queried even
     * when withLatestMsg is false.
     */
    private IMConversation conversationWithEntity(Conversation entity, boolean withLatestMsg) {
        IMConversation conversation = new IMConversation();
        conversation.setAvatarUrl(entity.getAvatar());
        if (entity.getChatType() == 1) {
            conversation.setType("chat");
        } else if (entity.getChatType() == 2) {
            conversation.setType("groupchat");
        } else {
            conversation.setType("normal");
        }

        conversation.setIsBlock(entity.getIsBlock());
        conversation.setCreateTime(entity.getCreateAt());
        conversation.setId(entity.getId());
        conversation.setBizType(entity.getBizType());
        conversation.setUpdateAt(entity.getUpdateAt());
        conversation.setMsgSyncAt(entity.getMsgSyncAt());
        conversation.setLastActivityTime(entity.getLastMsgAt());
        conversation.setPartnerId(entity.getConversationID());
        conversation.setOwnerId(getUserId());
        conversation.setTitle(entity.getName());
        conversation.setMsgIdSyncAt(entity.getMsgIdSyncAt());
        conversation.setLastServerMsgId(entity.getLastServerMsgId());
        conversation.setTopAtTime(entity.getTopAtTime());
        if (withLatestMsg) {
            IMMessage message = CTChatMessageDbStore
                    .instance()
                    .latestMessageForConversation(
                            entity.getConversationID()
                    );
            if (message != null) {
                conversation.setChatMessage(message);

                // Replaces the stored LastMsgAt with the latest message's timestamp as a string,
                // so the returned time can differ from the row.
                conversation.setLastActivityTime(IMLibUtil.messageTimeStamp(message) + "");
                String threadId = message.getThreadId();
                // Thread info is attached only when the message has a non-empty thread ID and that
                // thread exists.
                if (!TextUtils.isEmpty(threadId)) {
                    IMThreadInfo threadInfo = CTChatThreadDbStore
                            .instance()
                            .threadForId(
                                    threadId
                            );
                    if (threadInfo != null) {
                        conversation.setMessageThreadInfo(threadInfo);
                    }
                }
            }
        }
        int unreadCnt = CTChatMessageDbStore.instance()
                .unReadCountMessageForConversation(entity.getConversationID());
        conversation.setUnReadCount(unreadCnt);
        return conversation;
    }

    /**
     * Bulk-deletes in SQL every message whose ConversationID equals the lowercased ID. An empty ID
     * does nothing, and failures are only printed.
     */
    private void deleteAllMessageOfConversationForId(String id) {
        try {
            if (!TextUtils.isEmpty(id)) {
                DaoSession daoSession = null;
                daoSession = getOpenWritableDb();
                daoSession
                        .getMessageDao()
                        .queryBuilder()
                        .where(MessageDao.Properties.ConversationID.eq(StringUtil.toLowerCase(id)))
                        .buildDelete()
                        .executeDeleteWithoutDetachingEntities();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // keepBizType: an existing record keeps its stored bizType
    private void insertConversationWithEntity(final Conversation entity, boolean keepBizType) {
        try {
            if (null != entity) {
                if (TextUtils.isEmpty(entity.getConversationID())) {
                    return;
                }
                // Upsert keyed by the lowercased ConversationID. An entity with an empty ID is
                // dropped silently.
                DaoSession readDb = getOpenReadableDb();
                DaoSession writeDb = getOpenWritableDb();
                ConversationDao conversationDao = readDb.getConversationDao();
                ConversationDao conversationDaoWrite = writeDb.getConversationDao();

                String conversationId = StringUtil.toLowerCase(entity.getConversationID());
                // unique() throws when more than one row matches. The catch below then leaves the
                // table untouched.
                Conversation conversation = conversationDao
                        .queryBuilder()
                        .where(ConversationDao.Properties.ConversationID.eq(conversationId))
                        .unique();
                if (conversation != null) {
                    // Copying the stored primary key makes update() rewrite that existing row.
                    // update() writes every column from the entity, not only the changed ones.
                    entity.setId(conversation.getId());
                    if (keepBizType) {
                        entity.setBizType(conversation.getBizType());
                    }
                    conversationDaoWrite.update(entity);
                } else {
                    conversationDaoWrite.insert(entity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lazily created on first call, and the same instance is returned afterwards.
     */
    public static CTChatConversationDbStore instance() {
        if (conversationDbStore == null) {
            synchronized (CTChatConversationDbStore.class) {
                if (conversationDbStore == null) {
                    conversationDbStore = new CTChatConversationDbStore();
                }
            }
        }
        return conversationDbStore;
    }

    /**
     * Conversations that still need syncing: MSG_ID_SYNC_AT is empty or NULL, LAST_SERVER_MSG_ID
     * is empty or '0', or MSG_ID_SYNC_AT is below LAST_SERVER_MSG_ID. Newest LAST_MSG_AT comes
     * first. queryRaw prefixes the SELECT with table alias T, so the clause must begin with
     * "where" and use T. Returns null if the query fails.
     */
    public List<Conversation> allActiveConversations() {
        List<Conversation> list = null;
        try {
            list = getOpenReadableDb().getConversationDao()
                    .queryRaw(" where length(T.MSG_ID_SYNC_AT) = 0 " +
                            "or T.MSG_ID_SYNC_AT IS NULL " +
                            "or  length(T.LAST_SERVER_MSG_ID) = 0" +
                            " or  T.LAST_SERVER_MSG_ID " +
                            "= '0' or  T.MSG_ID_SYNC_AT " +
                            "<  T.LAST_SERVER_MSG_ID " +
                            "order by T.LAST_MSG_AT desc");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return list;
    }

    public List<IMConversation> allConversations() {
        return allConversations(false);
    }

    /**
     * Returns null if the query fails, otherwise rows by LastMsgAt, newest first. A true flag adds
     * a message lookup and a thread lookup per row.
     */
    public List<IMConversation> allConversations(boolean includeLatestMsg) {
        List<IMConversation> list = null;
        try {
            List<Conversation> entries = getOpenReadableDb()
                    .getConversationDao()
                    .queryBuilder()
                    .orderDesc(ConversationDao.Properties.LastMsgAt)
                    .list();
            if (entries != null) {
                list = new ArrayList<>();

                int count = entries.size();
                for (int i = 0; i < count; ++i) {
                    Conversation obj = entries.get(i);
                    IMConversation conversation = conversationWithEntity(obj, includeLatestMsg);
                    if (conversation != null) {
                        list.add(conversation);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Pinned rows sort by TopAtTime, descending, with ties broken by LastMsgAt. In SQLite a
     * descending sort puts NULLs last, so unpinned rows follow all pinned ones.
     */
    public List<IMConversation> allConversationsDescOrderByTopTime() {
        List<IMConversation> list = null;
        try {
            List<Conversation> entries = getOpenReadableDb()
                    .getConversationDao()
                    .queryBuilder()
                    .orderDesc(ConversationDao.Properties.TopAtTime, ConversationDao.Properties.LastMsgAt)
                    .list();
            if (entries != null) {
                list = new ArrayList<>();

                int count = entries.size();
                for (int i = 0; i < count; ++i) {
                    Conversation obj = entries.get(i);
                    IMConversation conversation = conversationWithEntity(obj, false);
                    if (conversation != null) {
                        list.add(conversation);
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return list;
    }

    /**
     * Returns raw entities without conversion, so no unread-count or message lookups run.
     */
    public List<Conversation> allConversationsForJudgeActive() {
        List<Conversation> list = null;
        try {
            list = getOpenReadableDb()
                    .getConversationDao()
                    .queryBuilder()
                    .orderDesc(ConversationDao.Properties.LastMsgAt)
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Always loads the latest message and its thread.
     */
    public IMConversation conversationForId(String conversationId) {
        return conversationInfo(conversationId, true);
    }

    public IMConversation conversationInfo(String conversationId, boolean includeLatestMsg) {
        IMConversation obj = null;
        try {
            if (!TextUtils.isEmpty(conversationId)) {
                Conversation entry = getOpenReadableDb()
                        .getConversationDao()
                        .queryBuilder()
                        .where(ConversationDao.Properties.ConversationID.eq(StringUtil.toLowerCase(conversationId)))
                        .limit(1)
                        .unique();
                if (entry != null) {
                    obj = conversationWithEntity(entry, includeLatestMsg);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return obj;
    }

    /**
     * All or nothing. A null input gives null and an empty list gives an empty list. One empty or
     * unknown ID makes the whole result null.
     */
    public List<IMConversation> conversationsForIds(List<String> ids) {
        List<IMConversation> listConv = null;
        boolean valid = ids != null;
        if (valid) {
            listConv = new ArrayList<>();

            int count = ids.size();
            for (int i = 0; i < count; ++i) {
                String conversationId = ids.get(i);
                if (!TextUtils.isEmpty(conversationId)) {
                    IMConversation conv = conversationForId(StringUtil.toLowerCase(conversationId));
                    if (conv != null) {
                        listConv.add(conv);
                    } else {
                        valid = !valid;
                        break;
                    }
                } else {
                    valid = !valid;
                    break;
                }
            }
        }
        return valid ? listConv : null;
    }

    /**
     * The conversation must be non-null; the row is found by its partner ID.
     */
    public void deleteConversation(IMConversation conversation) {
        deleteConversationForId(conversation.getPartnerId());
    }

    /**
     * Each step catches its own errors, so messages are deleted even if removing the row failed.
     */
    public void deleteConversationAndItsMessagesForId(String id) {
        deleteConversationForId(id);
        deleteAllMessageOfConversationForId(id);
    }

    /**
     * True means the delete ran without an exception, not that a row existed. An empty ID gives
     * false, and exceptions are dropped without logging.
     */
    public boolean deleteConversationForId(String conversationId) {
        boolean success = false;
        try {
            if (!TextUtils.isEmpty(conversationId)) {
                getOpenWritableDb()
                        .getConversationDao()
                        .queryBuilder()
                        .where(ConversationDao.Properties.ConversationID.eq(StringUtil.toLowerCase(conversationId)))
                        .buildDelete()
                        .executeDeleteWithoutDetachingEntities();
                success = true;
            }
        } catch (Exception e) {
        }

        return success;
    }

    /**
     * Any non-null TopAtTime counts as pinned, including an empty string. Clearing the pin means
     * storing null.
     */
    public List<IMConversation> getAllTopConversations() {
        List<IMConversation> topConversations = null;
        try {
            List<Conversation> entries = getOpenReadableDb()
                    .getConversationDao()
                    .queryBuilder()
                    .where(ConversationDao.Properties.TopAtTime.isNotNull())
                    .orderDesc(ConversationDao.Properties.TopAtTime)
                    .list();
            if (entries != null) {
                topConversations = new ArrayList<>();
                int count = entries.size();
                for (int i = 0; i < count; i++) {
                    Conversation obj = entries.get(i);
                    IMConversation conversation = conversationWithEntity(obj, false);
                    if (conversation != null) {
                        topConversations.add(conversation);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return topConversations;
    }

    /**
     * Paging: returns up to limit rows with LastMsgAt strictly below msgTime, newest first. An
     * empty or zero msgTime becomes Long.MAX_VALUE, which yields the first page.
     */
    public List<IMConversation> getConversationsWithLimit(String msgTime, int limit, boolean includeLatestMsg) {
        if (TextUtils.isEmpty(msgTime) || StringUtil.toLong(msgTime) == 0) {
            msgTime = Long.MAX_VALUE + "";
        }

        List<IMConversation> list = null;
        // msgTime is never empty here, so a negative limit is the only way to get null without an
        // error.
        if (!TextUtils.isEmpty(msgTime) && limit >= 0) {
            try {
                List<Conversation> entries = getOpenReadableDb()
                        .getConversationDao()
                        .queryBuilder()
                        .where(ConversationDao.Properties.LastMsgAt.lt(msgTime))
                        .orderDesc(ConversationDao.Properties.LastMsgAt)
                        .limit(limit)
                        .list();
                if (entries != null) {
                    list = new ArrayList<>();

                    int count = entries.size();
                    for (int i = 0; i < count; ++i) {
                        Conversation obj = entries.get(i);
                        list.add(conversationWithEntity(obj, true));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    /**
     * Returns the newest limit rows by LastMsgAt. A negative limit returns null.
     */
    public List<IMConversation> getLatestConversationsWithLimit(String msgTime, int limit, boolean includeLatestMsg) {
        if (TextUtils.isEmpty(msgTime) || StringUtil.toLong(msgTime) == 0) {
            msgTime = Long.MAX_VALUE + "";
        }

        List<IMConversation> list = null;
        if (!TextUtils.isEmpty(msgTime) && limit >= 0) {
            try {
                List<Conversation> entries = getOpenReadableDb()
                        .getConversationDao()
                        .queryBuilder()
                        .orderDesc(ConversationDao.Properties.LastMsgAt)
                        .limit(limit)
                        .list();
                if (entries != null) {
                    list = new ArrayList<>();

                    int count = entries.size();
                    for (int i = 0; i < count; ++i) {
                        Conversation obj = entries.get(i);
                        IMConversation imConversation = conversationWithEntity(obj, true);
                        if (imConversation != null) {
                            list.add(imConversation);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    /**
     * 表不为空，返回 true; otherwise false
     */
    public boolean hasConversation() {
        boolean hasConversation = false;
        try {
            // queryRaw appends this text to SELECT ... FROM, so at most one row is read. Any
            // exception yields false.
            List<Conversation> list = getOpenReadableDb().getConversationDao().queryRaw("limit 1");
            if (list != null && list.size() > 0) {
                hasConversation = true;
            }
        } catch (Exception e) {
        }
        return hasConversation;
    }

    /**
     * Defaults includeBizType to true.
     */
    public void insertConversation(IMConversation conversation) {
        insertConversation(conversation, true);
    }

    public void insertConversation(IMConversation conversation, boolean includeBizType) {
        // A null conversation or an empty partner ID writes nothing.
        if (conversation != null && !TextUtils.isEmpty(conversation.getPartnerId())) {
            if (!includeBizType) {

                Conversation entity = insertionRecordForConversation(conversation);
                insertConversationWithEntity(entity);

            } else {

                Conversation entity = insertionRecordForConversation(conversation);
                insertConversationWithEntity(entity);

            }

        }
    }

    /**
     * On an existing row the entity's bizType replaces the stored one (keepBizType is false).
     */
    public void insertConversationWithEntity(final Conversation entity) {
        insertConversationWithEntity(entity, false);
    }

    /**
     * The list must be non-null. Each item is upserted on its own, and items that build a null
     * entity are skipped.
     */
    public void insertConversations(List<IMConversation> list) {
        if (list.size() > 0) {
            int count = list.size();
            for (int i = 0; i < count; ++i) {
                IMConversation conversation = list.get(i);
                Conversation entity = insertionRecordForConversation(conversation);
                insertConversationWithEntity(entity);
            }
        }
    }

    /**
     * Builds an entity without touching the database. Returns null for a null conversation or an
     * empty partner ID. Types other than "chat" and "groupchat", compared ignoring case, are
     * stored as NORMAL.
     */
    public Conversation insertionRecordForConversation(IMConversation conversation) {
        Conversation entity = null;
        if (conversation != null && !TextUtils.isEmpty(conversation.getPartnerId())) {
            entity = new Conversation();
            entity.setAvatar(conversation.getAvatarUrl());
            int chatType = ConversationType.NORMAL.getValue();
            if ("chat".equalsIgnoreCase(conversation.getType())) {
                chatType = ConversationType.CHAT.getValue();
            } else if ("groupchat".equalsIgnoreCase(conversation.getType())) {
                chatType = ConversationType.GROUP_CHAT.getValue();
            }

            entity.setChatType(chatType);
            entity.setConversationID(StringUtil.toLowerCase(conversation.getPartnerId()));
            entity.setCreateAt(conversation.getCreateTime());
            entity.setIsBlock(conversation.getIsBlock());
            entity.setLastMsgAt(conversation.getLastActivityTime());
            entity.setMsgSyncAt(conversation.getMsgSyncAt());
            entity.setBizType(conversation.getBizType());
            entity.setUpdateAt(conversation.getUpdateAt());
            entity.setName(conversation.getTitle());
            entity.setMsgIdSyncAt(conversation.getMsgIdSyncAt());
            entity.setLastServerMsgId(conversation.getLastServerMsgId());
            entity.setTopAtTime(conversation.getTopAtTime());

            IMMessage tmpMsg = conversation.getChatMessage();
            IMMessageContent tmpContent = tmpMsg == null ? null : tmpMsg.getContent();
            // Only text content fills LastMsg, and other message kinds leave it unset. instanceof
            // is already false for null.
            if ((tmpContent != null) && (tmpContent instanceof IMTextMessage)) {
                entity.setLastMsg(((IMTextMessage) tmpContent).getContent());
            }
        }

        return entity;
    }

    /**
     * Walks every row from the newest CreateAt down. It returns the first row whose CreateAt is
     * exactly 13 characters, skipping empty values and other lengths. Returns null if no row
     * qualifies.
     */
    public IMConversation lastCreatconversation() {
        IMConversation conversation = null;
        List<Conversation> list = null;
        try {
            list = getOpenReadableDb()
                    .getConversationDao()
                    .queryBuilder()
                    .orderDesc(ConversationDao.Properties.CreateAt)
                    .list();
            if (list != null && list.size() != 0) {
                for (Conversation conv : list) {
                    String tmp = conv.getCreateAt();
                    if (!TextUtils.isEmpty(tmp)) {
                        if (tmp.length() == 13) {
                            conversation = conversationWithEntity(conv, false);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return conversation;
    }

    /**
     * Loads every entity to count them. There is no filter, so this is the row count of the
     * current user's database.
     */
    public int queryConversationCountByOwnerId() {
        int count = 0;
        try {
            List<Conversation> list = getOpenReadableDb().getConversationDao()
                    .queryBuilder().list();

            if (null != list) {
                count = list.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Read-modify-write of one column. A missing row does nothing, and more than one match throws
     * inside the catch.
     */
    public void updateBlockForConversationId(String conversationId, boolean isBlock) {
        if (!TextUtils.isEmpty(conversationId)) {
            try {
                Conversation enity = getOpenReadableDb()
                        .getConversationDao()
                        .queryBuilder()
                        .where(ConversationDao.Properties.ConversationID.eq(StringUtil.toLowerCase(conversationId)))
                        .unique();

                if (enity != null) {
                    ConversationDao conversationDao = getOpenWritableDb().getConversationDao();
                    enity.setIsBlock(isBlock);
                    conversationDao.update(enity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Upsert that keeps the stored bizType on an existing row. The conversation's bizType is used
     * only when a new row is inserted.
     */
    public void updateConversationBizType(IMConversation conversation) {
        Conversation entity = insertionRecordForConversation(conversation);
        insertConversationWithEntity(entity, true);
    }

    /**
     * Both arguments must be non-empty, otherwise nothing is written.
     */
    public void updateLastMsgAtForConversationId(String conversationId, String lastMsgAt) {
        if (!TextUtils.isEmpty(conversationId) && !TextUtils.isEmpty(lastMsgAt)) {
            try {
                Conversation enity = getOpenReadableDb()
                        .getConversationDao()
                        .queryBuilder()
                        .where(ConversationDao.Properties.ConversationID.eq(StringUtil.toLowerCase(conversationId)))
                        .unique();

                if (enity != null) {
                    ConversationDao conversationDao = getOpenWritableDb().getConversationDao();
                    enity.setLastMsgAt(lastMsgAt);
                    conversationDao.update(enity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * topTime may be null, which unpins the conversation for getAllTopConversations.
     */
    public void updateTopTimeForConversationId(String conversationId, String topTime) {
        if (!TextUtils.isEmpty(conversationId)) {
            try {
                Conversation entity = getOpenReadableDb()
                        .getConversationDao()
                        .queryBuilder()
                        .where(ConversationDao.Properties.ConversationID.eq(StringUtil.toLowerCase(conversationId)))
                        .unique();

                if (entity != null) {
                    ConversationDao conversationDao = getOpenWritableDb().getConversationDao();
                    entity.setTopAtTime(topTime);
                    conversationDao.update(entity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
