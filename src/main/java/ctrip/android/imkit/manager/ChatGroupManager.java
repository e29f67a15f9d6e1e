package ctrip.android.imkit.manager;

import android.text.TextUtils;

import ctrip.android.imkit.viewmodel.events.LoadGroupMemberEvent;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.db.store.CTChatGroupMemberDbStore;
import ctrip.android.imlib.sdk.group.IMGroupService;
import ctrip.android.imlib.sdk.model.IMGroupMember;
import ctrip.android.imlib.sdk.utils.BaseContextUtil;
import ctrip.android.imlib.sdk.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lazily created shared instance.
 */
public class ChatGroupManager extends BaseContextUtil {
    private static ChatGroupManager instance;

    public static ChatGroupManager instance() {
        if (instance == null) {
            instance = new ChatGroupManager();
        }
        return instance;
    }

    // 拉取群成员数据
    public void loadGroupMembers(final String groupId) {
        // Members are read from the local store and posted first, so the list shows at once. Then
        // a refresh of up to 1000 members is requested.
        List<IMGroupMember> imGroupMembers = CTChatGroupMemberDbStore.instance().activityMembersForGroupId(groupId, 1000);
        EventBusManager.postOnUiThread(new LoadGroupMemberEvent(true, imGroupMembers));
        // 更新群成员数据
        IMSDK.getService(IMGroupService.class).fetchGroupActiveMembers(groupId, 1000, new IMResultCallBack<ArrayList<IMGroupMember>>() {
            @Override
            public void onResult(IMResultCallBack.ErrorCode errorCode, ArrayList<IMGroupMember> imGroupMembers, Exception e) {
                // The event always carries members re-read from the store rather than the
                // callback's list. A failed fetch still delivers whatever was stored, flagged
                // false.
                List<IMGroupMember> storedMembers = CTChatGroupMemberDbStore.instance().activityMembersForGroupId(groupId, 1000);

                if (errorCode == IMResultCallBack.ErrorCode.SUCCESS) {
                    EventBusManager.postOnUiThread(new LoadGroupMemberEvent(true, storedMembers));
                } else {
                    EventBusManager.postOnUiThread(new LoadGroupMemberEvent(false, storedMembers));
                }
            }
        });
    }

    /**
     * 判断值班公告是否需要显示
     */
    public boolean needShowGroupNotice(String groupId, String noticeCntSign) {
        // A sign that differs from the stored one is saved, the close flag is cleared, and it
        // returns true. With the same sign, it returns false only if the close flag is set.
        String localNoticeCnt = SharedPreferencesUtil.getCPString(groupId + "_NOTICE", "");
        if (!TextUtils.equals(localNoticeCnt, noticeCntSign)) {
            // 值班公告发生变化，更新唯一标识
            SharedPreferencesUtil.putCPString(groupId + "_NOTICE", noticeCntSign);
            SharedPreferencesUtil.putCPBoolean(groupId + "_NOTICE_CLOSE_STATUS", false);
            return true;
        } else {
            // 如果没有关闭状态，就显示
            if (!SharedPreferencesUtil.getCPBoolean(groupId + "_NOTICE_CLOSE_STATUS", false)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 保存变更值班公告标记
     */
    public void saveGroupNotice(String groupId, String noticeCnt, boolean isClose) {
        // Empty group ids or signs are ignored. Otherwise the sign and the close flag are written
        // together.
        if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(noticeCnt)) {
            SharedPreferencesUtil.putCPString(groupId + "_NOTICE", noticeCnt);
            SharedPreferencesUtil.putCPBoolean(groupId + "_NOTICE_CLOSE_STATUS", isClose);
        }
    }

}
