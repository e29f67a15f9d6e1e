/*
 * Keeps the SDK's group data: it pulls group settings and paged member lists over HTTP, writes
 * them into the local group, member and contact stores, and answers lookups from those stores.
 * Each request goes through IMHttpClientManager.asyncPostRequest, and its JSON is mapped to
 * entities inside the response callback before the caller's IMResultCallBack is invoked. The
 * group-info fetches fall back to the stored record when the request fails, while member lookups
 * refresh the member list and then read the database again. Mute and quit change server state
 * first, then update local tables and fire conversation events through IMConversationManager. Most
 * public entry points need a non-empty group id, and many also need an initialised SDK and a
 * logged-in account.
 */
package ctrip.android.imlib.sdk.manager;

import android.content.Context;
import android.text.TextUtils;

import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.callback.IMResultCallBack.ErrorCode;
import ctrip.android.imlib.sdk.communication.http.IMHttpClientManager;
import ctrip.android.imlib.sdk.config.IMUrlConfig;
import ctrip.android.imlib.sdk.db.entity.ContactInfo;
import ctrip.android.imlib.sdk.db.entity.GroupInfo;
import ctrip.android.imlib.sdk.db.entity.GroupMember;
import ctrip.android.imlib.sdk.db.store.CTChatConversationDbStore;
import ctrip.android.imlib.sdk.db.store.CTChatGroupInfoDbStore;
import ctrip.android.imlib.sdk.db.store.CTChatGroupMemberDbStore;
import ctrip.android.imlib.sdk.db.store.CTChatMessageDbStore;
import ctrip.android.imlib.sdk.db.util.IMLogger;
import ctrip.android.imlib.sdk.group.IMGroupService;
import ctrip.android.imlib.sdk.model.IMConversation;
import ctrip.android.imlib.sdk.model.IMGroupInfo;
import ctrip.android.imlib.sdk.model.IMGroupMember;
import ctrip.android.imlib.sdk.msg.MessageBuilderException;
import ctrip.android.imlib.sdk.utils.ThreadUtil;
import ctrip.android.imlib.sdk.utils.XmppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 群管理类 */
public class IMGroupManager extends IMManager implements IMGroupService {


    private IMLogger logger = IMLogger.getLogger(IMGroupManager.class);
    /**
     * Created eagerly when the class loads, so instance() never returns null and every caller
     * shares the same manager.
     */
    private static IMGroupManager inst = new IMGroupManager();

    /**
     * @return 获取群管理类实例
     */
    public static IMGroupManager instance() {
        return inst;
    }

