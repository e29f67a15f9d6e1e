package ctrip.android.view.slideviewlib.util;

import com.google.gson.Gson;

/**
 * JSON of the risk check's requests and replies.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static <T> T parse(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
