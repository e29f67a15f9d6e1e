/*
 * Maps stored group rows (GroupInfo) to and from the IMGroupInfo model and keeps them in the
 * GroupInfo table keyed by conversation ID, reading through the inherited readable DAO and writing
 * through the writable one. Most reads turn each row into a model with groupInfoWithEntity. Writes
 * build a row with insertionRecordForGroupInfo and hand it to insertGroupInfoWithEntity, which
 * updates the matching row or inserts a new one. Database exceptions are caught and printed, so
 * failures come back as null, false or no change.
 */
package ctrip.android.imlib.sdk.db.store;

import android.text.TextUtils;

import ctrip.android.imlib.sdk.db.dao.GroupInfoDao;
import ctrip.android.imlib.sdk.db.entity.GroupInfo;
import ctrip.android.imlib.sdk.model.IMGroupInfo;

import java.util.ArrayList;
import java.util.List;

public class CTChatGroupInfoDbStore extends CTChatDbStoreTool {

	/**
	 * Shared instance, created on the first call to instance() and returned by every later call.
	 */
	private static CTChatGroupInfoDbStore groupInfoDbStore = null;

	/**
	 * The row's conversation ID becomes the group ID, its avatar the portrait URI and its summary
	 * the description. The database id is not copied, and a null row gives null.
	 */
	private IMGroupInfo groupInfoWithEntity(GroupInfo group) {
		IMGroupInfo info = null;
		if (group == null) {
			return null;
		} else {
			info = new IMGroupInfo();
		}
		info.setGroupId(group.getConversationID());
		info.setPortraitUri(group.getGroupAvatar());
		info.setBulletin(group.getBulletin());
		info.setBulletinTitle(group.getBulletinTitle());
		info.setExtend(group.getExtend());
		info.setGroupName(group.getGroupName());
		info.setGroupType(group.getGroupType());
		info.setMemberCount(group.getMemberCount());
		info.setDesc(group.getSummary());
		return info;
	}

	/**
	 * Builds an unsaved row with no id, or returns null when the model or its group ID is null or
	 * empty. Callers can pass the result straight to insertGroupInfoWithEntity, which ignores
	 * null.
	 */
	private GroupInfo insertionRecordForGroupInfo(IMGroupInfo info) {
		GroupInfo group = null;
		if (info == null || TextUtils.isEmpty(info.getGroupId())) {
			return group;
		} else {
			group = new GroupInfo();
		}
		group.setConversationID(info.getGroupId());
		group.setGroupAvatar(info.getPortraitUri());
		group.setBulletin(info.getBulletin());
		group.setBulletinTitle(info.getBulletinTitle());
		group.setExtend(info.getExtend());
		group.setGroupName(info.getGroupName());
		group.setGroupType(info.getGroupType());
		group.setMemberCount(info.getMemberCount());
		group.setSummary(info.getDesc());
		return group;
	}

	public static CTChatGroupInfoDbStore instance() {
		if (groupInfoDbStore == null) {
			synchronized (CTChatGroupInfoDbStore.class) {
				if (groupInfoDbStore == null) {
					groupInfoDbStore = new CTChatGroupInfoDbStore();
				}
			}
		}
		return groupInfoDbStore;
	}

