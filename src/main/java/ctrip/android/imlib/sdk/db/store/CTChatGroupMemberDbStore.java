/*
 * Maps stored group-member rows (GroupMember) to and from the IMGroupMember model and keeps them
 * keyed by conversation ID plus user ID. User IDs are lowercased when a row is built and in the
 * pair lookups and deletes. Bulk reads other than memberForGroupIdAndLimit order by descending
 * user weight. Each converted member gets a ContactInfo from IMContactInfoDbStore, or one built
 * from its own fields. Writes pass through insertGroupMemberWithEntity, which updates or inserts
 * the row and then saves the member's contact info. Database exceptions are caught and printed, so
 * failures come back as null, zero or no change.
 */
package ctrip.android.imlib.sdk.db.store;

import android.text.TextUtils;

import ctrip.android.imlib.sdk.db.dao.GroupMemberDao;
import ctrip.android.imlib.sdk.db.entity.ContactInfo;
import ctrip.android.imlib.sdk.db.entity.GroupMember;
import ctrip.android.imlib.sdk.model.IMGroupMember;
import ctrip.android.imlib.sdk.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CTChatGroupMemberDbStore extends CTChatDbStoreTool {

	/**
	 * Shared instance, created on the first call to instance() and returned by every later call.
	 */
	private static CTChatGroupMemberDbStore groupMemberDbStore = null;

	/**
	 * Converts rows in list order and skips null rows; a null list gives null and an empty list an
	 * empty list. Each conversion also queries the contact store once, so n members cost n extra
	 * lookups.
	 */
	private List<IMGroupMember> assembleIMGroupMemberList(
			List<GroupMember> list) {
		List<IMGroupMember> imList = null;
		if (list != null) {
			imList = new ArrayList<IMGroupMember>();
			int len = list.size();
			for (int i = 0; i < len; i++) {
				GroupMember groupMember = list.get(i);
				if (groupMember != null) {
					IMGroupMember imGroupMember = groupMemberWithEntity(groupMember);
					if (imList != null) {
						imList.add(imGroupMember);
					}
				}
			}
		}
		return imList;
	}

	/**
	 * Copies the member columns onto the model, with shield becoming message block and chat
	 * background the model's background, then attaches contact info. The database id is not
	 * carried over, and a null row gives null.
	 */
	private IMGroupMember groupMemberWithEntity(GroupMember groupMember) {
		IMGroupMember imGroupMember = null;
		if (groupMember == null) {
			return null;
		} else {
			imGroupMember = new IMGroupMember();
		}
		imGroupMember.setGroupId(groupMember.getConversationID());
		imGroupMember.setExtend(groupMember.getExtend());
		imGroupMember.setChatBackGround(groupMember.getChatBg());
		imGroupMember.setShowMemberName(groupMember.getIsShowName());
		imGroupMember.setIsTop(groupMember.getIsTop());
		imGroupMember.setKickState(groupMember.getKickState());
		imGroupMember.setNick(groupMember.getNickName());
		imGroupMember.setMsgBlock(groupMember.getShield());
		imGroupMember.setPortraitUrl(groupMember.getUserAvatar());
		imGroupMember.setUserId(groupMember.getUserId());
		imGroupMember.setUserJoinTime(groupMember.getUserJoinTime());
		imGroupMember.setUserRole(groupMember.getUserRole());
		imGroupMember.setUserWeight(groupMember.getUserWeight());
		imGroupMember.setUserName(groupMember.getUserName());

		// Fall back to a contact built from the member's own fields
		ContactInfo contactInfo = IMContactInfoDbStore.instance()
				.contactInfoForId(imGroupMember.getUserId());
		// For user U with no contact entry, the contact gets id U, the member's user name as
		// nickname and its portrait URL as avatar.
		if (contactInfo == null) {
			contactInfo = new ContactInfo();
			contactInfo.setContactId(imGroupMember.getUserId());
			contactInfo.setNickName(imGroupMember.getUserName());
			contactInfo.setAvatar(imGroupMember.getPortraitUrl());
		}
		imGroupMember.setContactInfo(contactInfo);

		return imGroupMember;
	}

	/**
	 * Returns null when the model, its group ID or its user ID is null or empty. The user ID is
	 * stored lowercased so the lowercased lookups in insertGroupMemberWithEntity, getGrogupMember
	 * and deleteMemberForGroupId match it. The model's contact info rides on the row so
	 * insertGroupMemberWithEntity can save it.
	 */
	private GroupMember insertionRecordForGroupMember(IMGroupMember info) {
		GroupMember groupMember = null;
		if (info == null || TextUtils.isEmpty(info.getGroupId())
				|| TextUtils.isEmpty(info.getUserId())) {
			return null;
		} else {
			groupMember = new GroupMember();
		}
		String userId = StringUtil.toLowerCase(info.getUserId());

		groupMember.setConversationID(info.getGroupId());
		groupMember.setExtend(info.getExtend());
		groupMember.setChatBg(info.getChatBackGround());
		groupMember.setIsShowName(info.getShowMemberName());
		groupMember.setIsTop(info.getIsTop());
		groupMember.setKickState(info.getKickState());
		groupMember.setNickName(info.getNick());
		groupMember.setShield(info.getMsgBlock());
		groupMember.setUserAvatar(info.getPortraitUrl());
		groupMember.setUserId(userId);
		groupMember.setUserJoinTime(info.getUserJoinTime());
		groupMember.setUserRole(info.getUserRole());
		groupMember.setUserWeight(info.getUserWeight());
		groupMember.setUserName(info.getUserName());
		groupMember.setContactInfo(info.getContactInfo());
		return groupMember;
	}

	public static CTChatGroupMemberDbStore instance() {
		if (groupMemberDbStore == null) {
			synchronized (CTChatGroupMemberDbStore.class) {
				if (groupMemberDbStore == null) {
					groupMemberDbStore = new CTChatGroupMemberDbStore();
				}
			}
		}
		return groupMemberDbStore;
	}

	/**
	 * Returns the group's members whose kick state equals 1, highest user weight first. A positive
	 * activeNum caps the count, so 5 returns at most the five highest weighted, while zero or a
	 * negative value returns all. An empty group ID returns null.
	 */
	public List<IMGroupMember> activityMembersForGroupId(String groupId,
			int activeNum) {
		List<IMGroupMember> imList = null;
		if (TextUtils.isEmpty(groupId)) {
			return null;
		}
		try {
			GroupMemberDao memberDao = getOpenReadableDb().getGroupMemberDao();
			if (activeNum > 0) {
				imList = assembleIMGroupMemberList(memberDao
						.queryBuilder()
						.where(GroupMemberDao.Properties.ConversationID
								.eq(groupId),
								GroupMemberDao.Properties.KickState.eq(1))
						.orderDesc(GroupMemberDao.Properties.UserWeight)
						.limit(activeNum).list());
			} else {
				imList = assembleIMGroupMemberList(memberDao
						.queryBuilder()
						.where(GroupMemberDao.Properties.ConversationID
								.eq(groupId),
								GroupMemberDao.Properties.KickState.eq(1))
						.orderDesc(GroupMemberDao.Properties.UserWeight).list());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imList;
	}

	public List<IMGroupMember> allGroupMembers() {
		List<IMGroupMember> imGroupMemberList = null;
		try {
			GroupMemberDao memberDao = getOpenReadableDb().getGroupMemberDao();

			imGroupMemberList = assembleIMGroupMemberList(memberDao
					.queryBuilder()
					.orderDesc(GroupMemberDao.Properties.UserWeight).list());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imGroupMemberList;
	}

	/**
	 * All members of one group whatever their kick state; gives null for an empty ID or a failed
	 * query.
	 */
	public List<IMGroupMember> allMembersForGroupId(String groupId) {
		List<IMGroupMember> imGroupMemberList = null;
		if (!TextUtils.isEmpty(groupId)) {
			try {
				GroupMemberDao memberDao = getOpenReadableDb()
						.getGroupMemberDao();
				imGroupMemberList = assembleIMGroupMemberList(memberDao
						.queryBuilder()
						.where(GroupMemberDao.Properties.ConversationID
								.eq(groupId))
						.orderDesc(GroupMemberDao.Properties.UserWeight).list());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return imGroupMemberList;
	}

	public void deleteAllGroupMembers() {
		try {
			getOpenWritableDb().getGroupMemberDao().deleteAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes every member row of the group in one statement; the contact rows saved alongside
	 * members stay in place.
	 */
	public void deleteInfoForGroupId(String groupId) {
		if (!TextUtils.isEmpty(groupId)) {
			try {
				getOpenWritableDb()
						.getGroupMemberDao()
						.queryBuilder()
						.where(GroupMemberDao.Properties.ConversationID
								.eq(groupId)).buildDelete()
						.executeDeleteWithoutDetachingEntities();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * The user ID is lowercased first, so "AbC" deletes the row stored as "abc" by
	 * insertionRecordForGroupMember.
	 */
	public void deleteMemberForGroupId(String groupId, String userId) {
		if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(userId)) {
			return;
		}
		try {
			String aUserId = StringUtil.toLowerCase(userId);

			getOpenWritableDb()
					.getGroupMemberDao()
					.queryBuilder()
					.where(GroupMemberDao.Properties.ConversationID.eq(groupId),
							GroupMemberDao.Properties.UserId.eq(aUserId))
					.buildDelete().executeDeleteWithoutDetachingEntities();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public IMGroupMember getGrogupMember(String groupId, String userId) {
		if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(userId)) {
			return null;
		}
		try {
			String aUserId = StringUtil.toLowerCase(userId);

			// limit(1) means unique() sees at most one row, so duplicate pair rows do not throw;
			// the row returned is whichever the query yields first.
			GroupMember groupMember = getOpenReadableDb()
					.getGroupMemberDao()
					.queryBuilder()
					.where(GroupMemberDao.Properties.ConversationID.eq(groupId),
							GroupMemberDao.Properties.UserId.eq(aUserId))
					.limit(1).unique();
			if (groupMember != null) {
				return groupMemberWithEntity(groupMember);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * With no limit, more than one member holding the role makes unique() throw. The exception is
	 * printed and null is returned, the same as no match.
	 */
	public IMGroupMember getGrogupMemberForRole(String groupId, int role) {
		if (TextUtils.isEmpty(groupId)) {
			return null;
		}
		try {

			GroupMember groupMember = getOpenReadableDb()
					.getGroupMemberDao()
					.queryBuilder()
					.where(GroupMemberDao.Properties.ConversationID.eq(groupId),
							GroupMemberDao.Properties.UserRole.eq(role))
					.unique();
			if (groupMember != null) {
				return groupMemberWithEntity(groupMember);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Only the group ID is checked here; a missing user ID makes insertionRecordForGroupMember
	 * return null, which insertGroupMemberWithEntity ignores.
	 */
	public void insertGroupMember(IMGroupMember info) {
		if (info != null && !TextUtils.isEmpty(info.getGroupId())) {
			GroupMember member = insertionRecordForGroupMember(info);
			insertGroupMemberWithEntity(member);
		}
	}

	/**
	 * Upsert keyed by conversation ID plus lowercased user ID, reading through the readable DAO
	 * and writing through the writable one. Being synchronized on the singleton, two callers
	 * cannot both find no row and insert twice. On a match the passed entity takes the stored id,
	 * and every column is overwritten.
	 */
	public synchronized void insertGroupMemberWithEntity(GroupMember member) {
		if (member != null) {
			// Read before the try so that the finally block can still save it when the query or
			// the write throws.
			ContactInfo contactInfo = member.getContactInfo();
			try {
				String userId = StringUtil.toLowerCase(member.getUserId());

				GroupMemberDao readableMemberDao = getOpenReadableDb()
						.getGroupMemberDao();
				GroupMemberDao writeableMemberDao = getOpenWritableDb()
						.getGroupMemberDao();
				GroupMember aMember = readableMemberDao
						.queryBuilder()
						.where(GroupMemberDao.Properties.ConversationID
								.eq(member.getConversationID()),
								GroupMemberDao.Properties.UserId.eq(userId))
						.unique();
				if (aMember != null) {
					member.setId(aMember.getId());
					writeableMemberDao.update(member);
				} else {
					writeableMemberDao.insert(member);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs whether the member write succeeded or failed, passing whatever contact info
				// the row carried, null included.
				IMContactInfoDbStore.instance().insertContactInfo(contactInfo);
			}
		}
	}

	/**
	 * Upserts entries one at a time in list order; invalid entries become null and are skipped.
	 */
	public void insertGroupMembers(List<IMGroupMember> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		int len = list.size();
		for (int i = 0; i < len; i++) {
			IMGroupMember aInfo = list.get(i);
			GroupMember member = insertionRecordForGroupMember(aInfo);
			insertGroupMemberWithEntity(member);
		}
	}

	/**
	 * Counts every row of the group, kicked or not, with a count query instead of loading rows; a
	 * failure gives 0, the same as an empty group.
	 */
	public long memberCountForGroupId(String groupId) {
		long count = 0;
		try {
			GroupMemberDao memberDao = getOpenReadableDb().getGroupMemberDao();
			count = memberDao
					.queryBuilder()
					.where(GroupMemberDao.Properties.ConversationID.eq(groupId))
					.count();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return count;
	}

	/**
	 * No ordering clause is applied, so which limit rows come back depends on the database; null
	 * rows are skipped during conversion, and an empty ID returns null.
	 */
	public List<IMGroupMember> memberForGroupIdAndLimit(String groupId, int limit) {
		List<IMGroupMember> imList = null;
		if (TextUtils.isEmpty(groupId)) {
			return null;
		}
		try {
			GroupMemberDao memberDao = getOpenReadableDb().getGroupMemberDao();
			List<GroupMember> list = memberDao
					.queryBuilder()
					.where(GroupMemberDao.Properties.ConversationID.eq(groupId))
					.limit(limit).list();
			if (list != null) {
				imList = new ArrayList<IMGroupMember>();
				int len = list.size();
				for (int i = 0; i < len; i++) {
					GroupMember member = list.get(i);
					if (member != null) {
						imList.add(groupMemberWithEntity(member));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imList;
	}
}
