/*
 * Builds one DAO for each of the eight chat tables for a single session and keeps them for the
 * getters. The constructor takes the config map filled by DaoMaster's registrations. For each DAO
 * it copies the config, gives the copy an identity scope of the requested type, builds the DAO
 * against this session, and registers it under its entity class. A DAO class missing from the map
 * would make get return null and the clone call throw, so the map must come from a master that
 * registered all eight.
 */
package ctrip.android.imlib.sdk.db.dao;

import java.util.Map;

import ctrip.android.imlib.sdk.db.entity.Message;
import ctrip.android.imlib.sdk.db.entity.Conversation;
import ctrip.android.imlib.sdk.db.entity.GroupInfo;
import ctrip.android.imlib.sdk.db.entity.GroupMember;
import ctrip.android.imlib.sdk.db.entity.Thread;
import ctrip.android.imlib.sdk.db.entity.UserInfo;
import ctrip.android.imlib.sdk.db.entity.SyncFlag;
import ctrip.android.imlib.sdk.db.entity.ContactInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/** The DAOs of one session over the chat store. */
public class DaoSession extends AbstractDaoSession {
    /**
     * One final DAO per table, fixed at construction and shared by every caller of this session.
     */
    private final MessageDao messageDao;
    private final ConversationDao conversationDao;
    private final GroupInfoDao groupInfoDao;
    private final GroupMemberDao groupMemberDao;
    private final ThreadDao threadDao;
    private final UserInfoDao userInfoDao;
    private final SyncFlagDao syncFlagDao;
    private final ContactInfoDao contactInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Cloning leaves the master's shared config untouched, so the identity scope set up on the
        // next line belongs to this session alone and two sessions never share cached entities.
        DaoConfig messageConfig = daoConfigMap.get(MessageDao.class).clone();
        messageConfig.initIdentityScope(type);
        messageDao = new MessageDao(messageConfig, this);
        // Maps the entity class to its DAO in the base session, which finds the DAO by entity
        // class when it is given an entity.
        registerDao(Message.class, messageDao);
        DaoConfig conversationConfig = daoConfigMap.get(ConversationDao.class).clone();
        conversationConfig.initIdentityScope(type);
        conversationDao = new ConversationDao(conversationConfig, this);
        registerDao(Conversation.class, conversationDao);
        DaoConfig groupInfoConfig = daoConfigMap.get(GroupInfoDao.class).clone();
        groupInfoConfig.initIdentityScope(type);
        groupInfoDao = new GroupInfoDao(groupInfoConfig, this);
        registerDao(GroupInfo.class, groupInfoDao);
        DaoConfig groupMemberConfig = daoConfigMap.get(GroupMemberDao.class).clone();
        groupMemberConfig.initIdentityScope(type);
        groupMemberDao = new GroupMemberDao(groupMemberConfig, this);
        registerDao(GroupMember.class, groupMemberDao);
        DaoConfig threadConfig = daoConfigMap.get(ThreadDao.class).clone();
        threadConfig.initIdentityScope(type);
        threadDao = new ThreadDao(threadConfig, this);
        registerDao(Thread.class, threadDao);
        DaoConfig userInfoConfig = daoConfigMap.get(UserInfoDao.class).clone();
        userInfoConfig.initIdentityScope(type);
        userInfoDao = new UserInfoDao(userInfoConfig, this);
        registerDao(UserInfo.class, userInfoDao);
        DaoConfig syncFlagConfig = daoConfigMap.get(SyncFlagDao.class).clone();
        syncFlagConfig.initIdentityScope(type);
        syncFlagDao = new SyncFlagDao(syncFlagConfig, this);
        registerDao(SyncFlag.class, syncFlagDao);
        DaoConfig contactInfoConfig = daoConfigMap.get(ContactInfoDao.class).clone();
        contactInfoConfig.initIdentityScope(type);
        contactInfoDao = new ContactInfoDao(contactInfoConfig, this);
        registerDao(ContactInfo.class, contactInfoDao);
    }

    /**
     * Each getter returns the DAO built in the constructor: never null, and the same instance on
     * every call.
     */
    public MessageDao getMessageDao() {
        return messageDao;
    }

    public ConversationDao getConversationDao() {
        return conversationDao;
    }

    public GroupInfoDao getGroupInfoDao() {
        return groupInfoDao;
    }

    public GroupMemberDao getGroupMemberDao() {
        return groupMemberDao;
    }

    public ThreadDao getThreadDao() {
        return threadDao;
    }

    public UserInfoDao getUserInfoDao() {
        return userInfoDao;
    }

    public SyncFlagDao getSyncFlagDao() {
        return syncFlagDao;
    }

    public ContactInfoDao getContactInfoDao() {
        return contactInfoDao;
    }
}