	/**
	 * An empty table gives an empty list, while a failed query leaves the result null.
	 */
	public List<IMGroupInfo> allGroupInfos() {
		List<IMGroupInfo> infoList = null;
		try {
			List<GroupInfo> groupList = getOpenReadableDb().getGroupInfoDao()
					.queryBuilder().list();
			if (groupList != null) {
				infoList = new ArrayList<IMGroupInfo>();
				int len = groupList.size();
				for (int i = 0; i < len; i++) {
					IMGroupInfo aGroup = groupInfoWithEntity(groupList.get(i));
					if (infoList != null) {
						infoList.add(aGroup);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return infoList;
	}

	/**
	 * A null model, an empty ID, a missing row or a failed lookup all give false, because
	 * recordForGroupId returns null for each of them.
	 */
	public boolean containGroupInfo(IMGroupInfo info) {
		if (null != info) {
			return null != recordForGroupId(info.getGroupId());
		}
		return false;
	}

	public void deleteAllGroupInfos() {
		try {
			getOpenWritableDb().getGroupInfoDao().deleteAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * One bulk delete statement, without loading the rows first; an empty or null ID does nothing.
	 */
	public void deleteInfoForGroupId(String groupId) {
		if (!TextUtils.isEmpty(groupId)) {
			try {
				getOpenWritableDb()
						.getGroupInfoDao()
						.queryBuilder()
						.where(GroupInfoDao.Properties.ConversationID
								.eq(groupId)).buildDelete()
						.executeDeleteWithoutDetachingEntities();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns null if there is no row, if the query fails (logged), or if unique() throws on
	 * more than one match.
	 */
	public GroupInfo getGroupInfoByGroupId(String groupId) {
		GroupInfo groupinfo = null;
		if (TextUtils.isEmpty(groupId)) {
			return groupinfo;
		}
		try {
			groupinfo = getOpenReadableDb()
					.getGroupInfoDao()
					.queryBuilder()
					.where(GroupInfoDao.Properties.ConversationID.eq(groupId))
					.unique();
			if (groupinfo == null) {
				return groupinfo;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return groupinfo;
	}

	public void insertGroupInfo(IMGroupInfo info) {
		if (info != null && !TextUtils.isEmpty(info.getGroupId())) {
			GroupInfo group = insertionRecordForGroupInfo(info);
			insertGroupInfoWithEntity(group);
		}
	}

	/**
	 * Upsert keyed by conversation ID: it looks the row up through the readable DAO and writes
	 * through the writable one. Being synchronized on the singleton, two callers cannot both find
	 * no row and insert twice. The passed entity itself is modified before the update. Two stored
	 * rows with the same ID make unique() throw, which is caught and leaves the table unchanged.
	 */
	public synchronized void insertGroupInfoWithEntity(GroupInfo groupInfo) {
		if (groupInfo != null) {
			try {
				GroupInfoDao groupDao = getOpenReadableDb().getGroupInfoDao();
				GroupInfoDao groupUpdatedbc = getOpenWritableDb()
						.getGroupInfoDao();

				GroupInfo storedGroupInfo = groupDao
						.queryBuilder()
						.where(GroupInfoDao.Properties.ConversationID
								.eq(groupInfo.getConversationID())).unique();
				if (storedGroupInfo != null) {
					// Existing row: keep its id and stored group type
					groupInfo.setId(storedGroupInfo.getId());
					groupInfo.setGroupType(storedGroupInfo.getGroupType());
					groupUpdatedbc.update(groupInfo);
				} else {
					groupUpdatedbc.insert(groupInfo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * One lookup and one write per entry, in list order; entries that are null or lack a group ID
	 * become null rows and are skipped.
	 */
	public void insertGroupInfos(List<IMGroupInfo> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		int len = list.size();
		for (int i = 0; i < len; i++) {
			IMGroupInfo anInfo = list.get(i);
			GroupInfo aGroup = insertionRecordForGroupInfo(anInfo);
			insertGroupInfoWithEntity(aGroup);
		}
	}

	/**
	 * Same query as getGroupInfoByGroupId, but converted to the model; gives null for an empty ID,
	 * no row, or any query error.
	 */
	public IMGroupInfo recordForGroupId(String groupId) {
		if (TextUtils.isEmpty(groupId)) {
			return null;
		}
		IMGroupInfo group = null;
		try {
			GroupInfo groupInfo = getOpenReadableDb()
					.getGroupInfoDao()
					.queryBuilder()
					.where(GroupInfoDao.Properties.ConversationID.eq(groupId))
					.unique();
			if (groupInfo != null) {
				group = groupInfoWithEntity(groupInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return group;
	}

	// Returns null as soon as one of the ids has no stored record
	public List<IMGroupInfo> recordForGroupIds(List<String> list) {
		List<IMGroupInfo> groupList = null;
		boolean isSuc = true;
		// A null list returns null and an empty list returns an empty list. For ids ["a","b"] with
		// only "a" stored, the loop adds a's model, then breaks at "b", so the whole result is
		// null rather than a partial list.
		if (list != null) {
			try {
				groupList = new ArrayList<IMGroupInfo>();
				int len = list.size();
				for (int i = 0; i < len; i++) {
					IMGroupInfo aGroup = recordForGroupId(list.get(i));
					if (aGroup == null) {
						isSuc = false;
						break;
					} else {
						groupList.add(aGroup);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (isSuc) {
			return groupList;
		} else {
			return null;
		}

	}

}