    /**
     * http: 获取群设置信息，并保存群信息和群成员到本地
     */
    private static void getGroupSettingInfo(final String groupId, final int size, final IMResultCallBack callBack) {

        // 如果id为空 则直接返回error
        if (TextUtils.isEmpty(groupId)) {
            // An empty or null group id is rejected before any request and reported as EXCEPTION,
            // with neither a result nor an exception object.
            if (callBack != null) {
                callBack.onResult(IMResultCallBack.ErrorCode.EXCEPTION, null, null);
            }
            return;
        }

        String url = IMUrlConfig.getGroupSettingInfoURL();
        // The settings of partnerId are requested as a group chat; size is forwarded as given, and
        // fetchGroupInfo always sends 0.
        HashMap<String, Object> params = new HashMap<>();
        params.put("partnerId", groupId);
        params.put("chatType", "groupchat");
        params.put("size", size);

        IMHttpClientManager.instance().asyncPostRequest(url, params, new IMResultCallBack<JSONObject>() {
            @Override
            public void onResult(ErrorCode errorCode, JSONObject objResult, Exception exception) {

                // Only a SUCCESS code with a non-null body is parsed; any other outcome reports
                // FAILED with the transport exception.
                if (errorCode == ErrorCode.SUCCESS && objResult != null) {

                    try {
                        // The opt getters return null for absent keys, so a missing groupInfo,
                        // extPropertys, partnerSetting or groupMembers section throws once it is
                        // dereferenced below and ends in the catch, which reports EXCEPTION.
                        JSONObject jsonObjectGroupInfo = objResult.optJSONObject("groupInfo");
                        JSONObject jsonObjectPartnerSetting = objResult.optJSONObject("partnerSetting");
                        JSONArray jsonArrayGroupMembers = objResult.optJSONArray("groupMembers");

                        // groupInfo表
                        GroupInfo groupInfo = CTChatGroupInfoDbStore.instance().getGroupInfoByGroupId(groupId);
                        // A stored row is reused so that fields this response doesn't carry keep
                        // their stored values; otherwise a fresh entity is filled.
                        if (groupInfo == null) {
                            groupInfo = new GroupInfo();
                        }

                        groupInfo.setConversationID(groupId);
                        groupInfo.setGroupName(jsonObjectGroupInfo.optString("name"));

                        final String strGroupType = jsonObjectGroupInfo.optString("gType");
                        // An empty or missing gType falls back to the type "0".
                        if (!TextUtils.isEmpty(strGroupType)) {
                            groupInfo.setGroupType(jsonObjectGroupInfo.getString("gType"));
                        } else {
                            groupInfo.setGroupType("0");
                        }

                        groupInfo.setMemberCount(jsonObjectGroupInfo.optInt("memberNum"));
                        groupInfo.setGroupAvatar(jsonObjectGroupInfo.optString("avatar"));
                        groupInfo.setSummary(jsonObjectGroupInfo.optString("summary"));
                        groupInfo.setBulletin(jsonObjectGroupInfo.optString("bulletinText"));
                        groupInfo.setBulletinTitle(jsonObjectGroupInfo.optString("bulletinTitle"));

                        // The server's ext properties are kept as the extend JSON; butype is added
                        // only when buType is non-empty, and msg_block is always set to the raw
                        // isPush text, which is empty when isPush is absent.
                        JSONObject jsonObjectExtPropertys = jsonObjectGroupInfo.optJSONObject("extPropertys");
                        String buType = jsonObjectGroupInfo.optString("buType");
                        if (!TextUtils.isEmpty(buType)) {
                            jsonObjectExtPropertys.put("butype", buType);
                        }

                        jsonObjectExtPropertys.put("msg_block", jsonObjectGroupInfo.optString("isPush"));
                        groupInfo.setExtend(jsonObjectExtPropertys.toString());

                        // isPush is also stored on its own as 1 or 0, and a missing value gives 0.
                        groupInfo.setIsPush(jsonObjectGroupInfo.optBoolean("isPush", false) ? 1 : 0);

                        // save to DB
                        CTChatGroupInfoDbStore.instance().insertGroupInfoWithEntity(groupInfo);

                        // update groupMember table
                        String userJid = IMLoginManager.instance().currentAccount();
                        // The current account's own member row takes its group nickname and block
                        // flag from partnerSetting, and is created with the group and user ids
                        // when no row exists yet.
                        IMGroupMember groupMember = CTChatGroupMemberDbStore.instance().getGrogupMember(groupId, userJid);
                        if (groupMember == null) {
                            groupMember = new IMGroupMember();
                            groupMember.setGroupId(groupId);
                            groupMember.setUserId(userJid);
                        }
                        groupMember.setNick(jsonObjectPartnerSetting.optString("nickName"));
                        // optInt gives 0 when isBlock is absent.
                        groupMember.setMsgBlock(jsonObjectPartnerSetting.optInt("isBlock"));

                        // save to DB
                        CTChatGroupMemberDbStore.instance().insertGroupMember(groupMember);

                        // Each listed member is merged with any stored row and contact, saved at
                        // once, and collected into membersArray.
                        ArrayList<IMGroupMember> membersArray = new ArrayList<IMGroupMember>();
                        int memberCount = jsonArrayGroupMembers.length();
                        for (int i = 0; i < memberCount; i++) {
                            JSONObject jsonObjectMember = jsonArrayGroupMembers.getJSONObject(i);
                            String memberJid = jsonObjectMember.optString("userJid");
                            IMGroupMember member = CTChatGroupMemberDbStore.instance().getGrogupMember(groupId, memberJid);
                            ContactInfo contactInfo = null;
                            // A stored member that has no contact also gets a new ContactInfo
                            // below, the same as a new member, so every saved member carries a
                            // contact keyed by its jid.
                            if (member == null) {
                                member = new IMGroupMember();
                                contactInfo = new ContactInfo();
                                contactInfo.setContactId(memberJid);
                            } else {
                                contactInfo = member.getContactInfo();
                            }
                            if (contactInfo == null) {
                                contactInfo = new ContactInfo();
                                contactInfo.setContactId(memberJid);
                            }
                            member.setUserId(memberJid);
                            member.setGroupId(groupId);
                            member.setPortraitUrl(jsonObjectMember.optString("avatar"));
                            // 角色数组前三位按16进制位组合成角色值
                            int userRole = 0;
                            JSONArray arrayRoles = jsonObjectMember.optJSONArray("roles");
                            // Fewer than three roles leave the role at 0. Three roles combine as
                            // roles[0] + roles[1]*16 + roles[2]*256; for example roles [1, 0, 2]
                            // give 1 + 0 + 512 = 513, and the compound += narrows the double from
                            // Math.pow back to int.
                            if (arrayRoles != null && arrayRoles.length() >= 3) {
                                for (int j = 0; j < 3; j++) {
                                    userRole += arrayRoles.optInt(j) * Math.pow(16.0, j);
                                }
                            }

                            member.setUserRole(userRole);
                            member.setUserJoinTime(jsonObjectMember.optString("createAt"));
                            member.setNick(jsonObjectMember.optString("nickName"));
                            member.setUserWeight(jsonObjectMember.optInt("sortNo"));
                            // Members listed by the server are saved with kick state 1, which
                            // isInGroup counts as present; only state 2 counts as removed.
                            member.setKickState(1);
                            // username fills both the member's user name and the contact's nick
                            // name, and is empty when absent.
                            member.setUserName(jsonObjectMember.optString("username", ""));
                            contactInfo.setMemoName(jsonObjectMember.optString("memoName"));
                            contactInfo.setMemoNote(jsonObjectMember.optString("memoNote"));
                            contactInfo.setAvatar(jsonObjectMember.optString("avatar"));
                            contactInfo.setNickName(jsonObjectMember.optString("username", ""));
                            member.setContactInfo(contactInfo);
                            CTChatGroupMemberDbStore.instance().insertGroupMember(member);
                            membersArray.add(member);
                        }

                        HashMap<String, Object> results = new HashMap<>();
                        results.put("groupInfo", groupInfo);
                        results.put("membersArray", membersArray);

                        if (callBack != null) {
                            // The callback receives the GroupInfo entity just saved, not the
                            // results map.
                            callBack.onResult(ErrorCode.SUCCESS, groupInfo, null);
                        }

                    } catch (Exception e) {
                        // A parse or database exception after a successful request reports
                        // EXCEPTION with that exception; rows saved before the failure stay in the
                        // database.
                        if (callBack != null) {
                            callBack.onResult(ErrorCode.EXCEPTION, null, e);
                        }
                    }

                } else {
                    if (callBack != null) {
                        callBack.onResult(ErrorCode.FAILED, null, exception);
                    }
                }
            }
        }, 15000);
    }

