package ctrip.android.pay.foundation.util;

import com.alibaba.fastjson.JSON;

import org.json.JSONObject;

import java.util.List;

/**
 * JSON reading that gives null instead of throwing on empty or broken input.
 */
public class JSONs {

    public static <T> List<T> parseArray(String json, Class<T> clazz) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            return JSON.parseArray(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /** The value under key converted to clazz, or null when absent or not convertible. */
    public static <T> T parseObject(JSONObject jsonObject, String key, Class<T> clazz) {
        if (jsonObject == null || key == null || !jsonObject.has(key) || jsonObject.isNull(key)) {
            return null;
        }
        try {
            Object value = jsonObject.get(key);
            if (value instanceof JSONObject) {
                return JSON.parseObject(value.toString(), clazz);
            }
            return com.alibaba.fastjson.util.TypeUtils.castToJavaBean(value, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
