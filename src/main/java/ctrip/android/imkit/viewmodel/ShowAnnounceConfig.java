package ctrip.android.imkit.viewmodel;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.imkit.manager.ChatMobileConfigManager;

/**
 * The announcement a chat of a biz type shows at its top: the configured text under the biz
 * type ({"114":"..."}); null when there is none.
 */
public class ShowAnnounceConfig {

    public static String checkAnnouncement(String bizType) {
        String content = ChatMobileConfigManager.getConfigContent(ChatMobileConfigManager.CATEGORY_ANNOUNCE);
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(bizType)) {
            return null;
        }
        try {
            JSONObject announcements = JSON.parseObject(content);
            return announcements == null ? null : announcements.getString(bizType);
        } catch (Exception e) {
            return null;
        }
    }
}