    /**
     * 保存单个群成员信息到本地
     * @param memberObj
     * @param gid
     * @throws JSONException
     */
    private static void saveGrouMemberDBSOA(JSONObject memberObj, String gid) throws JSONException {
        // The raw userJid goes through XmppUtil.parseGroupChatSender, and that parsed value is the
        // key for both the lookup and the save.
        String userJid = XmppUtil.parseGroupChatSender(memberObj.optString("userJid", ""));
        IMGroupMember member = CTChatGroupMemberDbStore.instance().getGrogupMember(gid, userJid);
        ContactInfo contactInfo = null;
        // Reusing the stored ContactInfo keeps the contact fields this method doesn't set.
        if (member != null && member.getContactInfo() != null) {
            contactInfo = member.getContactInfo();
        }

        // A new GroupMember entity is built on every call, so the member fields come entirely from
        // this response rather than being merged with the stored row.
        GroupMember groupMember = new GroupMember();
        groupMember.setConversationID(gid);
        groupMember.setUserId(userJid);
        groupMember.setUserName(memberObj.optString("ctripName", ""));
        groupMember.setNickName(memberObj.optString("nickName", ""));
        groupMember.setUserAvatar(memberObj.optString("avatar", ""));
        // getBoolean throws JSONException when isBlock is absent or not a boolean, which stops
        // this member and propagates to the caller.
        groupMember.setShield(memberObj.getBoolean("isBlock") ? 1 : 0);
        // 角色数组前三位按16进制位组合成角色值
        int userRole = 0;
        JSONArray arrayRoles = memberObj.optJSONArray("roles");
        if (arrayRoles != null && arrayRoles.length() >= 3) {
            for (int j = 0; j < 3; j++) {
                userRole += arrayRoles.optInt(j) * Math.pow(16.0, j);
            }
        }
        groupMember.setUserRole(userRole);
        groupMember.setUserWeight(memberObj.optInt("sortNo"));
        // status defaults to 1, the state isInGroup treats as present.
        groupMember.setKickState(memberObj.optInt("status", 1));
        groupMember.setChatBg("");
        groupMember.setExtend("");

        // Join time is written only when createAt exists, as the decimal text of its long value;
        // 1500 becomes "1500".
        if (memberObj.has("createAt")) {
            groupMember.setUserJoinTime(memberObj.optLong("createAt", 0) + "");
        }

        if (contactInfo == null) {
            contactInfo = new ContactInfo();
        }

        contactInfo.setMemoName(memberObj.optString("memoName"));
        contactInfo.setMemoNote(memberObj.optString("memoNote"));
        contactInfo.setAvatar(memberObj.optString("avatar"));
        contactInfo.setNickName(memberObj.optString("ctripName", ""));
        contactInfo.setGender(memberObj.optString("gender", ""));

        groupMember.setContactInfo(contactInfo);

        CTChatGroupMemberDbStore.instance().insertGroupMemberWithEntity(groupMember);
    }

