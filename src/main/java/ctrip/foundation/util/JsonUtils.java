package ctrip.foundation.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * JSON shortcuts over fastjson.
 */
public class JsonUtils {

    public static String toJson(Object obj) {
        return JSON.toJSONString(obj);
    }

    /** A flat object as a map of string values; null for text that is no object. */
    public static Map<String, String> toSimpleMap(String json) {
        try {
            JSONObject obj = JSON.parseObject(json);
            if (obj == null) return null;
            Map<String, String> map = new HashMap<String, String>();
            for (Map.Entry<String, Object> e : obj.entrySet()) {
                map.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }
}
