package ctrip.android.imkit.viewmodel;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.List;

import ctrip.android.imkit.manager.ChatMobileConfigManager;

/**
 * Whether a chat offers the VoIP call: its biz type, or its BU, is in the configured lists
 * ({"bizTypes":[...],"buTypes":[...]}). Nothing configured: no VoIP.
 */
public class ShowVoIPConfig {

    public static class VoIPModel {
        public List<Integer> bizTypes;
        public List<String> buTypes;
    }

    public static boolean checkVoIPConfig(int bizType, String buType) {
        String content = ChatMobileConfigManager.getConfigContent(ChatMobileConfigManager.CATEGORY_VOIP);
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        try {
            VoIPModel model = JSON.parseObject(content, VoIPModel.class);
            if (model == null) {
                return false;
            }
            return (model.bizTypes != null && model.bizTypes.contains(bizType))
                    || (!TextUtils.isEmpty(buType) && model.buTypes != null && model.buTypes.contains(buType));
        } catch (Exception e) {
            return false;
        }
    }
}
