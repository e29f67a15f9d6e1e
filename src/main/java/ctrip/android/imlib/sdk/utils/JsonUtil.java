package ctrip.android.imlib.sdk.utils;

import com.alibaba.fastjson.JSON;

public class JsonUtil {
    public static String toJson(Object o) {
        return JSON.toJSONString(o);
    }
}