    /**
     * 处理群成员信息返回
     */
    @SuppressWarnings("unused")
    private static void saveGroupMemberAndUserInfo(Context context, JSONArray jArrayMembersInfo, String gid) {
        // A null array is ignored without any error.
        if (jArrayMembersInfo != null) {
            // A single try spans the whole loop, so the first member that throws stops the saving
            // of all later ones; earlier members stay saved and the error is only printed.
            try {
                int count = jArrayMembersInfo.length();
                for (int i = 0; i < count; i++) {
                    saveGrouMemberDBSOA(jArrayMembersInfo.getJSONObject(i), gid);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * http: 退出群
     * @param groupId
     * @param callBack
     */
    private static void sendQuitGroup(final String groupId, final IMResultCallBack callBack) {

        String url = IMUrlConfig.getQuitGroupUrl();
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        IMHttpClientManager.instance().asyncPostRequest(url, params, new IMResultCallBack<JSONObject>() {
            @Override
            public void onResult(ErrorCode errorCode, JSONObject objResult, Exception exception) {

                // Success needs both a transport SUCCESS and a status code of 0; a missing status
                // or code counts as -1 and reports FAILED. No exception is passed on in either
                // failure branch.
                if (errorCode == ErrorCode.SUCCESS && objResult != null) {
                    JSONObject status = objResult.optJSONObject("status");
                    if (callBack != null) {
                        if (status != null && status.optInt("code", -1) == 0) {
                            callBack.onResult(ErrorCode.SUCCESS, null, null);
                        } else {
                            callBack.onResult(ErrorCode.FAILED, null, null);
                        }
                    }
                } else {
                    if (callBack != null) {
                        callBack.onResult(ErrorCode.FAILED, null, null);
                    }
                }
            }
        }, 15000);
    }

    /**
     * http: 更新自己在群里的昵称
     * @param gid
     * @param userId
     * @param nickName
     * @param callBack
     */
    private static void updateGroupMemberNick(final String gid, final String userId, final String nickName, final IMResultCallBack callBack) {

        String url = IMUrlConfig.getSetMyNickNameInGroupUrl();
        // Only gid and nick are sent, so the request carries no user id.
        HashMap<String, Object> params = new HashMap<>();
        params.put("gid", gid);
        params.put("nick", nickName);

        IMHttpClientManager.instance().asyncPostRequest(url, params, new IMResultCallBack<JSONObject>() {
            @Override
            public void onResult(ErrorCode errorCode, JSONObject objResult, Exception exception) {

                // Only the transport code decides the result; the response body isn't read, and
                // nothing is written to the local member table.
                if (errorCode == ErrorCode.SUCCESS) {
                    if (callBack != null) {
                        callBack.onResult(ErrorCode.SUCCESS, null, null);
                    }
                } else {
                    if (callBack != null) {
                        callBack.onResult(ErrorCode.FAILED, null, exception);
                    }
                }
            }
        }, 15000);
    }


    /** 获取群聊详细信息 */
    @Override
    public void fetchGroupInfo(final String groupId, final IMResultCallBack<IMGroupInfo> callBack) {

        if (TextUtils.isEmpty(groupId)) {
            if (callBack != null) {
                callBack.onResult(ErrorCode.EXCEPTION, null, null);
            }
            return;
        }

        // 用getGroupSettingInfo接口拿数据
        getGroupSettingInfo(groupId, 0, new IMResultCallBack() {

            @Override
            public void onResult(ErrorCode errorCode, Object objResult, Exception exception) {
                // On success the saved entity is passed on through a cast to IMGroupInfo.
                if (errorCode == ErrorCode.SUCCESS && objResult != null) {
                    if (callBack != null) {
                        callBack.onResult(ErrorCode.SUCCESS, (IMGroupInfo) objResult, null);
                    }
                } else {

                    // 如果网络失败 就去本地拿数据
                    IMGroupInfo info = CTChatGroupInfoDbStore.instance().recordForGroupId(groupId);
                    // The stored record is reported as SUCCESS even though the refresh failed, so
                    // callers can't tell fresh data from cached data; with no stored record the
                    // result is FAILED with a "getGroupInfo error" exception.
                    if (info != null && callBack != null) {
                        callBack.onResult(ErrorCode.SUCCESS, info, null);
                    } else if (callBack != null) {
                        callBack.onResult(ErrorCode.FAILED, null, new MessageBuilderException("getGroupInfo error"));
                    }
                }
            }
        });
    }

    /**
     * 获取群聊详细信息
     * @param groupId
     * @param size 头像组数
     * @param callBack
     */
    @Override
    public void fetchGroupSettingInfos(final String groupId, final int size, final IMResultCallBack<IMGroupInfo> callBack) {

        if (TextUtils.isEmpty(groupId)) {
            if (callBack != null) {
                callBack.onResult(ErrorCode.EXCEPTION, null, null);
            }
            return;
        }

        // Same flow as fetchGroupInfo, except that the caller's size is forwarded to the settings
        // request.
        getGroupSettingInfo(groupId, size, new IMResultCallBack() {

            @Override
            public void onResult(ErrorCode errorCode, Object objResult, Exception exception) {
                if (errorCode == ErrorCode.SUCCESS && objResult != null) {
                    if (callBack != null) {
                        callBack.onResult(ErrorCode.SUCCESS, (IMGroupInfo) objResult, null);
                    }
                } else {

                    // 如果网络失败 就去本地拿数据
                    IMGroupInfo info = CTChatGroupInfoDbStore.instance().recordForGroupId(groupId);
                    if (info != null && callBack != null) {
                        callBack.onResult(ErrorCode.SUCCESS, info, null);
                    } else if (callBack != null) {
                        callBack.onResult(ErrorCode.FAILED, null, new MessageBuilderException("getGroupInfo error"));
                    }
                }
            }
        });
    }

    /**
     * 获取指定群聊详细信息
     * @param groupId
     * @return 可以为空
     */
    @Override
    public IMGroupInfo groupInfoById(String groupId) {
        // Reads only the local store, and returns null without a query when the id is empty or the
        // SDK isn't initialised or logged in.
        if (groupId == null || groupId.isEmpty() || !IMSDK.isInited() || !IMLoginManager.instance().isLogined()) {
            return null;
        }

        return CTChatGroupInfoDbStore.instance().recordForGroupId(groupId);
    }

    /**
     * 获取指定群成员详细信息
     * @param userId
     * @param groupId
     * @return 可以为空
     */
    @Override
    public IMGroupMember groupMember(String userId, String groupId) {
        // Local lookup only, and both ids must be non-empty.
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(userId) || !IMSDK.isInited() || !IMLoginManager.instance().isLogined()) {
            return null;
        }

        return CTChatGroupMemberDbStore.instance().getGrogupMember(groupId, userId);
    }

    /**
     * 获取指定群成员信息，本地没有时从服务端拉取群成员列表
     * @param userId
     * @param groupId
     * @param callBack
     */
    @Override
    public void fetchGroupMember(final String userId, final String groupId, final IMResultCallBack<IMGroupMember> callBack) {

        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(userId)) {
            if (callBack != null) {
                callBack.onResult(ErrorCode.EXCEPTION, null, null);
            }
            return;
        }

        if (!IMSDK.isInited() || !IMLoginManager.instance().isLogined()) {
            if (callBack != null) {
                callBack.onResult(ErrorCode.EXCEPTION, null, null);
            }
            return;
        }

        // A stored member answers at once. The third argument is a non-null "success" exception
        // even then, so callers must judge by the code.
        IMGroupMember member = CTChatGroupMemberDbStore.instance().getGrogupMember(groupId, userId);
        if (member != null) {
            callBack.onResult(ErrorCode.SUCCESS, member, new MessageBuilderException("success"));
        } else {
            // With no stored row, the whole member list is pulled page by page from page 1 at 100
            // rows per page, and the database is read again afterwards.
            updateGroupMembers(groupId, false, 1, 100, new IMResultCallBack<ArrayList<IMGroupMember>>() {
                @Override
                public void onResult(ErrorCode errorCode, ArrayList<IMGroupMember> objResult, Exception e) {
                    if (errorCode == ErrorCode.SUCCESS) {
                        // The refresh reports SUCCESS only after its last page is saved; if the
                        // user still has no row, the result is FAILED.
                        IMGroupMember member = CTChatGroupMemberDbStore.instance().getGrogupMember(groupId, userId);
                        if (member != null) {
                            callBack.onResult(ErrorCode.SUCCESS, member, new MessageBuilderException("success"));
                        } else {
                            callBack.onResult(ErrorCode.FAILED, null, null);
                        }

                    } else {
                        callBack.onResult(ErrorCode.FAILED, null, new MessageBuilderException("service failed"));
                    }
                }
            });
        }

    }

    /**
     * 检查指定用户是否仍在群里
     */
    @Override
    public boolean isInGroup(String groupId, String userId) {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(userId)) {
            return false;
        }
        boolean isExist = false;
        // Local check only, with no network call. A missing row counts as not in the group, a row
        // with kick state 2 counts as removed, and any other state counts as present.
        IMGroupMember member = CTChatGroupMemberDbStore.instance().getGrogupMember(groupId, userId);
        // 踢出状态为2
        if (member != null && member.getKickState() != 2) {
            isExist = true;
        }
        return isExist;
    }

    /**
     * 获取群的活跃用户列表
     * @param groupId 群ID
     * @param activeType 活跃状态
     * @param callBack 异步回调接口
     */
    @Override
    public void fetchGroupActiveMembers(final String groupId, final int activeType, final IMResultCallBack<ArrayList<IMGroupMember>> callBack) {
        // An empty id is reported through the callback; when there is no callback to report to,
        // IllegalArgumentException is thrown instead.
        if (TextUtils.isEmpty(groupId)) {
            if (callBack != null) {
                callBack.onResult(ErrorCode.FAILED, null, new MessageBuilderException("params is invalid"));
            } else {
                throw new IllegalArgumentException("params is invalid and callBack is null");
            }
            return;
        }

        if (!IMSDK.isInited() || !IMLoginManager.instance().isLogined()) {
            callBack.onResult(ErrorCode.FAILED, null, new MessageBuilderException("not init or not login"));
            return;
        }

        // 先拉取最新的群成员信息 然后根据活动状态返回群成员
        updateGroupMembers(groupId, false, 1, 100, new IMResultCallBack<ArrayList<IMGroupMember>>() {
            @Override
            public void onResult(ErrorCode errorCode, ArrayList<IMGroupMember> objResult, Exception e) {
                // The database is read and SUCCESS is reported whatever the refresh outcome, so
                // after a failed request the list reflects what was stored earlier, filtered by
                // activeType.
                ArrayList<IMGroupMember> members = (ArrayList<IMGroupMember>) CTChatGroupMemberDbStore.instance().activityMembersForGroupId(groupId, activeType);
                if (callBack != null) {
                    callBack.onResult(ErrorCode.SUCCESS, members, null);
                }
            }
        });

    }

    /**
     * 拉取所有已经存在的群成员列表
     * @param groupId 群ID
     * @param back 异步回调接口
     */
    @Override
    public void fetchGroupExistedMembers(final String groupId, IMResultCallBack<ArrayList<IMGroupMember>> back) {
        if (TextUtils.isEmpty(groupId)) {
            if (back != null) {
                back.onResult(ErrorCode.FAILED, null, new MessageBuilderException("params is invalid"));
            }
            return;
        }

        if (!IMSDK.isInited() || !IMLoginManager.instance().isLogined()) {
            if (back != null) {
                back.onResult(ErrorCode.FAILED, null, new MessageBuilderException("not init or not login"));
            }
            return;
        }

        // The callback gets SUCCESS with a null list once the last page is saved, or FAILED; the
        // members themselves must then be read from the local store, for example through
        // allMembersInGroup.
        updateGroupMembers(groupId, false, 1, 100, back);
    }

    /**
     * 群成员列表
     */
    @Override
    public List<IMGroupMember> allMembersInGroup(String groupId, boolean force) {
        // Reads the local store only, with -1 as the activity filter, and makes no request.
        return CTChatGroupMemberDbStore.instance().activityMembersForGroupId(groupId, -1);
    }

    /**
     * 刷新更新群成员列表的信息：包含排除已经被剔除群的群成员
     * 按页数分页去调用updateGroupMembers接口
     */
    private void updateGroupMembers(final String groupId, boolean update, int pageIndex, int pageSize,
            final IMResultCallBack<ArrayList<IMGroupMember>> IMResultCallBack) {
        // Invalid arguments return at once without calling the callback.
        if (TextUtils.isEmpty(groupId) || pageIndex < 1 || pageSize < 0) {
            return;
        }

        String url = IMUrlConfig.getGroupMembersUrl();
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupJid", groupId);
        // The paging object is a fastjson JSONObject placed inside the params map, while the
        // response is parsed with org.json.
        com.alibaba.fastjson.JSONObject paging = new com.alibaba.fastjson.JSONObject();
        paging.put("pageIndex", pageIndex);
        paging.put("pageSize", pageSize);
        params.put("paging", paging);

        IMHttpClientManager.instance().asyncPostRequest(url, params, new IMResultCallBack<JSONObject>() {
            @Override
            public void onResult(ErrorCode errorCode, JSONObject objResult, Exception exception) {
                if (errorCode == ErrorCode.SUCCESS && objResult != null) {
                    JSONObject pageResult = objResult.optJSONObject("pageResult");
                    // A missing pageResult or missing keys make the page and total counts 0.
                    int pageCount = pageResult != null ? pageResult.optInt("pageCount", 0) : 0;
                    int totalCount = pageResult != null ? pageResult.optInt("totalCount", 0) : 0;
                    JSONArray membersArray = objResult.optJSONArray("members");
                    // Each page is saved before the next one is requested, so pages are requested
                    // and stored one after another.
                    saveGroupMemberAndUserInfo(IMSDK.getContext(), membersArray, groupId);
                    // Later pages always ask for 100 rows, whatever pageSize the first call used.
                    // With pageCount 3 reported on page 1, page 2 and then page 3 are requested.
                    if (pageCount > 1 && pageIndex < pageCount) {
                        updateGroupMembers(groupId, false, pageIndex + 1, 100, IMResultCallBack);
                    }
                    // The callback fires on the last page only: with pageCount 3, only the page-3
                    // response calls it, and with pageCount 0 or 1 the first response does. A
                    // failed page reports FAILED and ends the chain, and earlier pages stay saved.
                    if (pageIndex >= pageCount && IMResultCallBack != null) {
                        IMResultCallBack.onResult(ErrorCode.SUCCESS, null, null);
                    }

                } else {
                    if (IMResultCallBack != null) {
                        IMResultCallBack.onResult(ErrorCode.FAILED, null, null);
                    }
                }
            }
        }, 15000);
    }

    /**
     * 群设置，修改屏蔽状态
     * @param groupId 群ID
     * @param isMute 屏蔽状态
     * @param callBack 异步回调接口
     */
    @Override
    public void muteGroup(final String groupId, final boolean isMute, final IMResultCallBack callBack) {
        if (TextUtils.isEmpty(groupId)) {
            if (callBack != null) {
                callBack.onResult(ErrorCode.EXCEPTION, null, null);
            }
            return;
        }

        // The server-side mute goes first, and local state changes only after it succeeds.
        IMConversationManager.instance().muteConversation(groupId, "groupchat", isMute, new IMResultCallBack() {
            @Override
            public void onResult(ErrorCode code, Object objResult, Exception exception) {
                if (code == ErrorCode.SUCCESS) {
                    CTChatConversationDbStore.instance().updateBlockForConversationId(groupId, isMute);
                    if (callBack != null) {
                        callBack.onResult(ErrorCode.SUCCESS, null, null);
                    }
                    // After the callback, the conversation is reloaded and its block flag set on
                    // that object before the change event, so listeners receive the new mute
                    // state.
                    IMConversation conversation = CTChatConversationDbStore.instance().conversationInfo(groupId, true);
                    conversation.setIsBlock(isMute);
                    ArrayList<IMConversation> conversations = new ArrayList<>();
                    conversations.add(conversation);
                    IMConversationManager.instance().triggerConversationChangeEvent(conversations);

                } else if (callBack != null) {
                    callBack.onResult(ErrorCode.FAILED, null, exception);
                }
            }
        });
    }

    /**
     * 更新群内昵称
     * @param userId 当前用户userJID
     * @param nickName 群内昵称
     * @param groupId 群聊ID
     * @param back 异步回调接口
     */
    @Override
    public void updateMyNickNameInGroup(String userId, String nickName, final String groupId, final IMResultCallBack back) {

        // userId and nickName must both be non-empty; groupId is passed on without a check.
        if (TextUtils.isEmpty(userId)) {
            if (back != null) {
                back.onResult(ErrorCode.EXCEPTION, null, null);
            }
            return;
        }

        if (TextUtils.isEmpty(nickName)) {
            if (back != null) {
                back.onResult(ErrorCode.EXCEPTION, null, null);
            }
            return;
        }

        // Only groupId and nickName reach the request; the userId checked above is not sent.
        updateGroupMemberNick(groupId, "", nickName, back);
    }

    /**
     * 退出群
     * @param groupId 群ID
     */
    @Override
    public void quitGroup(final String groupId, final IMResultCallBack callBack) {

        if (TextUtils.isEmpty(groupId)) {
            if (callBack != null) {
                callBack.onResult(ErrorCode.EXCEPTION, null, null);
            }
            return;
        }

        if (!IMSDK.isInited() || !IMLoginManager.instance().isLogined()) {
            if (callBack != null) {
                callBack.onResult(ErrorCode.EXCEPTION, null, null);
            }
            return;
        }

        // The quit request and the local cleanup run inside a Runnable handed to
        // ThreadUtil.threadWork.
        ThreadUtil.threadWork(new Runnable() {
            @Override
            public void run() {
                sendQuitGroup(groupId, new IMResultCallBack() {
                    @Override
                    public void onResult(ErrorCode code, Object objResult, Exception errorCode) {
                        if (code == ErrorCode.SUCCESS) {
                            // Cleanup runs in a fixed order: messages, then group info, then only
                            // the current account's member row, then the conversation; the other
                            // members' rows remain.
                            CTChatMessageDbStore.instance().deleteAllMessagesForConversation(groupId);
                            CTChatGroupInfoDbStore.instance().deleteInfoForGroupId(groupId);
                            String userJid = IMLoginManager.instance().currentAccount();
                            CTChatGroupMemberDbStore.instance().deleteMemberForGroupId(groupId, userJid);
                            // The caller's result follows the conversation delete, so it is
                            // SUCCESS only when that delete returns true, though the earlier
                            // deletes have already run.
                            if (CTChatConversationDbStore.instance().deleteConversationForId(groupId)) {
                                if (callBack != null) {
                                    callBack.onResult(ErrorCode.SUCCESS, null, null);
                                }
                                // A remove event carrying the same code as the callback is fired
                                // in every branch, including when the server refuses, so listeners
                                // always learn the outcome.
                                IMConversationManager.instance().triggerConversationRemoveEvent(groupId, ErrorCode.SUCCESS);
                            } else {
                                if (callBack != null) {
                                    callBack.onResult(ErrorCode.FAILED, null, new MessageBuilderException("delete local conversation fail"));
                                }
                                IMConversationManager.instance().triggerConversationRemoveEvent(groupId, ErrorCode.FAILED);
                            }

                        } else {
                            if (callBack != null) {
                                callBack.onResult(ErrorCode.FAILED, null, new MessageBuilderException("quit group fail"));
                            }
                            IMConversationManager.instance().triggerConversationRemoveEvent(groupId, ErrorCode.FAILED);
                        }

                    }
                });
            }
        });
    }

    /**
     * The manager holds no state besides its logger and singleton, so start and reset have no work
     * to do.
     */
    @Override
    public void doOnStart() {

    }

    @Override
    public void reset() {
    }
}
