/*
 * Decides whether a conversation's notifications are off, reading the no-push content saved by
 * ChatMobileConfigManager and looking the id up in its list.
 */
package ctrip.android.imkit.viewmodel;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.List;

import ctrip.android.imkit.manager.ChatMobileConfigManager;

/**
 * Conversations that get no notification: the configured ids ({"conversationIds":[...]}).
 */
public class ShowPushConfig {

    public static class NoPushModel {
        public List<String> conversationIds;
    }

    public static boolean isNoPush(String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            return false;
        }
        String content = ChatMobileConfigManager.getConfigContent(ChatMobileConfigManager.CATEGORY_NO_PUSH);
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        try {
            NoPushModel model = JSON.parseObject(content, NoPushModel.class);
            // The id is lowercased before the lookup, so configured ids match only in lowercase:
            // "ABC" matches a listed "abc" but not a listed "ABC".
            return model != null && model.conversationIds != null
                    && model.conversationIds.contains(conversationId.toLowerCase());
        } catch (Exception e) {
            // Unreadable content leaves notifications on.
            return false;
        }
    }
}
