/*
 * Decides whether a biz type starts in AI mode: a saved bizTypes list, when present, alone
 * decides; otherwise four built-in groups from Constants do.
 */
package ctrip.android.imkit.viewmodel;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.List;

import ctrip.android.imkit.manager.ChatMobileConfigManager;
import ctrip.android.imkit.utils.Constants;

/**
 * Which biz types chat with the AI agent first: the configured list ({"bizTypes":[...]}), or,
 * without one, the flight, hotel-AI, common-AI and pre-sale types.
 */
public class SupportAIBizConfig {

    public static class AIBizModel {
        public List<Integer> bizTypes;
    }

    public static boolean supportAIMode(int bizType) {
        String content = ChatMobileConfigManager.getConfigContent(ChatMobileConfigManager.CATEGORY_AI_BIZ);
        if (!TextUtils.isEmpty(content)) {
            try {
                AIBizModel model = JSON.parseObject(content, AIBizModel.class);
                if (model != null && model.bizTypes != null) {
                    // A present list decides alone, even when it leaves out a built-in type: with
                    // {"bizTypes":[1]}, a type found only in the built-in groups returns false.
                    return model.bizTypes.contains(bizType);
                }
            } catch (Exception ignored) {
            }
        }
        // Reached with empty content, unparsable JSON, or a config without bizTypes.
        return Constants.CONVERSATION_BIZ_TYPE_FLIGHT.contains(bizType)
                || Constants.CONVERSATION_BIZ_TYPE_HOTEL_AI.contains(bizType)
                || Constants.CONVERSATION_BIZ_TYPE_COMMON_AI.contains(bizType)
                || Constants.CONVERSATION_BIZ_TYPE_PRE_SALE.contains(bizType);
    }
}
