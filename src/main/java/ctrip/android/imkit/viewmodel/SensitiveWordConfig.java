package ctrip.android.imkit.viewmodel;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.imkit.manager.ChatMobileConfigManager;

/**
 * The words a chat of a biz type may not send: the configured lists, by biz type, plus the
 * "all" list ({"all":[...],"1328":[...]}). A text holding one of them is not valid.
 */
public class SensitiveWordConfig {

    public static boolean checkValidate(int bizType, String text) {
        if (TextUtils.isEmpty(text)) {
            return true;
        }
        String content = ChatMobileConfigManager.getConfigContent(ChatMobileConfigManager.CATEGORY_SENSITIVE_WORD);
        if (TextUtils.isEmpty(content)) {
            return true;
        }
        try {
            JSONObject words = JSON.parseObject(content);
            return words == null || (!containsAny(words.getJSONArray("all"), text)
                    && !containsAny(words.getJSONArray(String.valueOf(bizType)), text));
        } catch (Exception e) {
            return true;
        }
    }

    private static boolean containsAny(JSONArray words, String text) {
        if (words == null) {
            return false;
        }
        for (int i = 0; i < words.size(); i++) {
            String word = words.getString(i);
            if (!TextUtils.isEmpty(word) && text.contains(word)) {
                return true;
            }
        }
        return false;
    }
}
