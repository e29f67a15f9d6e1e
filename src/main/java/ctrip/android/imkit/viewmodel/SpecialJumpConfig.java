package ctrip.android.imkit.viewmodel;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.imkit.manager.ChatMobileConfigManager;

/**
 * Biz types whose chat opens somewhere special: the configured entry under the biz type
 * ({"1325":{"jumpType":1,"rootPath":"..."}}); null when the type has none.
 */
public class SpecialJumpConfig {

    public static class SpecialJumpModel {
        /** The chat page type to open (1 to 5), or 0 to open rootPath. */
        public int jumpType;
        public String rootPath;
    }

    public static SpecialJumpModel checkJumpUrl(int bizType) {
        String content = ChatMobileConfigManager.getConfigContent(ChatMobileConfigManager.CATEGORY_SPECIAL_JUMP);
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            JSONObject jumps = JSON.parseObject(content);
            JSONObject jump = jumps == null ? null : jumps.getJSONObject(String.valueOf(bizType));
            return jump == null ? null : jump.toJavaObject(SpecialJumpModel.class);
        } catch (Exception e) {
            return null;
        }
    }
}
